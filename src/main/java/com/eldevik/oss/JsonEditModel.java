/*
 * Reads a whole file into a single string through SqliteBuilder's stream reader.
 */
package com.eldevik.oss;

import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachDataInit.SqliteBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonEditModel {

	/**
	 * 读取文件内容，文件不存在时返回空字符串
	 */
	public static String getJsonString(String filename) {
		String res = "";
		try {
			if (new File(filename).exists()) {
				InputStream in = new FileInputStream(new File(filename));
				res = SqliteBuilder.getStreamString(in);
				in.close();
			} else {
				WecoachLog.e("PlanselectActiivity", "目标Json文件不存在！");
			}
		} catch (IOException e) {
			// If reading throws, res stays empty, so callers cannot tell a read failure from a
			// missing or empty file.
			e.printStackTrace();
		}

		return res;
	}
}
