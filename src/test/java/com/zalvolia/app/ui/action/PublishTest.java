/*
 * Drives the two-screen publishing flow. MainActivity opens AddAction, whose form is filled
 * through the real date and time pickers and checkboxes and then submitted; AddAction then starts
 * SaveAction, where team members and teams are chosen in ShowPopupWindow popups before the final
 * submit. The tests run the main looper until background calls finish, read SaveAction's private
 * lists by reflection, and check results by posting to the detail URL on the StubServer and
 * reading the stored JSON. Separate tests cover the order of the validation toasts, the map
 * coordinate path, toggling boxes in the popups, and what happens when the server stops.
 */
package com.zalvolia.app.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvolia.app.AppTestCase;
import com.zalvolia.app.bean.ActionTest;
import com.zalvolia.app.bean.URLs;
import com.zalvolia.app.ui.main.MainActivity;
import com.zalvolia.app.ui.review.Review;
import com.zalvolia.app.widget.ShowPopupWindow;
import com.zalvolia.csvolunteermobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class PublishTest extends AppTestCase {

	private AddAction openAddAction() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_add_action).performClick();
		final AddAction add = next(main, AddAction.class);
		// Each of the five spinners is filled by its own request, so the form is used only once
		// all of them have at least one entry.
		waitFor(() -> count(add, R.id.action_area) > 0 && count(add, R.id.action_act_type) > 0
				&& count(add, R.id.action_integer_type) > 0 && count(add, R.id.action_team) > 0
				&& count(add, R.id.action_placeid) > 0);
		return add;
	}

	private static int count(AddAction add, int spinnerId) {
		Spinner spinner = (Spinner) add.findViewById(spinnerId);
		// A spinner with no adapter yet counts as empty.
		return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
	}

	private static void type(AddAction add, int id, String text) {
		((EditText) add.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void pickDate(AddAction add, int id, int year, int month, int day) {
		add.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based: month 2 shows as 03 and month 10 as 11 in the
		// fields asserted by the first test.
		picker.updateDate(year, month, day);
		// The positive button runs the date-set listener, which writes the field; idling the
		// looper then delivers any work it posted.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(AddAction add, int id, int hour, int minute) {
		add.findViewById(id).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Everything but the content, on the site choice. */
	private static void fillForm(AddAction add) {
		type(add, R.id.action_name, "敬老院探访");
		type(add, R.id.action_phone, "13800000001");
		type(add, R.id.action_personlimit, "12");
		type(add, R.id.action_linkman, "张伟");
		pickDate(add, R.id.action_startdate, 2027, 2, 5);
		pickDate(add, R.id.action_enddate, 2027, 10, 17);
		pickTime(add, R.id.action_starttime, 9, 5);
		pickTime(add, R.id.action_endtime, 14, 30);
		((CheckBox) add.findViewById(R.id.week_first)).setChecked(true);
		((CheckBox) add.findViewById(R.id.week_seventh)).setChecked(true);
	}

	private static JSONObject storedActivity(String id) throws Exception {
		// Reads the stored record straight from the server without the app's parsing, so the
		// assertions see what was actually sent.
		HttpURLConnection conn = (HttpURLConnection) new URL(URLs.ACTIONS_LIST_DETAIL).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// setDoOutput makes this a POST whose form-encoded body names the record id.
			out.write(("id=" + id).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter reads the whole reply as one token; the record is under data.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
		}
	}

	private static ListView openPopup(SaveAction save, int fieldId) {
		save.findViewById(fieldId).performClick();
		// initView returns the content of the most recently constructed popup, so it must be
		// called after the click that opens it.
		return (ListView) ShowPopupWindow.initView().findViewById(R.id.pop_list);
	}

	private static void confirmPopup() {
		ShowPopupWindow.initView().findViewById(R.id.pop_sure).performClick();
	}

	private SaveAction submitAddAction(AddAction add) throws Exception {
		add.findViewById(R.id.action_submit).performClick();
		// peek leaves the intent queued, so next() below can still take it.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		SaveAction save = next(add, SaveAction.class);
		// Both lists load with no sign on screen: wait for the fields SaveAction fills.
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(save, "teamMemberList")).size() > 0
				&& ReflectionHelpers.getField(save, "teamList") != null);
		return save;
	}

	@Test
	public void publishFromMainThroughBothScreens() throws Exception {
		AddAction add = openAddAction();
		fillForm(add);
		assertEquals("2027-03-05", text(add, R.id.action_startdate));
		assertEquals("2027-11-17", text(add, R.id.action_enddate));
		assertEquals("09:05", text(add, R.id.action_starttime));
		assertEquals("14:30", text(add, R.id.action_endtime));
		type(add, R.id.action_content, "陪老人聊天");
		SaveAction save = submitAddAction(add);

		String id = save.getIntent().getStringExtra("actionid");
		assertEquals("2", save.getIntent().getStringExtra("orgid"));
		// The id field shows the action id and the name, joined by a colon.
		assertEquals(id + ":敬老院探访", text(save, R.id.action_id));

		ListView members = openPopup(save, R.id.action_team_member);
		// Rows 0 and 2 are checked; the field lists their names in row order, and innerusers later
		// stores their ids as 6,1.
		clickRow(members, 0);
		clickRow(members, 2);
		confirmPopup();
		assertEquals("杨磊,张伟", text(save, R.id.action_team_member));

		save.findViewById(R.id.action_submit).performClick();
		waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
		assertEquals("活动发布成功！！", ShadowToast.getTextOfLatestToast());
		MainActivity main = next(save, MainActivity.class);

		// It waits at the top of the release-activity tab of the audit centre.
		main.findViewById(R.id.main_review).performClick();
		Review review = next(main, Review.class);
		review.findViewById(R.id.txtreleaseacttitle).performClick();
		// view2 is the release-activity page in Review's pager.
		ListView released = (ListView) ((View) ReflectionHelpers.getField(review, "view2"))
				.findViewById(R.id.frame_listview_newsdynamic);
		// The list gets a tag when its first load finishes.
		waitFor(() -> released.getTag() != null);
		// Position 1 is the first data row, because position 0 is the pull header.
		assertEquals(Integer.parseInt(id), ((ActionTest) released.getItemAtPosition(1)).getId());

		JSONObject stored = storedActivity(id);
		assertEquals("1", stored.getString("status"));
		assertEquals("2027-03-05", stored.getString("starttime"));
		assertEquals("09:05", stored.getString("timestart"));
		// The first and seventh weekday boxes checked in fillForm are stored as 1,7.
		assertEquals("1,7", stored.getString("timeweek"));
		assertEquals("1", stored.getString("placeid"));
		assertEquals("陪老人聊天", stored.getString("content"));
		assertEquals("0", stored.getString("attribute"));
		assertEquals("6,1", stored.getString("innerusers"));
	}

	@Test
	public void eachMissingFieldGivesItsToastAndSendsNothing() throws Exception {
		AddAction add = openAddAction();
		// With an empty form, the name is the first field checked.
		add.findViewById(R.id.action_submit).performClick();
		assertEquals("请输入活动名称！！", ShadowToast.getTextOfLatestToast());

		fillForm(add);
		((TextView) add.findViewById(R.id.action_endtime)).setText("点击选择结束时间");
		add.findViewById(R.id.action_submit).performClick();
		assertEquals("请选择结束时间！！", ShadowToast.getTextOfLatestToast());

		pickTime(add, R.id.action_endtime, 14, 30);
		((CheckBox) add.findViewById(R.id.week_first)).setChecked(false);
		((CheckBox) add.findViewById(R.id.week_seventh)).setChecked(false);
		// With every weekday box cleared, the weekday check is the one that fails.
		add.findViewById(R.id.action_submit).performClick();
		assertEquals("请选择每周活动时间", ShadowToast.getTextOfLatestToast());

		((CheckBox) add.findViewById(R.id.week_thrid)).setChecked(true);
		((Spinner) add.findViewById(R.id.action_address)).setSelection(1);
		waitFor(() -> add.findViewById(R.id.row_map).getVisibility() == View.VISIBLE);
		add.findViewById(R.id.action_submit).performClick();
		assertEquals("请在地图上选择活动地点", ShadowToast.getTextOfLatestToast());

		((Spinner) add.findViewById(R.id.action_address)).setSelection(0);
		waitFor(() -> add.findViewById(R.id.row_place).getVisibility() == View.VISIBLE);
		add.findViewById(R.id.action_submit).performClick();
		assertEquals("请输入活动内容", ShadowToast.getTextOfLatestToast());
		// None of the refused submits started a screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void mapPointIsCutToLatLngAndSent() throws Exception {
		AddAction add = openAddAction();
		fillForm(add);
		type(add, R.id.action_content, "海滩清洁");
		((Spinner) add.findViewById(R.id.action_address)).setSelection(1);
		waitFor(() -> add.findViewById(R.id.row_map).getVisibility() == View.VISIBLE);

		add.findViewById(R.id.action_coord).performClick();
		// The coordinate button starts ActionMap for a result with request code 100.
		IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).getNextStartedActivity(); // so that only SaveAction's start ends the wait below
		assertEquals(100, started.requestCode);
		ActionMap map = Robolectric.buildActivity(ActionMap.class, started.intent).setup().get();
		View mapView = map.findViewById(R.id.action_map_view);
		long now = SystemClock.uptimeMillis();
		// A tap released at the centre of the map picks a point, and ActionMap returns it under
		// coord.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
		String coord = shadowOf(map).getResultIntent().getStringExtra("coord");
		// Example: "lat/lng: (1.5,2.5)" loses its ten-character prefix and closing bracket,
		// leaving "1.5,2.5".
		String latLng = coord.substring("lat/lng: (".length(), coord.length() - 1);
		// Hands ActionMap's result to AddAction as the system would, which runs its
		// onActivityResult.
		shadowOf(add).receiveResult(started.intent, shadowOf(map).getResultCode(),
				shadowOf(map).getResultIntent());
		assertEquals(latLng, text(add, R.id.action_coord));
		assertEquals(2, latLng.split(",").length);

		SaveAction save = submitAddAction(add);
		JSONObject stored = storedActivity(save.getIntent().getStringExtra("actionid"));
		assertEquals(latLng, stored.getString("coord"));
	}

	@Test
	public void popupSendsExactlyTheBoxesLeftCheckedAndKeepsThem() throws Exception {
		AddAction add = openAddAction();
		fillForm(add);
		type(add, R.id.action_content, "读报");
		SaveAction save = submitAddAction(add);

		ListView members = openPopup(save, R.id.action_team_member);
		// Row 0 on, row 1 on, row 0 off: only row 1 stays checked, so innerusers is stored as 5.
		clickRow(members, 0);
		clickRow(members, 1);
		clickRow(members, 0);
		confirmPopup();
		assertEquals("陈静", text(save, R.id.action_team_member));
		members = openPopup(save, R.id.action_team_member);
		// Reopening the popup shows that row 1 is still checked.
		assertEquals(true, ((CheckBox) members.getAdapter().getView(1, null, members)
				.findViewById(R.id.pop_item_check)).isChecked());
		confirmPopup();

		((Spinner) save.findViewById(R.id.action_attribute)).setSelection(1);
		waitFor(() -> save.findViewById(R.id.row_team_select).getVisibility() == View.VISIBLE);
		ListView teams = openPopup(save, R.id.action_team_select);
		// Row 0 on, row 1 on, row 1 off: one team stays, so joinorgids has one id and the field
		// has no comma.
		clickRow(teams, 0);
		clickRow(teams, 1);
		clickRow(teams, 1);
		confirmPopup();
		String firstTeam = text(save, R.id.action_team_select);

		save.findViewById(R.id.action_submit).performClick();
		waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
		JSONObject stored = storedActivity(save.getIntent().getStringExtra("actionid"));
		assertEquals("5", stored.getString("innerusers"));
		assertEquals("1", stored.getString("attribute"));
		assertEquals(1, stored.getString("joinorgids").split(",").length);
		assertEquals(false, firstTeam.contains(","));
	}

	@Test
	public void aFailedCallIsToldAndLeavesBothScreensUsable() throws Exception {
		AddAction add = openAddAction();
		fillForm(add);
		type(add, R.id.action_content, "读报");
		// Submitting with the server stopped gives the network toast and must not leave the
		// progress dialog showing.
		server.stop();
		add.findViewById(R.id.action_submit).performClick();
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// startServer also logs in again, and the same filled form is submitted a second time.
		startServer();
		SaveAction save = submitAddAction(add);
		server.stop();
		save.findViewById(R.id.action_submit).performClick();
		waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(save).getNextStartedActivity());

		// Its team list never arrives: the team field opens an empty popup.
		SaveAction offline = Robolectric.buildActivity(SaveAction.class, save.getIntent()).setup().get();
		// The popup list is empty because the team list never loaded.
		assertEquals(0, openPopup(offline, R.id.action_team_select).getCount());
	}
}
