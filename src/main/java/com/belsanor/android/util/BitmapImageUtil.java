package com.belsanor.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture over the network on the calling thread.
 */
public class BitmapImageUtil {

	/**
	 * Returns the decoded picture at the URL, or null when it cannot be fetched or decoded.
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			LogUtils.e("returnBitMap: " + e.getMessage());
			return null;
		}
	}
}
