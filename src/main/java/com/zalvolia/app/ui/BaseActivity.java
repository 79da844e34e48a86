/*
 * Base activity that removes the system title bar from every page.
 */
package com.zalvolia.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 页面基类：各页面自带标题栏，去掉系统标题
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and any setContentView, because window features
		// cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
