/*
 * Supplies ID proof entries to a drop-down and builds each drop-down row itself from the given
 * layout, showing the proof name in large text. The closed view comes from ArrayAdapter's default
 * getView.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.model.IDProofVO;

import java.util.ArrayList;

public class IDProofPopUpAdapter extends ArrayAdapter<IDProofVO> {

	Context context;
	protected static LayoutInflater inflater = null;
	protected ArrayList<IDProofVO> idProofList;
	int layoutResourceId;

	public IDProofPopUpAdapter(Context context, int textViewResourceId,
			ArrayList<IDProofVO> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.idProofList = objects;
		// The inflater is a shared static that each new adapter replaces, and the cast requires an
		// Activity context.
		inflater = (LayoutInflater) ((Activity) context)
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.layoutResourceId = textViewResourceId;
	}

	@Override
	public int getCount() {
		return idProofList.size();
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		// Rows are built from idProofList, the same list handed to the superclass.
		IDProofVO idProofVO = idProofList.get(position);
		if (convertView == null)
			tempView = inflater.inflate(layoutResourceId, null);

		// The layout must contain a TextView with the platform id text1, or the calls below throw
		// a NullPointerException.
		TextView idProofTitle = (TextView) tempView
				.findViewById(android.R.id.text1);
		// The size 25 is in scaled pixels; the padding is in raw pixels, with none at the bottom.
		idProofTitle.setTextSize(25f);
		idProofTitle.setPadding(5, 5, 5, 0);
		if (idProofVO.getProofName() != null)
			idProofTitle.setText(idProofVO.getProofName());

		idProofTitle.setHorizontallyScrolling(true);

		return tempView;
	}

}
