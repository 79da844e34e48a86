/*
 * Shared screen for approving or rejecting one pending record, identified by the int extra id.
 * onCreate wires the buttons and starts loadDetail, which fetches the record on a worker thread
 * through getDetail and hands it to a Handler that updates the views. review sends the decision
 * through sendReview on another worker thread. Only a reply reading exactly 审核成功 sets the
 * subclass's result code and closes the page. Subclasses supply just the three abstract methods.
 */
package com.zalvolia.app.ui.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalvolia.app.bean.Entity;
import com.zalvolia.app.common.ToastUtil;
import com.zalvolia.app.common.UIHelper;
import com.zalvolia.app.ui.BaseActivity;
import com.zalvolia.appconfig.AppContext;
import com.zalvolia.appconfig.AppException;
import com.zalvolia.csvolunteermobile.R;

/**
 * 审核详情页面的基类：按 extra "id" 读取一条待审核记录并显示，通过或不通过后
 * 以审核中心认得的结果码关闭
 */
public abstract class BaseReviewDetail extends BaseActivity {

	/** 审核通过与不通过 */
	public static final String PASS = "1";
	public static final String REJECT = "2";

	protected AppContext appContext;
	protected int id;
	private TextView titleView;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_detail);
		appContext = (AppContext) getApplication();
		// A missing extra gives 0, and subclasses query the server with that id as is.
		id = getIntent().getIntExtra("id", 0);
		findViewById(R.id.user_info_back).setOnClickListener(UIHelper.finish(this));
		titleView = (TextView) findViewById(R.id.detail_title);
		contentView = (TextView) findViewById(R.id.detail_content);
		findViewById(R.id.detail_pass).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				review(PASS);
			}
		});
		findViewById(R.id.detail_reject).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				review(REJECT);
			}
		});
		// This is called after the views are looked up, because the handler writes into titleView
		// and contentView.
		loadDetail();
	}

	/**
	 * 读取记录，返回标题与内容两行文字；记录不存在时返回 null
	 */
	protected abstract String[] getDetail() throws AppException;

	/**
	 * 提交审核结果
	 */
	protected abstract Entity sendReview(String status) throws AppException;

	/**
	 * 审核完成后返回给审核中心的结果码
	 */
	protected abstract int getReviewResultCode();

	private void loadDetail() {
		// Created on the main thread, so handleMessage runs there and may touch the views while
		// the worker thread only does network work.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// what 1 carries the two detail strings, 0 means there is no record, and -1
				// carries the AppException.
				if (msg.what == 1) {
					String[] detail = (String[]) msg.obj;
					titleView.setText(detail[0]);
					contentView.setText(detail[1]);
				} else if (msg.what == 0) {
					ToastUtil.show(BaseReviewDetail.this, "记录不存在");
				} else {
					((AppException) msg.obj).makeToast(BaseReviewDetail.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = getDetail();
					msg.what = msg.obj != null ? 1 : 0;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void review(final String status) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(BaseReviewDetail.this);
					return;
				}
				Entity entity = (Entity) msg.obj;
				ToastUtil.show(BaseReviewDetail.this, entity.getMessage());
				// 审核成功才返回结果码并关闭，被拒时留在本页
				if (msg.what == 1) {
					setResult(getReviewResultCode());
					finish();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Entity entity = sendReview(status);
					// The comparison is exact: a reply with extra spaces or different wording
					// counts as not successful.
					msg.what = entity.getMessage().equals("审核成功") ? 1 : 0;
					msg.obj = entity;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
