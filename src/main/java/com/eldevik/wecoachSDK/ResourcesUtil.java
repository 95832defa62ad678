/*
 * Looks up drawable resource ids by name in one fixed package, starting from either a Context or a
 * Resources object.
 */
package com.eldevik.wecoachSDK;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtil {
	/**
	 * 获取资源中drawable的id
	 */
	public static int getDrawableRid(Context context, String picName) {
		// getIdentifier returns 0 when the package has no drawable with that name, so callers must
		// check for 0.
		return context.getResources().getIdentifier(picName, "drawable",
				"com.eldevik.strength");
	}

	/**
	 * 获取资源中drawable的id
	 */
	public static int getDrawableRid(Resources res, String picName) {
		return res.getIdentifier(picName, "drawable", "com.eldevik.strength");
	}

}
