/*
 * Application class that reads the login details and the sound flag from the default
 * SharedPreferences and forwards paged audit queries to ApiClient with a fixed page size of 20.
 * The login values are stored as strings under user.uid and user.role_id. getLoginInfo reads them
 * again on every call, so a login written to the preferences counts on the next call without a
 * restart.
 */
package com.zalvolia.appconfig;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.ActionTestList;
import com.zalvolia.app.bean.TeamList;
import com.zalvolia.app.bean.User;
import com.zalvolia.app.bean.UserInfoList;
import com.zalvolia.app.common.StringUtils;

/**
 * 全局应用程序类：登录信息、设置与分页数据的读取
 */
public class AppContext extends Application {

	/** 每页的行数 */
	public static final int PAGE_SIZE = 20;

	/** 登录时保存的设置：用户 id 与角色 id */
	public static final String PREF_LOGIN_UID = "user.uid";
	/**
	 * These key strings must match whatever writes the login; AppTestCase writes the same literal
	 * keys directly.
	 */
	public static final String PREF_LOGIN_ROLE_ID = "user.role_id";
	/** 新数据提示是否发声 */
	public static final String PREF_APP_SOUND = "perf_voice";

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * 登录信息
	 */
	public User getLoginInfo() {
		SharedPreferences prefs = getPreferences();
		// The uid is stored as a string and converted by StringUtils.toInt; when the key is
		// missing, null is passed. The role id defaults to an empty string.
		return new User(StringUtils.toInt(prefs.getString(PREF_LOGIN_UID, null)),
				prefs.getString(PREF_LOGIN_ROLE_ID, ""));
	}

	/**
	 * 登录用户的 id，未登录为 0
	 */
	public int getLoginUid() {
		return getLoginInfo().getUid();
	}

	/**
	 * 是否发出提示音，默认发出
	 */
	public boolean isAppSound() {
		return getPreferences().getBoolean(PREF_APP_SOUND, true);
	}

	/**
	 * 待审核的组织注册，第 pageIndex 页（从 0 起）
	 */
	public TeamList getTeamListForUnAudit(int catalog, int pageIndex, boolean isRefresh,
			String uid) throws AppException {
		// Nothing is cached here: each call sends the page index and PAGE_SIZE in a new ApiClient
		// request.
		return ApiClient.getTeamListForUnAudit(uid, pageIndex, PAGE_SIZE);
	}

	/**
	 * 待审核的组织加入申请
	 */
	public UserInfoList getUserListForUnAudit_JoinTeam(int catalog, int pageIndex,
			boolean isRefresh, int uid) throws AppException {
		return ApiClient.getUserListForUnAudit_JoinTeam(uid, pageIndex, PAGE_SIZE);
	}

	/**
	 * 待审核的志愿活动发布
	 */
	public ActionTestList getReviewList(int catalog, int pageIndex, boolean isRefresh,
			int area, int activetype, int uid, String name) throws AppException {
		// ApiClient takes its arguments in a different order, with the filters first and paging
		// last.
		return ApiClient.getReviewList(area, activetype, uid, name, pageIndex, PAGE_SIZE);
	}
}
