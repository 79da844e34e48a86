/*
 * Review page for a pending team registration. It shows the team name, contact, phone and
 * description, and posts the decision with the logged-in user's id.
 */
package com.zalvolia.app.ui.review;

import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.app.bean.Team;
import com.zalvolia.appconfig.AppException;

/**
 * 待审核的组织注册详情
 */
public class ReviewTeamDetail extends BaseReviewDetail {

	@Override
	protected String[] getDetail() throws AppException {
		Team team = ApiClient.getUnReviewTeamDetail(id);
		if (team == null)
			return null;
		return new String[] { team.getName(), "联系人：" + team.getLinkman() + "\n联系电话："
				+ team.getPhone() + "\n简介：" + team.getContent() };
	}

	@Override
	protected Entity sendReview(String status) throws AppException {
		return ApiClient.reviewTeam(id, status, appContext.getLoginUid());
	}

	@Override
	protected int getReviewResultCode() {
		// Kept distinct from the codes 1000, 1001 and 1002 of the other review pages.
		return 1003;
	}
}
