/*
 * Turns a Base64 text of gzip data back into a string, reading the decompressed stream in 1 KB
 * chunks. Bad Base64 raises DecoderException, and bytes that are not gzip raise an IOException
 * from GZIPInputStream.
 */
package com.example.mother_helper.utils;

import com.example.mother_helper.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzUtils {

	/**
	 * 先Base64解码，再gzip解压，得到UTF-8字符串
	 */
	public static String deCompress(String base64Str) throws Exception {
		byte[] compressed = new Base64().decode(base64Str.getBytes("UTF-8"));
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
