/*
 * Calls ApiClient directly against the StubServer. One test chains add, submit, review list,
 * detail and review to show that each call sees what the previous one stored. The others check
 * that select lists map the named columns, that refusals carry the server's message, and that a
 * stopped server raises an AppException.
 */
package com.zalvolia.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zalvolia.app.AppTestCase;
import com.zalvolia.app.bean.ActionTest;
import com.zalvolia.app.bean.Entity;
import com.zalvolia.appconfig.AppException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ApiClientTest extends AppTestCase {

	@Test
	public void whatOneCallStoresTheNextReturns() throws Exception {
		Entity added = ApiClient.addAction("敬老院探访", "2026-12-20", "2026-12-21", "13800000000",
				"1", "10", "1", "1", "1,3", "1", "1", "张三", "1", null, "09:00", "11:00",
				"陪老人聊天 & 读报");
		assertEquals("添加成功!", added.getMessage());
		// The new record's id comes back in data and is passed to submitAction as a string.
		String id = added.getData().toString();
		assertEquals("活动发布成功", ApiClient.submitAction(id, "2026-12-16", "1", "0", "1", "",
				"2,3", "1").getMessage());

		// Arguments: area 0, activity type 0, uid 1, no name filter, page 0, page size 20. The
		// activity just submitted is expected to come first.
		ActionTest first = ApiClient.getReviewList(0, 0, 1, null, 0, 20).getActionslist().get(0);
		assertEquals(Integer.parseInt(id), first.getId());
		ActionTest detail = ApiClient.getActionDetail(first.getId());
		assertEquals("敬老院探访", detail.getName());
		// The content contains an ampersand, which checks that the value comes back unchanged
		// after form encoding.
		assertEquals("陪老人聊天 & 读报", detail.getContent());

		assertEquals("审核成功", ApiClient.reviewAction(first.getId(), "1", 1).getMessage());
		// Once approved, the record leaves the unaudited list, so the first row now has a
		// different id.
		assertFalse(ApiClient.getReviewList(0, 0, 1, null, 0, 20).getActionslist().get(0).getId()
				== first.getId());
	}

	@Test
	public void selectListsReadTheNamedColumns() throws Exception {
		// Arguments: the table name, the id column and the text column.
		List<Entity> areas = ApiClient.getAreaList("BASE_AREA_SZ", "id", "name");
		assertEquals(1, areas.get(0).getId());
		assertEquals("福田区", areas.get(0).getText());
	}

	@Test
	public void refusedCallsGiveTheServersReason() throws Exception {
		Entity refused = ApiClient.addAction("", "2026-12-20", "2026-12-21", "1", "1", "1", "1",
				"1", "1", "1", "1", "张三", "1", null, "09:00", "11:00", "内容");
		assertEquals("活动名称不能为空", refused.getMessage());
		assertEquals("活动不存在",
				ApiClient.submitAction("9999", "2026-12-16", "1", "0", "1", "", "", "1").getMessage());
		// An unknown id gives a null detail rather than an exception.
		assertNull(ApiClient.getActionDetail(9999));
		assertEquals("记录不存在或已审核", ApiClient.reviewTeam(9999, "1", 1).getMessage());
	}

	@Test
	public void stoppedServerGivesAnAppException() throws Exception {
		// With the server down the connection fails, and the exception is tagged as a network
		// failure, which gives the connection-failure toast.
		server.stop();
		try {
			ApiClient.getSitesList();
			fail("no exception");
		} catch (AppException e) {
			e.makeToast(RuntimeEnvironment.getApplication());
			assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		}
	}
}
