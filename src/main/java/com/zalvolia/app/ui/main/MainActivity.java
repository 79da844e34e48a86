/*
 * Home screen with two entry buttons: one opens the activity publishing page, the other the review
 * centre. Both start plain activities without extras or expected results, so each screen loads its
 * own data.
 */
package com.zalvolia.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvolia.app.ui.BaseActivity;
import com.zalvolia.app.ui.action.AddAction;
import com.zalvolia.app.ui.review.Review;
import com.zalvolia.csvolunteermobile.R;

/**
 * 首页：进入活动发布与审核中心
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.main_add_action).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AddAction.class));
			}
		});
		findViewById(R.id.main_review).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Review.class));
			}
		});
	}
}
