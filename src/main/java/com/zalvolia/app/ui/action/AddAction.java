/*
 * Runs the screen where a signed-in user fills in and publishes a volunteer activity. When it
 * starts, background threads fetch the area, activity-type, integral-type and team lists through
 * ApiClient. Each thread posts a Message to a Handler made on the main thread, which installs the
 * spinner adapter. Spinner listeners copy the selected entity id into String fields, the date and
 * time pickers write formatted text into TextViews, and the map screen returns a coordinate
 * through onActivityResult. The submit button checks all of this shared state in a fixed order and
 * then calls addAction, which posts to the server on a thread and opens SaveAction on success.
 */
package com.zalvolia.app.ui.action;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvolia.app.adapter.ListViewPlaceAdapter;
import com.zalvolia.app.adapter.ListViewTeamAdapter;
import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.app.bean.Team;
import com.zalvolia.app.bean.TeamList;
import com.zalvolia.app.common.ToastUtil;
import com.zalvolia.app.common.UIHelper;
import com.zalvolia.app.ui.BaseActivity;
import com.zalvolia.appconfig.AppContext;
import com.zalvolia.appconfig.AppException;
import com.zalvolia.csvolunteermobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动发布页面
 * 
 */
public class AddAction extends BaseActivity {
	private ImageView backImageView; // 返回图标

	private EditText actionNameEditText;// 活动名称
	private EditText phoneEditText;// 联系方式
	private EditText numberEditText;// 可参加人数
	private EditText actionContentEditText;// 活动内容
	private EditText linkManEditText;// 联系人姓名

	private Spinner placeSpinner;// 归属站点
	/**
	 * Stays null until the site spinner reports a selection, so a site-mode submit is refused
	 * until a site list has loaded and one item is selected.
	 */
	private String placeString = null;
	private Spinner areaSpinner;// 所在城区
	/**
	 * Set only by the area spinner listener from the id of the chosen areaList entry; it stays
	 * null if that listener never fires.
	 */
	private String areaString;
	private Spinner actionTypeSpinner;// 活动类型
	private Spinner integerSpinner;// 积分类型
	private String actionTypeString;
	private String integerTypeString;

	private Spinner teamSpinner;// 服务队选择
	/**
	 * Id of the chosen team; it is sent to the server as orgid and passed on to SaveAction under
	 * that name.
	 */
	private String teamString;

	private CheckBox firstBox;// 星期一
	private CheckBox secondBox;// 星期二
	private CheckBox thirdBox;// 星期三
	private CheckBox fourthBox;// 星期四
	private CheckBox fifthBox;// 星期五
	private CheckBox sixthBox;// 星期六
	private CheckBox sevenBox;// 星期日

	private Button submitButton;// 提交按钮

	private Spinner addressSpinner;// 地址选择的spinner
	/**
	 * Written only by onActivityResult and reset to null after a successful submit, so each
	 * map-mode activity needs its own map pick.
	 */
	private String coord = null;// 从地图上选择的地点

	private TextView startTimeEditText;// 选择开始活动的时间
	private TextView endTimeEditText;// 选择结束活动的时间
	private TextView startDateEditText;// 选择开始活动的日期
	private TextView endDateEditText;// 选择结束活动的日期
	private TextView mapTextView;// 在地图上选择的地点

	private ListViewTeamAdapter lvTeamAdapter;// 服务队适配器
	/**
	 * Shared by all four list loaders, and each one overwrites it. Each spinner keeps the adapter
	 * it was given, so a later overwrite does not change an earlier spinner.
	 */
	private ListViewPlaceAdapter adapter;// 下接款通用适配器

	private TeamList teamList;// 服务队列表bean
	/**
	 * Replaced by the list inside teamList when the team load succeeds.
	 */
	private List<Team> lvTeamData = new ArrayList<Team>();// 服务队列表数据

	private List<Entity> areaList;// 区域列表
	private List<Entity> placeList;// 站点列表
	private List<Entity> actionTypeList;// 活动类型列表
	private List<Entity> integerTypeList;// 积分类型列表
	/**
	 * Starts at 0, so the form is in site mode until the address spinner says otherwise; only that
	 * spinner's listener changes it.
	 */
	private int flag;// 活动地点标志位，0代表站点，1代表地图

	private AppContext appContext;

	private TableRow placeRow;// 站点选择的一行
	private TableRow mapRow;// 地图选择的一行

