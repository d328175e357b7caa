/*
 * Sends HTTP requests over HttpURLConnection and returns a two-element array holding the status
 * code as text and the response body. httpConnection picks a reader by verb and retries up to
 * three times, pausing three seconds after each non-200 status. Both readers use 30-second
 * timeouts and return an empty body without reading when the status is not 200.
 * getHttpURLConnection adds the API header every request carries, and GET/DELETE responses flagged
 * by the server are URL-decoded and decompressed through GzUtils.
 */
package com.example.mother_helper.http;

import android.os.Build;
import android.util.Log;

import com.example.mother_helper.utils.GzUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AndroidHttpUtil {

	private final String URLCODE = "UTF-8";// 设置编码
	private final String API = "1";
	private final String OPENGZIP = "ok";

	/**
	 * 发送请求，失败时最多重试三次
	 * 
	 * @param method
	 * @param uriAddr
	 * @param jsonInputString
	 * @param hasAuth
	 * @return 响应码和响应内容，出错时为null
	 */
	public String[] httpConnection(String method, String uriAddr,
			String jsonInputString, boolean hasAuth) {

		// Any exception, including a timeout on the first attempt, lands in the catches outside
		// the loop, so it ends all retries and yields null.
		try {
			String[] ss = null;
			URL url = new URL(uriAddr);
			HttpURLConnection httpURLConnection = this
					.getHttpURLConnection(url);

			// Verbs other than PUT, POST, GET and DELETE send nothing and return null.
			if (method.equals("PUT") || method.equals("POST")) {
				for (int i = 0; i < 3; i++) {
					// 有retry机制
					httpURLConnection = this.getHttpURLConnection(url);
					ss = readContentFromPostOrPut(httpURLConnection, method,
							url, jsonInputString, hasAuth);
					// The status is compared as text, so only exactly 200 counts; a 201 or 204 is
					// retried.
					if (ss[0].equals("200")) {
						return ss;
					} else {
						// 有异常断开连接
						Thread.sleep(3000);
						httpURLConnection.disconnect();
					}
				}
			} else if (method.equals("GET") || method.equals("DELETE")) {
				for (int i = 0; i < 3; i++) {
					// 有retry机制
					httpURLConnection = this
							.getHttpURLConnection(url);
					ss = this.readContentFromGetOrDelete(httpURLConnection, method,
							url, hasAuth);
					if (ss[0].equals("200")) {
						return ss;
					} else {
						// 有异常断开连接
						Thread.sleep(3000);
						httpURLConnection.disconnect();
					}
				}
			}
			// After three failures this holds the last attempt's code with an empty body.
			return ss;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same as the four-argument version, except that hasAuth is always true and failed connections
	 * are not disconnected here; the readers already disconnect on a non-200.
	 */
	public String[] httpConnection(String method, String uriAddr,
			String jsonInputString) {

		try {
			String[] ss = null;
			URL url = new URL(uriAddr);

			if (method.equals("PUT") || method.equals("POST")) {
				for (int i = 0; i < 3; i++) {
					// 有retry机制
					HttpURLConnection httpURLConnection = this.getHttpURLConnection(url);
					ss = readContentFromPostOrPut(httpURLConnection, method,
							url, jsonInputString, true);
					if (ss[0].equals("200")) {
						return ss;
					} else {
						// 失败后等待再重试
						Thread.sleep(3000);
					}
				}
			} else if (method.equals("GET") || method.equals("DELETE")) {
				for (int i = 0; i < 3; i++) {
					// 有retry机制
					HttpURLConnection httpURLConnection = this
							.getHttpURLConnection(url);
					ss = this.readContentFromGetOrDelete(httpURLConnection, method,
							url, true);
					if (ss[0].equals("200")) {
						return ss;
					} else {
						// 失败后等待再重试
						Thread.sleep(3000);
					}
				}
			}
			return ss;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 初始化HttpURLConnection，为其添加公用的请求属性（GET,DELETE,POST,PUT均可使用）
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public HttpURLConnection getHttpURLConnection(URL url) throws IOException {
		// Every connection made here carries the header API: 1; callers then set the method,
		// timeouts and other headers before connecting.
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		// 设置公用变量
		httpURLConnection.setRequestProperty("API", API);
		return httpURLConnection;
	}

	public String[] readContentFromGetOrDelete(
			HttpURLConnection httpURLConnection, String method, URL url,
			boolean hasAuth) throws Exception {
		httpURLConnection.setConnectTimeout(30000);
		httpURLConnection.setReadTimeout(30000);

		httpURLConnection.setRequestMethod(method);

		// 请求服务器压缩返回数据
		httpURLConnection.setRequestProperty("OPENGZIP", OPENGZIP);

		// The OPENGZIP: ok request header asks the server to compress; whether it did is read back
		// from the response header below.
		httpURLConnection.connect();
		String restultStr = "";
		int responseCode = httpURLConnection.getResponseCode();

		if (responseCode != HttpURLConnection.HTTP_OK) {
			httpURLConnection.disconnect();
			return new String[] { responseCode + "", "" };
		} else {
			// 打开连接
			BufferedReader in = new BufferedReader(new InputStreamReader(
					httpURLConnection.getInputStream()));
			if (in != null) {
				StringBuffer countTaskStr = new StringBuffer();
				String line = "";
				// readLine drops line breaks, so a multi-line body is joined into one line.
				while ((line = in.readLine()) != null) {
					countTaskStr = countTaskStr.append(line);
				}
				in.close();
				// Encodes with the platform default charset and decodes as UTF-8, which leaves the
				// text unchanged when the default is UTF-8.
				restultStr = new String(countTaskStr.toString().getBytes(),
						URLCODE);
				// 添加gzip压缩解压
				if (httpURLConnection.getHeaderField("OPENGZIP") != null
						&& httpURLConnection.getHeaderField("OPENGZIP").equals(
								"true")) {
					// Reached only when the response header OPENGZIP equals true: the body is
					// URL-decoded, then passed to GzUtils.deCompress.
					Log.i("joke_http", "原压缩数据长" + restultStr.length());
					// URL解码后再解压
					String tempbase64encode = URLDecoder.decode(restultStr,
							URLCODE);
					String tanpbase64str = new String(tempbase64encode
							.getBytes(), URLCODE);
					restultStr = GzUtils.deCompress(tanpbase64str);
					Log.i("joke_http", "经过解压后" + restultStr.length());
				}
			}
			httpURLConnection.disconnect();
			String[] reStrs = new String[] { responseCode + "", restultStr };
			// Below API level 7 this turns off HTTP keep-alive for every later connection in the
			// process, not just this one.
			if (Integer.parseInt(Build.VERSION.SDK) < 7) {
				System.setProperty("http.keepAlive", "false");
			}
			return reStrs;
		}
	}

	public String[] readContentFromPostOrPut(
			HttpURLConnection httpURLConnection, String method, URL url,
			String jsonInputString, boolean hasAuth) throws Exception {
		// 设置访问参数
		httpURLConnection.setConnectTimeout(30000);
		httpURLConnection.setReadTimeout(30000);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);

		// 设置请求的method
		httpURLConnection.setRequestMethod(method);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setInstanceFollowRedirects(true);

		httpURLConnection.connect();

		// The output stream is opened after connect; a null or empty body writes nothing.
		DataOutputStream out = new DataOutputStream(httpURLConnection
				.getOutputStream());
		BufferedReader in = null;
		String restultStr = "";

		// 有输入数据才输出
		if (jsonInputString != null && !jsonInputString.equals("")) {
			// The body is URL-encoded, so {"a":1} goes out as %7B%22a%22%3A1%7D rather than raw
			// JSON.
			out.writeBytes(URLEncoder.encode(jsonInputString, URLCODE));
		}
		// Reading the status sends the buffered request and waits for the reply.
		int responseCode = httpURLConnection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			// 出错时跳过读response
			httpURLConnection.disconnect();
			return new String[] { responseCode + "", "" };
		} else {
			out.flush();
			out.close();
			// 打开连接
			in = new BufferedReader(new InputStreamReader(httpURLConnection
					.getInputStream()));
			if (in != null) {
				StringBuffer countTaskStr = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					countTaskStr = countTaskStr.append(line);
				}
				in.close();
				// Unlike the GET path, a POST or PUT reply is never checked for the OPENGZIP flag
				// or decompressed.
				restultStr = new String(countTaskStr.toString().getBytes(),
						URLCODE);
			}
			httpURLConnection.disconnect();
			String[] reStrs = new String[] { responseCode + "", restultStr };
			if (Integer.parseInt(Build.VERSION.SDK) < 7) {
				System.setProperty("http.keepAlive", "false");
			}
			return reStrs;
		}
	}
}
