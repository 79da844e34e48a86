/*
 * One user record from the server. Entity supplies the id and display text, and parse adds the
 * application id, the phone and the requested team or activity name, each empty when missing.
 */
package com.zalvolia.app.bean;

import org.json.JSONObject;

/**
 * 用户信息：团队成员或待审核的申请人
 */
public class UserInfo extends Entity
{

	private String userapplyid;

	private String phone;

	private String orgname;

	public String getUserapplyid()
	{
		return userapplyid;
	}

	public String getPhone()
	{
		return phone;
	}

	/**
	 * 申请加入的团队或活动名称
	 */
	public String getOrgname()
	{
		return orgname;
	}

	public static UserInfo parse(JSONObject json)
	{
		UserInfo user = Entity.parse(json, new UserInfo());
		user.userapplyid = json.optString("userapplyid");
		user.phone = json.optString("phone");
		user.orgname = json.optString("orgname");
		return user;
	}
}
