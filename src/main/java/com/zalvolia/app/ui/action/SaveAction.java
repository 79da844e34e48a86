/*
 * Builds the page that publishes an activity. It shows the activity id and name from the launching
 * intent and today's date. A spinner picks an attribute code that shows either the member row or
 * the team row. Two popups let the user check members or teams, and confirming joins the checked
 * ids into the comma-separated innerusers and joinorgids strings. Startup starts background
 * fetches for the member and team lists, and submit posts everything on another thread. Each
 * thread reports back through a Handler, so every field write happens on the main thread.
 */
package com.zalvolia.app.ui.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvolia.app.adapter.ListViewCheckBoxTeamMemberAdapter;
import com.zalvolia.app.adapter.ListViewCheckBoxTeamSelectAdapter;
import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.app.bean.Team;
import com.zalvolia.app.bean.TeamList;
import com.zalvolia.app.bean.UserInfo;
import com.zalvolia.app.common.ToastUtil;
import com.zalvolia.app.common.UIHelper;
import com.zalvolia.app.ui.BaseActivity;
import com.zalvolia.app.ui.main.MainActivity;
import com.zalvolia.app.widget.ShowPopupWindow;
import com.zalvolia.appconfig.AppContext;
import com.zalvolia.appconfig.AppException;
import com.zalvolia.csvolunteermobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 保存活动详细信息并发布活动的页面
 */
public class SaveAction extends BaseActivity {
	private TextView actionIdTextView ;
	private TextView submitTimeTextView ;
	private TextView memberTextView ;
	private TextView teamTextView ;
	private Button submitButton ;
	private Spinner teamSpinner ;
	private ArrayAdapter<String> adapter ;
	private ImageView backImageView ;
	private TableRow teamRow ;
	private TableRow memberRow ;
	/**
	 * Replaced by a new popup each time a member or team field is tapped; the dismiss listeners
	 * below always close the most recent one.
	 */
	private ShowPopupWindow smPw ;
	private Button cencelButton ;
	private Button sureButton ;
	private ListView popListView ;
	
