/*
 * Builds an image button from two PNG assets, one shown normally and one while pressed or focused;
 * subclasses supply only the two base names. Every constructor funnels into the three-argument
 * one, which loads the images and then makes the button focusable.
 */
package cn.lorrizo.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;
import java.io.InputStream;

public abstract class AbstractImageButton extends ImageButton {
	private static final String TAG = "AbstractImageButton";
	public AbstractImageButton(Context context) {
		this(context, null);
	}
	public AbstractImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AbstractImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		setFocusable(true);
	}
	protected abstract String getImageName();
	protected abstract String getImageNameOfOnPressed();
	/**
	 * Runs inside the superclass constructor, so subclass name methods must not rely on their own
	 * fields. If either asset fails to open or decode, the error is logged and an empty state list
	 * is still set.
	 */
	public void init(Context context) {
	    AssetManager am = context.getAssets(); 
	    StateListDrawable bg = new StateListDrawable();
		String unPressed = getImageName();
		String onpressName = getImageNameOfOnPressed();
		try (InputStream normalStream = am.open(getImageFile(unPressed));
				InputStream pressedStream = am.open(getImageFile(onpressName))) {
			Drawable normal = Drawable.createFromStream(normalStream, 
					unPressed);
			Drawable pressed = Drawable.createFromStream(pressedStream, 
					onpressName);
			// A state list picks its first matching entry, and the empty state set matches
			// everything, so it must come last.
			bg.addState(PRESSED_ENABLED_STATE_SET, pressed);
			bg.addState(FOCUSED_STATE_SET, pressed);
			bg.addState(EMPTY_STATE_SET, normal);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	    setImageDrawable(bg);
	}
	private String getImageFile(String imageName) {
		// A null name yields "null.png".
		return new StringBuilder(String.valueOf(imageName)).append(".png").toString();
	}
}
