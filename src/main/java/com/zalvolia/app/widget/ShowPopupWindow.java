/*
 * A PopupWindow that inflates the pop_select layout, wires its cancel button to the caller's
 * listener and sizes itself to two-thirds of the screen width. The inflated view goes into a
 * static field, so code that opens the popup can reach its list and buttons through initView; each
 * new instance replaces what an earlier one stored there.
 */
package com.zalvolia.app.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvolia.csvolunteermobile.R;

/**
 * 选择成员或团队的弹出框：列表加确定、取消按钮
 */
public class ShowPopupWindow extends PopupWindow {
	// 最近一次打开的弹出框内容，调用方通过 initView() 取得
	private static View popView;

	public ShowPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		popView = LayoutInflater.from(context).inflate(R.layout.pop_select, null);
		// Only the cancel button is wired here; other views in the layout, such as pop_sure and
		// pop_list, are reached by callers through initView.
		popView.findViewById(R.id.pop_cencel).setOnClickListener(itemsOnClick);
		setContentView(popView);
		// 宽度为屏幕的三分之二
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: a screen 1080 px wide gives a popup 720 px wide.
		setWidth(dm.widthPixels * 2 / 3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 设了背景，点击外部才会关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Returns null until the first instance has been constructed.
	 */
	public static View initView() {
		return popView;
	}
}