	private AppContext appContext ;
	/**
	 * Labels for the spinner, filled in initView; position 0, 1 and 2 map to attribute "0", "1"
	 * and "2" in the spinner listener.
	 */
	private List<String> list = new ArrayList<String>() ;
	private LayoutInflater inflater ;
	/**
	 * Ids of the checked members, kept parallel to memberNameList, so index i in both lists is the
	 * same member.
	 */
	private List<String> memberList = new ArrayList<String>();
	/**
	 * Ids of the checked teams, kept parallel to teamNameList in the same way as the member lists.
	 */
	private List<String> teamIdList = new ArrayList<String>() ;
	private List<String> memberNameList = new ArrayList<String>();
	private List<String> teamNameList  = new ArrayList<String>() ;
	/**
	 * Attribute code sent with the submit; set only by the spinner listener.
	 */
	private String attribute ;
	/**
	 * Comma-separated ids of the checked teams, rebuilt when the team popup is confirmed; empty if
	 * none were confirmed.
	 */
	private String joinorgids = "" ;
	/**
	 * Comma-separated ids of the checked members, rebuilt when the member popup is confirmed.
	 */
	private String innerusers = "";
	/**
	 * Scratch values for the item just checked in a popup; the lists above hold the real
	 * selection.
	 */
	private String memberId = "" ;
	private String memberName = "";
	private String teamId = "" ;
	private String teamName = "";
	private String member = "" ;
	private TeamList teamList ;
	private ListViewCheckBoxTeamSelectAdapter boxTeamSelectAdapter ;
	private ListViewCheckBoxTeamMemberAdapter boxTeamMemberAdapter ;
	/**
	 * Replaced on the main thread when getTeamMemberList's handler receives a non-null result;
	 * empty until then.
	 */
	private List<UserInfo> teamMemberList = new ArrayList<UserInfo>() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_action_layout);
		
		appContext = (AppContext) getApplication() ;
		inflater = LayoutInflater.from(this) ;

		initView() ;
		//设置 了spinner 的选择事件
		teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 shows only the member row, 1 only the team row, and 2 hides both.
				switch (position) {
				case 0:
					attribute = "0";
					memberRow.setVisibility(View.VISIBLE) ;
					teamRow.setVisibility(View.GONE) ;
					break;
				case 1:
					attribute = "1";
					memberRow.setVisibility(View.GONE) ;
					teamRow.setVisibility(View.VISIBLE) ;
					break;
					
				case 2:
					attribute = "2";
					memberRow.setVisibility(View.GONE) ;
					teamRow.setVisibility(View.GONE) ;
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the same state as position 0.
				attribute = "0";
				memberRow.setVisibility(View.VISIBLE) ;
				teamRow.setVisibility(View.GONE) ;
			}
			
		});
		//选择团队成员
		memberTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup must exist before the view is filled, because the fill step wires its
				// buttons to dismiss smPw.
				showPopupWindow() ;
				showMemberPopupView() ;
			}
		});
		//选择协作团队
		teamTextView.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				showPopupWindow() ;
				showTeamPopupView() ;
			}
		});
		//活动发布
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishes with the attribute and the id strings built by the last confirmed
				// popups, plus the current login uid.
				submitAction(getIntent().getStringExtra("actionid") ,submitTimeTextView.getText().toString(), "1", 
						attribute, String.valueOf(appContext.getLoginUid()), joinorgids,innerusers,getIntent().getStringExtra("orgid")) ;
		
			}
		});
	}
	
	private void initView() {
		actionIdTextView =  (TextView) findViewById(R.id.action_id) ;
		submitTimeTextView =  (TextView) findViewById(R.id.action_issue_time) ;
		memberTextView = (TextView) findViewById(R.id.action_team_member) ;
		teamTextView = (TextView) findViewById(R.id.action_team_select) ;
		backImageView = (ImageView)findViewById(R.id.user_info_back) ;
		// The back arrow closes this page.
		backImageView.setOnClickListener(UIHelper.finish(this)) ;
		teamRow = (TableRow) findViewById(R.id.row_team_select) ;
		memberRow = (TableRow) findViewById(R.id.row_team_member) ;
		
		teamSpinner = (Spinner) findViewById(R.id.action_attribute) ;
		submitButton = (Button) findViewById(R.id.action_submit) ;
		// Shows the intent's id and name joined by a colon.
		actionIdTextView.setText(getIntent().getStringExtra("actionid") + ":"+getIntent().getStringExtra("actionName")) ;
		//设置系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
		String time = sdf.format(curDate);    
		submitTimeTextView.setText(time) ;	
		
		//spinner的使用
		list.add("内部团队");
		list.add("友好团队") ;
		list.add("所有团队") ;
		
		// Each label is shown in the spinner_item view of the spinner_single_item layout.
		adapter = new ArrayAdapter<String>(appContext, R.layout.spinner_single_item, R.id.spinner_item, list) ;
		teamSpinner.setAdapter(adapter) ;
		// Both fetches run on background threads. teamList stays null until getTeamList's handler
		// assigns it, and showTeamPopupView reads it.
		getTeamMemberList(getIntent().getStringExtra("orgid")) ;
		getTeamList() ;
	}
	//popupwindow 添加方式
		public void showPopupWindow() {
			//一个自定义的布局，作为显示的内容
			smPw = new ShowPopupWindow(SaveAction.this, itemsOnClick) ;
			View parent = findViewById(R.id.action_team_member) ;
			int width = smPw.getWidth() ;
			//x方向的偏移量
			int slideLength = width - parent.getWidth() + 10 ;
			// Both popups are anchored to the member field, whichever field was tapped.
			smPw.showAsDropDown(parent, -slideLength, 0);	
			
		}
		/**
		 * Click listener handed to the popup's constructor; it only closes the popup.
		 */
		private View.OnClickListener itemsOnClick = new View.OnClickListener(){

			public void onClick(View v) {
				smPw.dismiss() ;
			}
		};

		private void showMemberPopupView() {
			// Looks up the buttons and list in the view returned by ShowPopupWindow.initView().
			View popView = ShowPopupWindow.initView() ;
			 cencelButton = (Button) popView.findViewById(R.id.pop_cencel) ;
			 sureButton = (Button) popView.findViewById(R.id.pop_sure) ;
			 popListView = (ListView) popView.findViewById(R.id.pop_list) ;
			 // The adapter wraps whatever teamMemberList holds when the popup opens, so members
			 // loaded later show on the next opening.
			 boxTeamMemberAdapter = new ListViewCheckBoxTeamMemberAdapter(teamMemberList, SaveAction.this) ;
			 popListView.setAdapter(boxTeamMemberAdapter) ;
			 // memberList and memberNameList keep the checked members across openings, and
			 // confirming rebuilds the strings from them.
			 
			 cencelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					smPw.dismiss() ;
				}
			});
			 sureButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With nothing checked the field and innerusers are left empty.
						innerusers = "" ;
						member = "" ;
						memberTextView.setText("");
						// Joins the parallel lists. Names A and B with ids 7 and 9 give member
						// "A,B," and innerusers "7,9,", and the trailing comma is cut to leave
						// "A,B" and "7,9".
						if (memberNameList.size() > 0) {
							for (int i = 0; i < memberNameList.size(); i++) {
								member += memberNameList.get(i) + ",";
								innerusers += memberList.get(i) + "," ;
							}
							innerusers = innerusers.subSequence(0,
									innerusers.length() - 1).toString();
							memberTextView.setText("");
							memberTextView
							.setText(member.subSequence(0, member.length() - 1));
						     smPw.dismiss();
						} else {
							smPw.dismiss();
						}
					}
				});
			popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The row's tag holds the adapter's ViewHolder, which gives access to the row
					// checkbox.
					ListViewCheckBoxTeamMemberAdapter.ViewHolder holder = (ListViewCheckBoxTeamMemberAdapter.ViewHolder) view.getTag();
					// 改变CheckBox的状态
					holder.checkBox.toggle();
					// 将CheckBox的选中状况记录下来
					ListViewCheckBoxTeamMemberAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
					// The new checkbox state decides whether the member is added to or removed
					// from the selection.
					if (holder.checkBox.isChecked()) {
						memberId = teamMemberList.get(position).getId() + "";
						memberName = teamMemberList.get(position).getText().toString();
						boxTeamMemberAdapter.notifyDataSetChanged();
						// A checked member is added once and an unchecked one removed, so the
						// lists hold exactly the checked members.
						memberList.add(memberId) ;
						memberNameList.add(memberName) ;
					} else {
						// Finds the member by id and removes the same index from both lists, which
						// keeps them parallel.
						int index = memberList.indexOf(teamMemberList.get(position).getId() + "");
						memberList.remove(index);
						memberNameList.remove(index);
					}
						
				}
			});
			
		}
		
		private void showTeamPopupView() {
			View popView = ShowPopupWindow.initView() ;
			 cencelButton = (Button) popView.findViewById(R.id.pop_cencel) ;
			 sureButton = (Button) popView.findViewById(R.id.pop_sure) ;
			 popListView = (ListView) popView.findViewById(R.id.pop_list) ;
			  // Until the team list arrives the popup opens empty.
			  boxTeamSelectAdapter = new ListViewCheckBoxTeamSelectAdapter(teamList == null ? new ArrayList<Team>() : teamList.getTeamlist(),SaveAction.this);
			  popListView.setAdapter(boxTeamSelectAdapter) ;

			 
			 cencelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					smPw.dismiss() ;
				}
			});
			 sureButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						teamTextView.setText("");
						String team = "";
						// With nothing checked the field and joinorgids are left empty.
						joinorgids = "";
						// Same join as the member popup. Teams X and Y with ids 3 and 5 give
						// joinorgids "3,5" and the text "X,Y".
						if (teamIdList.size() > 0) {
							for (int i = 0; i < teamIdList.size(); i++) {
								team += teamNameList.get(i) + ",";
								joinorgids += teamIdList.get(i) + ",";
							}
							joinorgids = joinorgids.subSequence(0,
									joinorgids.length() - 1).toString();
							teamTextView
									.setText(team.subSequence(0, team.length() - 1));
							smPw.dismiss();
						} else {
							smPw.dismiss();
						}

					}
				});
			
			
			 popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same toggle-and-record pattern as the member list, using the team
						// adapter's holder.
						ListViewCheckBoxTeamSelectAdapter.ViewHolderTeam holderteam = (ListViewCheckBoxTeamSelectAdapter.ViewHolderTeam) view.getTag();
						// 改变CheckBox的状态
						holderteam.checkBox.toggle();
						// 将CheckBox的选中状况记录下来
						ListViewCheckBoxTeamSelectAdapter.getIsSelected().put(position, holderteam.checkBox.isChecked());
						if (holderteam.checkBox.isChecked()) {
							teamId = teamList.getTeamlist().get(position).getId() +"";
							teamName = teamList.getTeamlist().get(position).getName().toString();
							boxTeamSelectAdapter.notifyDataSetChanged();
							// Same as the member list: the lists hold exactly the checked teams.
							teamIdList.add(teamId) ;
							teamNameList.add(teamName) ;
						} else {
							// Removing by the shared index drops the id and the name together.
							int index = teamIdList.indexOf(teamList.getTeamlist().get(position).getId() + "");
							teamIdList.remove(index);
							teamNameList.remove(index);
						}
					}
				});
			
			
		}
		
		
		private void submitAction(final String actid, final String issuetime,
				final String isapp,final String attribute,final String id,final String joinorgids,final String innerusers,final String orgId) {
			// Runs on the main thread. Code 1 shows a toast, opens MainActivity and closes this
			// page; code 0 shows the server's message; code -1 shows the exception as a toast.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
						if (msg.what == 1) {
							ToastUtil.show(appContext, "活动发布成功！！");
							startActivity(new Intent(SaveAction.this, MainActivity.class)) ;
							finish() ;
						} else if (msg.what == 0) {
							Entity entity = (Entity) msg.obj;
							ToastUtil.show(appContext, entity.getMessage().toString());
						} else if (msg.what == -1) {
							((AppException) msg.obj).makeToast(appContext);
						}
				}

			};
			new Thread() {
				public void run() {
					super.run();
					Message msg = new Message();
					try {
						// The network call runs here on a background thread; its result is passed
						// to the handler as a Message.
						Entity entity = ApiClient.submitAction(getIntent().getStringExtra("actionid"), issuetime,"1", attribute, id, joinorgids,innerusers,getIntent().getStringExtra("orgid"));
						// Success is decided only by an exact match on the returned message text;
						// any other text is reported as code 0.
						if (entity.getMessage().equals("活动发布成功")) {
							msg.what = 1;
							msg.obj = entity;
						} else {
							msg.what = 0;
							msg.obj = entity;
						}
						handler.sendMessage(msg);
					} catch (AppException e) {
						// The exception travels in msg.obj so the handler can show it on the main
						// thread.
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
		
		private void getTeamMemberList(final String orgid) {
			// A null result arrives as code 0, which this handler ignores, so teamMemberList keeps
			// its previous contents.
			final Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					// 成员列表在主线程中保存，弹出框打开时读取
					if (msg.what == 1) {
						teamMemberList = (List<UserInfo>) msg.obj;
					} else if (msg.what == -1) {
						((AppException) msg.obj).makeToast(appContext);
					}
				}
			};
			new Thread(){
				public void run() {
					super.run();
					Message msg = new Message();
					
					try {
						// The handler sets the field on the main thread. The member popup builds
						// its adapter from whatever list is current when it opens.
						List<UserInfo> members = ApiClient.getTeamMemberList(orgid);
						// Only a non-null list is passed on as code 1.
						if (members != null) {
							msg.what = 1 ;
							msg.obj = members ;
						} else {
							msg.what =0 ;
						}
						handler.sendMessage(msg) ;
					} catch (AppException e) {
					// Failures are shown as a toast by the handler; the member list stays
					// unchanged.
					e.printStackTrace();
					msg.what = -1 ;
					msg.obj = e ;
					handler.sendMessage(msg) ;
					}
					
				}
			}.start();
		}
		
		private void getTeamList() {
			

			// Stores the team list on the main thread; code 0 (null result) is ignored and
			// teamList stays as it was.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						teamList = (TeamList) msg.obj ;
					} else if (msg.what == -1) {
						((AppException) msg.obj).makeToast(appContext);
					}
				}
			};
			new Thread() {
				public void run() {
					super.run();
					Message msg = new Message();
					try {
						// Fetched once at startup; a team popup opened before this returns shows
						// no rows.
						TeamList teams = ApiClient.getTeamList(appContext, 0, 0,
								100, 0, null);
						if (teams != null) {
							msg.what = 1;
							msg.obj = teams;
						} else {
							msg.what = 0;
						}
						handler.sendMessage(msg);
					} catch (AppException e) {
						// The exception is sent as code -1 so the handler can show it as a toast.
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
						handler.sendMessage(msg);
					}

				}
			}.start();
		}

}
