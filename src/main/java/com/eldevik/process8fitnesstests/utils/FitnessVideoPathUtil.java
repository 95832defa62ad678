/*
 * Builds storage paths under OssUtil.STRENGTH_OSS_VIDEO_DIR for warm-up, stretch and action videos
 * from an index or id plus gender.
 */
package com.eldevik.process8fitnesstests.utils;

import com.eldevik.jsonutils.OssUtil;

public class FitnessVideoPathUtil {
    private static final String WARMING_VIDEO_PREFIX = "80";
    private static final String STRETCH_VIDEO_PREFIX = "90";

    public static String getWarmingVideoFullPath(int order, int gender) {

        // This is string joining, not addition: order 0 with gender 1 gives "80" + "1" + "1", so
        // the file is 8011.mp4.
        return OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + WARMING_VIDEO_PREFIX + (order + 1) + gender + ".mp4";
    }

    public static String getStretchVideoFullPath(int order, int gender) {

        return OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + STRETCH_VIDEO_PREFIX + (order + 1) + gender + ".mp4";
    }

    public static String getActionVideoFullPath(int actionId, int gender) {

        // This one is arithmetic: action 801 with gender 1 gives 8011.mp4.
        return OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + (actionId * 10 + gender) + ".mp4";
    }
}
