/*
 * Tests the Review audit centre. Its pages are read by reflection as view1 to view4, and each
 * holds a PullToRefreshListView with the pull header at position 0 and a status footer at the last
 * position, so rows are counted and indexed past both. audit opens a row's detail screen through a
 * row click, taps pass or reject, and hands the result back to Review, which is expected to reload
 * that tab. Other tests cover which tabs each role gets, paging from the footer, pull-to-refresh
 * with its new-data toast, and the footer texts for empty and failed loads.
 */
package com.zalvolia.app.ui.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolia.app.AppTestCase;
import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.ActionTest;
import com.zalvolia.app.bean.Team;
import com.zalvolia.app.bean.UserInfo;
import com.zalvolia.app.ui.main.MainActivity;
import com.zalvolia.app.ui.user.UserInfoDetail;
import com.zalvolia.app.widget.PullToRefreshListView;
import com.zalvolia.csvolunteermobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ReviewTest extends AppTestCase {

	private static Review openReview() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A user's finger on the screen puts the window in touch mode.
		((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).setInTouchMode(true);
		main.findViewById(R.id.main_review).performClick();
		return next(main, Review.class);
	}

	/** The list of page view1 (register team) to view4 (join team). */
	private static PullToRefreshListView list(Review review, String page) {
		// page is the name of the page's field in Review.
		return (PullToRefreshListView) ((View) ReflectionHelpers.getField(review, page))
				.findViewById(R.id.frame_listview_newsdynamic);
	}

	/** Rows between the pull header and the footer. */
	private static int rows(ListView list) {
		// Example: a count of 5 means 3 data rows.
		return list.getCount() - 2;
	}

	private static Object row(ListView list, int index) {
		// Index 0 maps to position 1, just below the header.
		return list.getItemAtPosition(index + 1);
	}

	private static String footer(ListView list) {
		// The footer view is built fresh from the adapter, so its text reflects the current load
		// state.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitLoaded(ListView list) throws InterruptedException {
		waitFor(() -> list.getTag() != null);
	}

	/** Opens row index in its detail screen, taps the button and hands the result back. */
	private static <T extends Activity> T audit(Review review, ListView list, int index,
			Class<T> detailClass, int button) throws Exception {
		// Adds 1 to skip the pull header.
		clickRow(list, index + 1);
		ShadowActivity.IntentForResult started = shadowOf(review).getNextStartedActivityForResult();
		T detail = Robolectric.buildActivity(detailClass, started.intent).setup().get();
		// The detail screen loads its record in the background; a non-empty title marks it as
		// loaded.
		waitFor(() -> text(detail, R.id.detail_title).length() > 0);
		detail.findViewById(button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Only a detail screen that is finishing sends a result back; a refused decision leaves it
		// open, and Review gets nothing.
		if (detail.isFinishing())
			shadowOf(review).receiveResult(started.intent, shadowOf(detail).getResultCode(), null);
		return detail;
	}

	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
	}

	@Test
	public void auditFromMainApprovesARecordAndReloadsItsTab() throws Exception {
		Review review = openReview();
		// Role 1 gets all four pages.
		assertEquals(4, ((ViewPager) review.findViewById(R.id.vPager)).getAdapter().getCount());
		PullToRefreshListView teams = list(review, "view1");
		waitLoaded(teams);
		assertEquals(3, rows(teams));
		Team first = (Team) row(teams, 0);
		assertEquals("盐田海滩服务队", first.getName());

		ReviewTeamDetail detail = audit(review, teams, 0, ReviewTeamDetail.class, R.id.detail_pass);
		assertEquals(first.getId(), detail.getIntent().getIntExtra("id", 0));
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		// Passing a team returns 1003; rejecting a join-team request returns 1000 and passing an
		// activity 1002, as the later tests check.
		assertEquals(1003, shadowOf(detail).getResultCode());
		waitFor(() -> rows(teams) == 2);
		assertFalse(((Team) row(teams, 0)).getId() == first.getId());
		// Two rows are fewer than the page size of 20, so the footer shows the all-loaded text.
		assertEquals("已加载全部", footer(teams));
	}

	@Test
	public void otherRolesGetTheJoinTabsOnly() throws Exception {
		// Role 3 gets only the two join pages, and the register and release tabs are hidden.
		login("1", "3");
		Review review = openReview();
		assertEquals(2, ((ViewPager) review.findViewById(R.id.vPager)).getAdapter().getCount());
		assertEquals(View.GONE, review.findViewById(R.id.txtregisterteamtitle).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.txtreleaseacttitle).getVisibility());
		PullToRefreshListView joinActivity = list(review, "view3");
		waitLoaded(joinActivity);
		assertEquals(3, rows(joinActivity));

		review.findViewById(R.id.txtjointeamtile).performClick();
		PullToRefreshListView joinTeam = list(review, "view4");
		waitLoaded(joinTeam);
		assertEquals(3, rows(joinTeam));
		UserInfoDetail detail = audit(review, joinTeam, 0, UserInfoDetail.class, R.id.detail_reject);
		assertEquals("T3", detail.getIntent().getStringExtra("type"));
		assertEquals(1000, shadowOf(detail).getResultCode());
		waitFor(() -> rows(joinTeam) == 2);
	}

	@Test
	public void scrollingToTheFooterAppendsTheNextPage() throws Exception {
		Review review = openReview();
		review.findViewById(R.id.txtreleaseacttitle).performClick();
		PullToRefreshListView activities = list(review, "view2");
		waitLoaded(activities);
		// The first page holds PAGE_SIZE rows, and the footer offers more.
		assertEquals(20, rows(activities));
		assertEquals("更多", footer(activities));

		activities.setSelection(activities.getCount() - 1);
		waitFor(() -> activities.getLastVisiblePosition() == activities.getCount() - 1);
		// The scroll listener is private to the list, so the idle callback that loads the next
		// page is called by hand through reflection.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(activities,
				"mOnScrollListener");
		scroll.onScrollStateChanged(activities, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(activities) > 20);
		// 24 rows are 20 plus 4; the second page is short, so the footer switches to all loaded.
		assertEquals(24, rows(activities));
		assertEquals("已加载全部", footer(activities));
		assertEquals(6, ((ActionTest) row(activities, 23)).getId());
	}

	@Test
	public void pullToRefreshCountsNewRowsAndAPublishedActivityCanBeApproved() throws Exception {
		Review review = openReview();
		review.findViewById(R.id.txtreleaseacttitle).performClick();
		PullToRefreshListView activities = list(review, "view2");
		waitLoaded(activities);
		// The activity is added through ApiClient without Review knowing, so only a refresh can
		// show it.
		String id = ApiClient.addAction("新活动", "2027-01-01", "2027-01-01", "1", "1", "5", "1",
				"1", "1", "1", "1", "张伟", "1", null, "09:00", "10:00", "内容").getData().toString();
		ApiClient.submitAction(id, "2027-01-01", "1", "2", "1", "", "", "1");

		pullDown(activities);
		// The first pull brings the new activity to the top with a toast counting one new row; the
		// second pull finds nothing new.
		waitFor(() -> ((ActionTest) row(activities, 0)).getId() == Integer.parseInt(id));
		assertEquals("1条新数据", text(ShadowToast.getLatestToast().getView(),
				R.id.new_data_toast_message));
		pullDown(activities);
		waitFor(() -> "没有新数据".equals(text(ShadowToast.getLatestToast().getView(),
				R.id.new_data_toast_message)));
		// The header's last-updated text is set through onRefreshComplete(String).
		assertTrue(text(activities, R.id.pull_to_refresh_updated_at).startsWith("最近更新："));

		ReviewActionDetail detail = audit(review, activities, 0, ReviewActionDetail.class,
				R.id.detail_pass);
		assertEquals(1002, shadowOf(detail).getResultCode());
		// After approval, the tab reloads a full page of 20 without the new activity.
		waitFor(() -> rows(activities) == 20
				&& ((ActionTest) row(activities, 0)).getId() != Integer.parseInt(id));
	}

	@Test
	public void aRefusedDecisionStaysAndTheFootersTellEmptyAndError() throws Exception {
		Review review = openReview();
		review.findViewById(R.id.txtjoinactivitytitle).performClick();
		PullToRefreshListView joinActivity = list(review, "view3");
		waitLoaded(joinActivity);
		UserInfo first = (UserInfo) row(joinActivity, 0);
		// Approving the record through the API first makes the screen's own pass be refused.
		ApiClient.reviewUserJoinAction(first.getId(), "1", 1);
		UserInfoDetail detail = audit(review, joinActivity, 0, UserInfoDetail.class,
				R.id.detail_pass);
		assertEquals("记录不存在或已审核", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		server.stop();
		// Pulling with the server stopped gives the failure footer and the network toast.
		pullDown(joinActivity);
		waitFor(() -> "加载失败".equals(footer(joinActivity)));
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());

		startServer();
		// uid 3 has nothing waiting in the join-team list, so its footer shows the empty text.
		login("3", "1");
		Review empty = openReview();
		PullToRefreshListView teams = list(empty, "view1");
		empty.findViewById(R.id.txtjointeamtile).performClick();
		PullToRefreshListView joinTeam = list(empty, "view4");
		waitLoaded(joinTeam);
		assertEquals("暂无数据", footer(joinTeam));
	}

	/**
	 * Overload for views that are not activities, such as a custom toast view or the list's
	 * header.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