	private ProgressDialog dialog;
	/**
	 * Today's year, month and day as zero-padded strings, captured once in onCreate and used only
	 * as the starting date of both date pickers.
	 */
	private String year;
	private String month;
	private String day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_action_layout);
		// Must be assigned before initView, which uses it for the address adapter and for the
		// login uid.
		appContext = (AppContext) getApplication();

		// Each pattern yields one zero-padded field, for example "MM" gives "03", which
		// Integer.parseInt later turns back into 3.
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
		SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
		year = sdfYear.format(new Date());
		month = sdfMonth.format(new Date());
		day = sdfDay.format(new Date());

		// Every widget field is null until initView has run, so all the listener registrations
		// below must come after it.
		initView();
		startDateEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePickerDialog takes a zero-based month, hence the minus one: "03" becomes 2,
				// which shows March. The picker always opens at today's date, not at a date picked
				// earlier.
				DatePickerDialog picker = new DatePickerDialog(AddAction.this,
						startDateSetListener, Integer.parseInt(year),
						Integer.parseInt(month) - 1, Integer.parseInt(day));
				picker.show();
			}
		});
		endDateEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickerDialog picker = new DatePickerDialog(AddAction.this,
						endDateSetListener, Integer.parseInt(year),
						Integer.parseInt(month) - 1, Integer.parseInt(day));
				picker.show();
			}
		});
		startTimeEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker always opens at 00:00, and the final true asks for the 24-hour view,
				// which matches the HH:mm text the listeners write.
				TimePickerDialog timePicker = new TimePickerDialog(
						AddAction.this, startTimeSetListener, 0, 0, true);
				timePicker.show();
			}
		});
		endTimeEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimePickerDialog timePicker = new TimePickerDialog(
						AddAction.this, endTimeSetListener, 0, 0, true);
				timePicker.show();
			}
		});
		mapTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动地图页面
				Intent startMap = new Intent(AddAction.this, ActionMap.class);
				// The request code 100 is the one onActivityResult checks before it reads the
				// coordinate.
				startActivityForResult(startMap, 100);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 输入判断并提交活动信息到网站
				if (actionNameEditText.getText().toString().equals("")) {
					ToastUtil.show(AddAction.this, "请输入活动名称！！");
				} else if (phoneEditText.getText().toString().equals("")) {
					ToastUtil.show(AddAction.this, "请输入联系方式！！");
				} else if (numberEditText.getText().toString().equals("")) {
					ToastUtil.show(AddAction.this, "请输入可参加人数！！");
				} else if (linkManEditText.getText().toString().equals("")) {
					ToastUtil.show(AddAction.this, "请输入联系人名称！！");
				} else if (startDateEditText.getText().toString().trim()
						.equals("点击选择开始日期")) {
					ToastUtil.show(AddAction.this, "请选择开始日期！！");
				} else if (endDateEditText.getText().toString().trim()
						.equals("点击选择结束日期")) {
					ToastUtil.show(AddAction.this, "请选择结束日期！！");
				} else if (startTimeEditText.getText().toString().trim()
						.equals("点击选择开始时间")) {
					ToastUtil.show(AddAction.this, "请选择开始时间！！");
				} else if (endTimeEditText.getText().toString().trim()
						.equals("点击选择结束时间")) {
					ToastUtil.show(AddAction.this, "请选择结束时间！！");
				} else {
					// Each checked weekday box adds its day number from 1 to 7, in box order, and
					// an unchecked box adds an empty string.
					String first = "";
					String second = "";
					String third = "";
					String fourth = "";
					String fifth = "";
					String sixth = "";
					String seventh = "";
					if (firstBox.isChecked()) {
						first = "1";
					}
					if (secondBox.isChecked()) {
						second = "2";
					}
					if (thirdBox.isChecked()) {
						third = "3";
					}
					if (fourthBox.isChecked()) {
						fourth = "4";
					}
					if (fifthBox.isChecked()) {
						fifth = "5";
					}
					if (sixthBox.isChecked()) {
						sixth = "6";
					}
					if (sevenBox.isChecked()) {
						seventh = "7";
					}
					List<String> timeweeklist = new ArrayList<String>();
					timeweeklist.add(first);
					timeweeklist.add(second);
					timeweeklist.add(third);
					timeweeklist.add(fourth);
					timeweeklist.add(fifth);
					timeweeklist.add(sixth);
					timeweeklist.add(seventh);
					String timeweek = "";

					// Empty entries add nothing, and every number is followed by a comma. Checking
					// Monday, Wednesday and Friday gives "1,3,5,".
					for (int i = 0; i < timeweeklist.size(); i++) {
						if (timeweeklist.get(i).equals("")) {
							timeweek = timeweek + timeweeklist.get(i);
						} else {
							timeweek = timeweek + timeweeklist.get(i) + ",";
						}
					}
					// An empty string means no weekday was checked; the method returns before any
					// dialog appears.
					if (timeweek.equals("")) {
						ToastUtil.show(AddAction.this, "请选择每周活动时间");
						return;
					} else {
						// A non-empty timeweek here always ends with a comma, so this removes
						// exactly that comma: "1,3,5," becomes "1,3,5".
						timeweek = timeweek
								.substring(0, timeweek.length() - 1);
					}
					// Only the value for the current mode is checked: a site id when flag is 0, a
					// map coordinate when flag is 1. Both placeString and coord are still passed
					// to addAction, whatever the mode.
					if (flag == 0) {
						if (placeString == null) {
							ToastUtil.show(AddAction.this, "请选择活动站点");
							return;
						}
					} else {
						if (flag == 1) {
							if (coord == null) {
								ToastUtil.show(AddAction.this, "请在地图上选择活动地点");
								return;
							}
						}
					}
					if (actionContentEditText.getText().toString().length() == 0) {
						ToastUtil.show(AddAction.this, "请输入活动内容");
					} else {
						// The dialog is cancelled by addAction's handler for every outcome:
						// success, server refusal and AppException.
						dialog = new ProgressDialog(AddAction.this);
						dialog.setMessage("活动发布中。。。");
						dialog.show();

						// The order must match addAction's parameters. The dates go in as
						// starttime and endtime, the clock times as timestart and timeend, and
						// teamString goes in as orgid.
						addAction(
								actionNameEditText.getText().toString(),
								startDateEditText.getText().toString(),
								endDateEditText.getText().toString(),
								phoneEditText.getText().toString(),
								areaString,
								numberEditText.getText().toString(),
								actionTypeString, integerTypeString, timeweek,
								String.valueOf(appContext.getLoginUid()),
								teamString, linkManEditText.getText()
										.toString(), placeString, coord,
								startTimeEditText.getText().toString(),
								endTimeEditText.getText().toString(),
								actionContentEditText.getText().toString());
					}
				}
			}
		});
		// 服务队选择
		teamSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The position indexes teamList's own list, which is the list the team adapter was
				// built from, so spinner positions and entries line up.
				teamString = teamList.getTeamlist().get(position).getTeamid()
						.toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				teamString = teamList.getTeamlist().get(0).getTeamid()
						.toString();
			}
		});
		// 站点选择
		placeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// placeList is assigned in the same main-thread step that installs the site
				// adapter, so a position always refers to the list that is on screen.
				placeString = String.valueOf(placeList.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				placeString = String.valueOf(placeList.get(0).getId());
			}
		});
		// 区域选择
		areaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				areaString = String.valueOf(areaList.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				areaString = String.valueOf(areaList.get(0).getId());
			}
		});
		// 活动类型选择
		actionTypeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						actionTypeString = String.valueOf(actionTypeList.get(
								position).getId());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						actionTypeString = String.valueOf(actionTypeList.get(0)
								.getId());
					}
				});
		// 积分类型选择
		integerSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						integerTypeString = String.valueOf(integerTypeList.get(
								position).getId());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						integerTypeString = String.valueOf(integerTypeList
								.get(0).getId());
					}
				});
		// 地址选择类型
		addressSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Positions follow the order of addressList in initView: 0 is site choice and 1 is
				// map choice. Choosing position 0 fetches the site list again on every selection.
				switch (position) {
				case 0:
					flag = 0;
					placeRow.setVisibility(View.VISIBLE);
					mapRow.setVisibility(View.GONE);
					getSitesList();
					break;
				case 1:
					flag = 1;
					placeRow.setVisibility(View.GONE);
					mapRow.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Shows the site row and loads the sites but leaves flag as it was.
				placeRow.setVisibility(View.VISIBLE);
				mapRow.setVisibility(View.GONE);
				getSitesList();
			}

		});
	}

	/**
	 * 设置结束日期
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so one is added. The four branches zero-pad a month or
			// day below 10 to give year-MM-dd: monthOfYear 2 with day 5 appends "-03-05", and
			// monthOfYear 10 with day 12 appends "-11-12".
			if ((monthOfYear + 1) < 10 && dayOfMonth < 10) {
				endDateEditText.setText(new StringBuilder().append(year)
						.append("-").append("0").append((monthOfYear + 1))
						.append("-").append("0").append(dayOfMonth));
			} else if (((monthOfYear + 1) < 10) && dayOfMonth >= 10) {
				endDateEditText.setText(new StringBuilder().append(year)
						.append("-").append("0").append((monthOfYear + 1))
						.append("-").append(dayOfMonth));
			} else if (((monthOfYear + 1) >= 10) && dayOfMonth < 10) {
				endDateEditText.setText(new StringBuilder().append(year)
						.append("-").append((monthOfYear + 1)).append("-")
						.append("0").append(dayOfMonth));
			} else {
				endDateEditText.setText(new StringBuilder().append(year)
						.append("-").append((monthOfYear + 1)).append("-")
						.append(dayOfMonth));
			}
		}
	};

	/**
	 * 设置开始日期
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear,
				int dayOfMonth) {
			// Produces the same zero-padded year-MM-dd text as the end-date listener, so both
			// dates reach the server in one format.
			if ((monthOfYear + 1) < 10 && dayOfMonth < 10) {
				startDateEditText.setText(new StringBuilder().append(year)
						.append("-").append("0").append((monthOfYear + 1))
						.append("-").append("0").append(dayOfMonth));
			} else if (((monthOfYear + 1) < 10) && dayOfMonth >= 10) {
				startDateEditText.setText(new StringBuilder().append(year)
						.append("-").append("0").append((monthOfYear + 1))
						.append("-").append(dayOfMonth));
			} else if (((monthOfYear + 1) >= 10) && dayOfMonth < 10) {
				startDateEditText.setText(new StringBuilder().append(year)
						.append("-").append((monthOfYear + 1)).append("-")
						.append("0").append(dayOfMonth));
			} else {
				startDateEditText.setText(new StringBuilder().append(year)
						.append("-").append((monthOfYear + 1)).append("-")
						.append(dayOfMonth));
			}

		}
	};

	/**
	 * 设置开始时间
	 */
	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Pads the hour and the minute to two digits each: 9 and 5 give "09:05", and 14 and 7
			// give "14:07". The four conditions cover every case, so the innermost if is always
			// true when it is reached.
			if (hourOfDay >= 10 && minute >= 10) {
				startTimeEditText.setText(new StringBuilder()
						.append(hourOfDay).append(":").append(minute));
			} else if (hourOfDay < 10 && minute >= 10) {
				startTimeEditText.setText("0" + hourOfDay + ":" + minute);
			} else if (hourOfDay < 10 && minute < 10) {
				startTimeEditText.setText("0" + hourOfDay + ":0" + minute);
			} else {
				if (hourOfDay >= 10 && minute < 10) {
					startTimeEditText.setText(new StringBuilder()
							.append(hourOfDay).append(":").append("0")
							.append(minute));
				}
			}
		}
	};

	/**
	 * 设置结束时间
	 */
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Same HH:mm padding as the start-time listener; for example 8 and 30 give "08:30".
			if (hourOfDay >= 10 && minute >= 10) {
				endTimeEditText.setText(new StringBuilder().append(hourOfDay)
						.append(":").append(minute));
			} else if (hourOfDay < 10 && minute >= 10) {
				endTimeEditText.setText("0" + hourOfDay + ":" + minute);
			} else if (hourOfDay < 10 && minute < 10) {
				endTimeEditText.setText("0" + hourOfDay + ":0" + minute);
			} else {
				if (hourOfDay >= 10 && minute < 10) {
					endTimeEditText.setText(new StringBuilder().append(hourOfDay)
							.append(":").append("0").append(minute));
				}
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.user_info_back);
		// The back icon closes this screen through the listener returned by UIHelper.finish.
		backImageView.setOnClickListener(UIHelper.finish(this));

		startTimeEditText = (TextView) findViewById(R.id.action_starttime);
		endTimeEditText = (TextView) findViewById(R.id.action_endtime);
		startDateEditText = (TextView) findViewById(R.id.action_startdate);
		endDateEditText = (TextView) findViewById(R.id.action_enddate);
		mapTextView = (TextView) findViewById(R.id.action_coord);

		actionNameEditText = (EditText) findViewById(R.id.action_name);
		phoneEditText = (EditText) findViewById(R.id.action_phone);
		numberEditText = (EditText) findViewById(R.id.action_personlimit);
		linkManEditText = (EditText) findViewById(R.id.action_linkman);
		actionContentEditText = (EditText) findViewById(R.id.action_content);

		placeSpinner = (Spinner) findViewById(R.id.action_placeid);
		areaSpinner = (Spinner) findViewById(R.id.action_area);
		actionTypeSpinner = (Spinner) findViewById(R.id.action_act_type);
		integerSpinner = (Spinner) findViewById(R.id.action_integer_type);
		teamSpinner = (Spinner) findViewById(R.id.action_team);
		addressSpinner = (Spinner) findViewById(R.id.action_address);

		firstBox = (CheckBox) findViewById(R.id.week_first);
		secondBox = (CheckBox) findViewById(R.id.week_second);
		thirdBox = (CheckBox) findViewById(R.id.week_thrid);
		fourthBox = (CheckBox) findViewById(R.id.week_fourth);
		fifthBox = (CheckBox) findViewById(R.id.week_fifth);
		sixthBox = (CheckBox) findViewById(R.id.week_sixth);
		sevenBox = (CheckBox) findViewById(R.id.week_seventh);
		submitButton = (Button) findViewById(R.id.action_submit);

		placeRow = (TableRow) findViewById(R.id.row_place);
		mapRow = (TableRow) findViewById(R.id.row_map);

		// 地址选择
		List<String> addressList = new ArrayList<String>();
		addressList.add("站点选择");
		addressList.add("地图选择");
		ArrayAdapter<String> addAdapter = new ArrayAdapter<String>(appContext,
				R.layout.spinner_single_item, R.id.spinner_item, addressList);
		addressSpinner.setAdapter(addAdapter);

		// 加载各种下接框的数据
		getAreaList("BASE_AREA_SZ", "id", "name");// 区域
		getActionTypeList("base_activitytype", "id", "name");// 活动类型
		getIntegerTypeList("ITG_INTEGRAL_RULE", "id", "name");// 积分类型
		getTeamList(String.valueOf(appContext.getLoginUid()));// 服务队
	}

	/**
	 * 获取站点列表
	 */
	private void getSitesList() {
		// A Handler made here binds to the calling thread's looper, the main thread. handleMessage
		// can therefore touch views, while the worker thread only sends messages.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 1 carries the list, 0 means the API returned null and leaves the
				// spinner unchanged, and -1 carries an AppException that is shown as a toast.
				if (msg.what == 1) {
					placeList = (List<Entity>) msg.obj;
					adapter = new ListViewPlaceAdapter(AddAction.this,
							placeList, R.layout.spinner_item);
					placeSpinner.setAdapter(adapter);
				} else if (msg.what == 0) {

				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(AddAction.this);
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				// A new Message is built on every run because a Message must not be sent twice.
				Message msg = new Message();
				try {
					// The list goes to the main thread, which sets placeList together with the
					// adapter whose positions the spinner listeners read.
					List<Entity> sites = ApiClient.getSitesList();
					if (sites != null) {
						msg.what = 1;
						msg.obj = sites;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 区域数据
	 */
	private void getAreaList(final String view, final String idfield,
			final String textfield) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The worker thread assigns areaList before it sends the message, so this handler
				// reads the field instead of msg.obj.
				if (msg.what == 1) {
					adapter = new ListViewPlaceAdapter(AddAction.this,
							areaList, R.layout.spinner_item);
					areaSpinner.setAdapter(adapter);
				} else if (msg.what == 0) {

				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(AddAction.this);
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					// This field is assigned on the worker thread, not the main thread, unlike
					// placeList.
					areaList = ApiClient.getAreaList(view, idfield, textfield);
					if (areaList != null) {
						msg.what = 1;
						msg.obj = areaList;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 活动类型数据
	 */
	private void getActionTypeList(final String view, final String idfield,
			final String textfield) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					adapter = new ListViewPlaceAdapter(AddAction.this,
							actionTypeList, R.layout.spinner_item);
					actionTypeSpinner.setAdapter(adapter);
				} else if (msg.what == 0) {

				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(AddAction.this);
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					// Activity types come from the same ApiClient.getAreaList call as the areas;
					// only the table and field names passed in from initView differ.
					actionTypeList = ApiClient.getAreaList(view, idfield,
							textfield);
					if (actionTypeList != null) {
						msg.what = 1;
						msg.obj = actionTypeList;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 积分类型数据
	 */
	private void getIntegerTypeList(final String view, final String idfield,
			final String textfield) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					adapter = new ListViewPlaceAdapter(AddAction.this,
							integerTypeList, R.layout.spinner_item);
					integerSpinner.setAdapter(adapter);
				} else if (msg.what == 0) {

				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(AddAction.this);
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					// Integral types also use ApiClient.getAreaList, with the names passed in from
					// initView.
					integerTypeList = ApiClient.getAreaList(view, idfield,
							textfield);
					if (integerTypeList != null) {
						msg.what = 1;
						msg.obj = integerTypeList;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 获取我的服务队列表
	 * 
	 * @param userId
	 */
	private void getTeamList(final String userId) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// lvTeamData becomes the very list that the team listener indexes through
					// teamList.getTeamlist(), so adapter positions match the listener's lookups.
					teamList = (TeamList) msg.obj;
					lvTeamData = teamList.getTeamlist();
					lvTeamAdapter = new ListViewTeamAdapter(AddAction.this,
							lvTeamData, R.layout.myteam_item);
					teamSpinner.setAdapter(lvTeamAdapter);
				} else if (msg.what == 0) {

				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(AddAction.this);
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					// The application context goes to the API call together with the user id
					// string.
					teamList = ApiClient.getMyTeamByUserID(appContext, userId);
					if (teamList != null) {
						msg.what = 1;
						msg.obj = teamList;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 提交活动
	 */
	private void addAction(final String name, final String starttime,
			final String endtime, final String phone, final String area,
			final String personlimit, final String activetype,
			final String integraltype, final String timeweek,
			final String createbyid, final String orgid, final String linkman,
			final String placeid, final String coord, final String timestart,
			final String timeend, final String content) {
		// Runs on the main thread. Every branch cancels the progress dialog opened by the submit
		// listener.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Entity entity = (Entity) msg.obj;
					// The parameter named coord hides the field, so the field has to be qualified
					// to clear it. Clearing it forces a fresh map pick before the next map-mode
					// submit.
					AddAction.this.coord = null;
					// Only phone, number and contact name are cleared. The activity name is kept
					// because the extra below reads it.
					phoneEditText.setText("");
					numberEditText.setText("");
					linkManEditText.setText("");
					dialog.cancel();
					ToastUtil.show(AddAction.this, entity.getMessage()
							.toString());
					Intent gotoAdd = new Intent(AddAction.this,
							SaveAction.class);
					// The server's returned data is sent as the new activity's id, together with
					// the team id that was submitted as orgid.
					gotoAdd.putExtra("actionid", entity.getData().toString());
					gotoAdd.putExtra("orgid", orgid);
					gotoAdd.putExtra("actionName", actionNameEditText.getText()
							.toString());
					startActivity(gotoAdd);
				} else if (msg.what == 0) {
					Entity entity = (Entity) msg.obj;
					dialog.cancel();
					ToastUtil.show(AddAction.this, entity.getMessage()
							.toString());
				} else if (msg.what == -1) {
					dialog.cancel();
					((AppException) msg.obj).makeToast(AddAction.this);
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					Entity entity = ApiClient.addAction(name, starttime,
							endtime, phone, area, personlimit, activetype,
							integraltype, timeweek, createbyid, orgid, linkman,
							placeid, coord, timestart, timeend, content);
					// Success depends on an exact match of the returned message text. Any other
					// message is sent as code 0 and is only shown as a toast.
					if (entity.getMessage().equals("添加成功!")) {
						msg.what = 1;
						msg.obj = entity;
					} else {
						msg.what = 0;
						msg.obj = entity;
					}
					handler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 截获地图活动返回的数据
	 */
	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		// Accepts the reply when either the request code or the result code is 100, as long as
		// data is non-null.
		if ((req == 100 || res == 100) && data != null) {
			String result = data.getStringExtra("coord");
			if (result != null) {
				// Drops the first ten characters and the last character of the returned string.
				// The string must be at least 11 characters long, or substring throws
				// StringIndexOutOfBoundsException.
				coord = result.substring(10, result.length() - 1);
				mapTextView.setText(coord);
			}
		}
	}

}
