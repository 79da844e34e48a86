/*
 * Checks that the package's launch intent resolves to MainActivity, and that MainActivity's two
 * buttons start AddAction, showing its unset start-date prompt, and Review, with its pager.
 */
package com.zalvolia.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zalvolia.app.AppTestCase;
import com.zalvolia.app.ui.action.AddAction;
import com.zalvolia.app.ui.review.Review;
import com.zalvolia.csvolunteermobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

	@Test
	public void launcherOpensAddActionAndReview() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Resolved from the launcher entry in the manifest.
		Intent launch = pm.getLaunchIntentForPackage("com.zalvolia.csvolunteermobile");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		main.findViewById(R.id.main_add_action).performClick();
		AddAction add = next(main, AddAction.class);
		assertEquals("点击选择开始日期",
				((TextView) add.findViewById(R.id.action_startdate)).getText().toString());

		// The same MainActivity is used; next() already took the AddAction intent, so this call
		// sees Review's.
		main.findViewById(R.id.main_review).performClick();
		Review review = next(main, Review.class);
		assertNotNull(review.findViewById(R.id.vPager));
	}
}
