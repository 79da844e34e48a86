/*
 * Builds a review screen whose ViewPager holds either four pages (roles "1", "2", "4") or only the
 * last two, each with a pull-to-refresh list of teams, activities or users fetched for the
 * logged-in user. Selecting a page, by tab click or swipe, calls initFrameListView, which binds
 * that page's list, footer and listeners and then calls initFrameListViewData to hide and clear
 * other lists and start a page-0 load. Each load runs on a new Thread and posts a Message to a
 * Handler from getLvHandler: what carries the list's getPageSize value or -1, arg1 the action,
 * arg2 the object type. On the UI thread that handler merges or replaces rows through one of four
 * handle methods and sets the list tag that gates further scroll loads. Rows open detail screens
 * for a result, and onActivityResult reloads the page named by the result code.
 */
package com.zalvolia.app.ui.review;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvolia.app.adapter.ListViewActionsAdapter;
import com.zalvolia.app.adapter.ListViewTeamAdapter;
import com.zalvolia.app.adapter.ListViewUserAdapter;
import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.ActionTest;
import com.zalvolia.app.bean.ActionTestList;
import com.zalvolia.app.bean.Notice;
import com.zalvolia.app.bean.Team;
import com.zalvolia.app.bean.TeamList;
import com.zalvolia.app.bean.UserInfo;
import com.zalvolia.app.bean.UserInfoList;
import com.zalvolia.app.common.StringUtils;
import com.zalvolia.app.common.UIHelper;
import com.zalvolia.app.ui.BaseActivity;
import com.zalvolia.app.ui.user.UserInfoDetail;
import com.zalvolia.app.widget.NewDataToast;
import com.zalvolia.app.widget.PullToRefreshListView;
import com.zalvolia.appconfig.AppContext;
import com.zalvolia.appconfig.AppException;
import com.zalvolia.csvolunteermobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 审核中心
 */
public class Review extends BaseActivity {
	private ImageView imageView;
	private TextView txtRegisterTeam,txtReleaseAct,txtJoinTeam,txtJoinAct,txtHeadTitle;
	private ViewPager viewPager;  //页卡内容
	/**
	 * Width in pixels of the album_box drawable, read once in InitImageView; it feeds both the
	 * cursor start offset and the per-tab step in onPageSelected.
	 */
	private float bmpW;// 动画图片宽度 
	private View view1,view2,view3,view4;//各个页卡

	private ImageView imBack;
	
	public static final int REGISTER_TEAM = 129;   //注册车队
	public static final int RELEASE_ACTIVITY = 130; //发布活动
	public static final int JOIN_ACTIVITY = 131;   //参加活动
	public static final int JOIN_TEAM = 132;       //参加车队

	/**
	 * Pages in pager order: view1 to view4 for roles "1", "2" and "4", otherwise only view3 then
	 * view4, so a pager position means a different page per role.
	 */
	private List<View> views; // Tab页面列表
	/**
	 * Set to the selected position in onPageSelected.
	 */
	private int viewPageStatus;//记录当前ViewPager的状态
	/**
	 * The four row lists are handed to their adapters when a page is bound and are only changed in
	 * place (clear, add, addAll) by the handle methods and the init methods.
	 */
	private List<Team> lvTeamData = new ArrayList<Team>();  //车队
	private List<ActionTest> lvActivityData = new ArrayList<ActionTest>();  //活动
	private List<UserInfo> lvUserData = new ArrayList<UserInfo>();//活动用户
	private List<UserInfo> lvUserJoinTeamData = new ArrayList<UserInfo>();//车队用户

	private PullToRefreshListView lvTeams;
	private PullToRefreshListView lvActivity;
	private PullToRefreshListView lvUser;
	private PullToRefreshListView lvUserJoinTeam;

	private View lvTeam_footer;
	private View lvActivity_footer;
	private View lvUser_footer;
	private View lvUserJoinTeam_footer;
	private TextView lvTeam_foot_more,lvUserJoinTeam_foot_more,lvActivity_foot_more,lvUser_foot_more;
	private ProgressBar lvTeam_foot_progress,lvUserJoinTeam_foot_progress,lvActivity_foot_progress,lvUser_foot_progress;

	/**
	 * Rows counted so far per list: set to msg.what on a full load and increased by msg.what on an
	 * appended page; dividing by PAGE_SIZE gives the next zero-based page index for a scroll load.
	 */
	private int lvTeamsSumData,lvActivitySumData,lvUserSumData,lvUserJoinTeamSumData;
	
	// 各个listview数据处理Adapter
	private ListViewTeamAdapter lvTeamAdapter;//车队
	private ListViewActionsAdapter lvActivityAdapter;//活动
	private ListViewUserAdapter lvUserAdapter,lvUserJoinTeamAdapter;//人员
	

