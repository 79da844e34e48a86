/*
 * Wraps every server call as a form-encoded POST whose JSON reply is turned into beans. Each
 * public method passes name/value pairs to post, which sends them and returns the parsed reply
 * object. rows, record and Entity.parseResult then read the reply's data as a list, a single
 * record or a raw result. Every failure surfaces as an AppException, with separate factories for
 * HTTP status, network errors and malformed JSON. All methods block on the network, so Android
 * requires them to run off the main thread, as the review pages do.
 */
package com.zalvolia.app.api;

import com.zalvolia.app.bean.ActionTest;
import com.zalvolia.app.bean.ActionTestList;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.app.bean.Team;
import com.zalvolia.app.bean.TeamList;
import com.zalvolia.app.bean.URLs;
import com.zalvolia.app.bean.UserInfo;
import com.zalvolia.app.bean.UserInfoList;
import com.zalvolia.appconfig.AppContext;
import com.zalvolia.appconfig.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器接口调用：参数以表单提交，回复 {"message":..., "data":...} 读入实体
 */
public class ApiClient {

	/**
	 * Milliseconds, applied to both connecting and reading, so a stalled call fails as a network
	 * AppException after about ten seconds per phase.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 以表单提交参数，nameValues 依次为参数名与参数值，值为 null 的参数不提交
	 */
	private static JSONObject post(String url, Object... nameValues) throws AppException {
		StringBuilder form = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			// Pairs are read two at a time, so nameValues must have an even length. An odd count
			// indexes past the end and throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < nameValues.length; i += 2) {
				// Only null is skipped. An int 0 is boxed and still sent, so post(url, "area", 0,
				// "name", null) produces the body area=0.
				if (nameValues[i + 1] == null)
					continue;
				if (form.length() > 0)
					form.append('&');
				// Values are URL-encoded as UTF-8 but names are appended raw, so names must
				// already be form-safe.
				form.append(nameValues[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success. Any other status, including other 2xx codes, becomes an
			// HTTP AppException carrying the code.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw AppException.http(code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns -1 at end of stream. The whole body is buffered before
			// decoding, so multi-byte UTF-8 characters split across reads stay intact.
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			// The body must be a JSON object; an array or plain text raises JSONException,
			// reported as a JSON AppException.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		} finally {
			// Runs after success and after every failure, so the connection is released either
			// way.
			if (conn != null)
				conn.disconnect();
		}
	}

	private static JSONArray rows(JSONObject reply) throws AppException {
		// optJSONArray gives null both when data is missing and when it is not an array. Either
		// case fails here instead of yielding an empty list.
		JSONArray rows = reply.optJSONArray("data");
		if (rows == null)
			throw AppException.json(new JSONException("data is not a list"));
		return rows;
	}

	private static List<Entity> entities(JSONObject reply) throws AppException {
		// Each row keeps only its id and text, which is enough for dropdowns and site lists.
		JSONArray rows = rows(reply);
		List<Entity> list = new ArrayList<Entity>();
		for (int i = 0; i < rows.length(); i++)
			list.add(Entity.parse(rows.optJSONObject(i)));
		return list;
	}

	/**
	 * 详情的 data，记录不存在时为 null
	 */
	private static JSONObject record(JSONObject reply) {
		// Null when data is absent or not an object. Callers turn that into a null bean rather
		// than an exception.
		return reply.optJSONObject("data");
	}

	/**
	 * 活动站点列表
	 */
	public static List<Entity> getSitesList() throws AppException {
		return entities(post(URLs.GET_SITES));
	}

	/**
	 * 下拉框数据：表 view 的 idfield、textfield 两列
	 */
	public static List<Entity> getAreaList(String view, String idfield, String textfield)
			throws AppException {
		// The caller chooses which table and columns to read, so this one endpoint feeds every
		// dropdown.
		return entities(post(URLs.INTEGER_TYPE, "view", view, "idfield", idfield,
				"textfield", textfield));
	}

	/**
	 * 用户所在的服务队
	 */
	public static TeamList getMyTeamByUserID(AppContext appContext, String userId)
			throws AppException {
		return TeamList.parse(rows(post(URLs.GET_TEAMLIST_BY_USERID, "userId", userId)));
	}

	/**
	 * 发布活动，回复的 data 为新活动的 id
	 */
	public static Entity addAction(String name, String starttime, String endtime,
			String phone, String area, String personlimit, String activetype,
			String integraltype, String timeweek, String createbyid, String orgid,
			String linkman, String placeid, String coord, String timestart,
			String timeend, String content) throws AppException {
		// Returns the raw result: the new activity id is in getData, and getMessage holds the
		// server's text.
		return Entity.parseResult(post(URLs.ADD_ACTION, "name", name, "starttime", starttime,
				"endtime", endtime, "phone", phone, "area", area, "personlimit", personlimit,
				"activetype", activetype, "integraltype", integraltype, "timeweek", timeweek,
				"createbyid", createbyid, "orgid", orgid, "linkman", linkman, "placeid", placeid,
				"coord", coord, "timestart", timestart, "timeend", timeend, "content", content));
	}

	/**
	 * 提交活动的发布申请
	 */
	public static Entity submitAction(String actid, String issuetime, String isapp,
			String attribute, String id, String joinorgids, String innerusers, String orgid)
			throws AppException {
		return Entity.parseResult(post(URLs.SAVE_ISSUE, "actid", actid, "issuetime", issuetime,
				"isapp", isapp, "attribute", attribute, "id", id, "joinorgids", joinorgids,
				"innerusers", innerusers, "orgid", orgid));
	}

	/**
	 * 服务队成员
	 */
	public static List<UserInfo> getTeamMemberList(String orgid) throws AppException {
		// Unwraps the list from the page bean, so callers get the members directly.
		return UserInfoList.parse(rows(post(URLs.GET_TEAM_MEMBER, "orgid", orgid))).getUserslist();
	}

	/**
	 * 志愿服务队列表，area 为 0 与 name 为 null 时不筛选
	 */
	public static TeamList getTeamList(AppContext appContext, int catalog, int pageIndex,
			int pageSize, int area, String name) throws AppException {
		// area 0 is still submitted, while a null name is left out of the form entirely.
		return TeamList.parse(rows(post(URLs.GET_TEAM_LIST, "catalog", catalog,
				"pageIndex", pageIndex, "pageSize", pageSize, "area", area, "name", name)));
	}

	/**
	 * 待审核的组织注册
	 */
	public static TeamList getTeamListForUnAudit(String uid, int pageIndex, int pageSize)
			throws AppException {
		return TeamList.parse(rows(post(URLs.GET_UNAUDIT_TEAM_FOR_REGEDIT, "uid", uid,
				"pageIndex", pageIndex, "pageSize", pageSize)));
	}

	/**
	 * 待审核的志愿活动发布，area、activetype 为 0 与 name 为 null 时不筛选
	 */
	public static ActionTestList getReviewList(int area, int activetype, int uid, String name,
			int pageIndex, int pageSize) throws AppException {
		// A null name is omitted, but zero area or activetype is sent as 0 alongside uid and the
		// paging values.
		return ActionTestList.parse(rows(post(URLs.GET_REVIEW_ACTION, "area", area,
				"activetype", activetype, "uid", uid, "name", name, "pageIndex", pageIndex,
				"pageSize", pageSize)));
	}

	/**
	 * 待审核的活动加入申请
	 */
	public static UserInfoList getUserListForUNAudit_JoinActivity(int uid, int pageIndex,
			int pageSize) throws AppException {
		return UserInfoList.parse(rows(post(URLs.GET_UNAUDIT__ACTIVITY_FOR_JOIN_ACTIVITY,
				"uid", uid, "pageIndex", pageIndex, "pageSize", pageSize)));
	}

	/**
	 * 待审核的组织加入申请
	 */
	public static UserInfoList getUserListForUnAudit_JoinTeam(int uid, int pageIndex,
			int pageSize) throws AppException {
		return UserInfoList.parse(rows(post(URLs.GET_UNAUDIT_TEAM_FOR_JOIN_TEAM,
				"uid", uid, "pageIndex", pageIndex, "pageSize", pageSize)));
	}

	/**
	 * 待审核组织注册详情，记录不存在时为 null
	 */
	public static Team getUnReviewTeamDetail(int id) throws AppException {
		JSONObject data = record(post(URLs.GET_UNREVIEW_TEAM_DETAIL, "id", id));
		// A missing record gives null, not an exception. An HTTP or parse failure still throws.
		return data == null ? null : Team.parse(data);
	}

	/**
	 * 活动申请详情，记录不存在时为 null
	 */
	public static ActionTest getActionDetail(int id) throws AppException {
		JSONObject data = record(post(URLs.ACTIONS_LIST_DETAIL, "id", id));
		return data == null ? null : ActionTest.parse(data);
	}

	/**
	 * 组织加入申请的用户详情，id 为申请记录 id
	 */
	public static UserInfo getUserInfoByRecordId(int id) throws AppException {
		JSONObject data = record(post(URLs.GET_USERINFO_BY_RECODEID, "id", id));
		return data == null ? null : UserInfo.parse(data);
	}

	/**
	 * 活动加入申请的用户详情，id 为申请记录 id
	 */
	public static UserInfo getUserInfoUnAuditJoinActivity(int id) throws AppException {
		JSONObject data = record(post(URLs.GET_USERINFO_UNAUDIT_JOIN_ACTIVITY_BY_RECORDID, "id", id));
		return data == null ? null : UserInfo.parse(data);
	}

	/**
	 * 审核组织注册，status 1 通过、2 不通过
	 */
	public static Entity reviewTeam(int id, String status, int uid) throws AppException {
		// The reply is not checked here. Callers inspect the returned message to tell success from
		// refusal.
		return Entity.parseResult(post(URLs.REVIEW_TEAM, "id", id, "status", status, "uid", uid));
	}

	/**
	 * 审核活动发布
	 */
	public static Entity reviewAction(int id, String status, int uid) throws AppException {
		return Entity.parseResult(post(URLs.REVIEW_ACTION, "id", id, "status", status, "uid", uid));
	}

	/**
	 * 审核用户加入组织
	 */
	public static Entity reviewUserJoinTeam(int id, String status, int uid) throws AppException {
		return Entity.parseResult(post(URLs.REVIEW_USER_JOIN_TEAM, "id", id, "status", status,
				"uid", uid));
	}

	/**
	 * 审核用户加入活动
	 */
	public static Entity reviewUserJoinAction(int id, String status, int uid) throws AppException {
		return Entity.parseResult(post(URLs.REVIEW_USER_JOIN_ACTION, "id", id, "status", status,
				"uid", uid));
	}
}
