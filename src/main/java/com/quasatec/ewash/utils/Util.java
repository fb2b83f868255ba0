package com.quasatec.ewash.utils;

import android.app.Activity;
import android.content.Intent;

import com.example.duola.R;

public class Util {

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isNullOfString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Opens the screen with a slide from right to left.
	 */
	public static void openActivityR2L(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		activity.overridePendingTransition(R.anim.mv_open_r2l, R.anim.mv_close_r2l);
	}
}
