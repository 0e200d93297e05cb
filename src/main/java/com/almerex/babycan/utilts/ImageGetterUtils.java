/*
 * Gives Html.fromHtml its drawables by reading each img src as an integer resource id and sizing
 * the drawable to its intrinsic bounds.
 */
package com.almerex.babycan.utilts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * For Html.fromHtml: the src of an <img> is a drawable's resource number.
 */
public class ImageGetterUtils implements Html.ImageGetter {

	private Context context;

	public static ImageGetterUtils getInstance(Context context) {
		ImageGetterUtils getter = new ImageGetterUtils();
		getter.context = context;
		return getter;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A src that is not a whole number makes parseInt throw NumberFormatException.
		Drawable drawable = context.getDrawable(Integer.parseInt(source));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
