/*
 * Generic adapter that turns any list of entities into rows inflated from a caller-chosen layout.
 * getView reuses recycled rows and finds the title TextView. It fills the title through the
 * overridable getTitle and stores the entity itself as the view's tag. Subclasses only change
 * getTitle to choose the shown field.
 */
package com.zalvolia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvolia.app.bean.Entity;
import com.zalvolia.csvolunteermobile.R;

import java.util.List;

/**
 * 下拉框与列表的通用适配器：行布局本身是 TextView，或含有 news_listitem_title，
 * 显示记录并把记录放在它的 tag 里
 */
public class ListViewPlaceAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<? extends Entity> listItems;
	private final int itemViewResource;

	public ListViewPlaceAdapter(Context context, List<? extends Entity> data, int resource) {
		this.inflater = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}

	public int getCount() {
		return listItems.size();
	}

	public Entity getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 行中显示的文字
	 */
	protected CharSequence getTitle(int position) {
		return getItem(position).getText();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(itemViewResource, parent, false);
		// A layout whose root is a TextView is used as is. Otherwise the layout must contain
		// news_listitem_title, or findViewById gives null and setText throws.
		TextView title = convertView instanceof TextView ? (TextView) convertView
				: (TextView) convertView.findViewById(R.id.news_listitem_title);
		title.setText(getTitle(position));
		// The tag lets a click or selection handler get the record back from the row view.
		title.setTag(getItem(position));
		return convertView;
	}
}
