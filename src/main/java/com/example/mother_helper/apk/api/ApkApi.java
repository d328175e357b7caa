/*
 * Fetches the latest APK description from the server and downloads an APK into a fixed cache
 * folder. getLastApkPojo parses the JSON body returned by AndroidHttpUtil's retrying GET. downApk
 * streams the file in 2048-byte chunks and adds each chunk's size to the caller's DownStatus, so
 * progress can be read from it during the copy.
 */
package com.example.mother_helper.apk.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.mother_helper.apk.ApkPojo;
import com.example.mother_helper.apk.DownStatus;
import com.example.mother_helper.config.ConfigData;
import com.example.mother_helper.http.AndroidHttpUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkApi {

	AndroidHttpUtil httpUtils = new AndroidHttpUtil();
	
	public ApkPojo getLastApkPojo() {
		String url = ConfigData.HOST + "/servlet/LastApkInfoGetServlet";
		String[] jsonStr = httpUtils.httpConnection("GET", url, null);
		// Null means the request threw; a non-200 status after all retries still reaches the
		// parse, with an empty body.
		if (jsonStr == null) {
			return null;
		}
		Log.i("update-----------------", jsonStr[1]);
		return JSON.parseObject(jsonStr[1],ApkPojo.class);
	}
	
	public void downApk(DownStatus downStatus,int apkId,String apkName) {
		String url = ConfigData.HOST + "/servlet/DownloadApkServlet?id=" + apkId;
		try {
			String path = "/sdcard/dakang/cache/";
			File file = new File(path);
			if(!file.exists()) {
				file.mkdirs();
			}
			File apk = new File(path + apkName);
			// Canonical paths resolve ".." segments, so a name such as ../x.apk that lands outside
			// the cache folder is rejected before any connection opens.
			String baseDir = file.getCanonicalPath() + File.separator;
			if (!apk.getCanonicalPath().startsWith(baseDir)) {
				throw new IOException("Invalid apk name: " + apkName);
			}
			HttpURLConnection httpURLConnection = httpUtils
					.getHttpURLConnection(new URL(url));
			httpURLConnection.connect();
			httpURLConnection.setReadTimeout(100000);
			InputStream inputStream = httpURLConnection.getInputStream();
			int len = httpURLConnection.getContentLength();
			// A length of -1 means the server sent no Content-Length; then no file is written and
			// the stream is closed.
			if (len != -1) {
				downStatus.setTotalSize(len);
				BufferedInputStream in = new BufferedInputStream(inputStream);
				
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(apk));
				byte[] buf = new byte[2048];
				int length = in.read(buf);
				if (length != -1) {
					// Finished size is added to, never reset, so a DownStatus reused across
					// downloads keeps counting from its old value.
					downStatus.setFinishSize(length + downStatus.getFinishSize());
				}
				while (length != -1) {
					out.write(buf, 0, length);
					length = in.read(buf);
					out.flush();
					if (length != -1) {
						downStatus.setFinishSize(length + downStatus.getFinishSize());
					}
				}
				in.close();
				out.close();
			} else {
				inputStream.close();
				httpURLConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
