/*
 * Review page for a pending activity publication. It shows the name, date range, daily times,
 * contact and content, and posts the decision to the activity review endpoint.
 */
package com.zalvolia.app.ui.review;

import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.ActionTest;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.appconfig.AppException;

/**
 * 待审核的活动发布详情
 */
public class ReviewActionDetail extends BaseReviewDetail {

	@Override
	protected String[] getDetail() throws AppException {
		ActionTest action = ApiClient.getActionDetail(id);
		if (action == null)
			return null;
		return new String[] { action.getName(), "日期：" + action.getStarttime() + " 至 "
				+ action.getEndtime() + "\n时间：" + action.getTimestart() + " - "
				+ action.getTimeend() + "\n联系人：" + action.getLinkman() + " "
				+ action.getPhone() + "\n内容：" + action.getContent() };
	}

	@Override
	protected Entity sendReview(String status) throws AppException {
		return ApiClient.reviewAction(id, status, appContext.getLoginUid());
	}

	@Override
	protected int getReviewResultCode() {
		// Kept distinct from the codes 1000, 1001 and 1003 returned by the other review pages.
		return 1002;
	}
}
