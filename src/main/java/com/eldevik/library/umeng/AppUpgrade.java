/*
 * Starts an automatic update check through the Umeng update agent, with prompts limited to Wi-Fi
 * connections.
 */
package com.eldevik.library.umeng;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

public class AppUpgrade {

	/**
	 * 版本升级
	 */
	public static void update (Context context) {
		// 设置更新时是否只在wifi下提示
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// 调用此方法进行自动更新，建议在mainactivity的oncreate函数中进行调用
		UmengUpdateAgent.update(context);
	}
}
