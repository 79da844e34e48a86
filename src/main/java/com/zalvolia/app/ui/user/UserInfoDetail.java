/*
 * Review page for a user's request to join a team or an activity. The string extra type selects
 * which endpoints read the record and send the decision, and which result code is returned.
 */
package com.zalvolia.app.ui.user;

import com.zalvolia.app.api.ApiClient;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.app.bean.UserInfo;
import com.zalvolia.app.ui.review.BaseReviewDetail;
import com.zalvolia.appconfig.AppException;

/**
 * 申请人详情：type T3 为加入组织的申请（id 为申请记录），A3audit 为加入活动的申请
 */
public class UserInfoDetail extends BaseReviewDetail {

	private boolean isJoinTeam() {
		// Only exactly "T3" selects the team path; any other value, or none at all, falls to the
		// activity path.
		return "T3".equals(getIntent().getStringExtra("type"));
	}

	@Override
	protected String[] getDetail() throws AppException {
		UserInfo user = isJoinTeam() ? ApiClient.getUserInfoByRecordId(id)
				: ApiClient.getUserInfoUnAuditJoinActivity(id);
		if (user == null)
			return null;
		return new String[] { user.getText(), "联系电话：" + user.getPhone()
				+ (isJoinTeam() ? "\n申请加入团队：" : "\n申请参加活动：") + user.getOrgname() };
	}

	@Override
	protected Entity sendReview(String status) throws AppException {
		int uid = appContext.getLoginUid();
		return isJoinTeam() ? ApiClient.reviewUserJoinTeam(id, status, uid)
				: ApiClient.reviewUserJoinAction(id, status, uid);
	}

	@Override
	protected int getReviewResultCode() {
		// Follows the same type check, so a page opened as a team request always returns 1000.
		return isJoinTeam() ? 1000 : 1001;
	}
}
