/*
 * Shows activity records in the shared list-row layout, labelling each row with the activity's
 * name instead of the base entity text.
 */
package com.zalvolia.app.adapter;

import android.content.Context;

import com.zalvolia.app.bean.ActionTest;

import java.util.List;

/**
 * 志愿活动列表适配器
 */
public class ListViewActionsAdapter extends ListViewPlaceAdapter {

	public ListViewActionsAdapter(Context context, List<ActionTest> data, int resource) {
		super(context, data, resource);
	}

	@Override
	protected CharSequence getTitle(int position) {
		return ((ActionTest) getItem(position)).getName();
	}
}
