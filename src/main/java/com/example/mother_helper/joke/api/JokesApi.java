/*
 * Both calls go through request, which parses a 200 reply as JSON and keeps its msg, or keeps a
 * fixed failure text on any other outcome; getMsg lets a caller that got null tell a server answer
 * from a failed connection.
 */
package com.example.mother_helper.joke.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.mother_helper.config.ConfigData;
import com.example.mother_helper.http.AndroidHttpUtil;
import com.example.mother_helper.joke.JokeBean;

import java.util.List;

/**
 * 服务器回复格式：{"msg":提示或null,"data":内容}
 */
public class JokesApi {

	AndroidHttpUtil httpUtils = new AndroidHttpUtil();
	/**
	 * Overwritten by every request, so it describes only the latest call.
	 */
	private String msg = null;

	/**
	 * @param lastId 0时取最新一页
	 * @param type 1.比lastId旧的笑话 0.比lastId新的笑话
	 * @param init 0.首次加载
	 * @return 没有笑话或请求失败时为null
	 */
	public List<JokeBean> getJokesBylastId(int lastId, int type, int init) {
		String url = ConfigData.HOST + "/servlet/JokesGetServlet?lastId=" + lastId
				+ "&type=" + type + "&init=" + init;
		JSONObject reply = request("GET", url);
		JSONArray data = reply == null ? null : reply.getJSONArray("data");
		if (data == null) {
			return null;
		}
		List<JokeBean> jokes = data.toJavaList(JokeBean.class);
		// An empty page also comes back null, but msg then holds the server's own text, possibly
		// null.
		return jokes.isEmpty() ? null : jokes;
	}

	/**
	 * @param type 1.赞 2.踩
	 * @return 服务器记下这一票时为true
	 */
	public boolean updateGoodOrFuck(int id, int type) {
		String url = ConfigData.HOST + "/servlet/JokeUpdateServlet?id=" + id + "&type=" + type;
		JSONObject reply = request("POST", url);
		return reply != null && reply.getBooleanValue("data");
	}

	public String getMsg() {
		return msg;
	}

	private JSONObject request(String method, String url) {
		String[] ss = httpUtils.httpConnection(method, url, null);
		try {
			// ss[0] is the status code as text and ss[1] the body; any exception while parsing
			// lands on the failure text too.
			if (ss != null && ss[0].equals("200")) {
				JSONObject reply = JSON.parseObject(ss[1]);
				msg = reply.getString("msg");
				return reply;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg = "网络连接失败，请稍后再试";
		return null;
	}
}
