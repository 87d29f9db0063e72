/*
 * Fetches a URL with a blocking GET and returns the body as UTF-8 text, throwing for any status
 * other than 200. Each call uses a new client, which is shut down afterwards.
 */
package com.miletra.ziko.tool;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

//网络请求
public class NetworkTool {

	/**
	 * GET 请求，返回 UTF-8 文本；失败或状态码不是 200 时抛出异常，调用者提示网络不可用。
	 */
	public static String getContent(String url) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code != 200) {
				throw new IOException("HTTP " + code + " " + url);
			}
			// The body is read before the finally block closes the connection.
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} finally {
			// 释放连接
			httpClient.getConnectionManager().shutdown();
		}
	}
}