	private AppContext appContext;
	/**
	 * Rebuilt by getLvHandler each time initFrameListViewData runs for that page, so each one is
	 * tied to the list view, adapter and footer widgets current at that moment.
	 */
	private Handler lvTeamsHandler, lvActivityHandler,lvUserHandler,lvUserJoinTeamHandler;
	/**
	 * Passed to the load methods and compared again when the worker thread finishes; the Message
	 * is posted only if the compared field still equals the catalog the load started with.
	 */
	private int curTeamCatalog = 1;					//默认车队页面车队
	private int curActivityCatalog = 1;				//默认活动页面活动类型
	private int curUserCatalog = 1;                 //默认活动页面用户
	private int curUserJoinTeamCatalog = 1;         //默认车队页面用户
	/**
	 * Cursor start x in pixels, computed in InitImageView from the screen width and bmpW.
	 */
	private float offset = 0;			// 动画图片偏移量
	private int currIndex = 0;			// 当前页卡编号
	/**
	 * Step in pixels that the cursor moves per tab, recomputed on each page selection.
	 */
	private float one,two;
	private Resources rs;
	/**
	 * Incremented by the handler once for each answer with msg.what >= 0 that reaches the matching
	 * list.
	 */
	private int listViewReleaseActStatusCode,listViewRegisterTeamStatusCode,listViewUserJoinActStatusCode,listViewUserJoinTeamStatusCode;  //记录整个列表加载触发条件
	/**
	 * Set to 1 when the join-activity user list is bound and 2 when the join-team user list is
	 * bound.
	 */
	private int userListType = 0;//用于判断车队页面用户和活动页面用户
	//登录角色
	private String roleId;
	/**
	 * Reads the role first because InitImageView, InitTextView, InitViewPager and the first load
	 * all branch on it; roleId must be non-null, since each role check calls equals on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_audit);
		appContext = (AppContext)getApplication();
		roleId = appContext.getLoginInfo().getRole_id();
		
		rs = getResources();
		// Order matters: InitTextView must run before InitViewPager, which hides two of the tab
		// titles it looks up, and InitImageView sets offset before any page change uses it.
		InitImageView();
		InitTextView();
		InitViewPager();

		// The page-change listener is attached after setCurrentItem(0), so the first page never
		// arrives through onPageSelected and is loaded here: view1 as status 0, or view3 as status
		// 0 for the two-page roles.
		if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
		{
			 initFrameListView(view1,0);
		}else {
			 initFrameListView(view3, 0);
		}
	}
	/**
	 * Detail screens are started with request code 1; the switch reads the result code instead,
	 * each of 1000 to 1003 naming one page to rebuild and reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1000:
			// 1000 reloads the join-team page, which is status 3 in the four-page layout but
			// status 1 in the two-page one.
			if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
			{
				initFrameListView(view4, 3);
			}else {
				initFrameListView(view4, 1);
			}
			break;
		case 1001:
			// 1001 reloads the join-activity page: status 2 with four pages, status 0 with two.
			if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
			{
				initFrameListView(view3, 2);
			}else {
				initFrameListView(view3, 0);
			}
			break;
		case 1002:
			// 1002 and 1003 name the activity and team pages, which exist only for roles "1", "2"
			// and "4", so other roles ignore these codes.
			if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
			{
				initFrameListView(view2, 1);
			}
			break;
		case 1003:
			if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
			{
				initFrameListView(view1, 0);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化ViewPager组件
	 */
	private void InitViewPager() {
		// Inflates all four page layouts for every role, even when only two are added, so view1 to
		// view4 are never null when the init methods reach them.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.newsdynamic, null);   //注册车队
		view2 = inflater.inflate(R.layout.news_team_dynamic, null); //发布活动
		view3 = inflater.inflate(R.layout.news_media_dynamic, null);//参加活动
		view4 = inflater.inflate(R.layout.policy_score_rule, null);//参加车队
		
		if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
		{
			views.add(view1);
			views.add(view2);
			views.add(view3);
			views.add(view4);
		}else {
			views.add(view3);
			views.add(view4);
			// The two-page layout hides the first two tab titles; these fields are filled by
			// InitTextView in both branches, which is why it must run first.
			txtRegisterTeam.setVisibility(View.GONE);
			txtReleaseAct.setVisibility(View.GONE);
		}
		// One adapter over the fixed views list; the pages are never re-inflated, so a list keeps
		// its rows and listeners while the pager moves between pages.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		imBack = (ImageView) findViewById(R.id.head_ic_back);
		// The back icon finishes this activity through the helper's listener.
		imBack.setOnClickListener(UIHelper.finish(this));
	}
	
	/**
	 * 用于初始化viewpage各个页
	 */
	private void initFrameListView(View view,int currStatus) {
		// currStatus is a page position, not a fixed list type: with four pages 0 to 3 are team,
		// activity, join-activity, join-team; with two pages 0 is join-activity and anything else
		// join-team. Each case binds the list before initFrameListViewData, because that method
		// captures the freshly bound list, adapter and footer widgets into the new handler.
		if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
		{
			switch (currStatus) {  
				case 0://注册车队
					// 初始化车队
					initTeamListView(view);
					// 加载数据
					initFrameListViewData(currStatus);
					break;
				case 1://发布活动
					// 初始化活动
					initActivityListView(view);
					// 加载数据
					initFrameListViewData(currStatus);
					break;
				case 2: //参加活动
					// 初始化用户
					initUserInfoListView(view);
					// 加载数据
					initFrameListViewData(currStatus);
					// Records that the user list now shown is the join-activity one.
					this.userListType = 1;
					break;
				default://参加车队
					// 初始化用户
					initUserInfoForJoinTeamListView(view);
					// 加载数据
					initFrameListViewData(currStatus);
					this.userListType = 2;
					break; 
			}
		}else {
			switch (currStatus) {  
			case 0://参加活动
				// 初始化用户
				initUserInfoListView(view);
				// 加载数据
				initFrameListViewData(currStatus);
				this.userListType = 1;
				break;
			default://参加车队
				// 初始化用户
				initUserInfoForJoinTeamListView(view);
				// 加载数据
				initFrameListViewData(currStatus);
				this.userListType = 2;
				break; 
			}
		}
	}
	
