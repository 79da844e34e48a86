/*
 * Labels each applicant row as the user's text followed by the team or activity name in full-width
 * parentheses. For example, text A and orgname B give A（B）.
 */
package com.zalvolia.app.adapter;

import android.content.Context;

import com.zalvolia.app.bean.UserInfo;

import java.util.List;

/**
 * 申请人列表适配器：姓名与申请加入的团队或活动
 */
public class ListViewUserAdapter extends ListViewPlaceAdapter {

	public ListViewUserAdapter(Context context, List<UserInfo> data, int resource) {
		super(context, data, resource);
	}

	@Override
	protected CharSequence getTitle(int position) {
		UserInfo user = (UserInfo) getItem(position);
		return user.getText() + "（" + user.getOrgname() + "）";
	}
}
