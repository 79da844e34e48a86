/*
 * One page of activities built from a reply's data array, each element parsed by ActionTest.parse
 * in array order.
 */
package com.zalvolia.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 活动列表的一页
 */
public class ActionTestList implements Serializable
{

	private List<ActionTest> actionslist = new ArrayList<ActionTest>();

	private Notice notice;

	public List<ActionTest> getActionslist()
	{
		return actionslist;
	}

	/**
	 * 本页的行数
	 */
	public int getPageSize()
	{
		// Counts the rows actually returned, not the requested page size; a last page of 3 rows
		// reports 3.
		return actionslist.size();
	}

	public Notice getNotice()
	{
		return notice;
	}

	public static ActionTestList parse(JSONArray rows)
	{
		ActionTestList list = new ActionTestList();
		for (int i = 0; i < rows.length(); i++) {
			list.actionslist.add(ActionTest.parse(rows.optJSONObject(i)));
		}
		return list;
	}
}
