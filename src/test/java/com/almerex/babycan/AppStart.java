package com.almerex.babycan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almerex.babycan.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches StartActivity as the launcher would, against the replacement server, follows each screen it
 * opens and prints what each shows. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

	@Test
	public void launch() throws Exception {
		System.out.println("== first launch");
		Activity screen = show(Robolectric.buildActivity(StartActivity.class).setup().get());
		screen = show(open(nextScreen(screen)));                 // first run: the welcome page
		click(screen, R.id.btn_start_main);
		screen = show(open(nextScreen(screen)));                 // no child yet: register
		((EditText) screen.findViewById(R.id.et_babynick)).setText("小米");
		click(screen, R.id.iv_wangzi_reg);
		click(screen, R.id.btn_start_register);
		show(open(nextScreen(screen)));

		System.out.println("== second launch");
		screen = show(Robolectric.buildActivity(StartActivity.class).setup().get());
		show(open(nextScreen(screen)));
	}

	/** Prints the screen's name, its visible texts and the ids of its visible controls. */
	static Activity show(Activity activity) {
		waitFor(() -> true);
		List<String> texts = new ArrayList<>(), controls = new ArrayList<>();
		walk(activity.getWindow().getDecorView(), texts, controls);
		System.out.println(activity.getClass().getSimpleName() + "\n  texts: " + String.join(" | ", texts)
				+ "\n  controls: " + String.join(" ", controls));
		return activity;
	}

	private static void walk(View view, List<String> texts, List<String> controls) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if ((view.isClickable() || view instanceof EditText) && view.getId() > 0) controls.add(view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), texts, controls);
	}
}
