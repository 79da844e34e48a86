/*
 * Builds click listeners that close the given activity, as the title-bar back buttons use.
 */
package com.zalvolia.app.common;

import android.app.Activity;
import android.view.View;

/**
 * 界面帮助类
 */
public class UIHelper {

	/**
	 * 关闭页面的点击事件（返回按钮）
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}
}
