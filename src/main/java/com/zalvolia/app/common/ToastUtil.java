/*
 * Shows text in a short system toast; call it from a thread with a looper, such as the main
 * thread.
 */
package com.zalvolia.app.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
