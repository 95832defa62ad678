/*
 * Holds int codes shared by the SDK for running mode, device signal strength and the two FROM_
 * origin values.
 */
package com.eldevik.library.sdk.constants;

public class Constants {

	/** 跑步方式：电子跑道。 **/
	public static final int MODE_TREADMILL = 1;

	/** 跑步方式：户外。 **/
	public static final int MODE_OUTDOOR = 2;

	/** 设备信号量：弱。 **/
	public static final int SIGNAL_WEAK = 1;

	/** 设备信号量：强。 **/
	public static final int SIGNAL_STRONG = 2;

	public static final int FROM_RUNNING_ACTIVITY = 1;
	public static final int FROM_HISTORY_ACTIVITY = 2;
}
