/*
 * Reports true only when a HEAD request to the URL returns HTTP 200. Null, empty, malformed or
 * unreachable URLs, redirects and every other status give false.
 */
package cn.teltaren.android.qtapplib.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HeadRequest 判断URL是否存在 
 * 
 */
public class URLAvailabilityUtil {
	public static boolean checkUrlExists(String strURL) {
		boolean exists = false;
		
		if (strURL == null || strURL.length() == 0) {
			// 文件路径为空，直接返回文件不存在状态
			return exists;
		}
		try {
			// This setting is static, so it turns off redirect following for later
			// HttpURLConnections process-wide.
			HttpURLConnection.setFollowRedirects(false);
			URL url = new URL(strURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("HEAD");
			exists = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}
}
