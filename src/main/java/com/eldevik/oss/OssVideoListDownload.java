/*
 * Downloads a batch of action videos at the same time into the local video directory, writing each
 * to a ".tmp" file that is renamed to its ".mp4" name once it arrives. getDownloadVideoList
 * chooses the batch from the fixed ids 801–805 and 901–908 plus a plan package's actions, keeping
 * only ids whose gender-specific name is absent from VideoListUtil's set. asyncOssVideoDownload
 * starts one background task per id, and the callbacks share three counters: how many were
 * requested, how many have answered, and how many were renamed. The listener gets the running
 * count of finished files, then success once all are renamed or failure once every task has
 * answered without that.
 */
package com.eldevik.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.jsonutils.VideoListUtil;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OssVideoListDownload {
    private static final String OSSPath = "resource/video/";
    private static String TAG = "OssVideoListDownload";
    private static String FILE_TMP = ".tmp";
    private static final String DestinationPath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/";
    private OSSBucket bucket;
    /**
     * Task handles for cancelDownload; the list is cleared as soon as the batch reports success or
     * failure.
     */
    private List<TaskHandler> taskHandlers = new ArrayList<TaskHandler>();
    /**
     * Batch size; success requires downloadFinishNum to reach it, and failure is decided once
     * mDownloadTimes reaches it.
     */
    private int numNeedToDown = 0;
    /**
     * Counts files renamed to their final name in the current batch.
     */
    private int downloadFinishNum = 0;
    /**
     * Counts answers of either kind, success or failure, from the current batch.
     */
    private int mDownloadTimes=0;

    public OssVideoListDownload(OssVideoListDownloadInterface mCallback) {
        mOssVideoListDownloadInterface = mCallback;

    }

    public OssVideoListDownload() {
        super();
    }

    OssVideoListDownloadInterface mOssVideoListDownloadInterface;
    public interface OssVideoListDownloadInterface {
        public void ossDownloadProgressFinishNum(int num);
        public void OnOssDownloadProgressSuccess();
        public void ossDownloadProgressFailure();
    }

    /**
     * Static helper; for gender 0, id 801 is kept only if "8010" is not in the set. The fixed ids
     * are unique, and a package action is added only when not already listed, so an id appears at
     * most once.
     */
    public static List<Integer> getDownloadVideoList(List<PlanPackageActionMo> planPackageActionList, int gender) {
        List<Integer> downloadList = new ArrayList<Integer>();
        Set<String> videoList = new VideoListUtil().getVideoList();
        //需要下载的动作
        for (int i = 801; i <= 805; i++) {
            final String videoName_comServernum = String.valueOf(i * 10 + gender);
            if (!videoList.contains(videoName_comServernum)) {
                downloadList.add(i);
            }
        }
        for (int i = 901; i <= 908; i++) {
            final String videoName_comServernum = String.valueOf(i * 10 + gender);
            if (!videoList.contains(videoName_comServernum)) {
                downloadList.add(i);
            }
        }
        for (PlanPackageActionMo packageAction : planPackageActionList) {
            // A package action with no matching Action row is skipped.
            Action action = Action.selectByActionId(packageAction.shipAction);
            if (action!=null) {
                int actionId = action.getActionId();
                String videoName = String.valueOf(actionId * 10 + gender);
                if (!videoList.contains(videoName)) {
                    if (!downloadList.contains(actionId)) {
                        downloadList.add(actionId);
                    }
                }
            }
        }
        return downloadList;
    }

    /**
     * With an empty list nothing is started and no callback runs, so the listener is never called.
     */
    public void asyncOssVideoDownload(final List<Integer> actionList, Context context) {
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        final int gender = aEditUserInfo.getGender();
        // The counters depend on numNeedToDown, so starting a new batch resets it,
        // mDownloadTimes and downloadFinishNum.
        numNeedToDown = actionList.size();
        mDownloadTimes=0;
        downloadFinishNum = 0;
        for (int i = 0; i < actionList.size(); i++) {
            final String videoName = String.valueOf(actionList.get(i) * 10 + gender);
            final String fileName = videoName + ".mp4";
            bucket = OssFileModel.getOssBucket();
            OSSFile ossFile = MainActivity.ossService.getOssFile(bucket,
                    OSSPath + fileName);
            File file = new File(DestinationPath);
            if (!file.exists()) {
                file.mkdirs(); //create directory
            }
            // The ".tmp" suffix means an incomplete download is never left under the final ".mp4"
            // name.
            File file1 = new File(DestinationPath + fileName + FILE_TMP);
            if (!file1.exists()) {
                try {
                    file1.createNewFile(); //file create new File if not exist
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TaskHandler task = ossFile.downloadToInBackground(DestinationPath + fileName + FILE_TMP,
                    new GetFileCallback() {
                        @Override
                        public synchronized void onSuccess(String key, String filePath) {
                            mDownloadTimes++;
                            File oSSDownfile = new File(filePath);
                            // strip the temporary suffix to get the final video path
                            File DestinationFile = new File(filePath.substring(0, filePath.length() - FILE_TMP.length()));
                            // A failed rename counts as an answer but not as a finished file.
                            boolean result = renameFile(oSSDownfile, DestinationFile);
                            if (result) {
                                commitSharedPreferences(videoName);
                            } else if (mDownloadTimes >= numNeedToDown) {
                                taskHandlers.clear();
                                mOssVideoListDownloadInterface.ossDownloadProgressFailure();
                            }

                        }

                        @Override
                        public void onProgress(String fileName, int byteCount,
                                               int totalSize) {
                        }

                        @Override
                        public synchronized void onFailure(String key, OSSException ossException) {
                            mDownloadTimes++;
                            WecoachLog.e(TAG, videoName + " OssVideoDownload onFailure");
                            // Failure is reported only once every download has answered. If the
                            // last answer is a success, onSuccess reports instead.
                            if(mDownloadTimes==numNeedToDown){
                                // mDownloadTimes is reset only here and when a new batch starts.
                                mDownloadTimes=0;
                                taskHandlers.clear();
                                mOssVideoListDownloadInterface.ossDownloadProgressFailure();
                            }

                        }
                    });
            taskHandlers.add(task);
        }
    }

    /**
     * Returns false for a missing or zero-length file; otherwise returns what File.renameTo
     * returns.
     */
    private synchronized boolean renameFile(File file, File destFile) {
        if (file.length() > 0 && file.exists()) {
            boolean result = file.renameTo(destFile);
            return result;
        } else {
            return false;
        }
    }

    /**
     * commit video already downloaded
     * @param videoName
     */
    private synchronized void commitSharedPreferences(String videoName) {
        // For a batch of three, the listener gets 1, 2 and then 3 together with success.
        downloadFinishNum++;
        mOssVideoListDownloadInterface.ossDownloadProgressFinishNum(downloadFinishNum);
        if (downloadFinishNum == numNeedToDown) {
            taskHandlers.clear();
            mOssVideoListDownloadInterface.OnOssDownloadProgressSuccess();
        }else{
            // Covers the case where an earlier task failed and this rename is the last answer:
            // with three tasks, one failure and two renames, downloadFinishNum is 2 while
            // mDownloadTimes is 3, so failure is reported.
            if (mDownloadTimes>=numNeedToDown) {
                taskHandlers.clear();
                mOssVideoListDownloadInterface.ossDownloadProgressFailure();
            }
        }
    }

    /**
     * Each cancel is wrapped in its own try, so an exception from one task still lets the rest be
     * cancelled; once a batch has reported, the list is empty and nothing is cancelled.
     */
    public void cancelDownload() {
        for (TaskHandler task : taskHandlers) {
            try {
                if (task != null)
                    task.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
