/*
 * Loads images by URL into ImageViews through three layers: a static memory map shared by every
 * loader, files named after the URL's hash code, and the network. Fetching runs on a two-thread
 * pool, and each result is posted back to the view. Each view remembers the last URL requested for
 * it, so a late result for an older URL is not shown.
 */
package com.prirenix.mobile.ticketdada.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prirenix.mobile.ticketdada.controller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder, then the image fetched in the background; images are kept in memory and
 * in files under the app's cache folder.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views be garbage-collected; each value is the latest URL requested for that
	 * view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The URL is recorded before the cache check, so a fetch still pending for an earlier URL
		// sees that it has been replaced.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.placeholder);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = getBitmap(url);
				// A failed fetch leaves the placeholder showing and caches nothing.
				if (fetched == null)
					return;
				memoryCache.put(url, fetched);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// For example, if a recycled row asks for URL A and then URL B, A's result
						// arriving later fails this check and is discarded, although it stays in
						// the memory cache.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(fetched);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file name is the URL's hashCode written in decimal, which can be negative, such as
		// -1234.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// A file that already exists is decoded directly, with no network request.
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				out.close();
				in.close();
				conn.disconnect();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the file on failure removes a partly written download, so the next call
			// fetches it again.
			file.delete();
			return null;
		}
	}

	/**
	 * The memory map is static, so clearing it affects every loader; after that, the files in the
	 * folder are deleted.
	 */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and this check
		// skips the loop in that case.
		if (files != null)
			for (File file : files)
				file.delete();
	}
}
