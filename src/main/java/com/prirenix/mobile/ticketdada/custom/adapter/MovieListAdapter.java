/*
 * Binds movies to rows from the given layout, showing each movie's title and language. A
 * ViewHolder saved in each row's tag keeps both TextViews, so recycled rows are rebound without
 * lookups. UpcomingVC uses it for its upcoming list.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.MovieVO;

import java.util.ArrayList;

public class MovieListAdapter extends ArrayAdapter<MovieVO> {
    /**
     * Static, so every instance shares it, and the latest constructor's Activity supplies it.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<MovieVO> moviesList;
    int layoutResourceId;

    public MovieListAdapter(Context context, int layoutResourceId,
            ArrayList<MovieVO> objects) {
        super(context, layoutResourceId, objects);
        this.moviesList = objects;
        // Needs an Activity context; any other context fails the cast.
        inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public int getCount() {
        return moviesList.size();
    }

    @Override
    public MovieVO getItem(int position) {
        return moviesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter returns the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public int getPosition(MovieVO item) {
        // indexOf compares with equals and gives -1 for an item not in the list.
        return moviesList.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MovieVO mVO = getItem(position);
        // A null name or a null language leaves the recycled row's old text and visibility
        // unchanged.
        if (mVO.getName() != null)
            holder.movieTitle.setText(mVO.getName());
        if (mVO.getLanguage() != null) {
            holder.movielanguage.setText(mVO.getLanguage());
            // An empty language hides the label; any other shows it again on a recycled row.
            if (mVO.getLanguage().equalsIgnoreCase(""))
                holder.movielanguage.setVisibility(View.GONE);
            else
                holder.movielanguage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Its fields are filled once per inflated row.
     */
    class ViewHolder {
        TextView movielanguage;
        TextView movieTitle;

        public ViewHolder(View row) {
            if (movielanguage == null)
                movielanguage = (TextView) row.findViewById(R.id.movie_language);

            if (movieTitle == null)
                movieTitle = (TextView) row.findViewById(R.id.tv_movie_title);
        }
    }
}
