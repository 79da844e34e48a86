/*
 * Shows teams in the shared list-row layout, labelling each row with the team's name rather than
 * the base entity text.
 */
package com.zalvolia.app.adapter;

import android.content.Context;

import com.zalvolia.app.bean.Team;

import java.util.List;

/**
 * 服务队列表适配器
 */
public class ListViewTeamAdapter extends ListViewPlaceAdapter {

	public ListViewTeamAdapter(Context context, List<Team> data, int resource) {
		super(context, data, resource);
	}

	@Override
	protected CharSequence getTitle(int position) {
		return ((Team) getItem(position)).getName();
	}
}
