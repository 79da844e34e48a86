/*
 * Custom toast that makeText builds from the new_data_toast layout and places near the top centre
 * of the screen. When created with isSound, show first plays the default notification ringtone and
 * then displays the toast. Build it through makeText, since the plain constructor sets no view.
 */
package com.zalvolia.app.widget;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolia.csvolunteermobile.R;

/**
 * 新数据提示，显示在顶部，可带提示音
 */
public class NewDataToast extends Toast {
	private final Context context;
	private final boolean isSound;

	public NewDataToast(Context context, boolean isSound) {
		super(context);
		this.context = context;
		this.isSound = isSound;
	}

	@Override
	public void show() {
		if (isSound) {
			// 设备可能没有通知铃声
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		super.show();
	}

	public static NewDataToast makeText(Context context, CharSequence text, boolean isSound) {
		NewDataToast toast = new NewDataToast(context, isSound);
		View view = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		((TextView) view.findViewById(R.id.new_data_toast_message)).setText(text);
		toast.setView(view);
		// 标题栏下方
		int top = (int) (50 * context.getResources().getDisplayMetrics().density);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
