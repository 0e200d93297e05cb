package com.almerex.babycan.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.almerex.babycan.constant.Constant;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the URL given to execute() into the ImageView; on any failure the view keeps
 * what it shows.
 */
public class MyAsny extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public MyAsny(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream in = new URL(Constant.url(params[0])).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
