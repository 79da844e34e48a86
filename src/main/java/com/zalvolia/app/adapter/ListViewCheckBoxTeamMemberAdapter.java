/*
 * Backs a pop-up checkbox list of team members, keeping each row's checked state in a static map
 * keyed by row position. The constructor decides whether earlier checks survive. Callers toggle
 * and read states through getIsSelected. getView only copies the map onto recycled rows.
 */
package com.zalvolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalvolia.app.bean.UserInfo;
import com.zalvolia.csvolunteermobile.R;

import java.util.HashMap;
import java.util.List;

/**
 * 弹出框中的服务队成员勾选列表
 */
public class ListViewCheckBoxTeamMemberAdapter extends BaseAdapter {
	// 各行的勾选状态；同一列表再次打开时保留
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private static List<UserInfo> lastList;
	private final List<UserInfo> list;
	private final LayoutInflater inflater;

	public ListViewCheckBoxTeamMemberAdapter(List<UserInfo> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The list is compared by identity, so passing the same list object again keeps its
		// checks. A new list with equal contents still gets a fresh, empty map.
		if (list != lastList) {
			lastList = list;
			isSelected = new HashMap<Integer, Boolean>();
		}
		// Missing positions are filled with false. For example, reopening with the same list grown
		// from 3 to 5 rows keeps rows 0–2 and adds rows 3 and 4 unchecked.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_checkbox_item, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.pop_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setText(list.get(position).getText());
		// Only positions present at construction have entries. A row added to the list afterwards
		// has none, and unboxing that null throws.
		holder.checkBox.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox checkBox;
	}
}
