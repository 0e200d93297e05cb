/*
 * Login image button using the small asset pair: login_btn_small_normal.png when idle and
 * login_btn_small_pressed.png when pressed or focused; the base class handles loading.
 */
package cn.lorrizo.api;

import android.content.Context;
import android.util.AttributeSet;

public class SmallLoginButton extends AbstractImageButton {
	public SmallLoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public SmallLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SmallLoginButton(Context context) {
		super(context);
	}
	@Override
	protected String getImageName() {
		return "login_btn_small_normal";
	}
	@Override
	protected String getImageNameOfOnPressed() {
		return "login_btn_small_pressed";
	}
}
