package com.telsavik.gochuse;

import com.telsavik.gochuse.bean.GoodsStruct;
import com.telsavik.gochuse.bean.JsonBean;
import com.telsavik.gochuse.parser.GoodsListParser;
import com.telsavik.gochuse.parser.JsonParser;
import com.telsavik.gochuse.utils.CommonJsonReader;
import com.telsavik.gochuse.web.GocsWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Requests to the goods server. Every call is a blocking GET, so it runs off the main thread, and
 * throws when the request fails.
 */
public class HttpApi {

	/**
	 * The server's address; relative target URLs in the server's and the bundled data resolve
	 * against it.
	 */
	public static String SERVER_URL = System.getProperty("gochuse.server", "http://localhost:8080/");

	private static final String HEADER_SEX = "sex";

	/** 首页首屏 */
	public static JsonBean getHomeFSData() throws IOException, JSONException {
		return new JsonParser().parse(get("home"));
	}

	/** 首页分页 */
	public static GoodsStruct getHomeData(int page) throws IOException, JSONException {
		return new GoodsListParser().parse(get("home?page=" + page));
	}

	/** 分类列表首屏 */
	public static JsonBean getCateListFSData(String url) throws IOException, JSONException {
		return new JsonParser().parse(get(url));
	}

	/** 分类列表分页 */
	public static GoodsStruct getCateListData(String page, String url) throws IOException, JSONException {
		return new GoodsListParser().parse(get(GocsWebView.addParam(url, "page=" + page)));
	}

	/** 搜索 */
	public static GoodsStruct getSearchData(String page, String key) throws IOException, JSONException {
		return new GoodsListParser().parse(get("search?q=" + URLEncoder.encode(key, "UTF-8") + "&page=" + page));
	}

	private static String get(String url) throws IOException {
		URL target = new URL(new URL(SERVER_URL), url);
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestProperty(HEADER_SEX, ConfigHeader.UserInfo.HEAD_SEX_VALUE);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + target);
			}
			return CommonJsonReader.readStream(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}
}
