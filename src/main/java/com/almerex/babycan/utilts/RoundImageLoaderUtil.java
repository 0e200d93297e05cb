/*
 * Rounds the corners of each downloaded bitmap just before ImageLoaderUtil sets it on its view.
 * The radius is converted from view pixels to bitmap pixels, and each getInstance call builds a
 * new loader with its own radius.
 */
package com.almerex.babycan.utilts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * ImageLoaderUtil with rounded corners; the radius (in view pixels) is given with each call.
 */
public class RoundImageLoaderUtil extends ImageLoaderUtil {

	private int radius;

	public static RoundImageLoaderUtil getInstance(Context context, int radius) {
		RoundImageLoaderUtil util = new RoundImageLoaderUtil();
		util.radius = radius;
		return util;
	}

	@Override
	Bitmap shape(Bitmap bitmap, ImageView imageView) {
		int width = imageView.getWidth() > 0 ? imageView.getWidth() : bitmap.getWidth();
		// The radius is scaled by bitmap width over view width, and a negative radius becomes 0:
		// radius 10 on a 200-pixel view showing a 400-pixel bitmap gives 20.
		float r = Math.max(0, radius) * (float) bitmap.getWidth() / width;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, paint);
		return output;
	}
}
