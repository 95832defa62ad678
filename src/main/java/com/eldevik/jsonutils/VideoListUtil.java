/*
 * Tracks which exercise videos exist in the local video directory, as a set of file names without
 * the .mp4 extension. getExistVideoList scans the directory once and caches the set,
 * refreshVideoList rescans, and isExistVideo looks names up in the cache.
 */
package com.eldevik.jsonutils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class VideoListUtil {
    private static Set<String> existVideoList = null;

    public static Set<String> getExistVideoList() {
        if (existVideoList == null) {
            existVideoList = getVideoList();
        }
        return existVideoList;
    }

    public static void refreshVideoList() {
        existVideoList = getVideoList();
    }

    public static Set<String> getVideoList() {
        Set<String> videoList = new HashSet<String>();
        File file = new File(OssUtil.STRENGTH_OSS_VIDEO_DIR + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // listFiles returns null if the directory cannot be read; an empty list is returned then.
        File[] videoFiles = file.listFiles();
        videoList.clear();
        if (videoFiles == null) {
            return videoList;
        }
        for (File videoFile : videoFiles) {
            String filename = videoFile.getName();
            // The match is case-sensitive: "1231.mp4" yields "1231", while "clip.MP4" is skipped.
            if (filename.endsWith(".mp4")) {
                videoList.add(filename.substring(0, filename.lastIndexOf(".")));
            }
        }

        return videoList;
    }

    public static boolean isExistVideo(int videoNamePrefix, int gender) {
        // 视频文件名为 前缀*10 + 性别
        String videoName = String.valueOf(videoNamePrefix * 10 + gender);
        // Reads the cache, so a file added after the first scan is found only after
        // refreshVideoList.
        return getExistVideoList().contains(videoName);

    }
}
