/*
 * One page of teams built from a reply's data array, with one Team per element in server order.
 */
package com.zalvolia.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 服务队列表的一页
 */
public class TeamList implements Serializable
{

	private List<Team> teamlist = new ArrayList<Team>();

	private Notice notice;

	public List<Team> getTeamlist()
	{
		return teamlist;
	}

	/**
	 * 本页的行数
	 */
	public int getPageSize()
	{
		// Counts the rows actually received, so a short final page reports fewer than the
		// requested size.
		return teamlist.size();
	}

	public Notice getNotice()
	{
		return notice;
	}

	public static TeamList parse(JSONArray rows)
	{
		TeamList list = new TeamList();
		for (int i = 0; i < rows.length(); i++) {
			list.teamlist.add(Team.parse(rows.optJSONObject(i)));
		}
		return list;
	}
}
