/*
 * Holds one service team from a JSON record. parse fills the id and text through Entity, then the
 * team id, name, contact, phone and description, each empty when its key is absent.
 */
package com.zalvolia.app.bean;

import org.json.JSONObject;

/**
 * 服务队
 */
public class Team extends Entity
{

	private String teamid;

	private String name;

	private String linkman;

	private String phone;

	private String content;

	public String getTeamid()
	{
		return teamid;
	}

	public String getName()
	{
		return name;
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

	public static Team parse(JSONObject json)
	{
		Team team = Entity.parse(json, new Team());
		// teamid is read as a string, separate from the numeric id filled by Entity.
		team.teamid = json.optString("teamid");
		team.name = json.optString("name");
		team.linkman = json.optString("linkman");
		team.phone = json.optString("phone");
		team.content = json.optString("content");
		return team;
	}
}