	/**
	 * 车队
	 * @param view
	 */
	private void initTeamListView(View view){
		// A new adapter is made on every visit but it wraps the same lvTeamData list, so rows kept
		// in that list reappear after rebinding.
		lvTeamAdapter = new ListViewTeamAdapter(this, lvTeamData,
				R.layout.action_listitem);
		// A footer means lvTeams and lvTeam_footer were set on an earlier visit, whether or not
		// its load answered. The same ListView in view1 is bound again, so the old footer is
		// removed first to keep footers from stacking. The rows are cleared so the page reloads
		// from page 0.
		if (lvTeam_footer != null) {
			lvTeams.removeFooterView(lvTeam_footer);//mFootView ListView的底部View
			lvTeamData.clear();
		}
		// A fresh footer is inflated each time and its more-text and progress bar are stored in
		// fields the scroll listener and the handler both use.
		lvTeam_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvTeam_foot_more = (TextView) lvTeam_footer
				.findViewById(R.id.listview_foot_more);
		lvTeam_foot_progress = (ProgressBar) lvTeam_footer
				.findViewById(R.id.listview_foot_progress);
		
		// view1's layout holds a list with this id; the other three pages look up the same id in
		// their own layouts.
		lvTeams = (PullToRefreshListView) view
				.findViewById(R.id.frame_listview_newsdynamic);
		lvTeams.setVisibility(View.VISIBLE);
		lvTeams.addFooterView(lvTeam_footer);// 添加底部视图 必须在setAdapter前
		lvTeams.setAdapter(lvTeamAdapter);
		lvTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Position 0 is the list's header row and the footer has no item, so both are
				// skipped.
				if (position == 0 || view == lvTeam_footer)
					return;

				// The Team comes from the tag of the row itself when the row is a TextView,
				// otherwise from the tag of its title TextView; a row with no tag does nothing.
				Team team = null;
				// 点击头部、底部栏无效
				if (view instanceof TextView) {
					team = (Team) view.getTag();
				} else {
					TextView txttitle = (TextView) view.findViewById(
							R.id.news_listitem_title);
					team = (Team) txttitle.getTag();
				}
				if (team == null)
					return;
				// Opens the team detail with the id and type "T1" for a result; the result code
				// that screen returns is what onActivityResult switches on.
				Intent intent = new Intent(Review.this, ReviewTeamDetail.class);
				intent.putExtra("id", team.getId());
				intent.putExtra("type", "T1");
				startActivityForResult(intent, 1);
			}

		});
		lvTeams.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh list keeps its own scroll state even when
				// the code below returns early.
				lvTeams.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvTeamData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can fail when the footer is not in the list; any exception
				// here just means the end was not reached.
				try {
					if (view.getPositionForView(lvTeam_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				
				// The tag drives loading: only 1 (more available) starts a page, so a list at 2, 3
				// or 4 ignores reaching the end.
				int lvDataState = StringUtils.toInt(lvTeams.getTag());
				if (scrollEnd && lvDataState == 1) {
					// Moving the tag to 2 at once keeps further scroll events from starting a
					// second load until the handler writes a new tag.
					lvTeams.setTag(2);
					lvTeam_foot_more.setText(R.string.load_ing);
						// Pages are zero-based and PAGE_SIZE (20) rows long, the pageSize given to
						// getLvHandler. Example: 40 rows counted so far gives page 2.
						int pageIndex = lvTeamsSumData / AppContext.PAGE_SIZE;
						loadlvTeamData(curTeamCatalog, pageIndex, lvTeamsHandler,
								3);
					}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvTeams.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// A pull reloads from page 0 as action 2, which makes the handler replace all rows, toast
		// the count of new ids and finish the refresh with a timestamp.
		lvTeams.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						
						loadlvTeamData(curTeamCatalog, 0, lvTeamsHandler,
								2);
						
					}
				});
	}

	/**
	 * 活动
	 * @param view
	 */
	private void initActivityListView(View view){
		// Same flow as the team list, bound to view2's list and backed by lvActivityData.
		lvActivityAdapter = new ListViewActionsAdapter(this, lvActivityData,
				R.layout.action_listitem);

		if (lvActivity_footer != null) {
			lvActivity.removeFooterView(lvActivity_footer);//mFootView ListView的底部View
			lvActivityData.clear();
		}

		lvActivity_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvActivity_foot_more = (TextView) lvActivity_footer
				.findViewById(R.id.listview_foot_more);
		lvActivity_foot_progress = (ProgressBar) lvActivity_footer
				.findViewById(R.id.listview_foot_progress);
		
		lvActivity = (PullToRefreshListView) view.findViewById(R.id.frame_listview_newsdynamic);
		lvActivity.setVisibility(View.VISIBLE);
		lvActivity.addFooterView(lvActivity_footer);// 添加底部视图 必须在setAdapter前
		lvActivity.setAdapter(lvActivityAdapter); 
		lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) { 
						// Skips the header at position 0 and the footer row.
						if (position == 0 || view == lvActivity_footer)
							return;

						ActionTest activity = null;
						// 点击头部、底部栏无效
						if (view instanceof TextView) {
							activity = (ActionTest) view.getTag();
						} else {
							TextView txttitle = (TextView) view.findViewById(R.id.news_listitem_title);
							activity = (ActionTest) txttitle.getTag();
						 }
						if (activity == null)
							return;
						// Opens the activity detail with type "A1" and request code 1.
						Intent intent = new Intent(Review.this,
								ReviewActionDetail.class);
						intent.putExtra("id", activity.getId());
						intent.putExtra("type", "A1");
						startActivityForResult(intent, 1);
						
						
					}
				});

		lvActivity.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						lvActivity.onScrollStateChanged(view, scrollState);

						// 数据为空--不用继续下面代码了
						if (lvActivityData.isEmpty())
							return;

						// 判断是否滚动到底部
						boolean scrollEnd = false;	
						try {
							// The end is reached when the footer is the last visible position.
							if (view.getPositionForView(lvActivity_footer) == view.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
							scrollEnd = false;
						}

						int lvDataState = StringUtils.toInt(lvActivity.getTag());
						if (scrollEnd && lvDataState == 1) {
							// Blocks repeat triggers until the activity handler answers.
							lvActivity.setTag(2);
							lvActivity_foot_more.setText(R.string.load_ing);
								// Once a page shorter than PAGE_SIZE arrives the tag becomes 3, so
								// this line is reached only while every page so far was full.
								int pageIndex = lvActivitySumData / AppContext.PAGE_SIZE;
								loadlvActivityData(curActivityCatalog, pageIndex, lvActivityHandler,
										3);
							}
					}
					
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						lvActivity.onScroll(view, firstVisibleItem, visibleItemCount,
								totalItemCount);
					}
				});

		lvActivity.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
							// Pull refresh as action 2 from page 0.
							loadlvActivityData(curActivityCatalog, 0, lvActivityHandler,
									2);
					}
				});
	}

	/**
	 * 参加车队用户 
	 * @param view
	 */
	private void initUserInfoForJoinTeamListView(View view){
		// Same flow as the team list, bound to view4's list and backed by lvUserJoinTeamData.
		lvUserJoinTeamAdapter = new ListViewUserAdapter(this, lvUserJoinTeamData,
				R.layout.action_listitem);

		if (lvUserJoinTeam_footer != null) {
			lvUserJoinTeam.removeFooterView(lvUserJoinTeam_footer);//mFootView ListView的底部View
			lvUserJoinTeamData.clear();
		}
		
		lvUserJoinTeam_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvUserJoinTeam_foot_more = (TextView) lvUserJoinTeam_footer
				.findViewById(R.id.listview_foot_more);
		lvUserJoinTeam_foot_progress = (ProgressBar) lvUserJoinTeam_footer
				.findViewById(R.id.listview_foot_progress);
		
		lvUserJoinTeam = (PullToRefreshListView) view.findViewById(R.id.frame_listview_newsdynamic);
		lvUserJoinTeam.setVisibility(View.VISIBLE);
		lvUserJoinTeam.addFooterView(lvUserJoinTeam_footer);// 添加底部视图 必须在setAdapter前
		lvUserJoinTeam.setAdapter(lvUserJoinTeamAdapter);  
		lvUserJoinTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) { 
				if (position == 0 || view == lvUserJoinTeam_footer)
					return;
				
				UserInfo user = null;
				// 点击头部、底部栏无效
				if (view instanceof TextView) {
					user = (UserInfo) view.getTag();
				} else {
					TextView txttitle = (TextView) view.findViewById(R.id.news_listitem_title);
					user = (UserInfo) txttitle.getTag();
				 }
				if (user == null)
					return;
				Intent intent = new Intent(Review.this,
						UserInfoDetail.class);
				// The id extra is the user's apply id parsed as an int, not getId; the string must
				// hold a decimal int or parseInt throws NumberFormatException on the UI thread.
				intent.putExtra("id", Integer.parseInt(user.getUserapplyid()));
				intent.putExtra("type", "T3");
				// Type "T3" with request code 1; the detail's result code 1000 reloads this page.
				startActivityForResult(intent, 1);
			}
		});

		lvUserJoinTeam.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				lvUserJoinTeam.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvUserJoinTeamData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;	
				try {
					// Same end test as the other lists, against this list's footer.
					if (view.getPositionForView(lvUserJoinTeam_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvUserJoinTeam.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvUserJoinTeam.setTag(2);
					lvUserJoinTeam_foot_more.setText(R.string.load_ing);
						// Next zero-based page for the join-team user list, from the rows counted
						// so far.
						int pageIndex = lvUserJoinTeamSumData / AppContext.PAGE_SIZE;
						loadlvUserDataForJoinTeam(curUserJoinTeamCatalog, pageIndex, lvUserJoinTeamHandler,
								3);
					}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvUserJoinTeam.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		lvUserJoinTeam.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
					// Pull refresh reloads page 0 as action 2.
					loadlvUserDataForJoinTeam(curUserJoinTeamCatalog, 0, lvUserJoinTeamHandler,
							2);
			          }
		});
	}
	
	/**
	 * 参加活动用户
	 * @param view
	 */
	private void initUserInfoListView(View view){
		// Same flow as the team list, bound to view3's list and backed by lvUserData.
		lvUserAdapter = new ListViewUserAdapter(this, lvUserData,
				R.layout.action_listitem);

		if (lvUser_footer != null) {
			lvUser.removeFooterView(lvUser_footer);//mFootView ListView的底部View
			lvUserData.clear();
		}
		
		lvUser_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvUser_foot_more = (TextView) lvUser_footer
				.findViewById(R.id.listview_foot_more);
		lvUser_foot_progress = (ProgressBar) lvUser_footer
				.findViewById(R.id.listview_foot_progress);
		
		lvUser = (PullToRefreshListView) view.findViewById(R.id.frame_listview_newsdynamic);
		lvUser.setVisibility(View.VISIBLE);
		lvUser.addFooterView(lvUser_footer);// 添加底部视图 必须在setAdapter前
		lvUser.setAdapter(lvUserAdapter);  
		lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) { 
						if (position == 0 || view == lvUser_footer)
							return;
						
						UserInfo user = null;
						// 点击头部、底部栏无效
						if (view instanceof TextView) {
							user = (UserInfo) view.getTag();
						} else {
							TextView txttitle = (TextView) view.findViewById(R.id.news_listitem_title);
							user = (UserInfo) txttitle.getTag();
						 }
						if (user == null)
							return;
						Intent intent = new Intent(Review.this,
								UserInfoDetail.class);
						// Unlike the join-team list this sends getId as the id, with type
						// "A3audit".
						intent.putExtra("id", user.getId());
						intent.putExtra("type", "A3audit");
						startActivityForResult(intent, 1);
					}
				});

		lvUser.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						lvUser.onScrollStateChanged(view, scrollState);

						// 数据为空--不用继续下面代码了
						if (lvUserData.isEmpty())
							return;

						// 判断是否滚动到底部
						boolean scrollEnd = false;	
						try {
							if (view.getPositionForView(lvUser_footer) == view.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
							scrollEnd = false;
						}
						
						int lvDataState = StringUtils.toInt(lvUser.getTag());
						if (scrollEnd && lvDataState == 1) {
							lvUser.setTag(2);
							lvUser_foot_more.setText(R.string.load_ing);
								// Next zero-based page, from lvUserSumData.
								int pageIndex = lvUserSumData / AppContext.PAGE_SIZE;
								loadlvUserDataForJoinActivity(curUserCatalog, pageIndex, lvUserHandler,
										3);
							}
					}
					
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						lvUser.onScroll(view, firstVisibleItem, visibleItemCount,
								totalItemCount);
					}
				});

		lvUser.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
							// Pull refresh reloads page 0 as action 2.
							loadlvUserDataForJoinActivity(curUserCatalog, 0, lvUserHandler,
									2);
					}
				});
	}
	
	/**
	 * 车队数据加载
	 * @param catalog  车队类型
	 * @param pageIndex  页数
	 * @param handler    根据线程结果处理rs
	 * @param action     触发类型
	 */
	private void loadlvTeamData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Runs the fetch off the UI thread; only the Message handed to the Handler crosses back,
		// so the row list is touched on the UI thread only.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Pull refresh (2) and scroll load (3) ask with isRefresh true; the first load (1)
				// asks with false.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					// The login uid is passed as a string here, while the other loaders pass it as
					// returned.
					TeamList list = appContext.getTeamListForUnAudit(catalog,pageIndex,isRefresh,String.valueOf(appContext.getLoginUid()));
					//重新拿了数据
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					// -1 marks failure; the handler then casts obj back to AppException to show
					// its toast.
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前执行的是什么操作
				// arg2 becomes objtype in the handle methods, whose merge code runs only for
				// objtype 1.
				msg.arg2 = 1;
				// A catalog change while the thread ran drops the answer, so an old result never
				// lands in the list.
				if (curTeamCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 活动用户加载
	 * @param catalog  活动类型
	 * @param pageIndex  页数
	 * @param handler    根据线程结果处理rs
	 * @param action     触发类型
	 */
	private void loadlvUserDataForJoinActivity(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Unlike the other loaders there is no isRefresh and the catalog is not sent; it is only
		// compared before posting.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Always asks for PAGE_SIZE rows per page, the same pageSize the handler checks
					// against. Only the login user id and the page index are sent.
					UserInfoList list = ApiClient.getUserListForUNAudit_JoinActivity(appContext.getLoginUid(), pageIndex, AppContext.PAGE_SIZE);  
					//重新拿了数据
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前执行的是什么操作
				msg.arg2 = 1;
				// Posts only while curTeamCatalog equals the catalog passed, here curUserCatalog
				// from the caller.
				if (curTeamCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 车队用户加载
	 * @param catalog  车队类型
	 * @param pageIndex  页数
	 * @param handler    根据线程结果处理rs
	 * @param action     触发类型
	 */
	private void loadlvUserDataForJoinTeam(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Same thread and Message scheme as loadlvTeamData, for join-team users.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					
					// Passes the catalog, page, isRefresh flag and login uid to the app context.
					UserInfoList list = appContext.getUserListForUnAudit_JoinTeam(catalog, pageIndex, isRefresh, appContext.getLoginUid());
					//重新拿了数据
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前执行的是什么操作
				msg.arg2 = 1;
				// Posts only while curTeamCatalog equals the passed curUserJoinTeamCatalog.
				if (curTeamCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 活动数据加载
	 * @param catalog  活动类型
	 * @param pageIndex  页数
	 * @param handler    根据线程结果处理rs
	 * @param action     触发类型
	 */
	private void loadlvActivityData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		// Same thread and Message scheme, for released activities.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					// Sends two fixed zeros and a null after the paging arguments, with the login
					// uid in between.
					ActionTestList list = appContext.getReviewList(catalog, pageIndex, isRefresh,0,0,appContext.getLoginUid(),null);
					//重新拿了数据
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前执行的是什么操作
				msg.arg2 = 1;
				// Checked against curActivityCatalog, the field this loader's caller passes.
				if (curActivityCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Called only from initFrameListView right after the page's list was bound; since that bind
	 * clears the rows on any visit after the first, the empty-data checks below pass on each call
	 * and every page selection starts a fresh page-0 load.
	 */
	private void initFrameListViewData(int currStatus){ 
		// 切换时重置listView
		
		if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
		{
			switch (currStatus) {  
			case 0://注册车队
				// Hides other lists and clears their rows, so a later return to those pages finds
				// them empty and loads again.
				if (lvActivity != null && lvActivityData != null) {
					lvActivity.setVisibility(View.GONE);
					lvActivityData.clear();
				}
				if (lvUser != null && lvUserData != null) {
					lvUser.setVisibility(View.GONE);
					lvUserData.clear();
				}
				// Type 1 routes answers to handleLvData; the first load uses action 1, which that
				// method handles like a refresh without the toast.
				lvTeamsHandler = this.getLvHandler(lvTeams, lvTeamAdapter,
						lvTeam_foot_more, lvTeam_foot_progress,
						AppContext.PAGE_SIZE,1);
				if (lvTeamData.isEmpty()) {// 数据为空时才去加载
					loadlvTeamData(curTeamCatalog, 0, lvTeamsHandler,
							1);
				}
				break;
			case 1://发布活动
				if (lvTeams != null && lvTeamData != null) {
					lvTeams.setVisibility(View.GONE);
					lvTeamData.clear();
				}
				if (lvUser != null && lvUserData != null) {
					lvUser.setVisibility(View.GONE);
					lvUserData.clear();
				}
				// Type 0 routes answers to handleLvDataForAction, which also accepts action 0 used
				// for this first load.
				lvActivityHandler = this.getLvHandler(lvActivity, lvActivityAdapter,
						lvActivity_foot_more, lvActivity_foot_progress,
						AppContext.PAGE_SIZE,0);
				if (lvActivityData.isEmpty()) {// 数据为空时才去加载
					loadlvActivityData(curActivityCatalog, 0, lvActivityHandler,
							0);
				}
				break;
			case 2://参加活动
				if (lvActivity != null && lvActivityData != null) {
					lvActivity.setVisibility(View.GONE);
					lvActivityData.clear();
				}
				if (lvTeams != null && lvTeamData != null) {
					lvTeams.setVisibility(View.GONE);
					lvTeamData.clear();
				}
				// Type 3 falls to the handler's default branch and handleLvDataForUser.
				lvUserHandler = this.getLvHandler(lvUser, lvUserAdapter,
						lvUser_foot_more, lvUser_foot_progress,
						AppContext.PAGE_SIZE,3);
				if (lvUserData.isEmpty()) {// 数据为空时才去加载
					loadlvUserDataForJoinActivity(curUserCatalog, 0, lvUserHandler,
							0);
				}
				break;
			default: //参加车队
				if (lvActivity != null && lvActivityData != null) {
					lvActivity.setVisibility(View.GONE);
					lvActivityData.clear();
				}
				if (lvTeams != null && lvTeamData != null) {
					lvTeams.setVisibility(View.GONE);
					lvTeamData.clear();
				}
				// Type 2 routes answers to handleLvDataForUser_JoinTeam.
				lvUserJoinTeamHandler = this.getLvHandler(lvUserJoinTeam, lvUserJoinTeamAdapter,
						lvUserJoinTeam_foot_more, lvUserJoinTeam_foot_progress,
						AppContext.PAGE_SIZE,2);
				if (lvUserJoinTeamData.isEmpty()) {// 数据为空时才去加载
					loadlvUserDataForJoinTeam(curUserJoinTeamCatalog, 0, lvUserJoinTeamHandler,
							0);
				}
				break;
			}
		}else {
			// The two-page roles map position 0 to join-activity users and any other position to
			// join-team users, with the same handler types 3 and 2.
			switch (currStatus) {  
			case 0://参加活动
				if (lvActivity != null && lvActivityData != null) {
					lvActivity.setVisibility(View.GONE);
					lvActivityData.clear();
				}
				if (lvTeams != null && lvTeamData != null) {
					lvTeams.setVisibility(View.GONE);
					lvTeamData.clear();
				}
				lvUserHandler = this.getLvHandler(lvUser, lvUserAdapter,
						lvUser_foot_more, lvUser_foot_progress,
						AppContext.PAGE_SIZE,3);
				if (lvUserData.isEmpty()) {// 数据为空时才去加载
					loadlvUserDataForJoinActivity(curUserCatalog, 0, lvUserHandler,
							0);
				}
				break;
			default: //参加车队
				if (lvActivity != null && lvActivityData != null) {
					lvActivity.setVisibility(View.GONE);
					lvActivityData.clear();
				}
				if (lvTeams != null && lvTeamData != null) {
					lvTeams.setVisibility(View.GONE);
					lvTeamData.clear();
				}
				lvUserJoinTeamHandler = this.getLvHandler(lvUserJoinTeam, lvUserJoinTeamAdapter,
						lvUserJoinTeam_foot_more, lvUserJoinTeam_foot_progress,
						AppContext.PAGE_SIZE,2);
				if (lvUserJoinTeamData.isEmpty()) {// 数据为空时才去加载
					loadlvUserDataForJoinTeam(curUserJoinTeamCatalog, 0, lvUserJoinTeamHandler,
							0);
				}
				break;
			}
		}
		
	}
	
	/**
	 * 不同handle处理
	 * listview tag: 1 可加载更多, 2 加载中, 3 已全部加载, 4 无数据
	 * @param lv
	 * @param adapter
	 * @param more
	 * @param progress
	 * @param pageSize
	 * @param type
	 * @return
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize,final int type) {
		// Created on the UI thread, so handleMessage runs there and may touch views and the shared
		// row lists.
		return new Handler() {
			public void handleMessage(Message msg) {
				// Success path: type picks which list's handle method merges msg.obj into its
				// rows.
				if (msg.what >= 0) {	
					Log.i("type 的值为^^^^^^^^^^^^^^^^^^^^^^^^^^",  type + "");
					switch (type) {
					case 0:
						handleLvDataForAction(msg.what, msg.obj, msg.arg2, msg.arg1, type);
						// Counts the answers that reached this list.
						listViewReleaseActStatusCode++;
						break;
					case 1:
						handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1, type);
						listViewRegisterTeamStatusCode++;
						break;
					case 2:
						handleLvDataForUser_JoinTeam(msg.what, msg.obj, msg.arg2, msg.arg1, type);
						listViewUserJoinTeamStatusCode++;
						break;

					default:
						handleLvDataForUser(msg.what, msg.obj, msg.arg2, msg.arg1, type);
						listViewUserJoinActStatusCode++;
						break;
					}
					//listview状态切换 
					if (msg.what < pageSize) {
						// Fewer rows than pageSize means the server has no more, so scroll loading
						// stops at tag 3; exactly pageSize keeps tag 1. A count above pageSize
						// changes neither tag nor text.
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// have exception
					lv.setTag(1);
					// After a failure the tag goes back to 1, so scrolling to the end can retry
					// the same page.
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(Review.this);
				}
				// Checked after either path, so an empty adapter overrides the tag with 4 and the
				// empty text even after an error.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				
				// The footer spinner is hidden after every answer, success or failure.
				progress.setVisibility(ProgressBar.GONE);
				// Only pull refresh (2) and catalog switch (4) end the refresh header and jump to
				// the top; first loads and scroll loads leave the position alone.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}
	
	// actiontype: 2 下拉刷新, 3 滚动加载更多, 4 切换类别
	private Notice handleLvData(int what, Object obj, int objtype,
			int actiontype, int type) {
		// actiontype 1, 2 and 4 replace all team rows; 3 appends; any other value, including 0,
		// changes nothing and returns null.
		Notice notice = null;
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			// Only objtype 1, which every loader sets in arg2, carries a TeamList.
			case 1:
				TeamList nlist = (TeamList) obj;
				notice = nlist.getNotice();
				// Resets the counter to this page's count, so a following scroll load asks for
				// page 1 when the page was full.
				lvTeamsSumData = what;
				if (actiontype == 2) {
					// On pull refresh, newdata counts fetched teams whose getId matches no current
					// row by ==; with no current rows it is simply what. Example: 3 of 20 fetched
					// ids unseen gives a toast of 3.
					if (lvTeamData.size() > 0) {
						for (Team team1 : nlist
								.getTeamlist()) {
							boolean b = false;
							for (Team team2 : lvTeamData) {
								if (team1.getId() == team2
										.getId()) {
									b = true;
									break;
								}
							}
							if (!b)
								newdata++;
						}
					} else {
						newdata = what;
					}
				}
				// The rows are replaced after the count, because the count compares against the
				// rows still held.
				lvTeamData.clear();// 先清除原有数据
				lvTeamData.addAll(nlist
						.getTeamlist());
			}
			// 是否发出提示toast 通知
			if (actiontype == 2) {
				// With no new rows a silent toast says nothing changed; otherwise the sound
				// follows the app setting.
				if (newdata > 0) {
					NewDataToast.makeText(
							this,
							getString(R.string.new_data_toast_message,
									newdata), appContext.isAppSound())
							.show();
				} else {
					NewDataToast.makeText(this,
							getString(R.string.new_data_toast_none), false)
							.show();
				}
			}
			break;
		// Scroll load: adds only teams whose id is not yet listed, so an overlapping page never
		// shows a row twice.
		case 3: 
			switch (objtype) {
			case 1:
				TeamList list = (TeamList) obj;
				notice = list.getNotice();
				// Adds the fetched count, including any duplicates skipped below, so the next page
				// index follows the server's paging.
				lvTeamsSumData += what;
				if (lvTeamData.size() > 0) {
					for (Team team1 : list.getTeamlist()) {
						boolean b = false;
						for (Team team2 : lvTeamData) {
							if (team1.getId() == team2.getId()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvTeamData.add(team1);
					}
				} else {
					lvTeamData.addAll(list.getTeamlist());
				}
				break;
			}
			break;
		}
		return notice;
	}
	
	/**
	 * Same replace/append scheme as handleLvData for activities, but action 0, used by this list's
	 * first load, also takes the replace path.
	 */
	private Notice handleLvDataForAction(int what, Object obj, int objtype,
			int actiontype, int type) {
		Notice notice = null;
		switch (actiontype) {
		case 0:
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 1:
				ActionTestList actionList = (ActionTestList) obj;
				notice = actionList.getNotice();
				// Counter restarts at this page's count for the next scroll load.
				lvActivitySumData = what;
				if (actiontype == 2) {
					// On pull refresh, counts fetched activities whose id matches no current row.
					if (lvActivityData.size() > 0) {
						for (ActionTest action1 : actionList.getActionslist()) {
							boolean b = false;
							for (ActionTest action2 : lvActivityData) {
								if (action1.getId() == action2
										.getId()) {
									b = true;
									break;
								}
							}
							if (!b)
								newdata++;
								
						}
					} else {
						newdata = what;
					}
				}
				// Replaces all rows after counting the new ones.
				lvActivityData.clear();// 先清除原有数据
				lvActivityData.addAll(actionList
						.getActionslist());
			break;
			}
			// 是否发出提示toast 通知
			if (actiontype == 2) {
				if (newdata > 0) {
					NewDataToast.makeText(
							this,
							getString(R.string.new_data_toast_message,
									newdata), appContext.isAppSound())
							.show();
				} else {
					NewDataToast.makeText(this,
							getString(R.string.new_data_toast_none), false)
							.show();
				}
			}
			break;
		// Scroll load: appends only activities with ids not yet in the list.
		case 3: 
			switch (objtype) {
			case 1:
				ActionTestList actionList = (ActionTestList) obj;
				notice = actionList.getNotice();
				
				// Adds the fetched count even when some rows are skipped as duplicates.
				lvActivitySumData += what;
				if (lvActivityData.size() > 0) {
					for (ActionTest action1 : actionList.getActionslist()) {
						boolean b = false;
						for (ActionTest action2 : lvActivityData) {
							if (action1.getId() == action2.getId()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvActivityData.add(action1);
					}
				} else {
					lvActivityData.addAll(actionList.getActionslist());
				}
				
				break;
			}			
			break;
		}
		return notice;
	}
	
	/**
	 * Same scheme for join-activity users, with action 0 replacing rows like 1, 2 and 4.
	 */
	private Notice handleLvDataForUser(int what, Object obj, int objtype,
			int actiontype, int type) {
		Notice notice = null;
		switch (actiontype) {
		case 0:
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 1:
				UserInfoList userList = (UserInfoList) obj;
				notice = userList.getNotice();
				// Counter restarts at this page's count.
				lvUserSumData = what;
				if (actiontype == 2) {
					if (lvUserData.size() > 0) {
						for (UserInfo user1 : userList
								.getUserslist()) {
							boolean b = false;
							for (UserInfo user2 : lvUserData) {
								if (user1.getId() == user2.getId()) {
									b = true;
									break;
								}
							}
							if (!b)
								newdata++;
						}
					} else {
						newdata = what;
					}
				}
				// Replaces the rows after any new-row count was taken.
				lvUserData.clear();// 先清除原有数据
				lvUserData.addAll(userList.getUserslist());
				break;
			}
			// 是否发出提示toast 通知
			if (actiontype == 2) {
				if (newdata > 0) {
					NewDataToast.makeText(
							this,
							getString(R.string.new_data_toast_message,
									newdata), appContext.isAppSound())
							.show();
				} else {
					NewDataToast.makeText(this,
							getString(R.string.new_data_toast_none), false)
							.show();
				}
			}
			break;
		// Scroll load: appends users whose getId is not already listed.
		case 3: 
			switch (objtype) {
			case 1:
				UserInfoList userList = (UserInfoList) obj;
				notice = userList.getNotice();
				
				lvUserSumData += what;
				if (lvUserData.size() > 0) {
					for (UserInfo user1 : userList
							.getUserslist()) {
						boolean b = false;
						for (UserInfo user2 : lvUserData) {
							if (user1.getId() == user2.getId()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvUserData.add(user1);
					}
				} else {
					lvUserData.addAll(userList.getUserslist());
				}
				break;
			}			
			break;
		}
		return notice;
	}
	
	/**
	 * Same scheme for join-team users, writing lvUserJoinTeamData and its counter.
	 */
	private Notice handleLvDataForUser_JoinTeam(int what, Object obj, int objtype,
			int actiontype, int type) {
		Notice notice = null;
		switch (actiontype) {
		case 0:
		case 1:
		case 2:
		case 4:
			int newdata = 0;// 新加载数据-只有刷新动作才会使用到
			switch (objtype) {
			case 1:
				UserInfoList userList = (UserInfoList) obj;
				notice = userList.getNotice();
				// Counter restarts at this page's count.
				lvUserJoinTeamSumData = what;
				if (actiontype == 2) {
					if (lvUserJoinTeamData.size() > 0) {
						for (UserInfo user1 : userList
								.getUserslist()) {
							boolean b = false;
							for (UserInfo user2 : lvUserJoinTeamData) {
								if (user1.getId() == user2.getId()) {
									b = true;
									break;
								}
							}
							if (!b)
								newdata++;
						}
					} else {
						newdata = what;
					}
				}
				// Replaces the rows after any new-row count was taken.
				lvUserJoinTeamData.clear();// 先清除原有数据
				lvUserJoinTeamData.addAll(userList.getUserslist());
				break;
			}
			// 是否发出提示toast 通知
			if (actiontype == 2) {
				if (newdata > 0) {
					NewDataToast.makeText(
							this,
							getString(R.string.new_data_toast_message,
									newdata), appContext.isAppSound())
							.show();
				} else {
					NewDataToast.makeText(this,
							getString(R.string.new_data_toast_none), false)
							.show();
				}
			}
			break;
		// Scroll load: appends users with ids not yet listed and adds the fetched count to the
		// counter.
		case 3: 
			switch (objtype) {
			case 1:
				UserInfoList userList = (UserInfoList) obj;
				notice = userList.getNotice();
				
				lvUserJoinTeamSumData += what;
				if (lvUserJoinTeamData.size() > 0) {
					for (UserInfo user1 : userList
							.getUserslist()) {
						boolean b = false;
						for (UserInfo user2 : lvUserJoinTeamData) {
							if (user1.getId() == user2.getId()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvUserJoinTeamData.add(user1);
					}
				} else {
					lvUserJoinTeamData.addAll(userList.getUserslist());
				}
				break;
			}			
			break;
		}
		return notice;
	}
	
	/**
	 * Tab indexes are pager positions, so the join-activity and join-team titles get 2 and 3 with
	 * four pages but 0 and 1 with two.
	 */
	private void InitTextView() {
		if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
		{
			txtRegisterTeam = (TextView)findViewById(R.id.txtregisterteamtitle);
			txtReleaseAct = (TextView)findViewById(R.id.txtreleaseacttitle);
			txtJoinAct = (TextView)findViewById(R.id.txtjoinactivitytitle);
			txtJoinTeam = (TextView)findViewById(R.id.txtjointeamtile);
			
			txtRegisterTeam.setOnClickListener(new MyOnClickListener(0));
			txtReleaseAct.setOnClickListener(new MyOnClickListener(1));
			txtJoinAct.setOnClickListener(new MyOnClickListener(2));
			txtJoinTeam.setOnClickListener(new MyOnClickListener(3));
		}else {
			
			// The first two titles are looked up here too although they get no listener, because
			// InitViewPager and onPageSelected use them in this branch.
			txtJoinAct = (TextView)findViewById(R.id.txtjoinactivitytitle);
			txtJoinTeam = (TextView)findViewById(R.id.txtjointeamtile);
			txtRegisterTeam = (TextView)findViewById(R.id.txtregisterteamtitle);
			txtReleaseAct = (TextView)findViewById(R.id.txtreleaseacttitle);
			txtJoinAct.setOnClickListener(new MyOnClickListener(0));
			txtJoinTeam.setOnClickListener(new MyOnClickListener(1));
		}
		
		}
	
	/**
	 * 初始化头标
	 */
	private void InitImageView() {
		// Places the tab cursor at its start position; the bitmap is decoded only to read its
		// width.
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.album_box).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenW = dm.widthPixels;// 获取分辨率宽度
		if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
		{
			// Four tabs: example with a 1080 px wide screen and a 60 px bitmap gives (270 - 60) /
			// 2.9 = 72.4 px.
			offset = (float) ((screenW / 4.0f - bmpW) / 2.9);// 计算偏移量
		}else {
			// Two tabs: centers the bitmap in half the screen; with 1080 px and 60 px this is (540
			// - 60) / 2 = 240 px.
			offset = (screenW / 2.0f - bmpW) / 2.0f;// 计算偏移量
		}
		
		Matrix matrix = new Matrix();
		// Moves the drawn image right by offset; later moves are done by TranslateAnimation on top
		// of this start.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 头标点击监听
	 */
	
	private class MyOnClickListener implements View.OnClickListener {
	    /**
	     * Pager position to show when the title is tapped; setCurrentItem then fires
	     * onPageSelected, which loads the page.
	     */
	    private int index=0;
	    public MyOnClickListener(int i) {
	    	index=i;
	    }
		public void onClick(View v) {
	        viewPager.setCurrentItem(index);
	    }
	 };

	 
	/**
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the shared views list; positions index straight into it.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view, so the page and its list keep their state for the next
			// instantiateItem.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which isViewFromObject checks by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Restyles the tabs, rebinds and reloads the chosen page, then slides the cursor from the
		 * old tab to the new one.
		 */
		public void onPageSelected(int position) {
			if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
			{
				// Example with offset 72.4 and bmpW 60: one = 3 * 72.4 + 60 = 277.2 px per tab.
				one = offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量
				two = one * 3;// 页卡1 -> 页卡3 偏移量
			}else {
				// With offset 240 and bmpW 60, one = 2 * 240 + 60 = 540 px, half the 1080 px
				// screen.
				one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
				two = one;
			}
			
			viewPageStatus = position;
			
			if (roleId.equals("1") || roleId.equals("2") || roleId.equals("4"))
			{
				switch (position) {   
				case 0: 
					txtRegisterTeam.setTextSize(16);  
					txtReleaseAct.setTextSize(14);
					txtJoinAct.setTextSize(14);
					txtJoinTeam.setTextSize(14);
	
					txtRegisterTeam.setTextColor(rs.getColor(R.color.detail_node_title));
					txtReleaseAct.setTextColor(rs.getColor(R.color.review_header_title));
					txtJoinAct.setTextColor(rs.getColor(R.color.review_header_title));
					txtJoinTeam.setTextColor(rs.getColor(R.color.review_header_title));
					
					// Each selection rebinds the page and reloads it from page 0, even when
					// returning to a page already loaded.
					initFrameListView(view1, 0);
					break;
				case 1:  
					txtRegisterTeam.setTextSize(14);
					txtReleaseAct.setTextSize(16);  
					txtJoinAct.setTextSize(14);
					txtJoinTeam.setTextSize(14);
	
					txtRegisterTeam.setTextColor(rs.getColor(R.color.review_header_title));
					txtReleaseAct.setTextColor(rs.getColor(R.color.detail_node_title));
					txtJoinAct.setTextColor(rs.getColor(R.color.review_header_title));
					txtJoinTeam.setTextColor(rs.getColor(R.color.review_header_title));
					
					initFrameListView(view2, 1); 
					break;
				case 2: 
					txtRegisterTeam.setTextSize(14);
					txtReleaseAct.setTextSize(14);  
					txtJoinAct.setTextSize(16);
					txtJoinTeam.setTextSize(14);
	
					txtRegisterTeam.setTextColor(rs.getColor(R.color.review_header_title));
					txtReleaseAct.setTextColor(rs.getColor(R.color.review_header_title));
					txtJoinAct.setTextColor(rs.getColor(R.color.detail_node_title));
					txtJoinTeam.setTextColor(rs.getColor(R.color.review_header_title));
					
					initFrameListView(view3, 2); 
					break;
				case 3: 
					txtRegisterTeam.setTextSize(14);
					txtReleaseAct.setTextSize(14);  
					txtJoinAct.setTextSize(14);
					txtJoinTeam.setTextSize(16);
	
					txtRegisterTeam.setTextColor(rs.getColor(R.color.review_header_title));
					txtReleaseAct.setTextColor(rs.getColor(R.color.review_header_title));
					txtJoinAct.setTextColor(rs.getColor(R.color.review_header_title));
					txtJoinTeam.setTextColor(rs.getColor(R.color.detail_node_title));
					
					initFrameListView(view4, 3); 
					break;
				}	
			}else {
				switch (position) {
				case 0: 
						txtJoinAct.setTextSize(16);  
						txtJoinTeam.setTextSize(14);
	
						txtJoinAct.setTextColor(rs.getColor(R.color.detail_node_title));
						txtJoinTeam.setTextColor(rs.getColor(R.color.review_header_title));
					
					
					// In the two-page layout position 0 is the join-activity page in view3, loaded
					// as status 0.
					initFrameListView(view3, 0);
					break;
				case 1:  
					
						txtJoinAct.setTextSize(14);
						txtJoinTeam.setTextSize(16);
	
						txtJoinAct.setTextColor(rs.getColor(R.color.review_header_title));
						txtJoinTeam.setTextColor(rs.getColor(R.color.detail_node_title));
					
					
					initFrameListView(view4, 1);
					break;
				}	
			}
			
				 
			// Moves from one * currIndex to one * position; example with one = 277.2 going from
			// tab 0 to tab 2: 0 to 554.4 px. currIndex is updated right after, so the next move
			// starts here.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// Each cursor slide takes 300 ms.
			animation.setDuration(300); 
			imageView.startAnimation(animation);
		}

	}
}
