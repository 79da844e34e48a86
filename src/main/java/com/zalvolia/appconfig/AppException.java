/*
 * Wraps failures of server calls in one checked exception, tagged as a network failure, an HTTP
 * status or a parse error, and built only through the three factory methods. makeToast turns the
 * tag into a short message for the user and adds the status number for HTTP errors.
 */
package com.zalvolia.appconfig;

import android.content.Context;
import android.widget.Toast;

/**
 * 访问服务器时的异常：网络不通、HTTP 错误码或回复无法解析
 */
public class AppException extends Exception {

	public static final byte TYPE_NETWORK = 1;
	public static final byte TYPE_HTTP_CODE = 2;
	public static final byte TYPE_JSON = 3;

	private final byte type;
	/**
	 * Meaningful only for TYPE_HTTP_CODE; the other two factories pass 0.
	 */
	private final int code;

	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException http(int code) {
		// No cause is kept here; only the status number is.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	/**
	 * 提示异常信息
	 */
	public void makeToast(Context ctx) {
		String text;
		switch (type) {
		case TYPE_HTTP_CODE:
			text = "网络异常，错误码：" + code;
			break;
		case TYPE_JSON:
			text = "数据解析异常";
			break;
		// This branch handles TYPE_NETWORK.
		default:
			text = "网络连接失败，请检查网络设置";
			break;
		}
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
