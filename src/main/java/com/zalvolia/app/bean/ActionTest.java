/*
 * Holds one volunteer activity read from a JSON record. parse lets Entity fill the id and text,
 * then copies the activity's own fields. Absent fields become empty strings, because optString
 * defaults to "".
 */
package com.zalvolia.app.bean;

import org.json.JSONObject;

/**
 * 志愿活动
 */
public class ActionTest extends Entity
{

	private String name;

	private String starttime;

	private String endtime;

	private String timestart;

	private String timeend;

	private String linkman;

	private String phone;

	private String content;

	public String getName()
	{
		return name;
	}

	public String getStarttime()
	{
		return starttime;
	}

	public String getEndtime()
	{
		return endtime;
	}

	public String getTimestart()
	{
		return timestart;
	}

	public String getTimeend()
	{
		return timeend;
	}

	public String getLinkman()
	{
		return linkman;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getContent()
	{
		return content;
	}

	public static ActionTest parse(JSONObject json)
	{
		// Base fields are filled first. The same instance comes back typed as ActionTest, so the
		// subclass fields below need no cast.
		ActionTest action = Entity.parse(json, new ActionTest());
		action.name = json.optString("name");
		action.starttime = json.optString("starttime");
		action.endtime = json.optString("endtime");
		action.timestart = json.optString("timestart");
		action.timeend = json.optString("timeend");
		action.linkman = json.optString("linkman");
		action.phone = json.optString("phone");
		action.content = json.optString("content");
		return action;
	}
}
