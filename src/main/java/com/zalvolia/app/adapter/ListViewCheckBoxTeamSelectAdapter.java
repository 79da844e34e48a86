/*
 * Backs a pop-up checkbox list of cooperating teams, with each row's checked state held in a
 * static map separate from the member list's map. Reopening with the same list object keeps the
 * checks; any other list starts all rows unchecked. Callers read the choices through
 * getIsSelected.
 */
package com.zalvolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalvolia.app.bean.Team;
import com.zalvolia.csvolunteermobile.R;

import java.util.HashMap;
import java.util.List;

/**
 * 弹出框中的协作服务队勾选列表
 */
public class ListViewCheckBoxTeamSelectAdapter extends BaseAdapter {
	// 各行的勾选状态；同一列表再次打开时保留
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private static List<Team> lastList;
	private final List<Team> list;
	private final LayoutInflater inflater;

	public ListViewCheckBoxTeamSelectAdapter(List<Team> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Identity comparison: only the very same list object keeps the earlier map, and any other
		// list, even one with equal content, discards it.
		if (list != lastList) {
			lastList = list;
			isSelected = new HashMap<Integer, Boolean>();
		}
		// Every current position gets an entry, so getView can unbox it. Existing true values are
		// left alone, and new rows start as false.
		for (int i = 0; i < list.size(); i++) {
			if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderTeam holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_checkbox_item, parent, false);
			holder = new ViewHolderTeam();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.pop_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderTeam) convertView.getTag();
		}
		holder.checkBox.setText(list.get(position).getName());
		// Rows appended to the list after construction have no map entry, so unboxing here would
		// throw.
		holder.checkBox.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolderTeam {
		public CheckBox checkBox;
	}
}
