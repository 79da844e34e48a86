/*
 * One page of users, either team members or pending applicants, parsed element by element from the
 * reply's data array.
 */
package com.zalvolia.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 用户列表的一页
 */
public class UserInfoList implements Serializable
{

	private List<UserInfo> userslist = new ArrayList<UserInfo>();

	private Notice notice;

	public List<UserInfo> getUserslist()
	{
		return userslist;
	}

	/**
	 * 本页的行数
	 */
	public int getPageSize()
	{
		// The number of rows in this page, which may be below the size requested.
		return userslist.size();
	}

	public Notice getNotice()
	{
		return notice;
	}

	public static UserInfoList parse(JSONArray rows)
	{
		UserInfoList list = new UserInfoList();
		for (int i = 0; i < rows.length(); i++) {
			list.userslist.add(UserInfo.parse(rows.optJSONObject(i)));
		}
		return list;
	}
}
