/*
 * Makes sure the fitness test's demonstration videos for the stored user's gender are on the
 * device before a test starts. downloadVideoForPackage collects every listed video id that
 * VideoListUtil reports as missing. With nothing missing it calls startTestCountDownActivity at
 * once; otherwise, depending on network state, it starts an OssVideoListDownload behind a progress
 * dialog. The downloader reports back through the three callbacks at the bottom, which share the
 * progress bar and dialog fields set up in downActionListVideo, so those callbacks expect a
 * download to have been started first. A failure becomes a toast posted through the Handler.
 */
package com.eldevik.process8fitnesstests.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonutils.VideoListUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoListDownload;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.List;

public class FitnessVideoDownloadUtil implements OssVideoListDownload.OssVideoListDownloadInterface {
    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int MESSAGE_FAILURE_VIDEO_DOWNLOAD = 0x141;
    private ProgressBar aProgressBar;
    private AlertDialog aAlertDialog;
    private FitnessVideoDownloadUtilInterface aFitnessVideoDownloadUtilInterface;
    private List<Integer> downloadList;

    /**
     * Video ids checked on every call, in this order; each one missing for the user's gender is
     * queued for download.
     */
    private static int[] videoPrefixes = {801, 802, 803, 804, 805, 901, 902, 903, 904, 905, 906, 907, 908, 700, 1008, 1011, 1024, 1023};

    /**
     * Built without a Looper argument, so it binds to the thread that creates this object and the
     * failure toast is shown there, whichever thread reports the failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_FAILURE_VIDEO_DOWNLOAD:
                    Toast.makeText(MyApp.get().getBaseContext(), R.string.download_video_failure, Toast.LENGTH_LONG).show();
                    break;

            }
        }

        ;
    };


    /**
     * Called once the needed videos are present, either because none were missing or because the
     * downloader reported full success.
     */
    public interface FitnessVideoDownloadUtilInterface {
        void startTestCountDownActivity();
    }

    public FitnessVideoDownloadUtil(FitnessVideoDownloadUtilInterface aFitnessVideoDownloadUtilInterface) {
        this.aFitnessVideoDownloadUtilInterface = aFitnessVideoDownloadUtilInterface;
    }

    /**
     * With no missing videos it skips every dialog and goes straight to the callback.
     */
    public void downloadVideoForPackage(final Activity activity) {

        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        int gender = aEditUserInfo.getGender();
        // Rebuilt on each call, and the Wi-Fi warning's button reads this field when clicked, so a
        // later call replaces the list an earlier dialog would download.
        downloadList = new ArrayList<Integer>();


        //更新videolist信息
        VideoListUtil.refreshVideoList();

        // Runs after the refresh above so the existence checks see current data; if only 901 and
        // 1008 were missing, the list becomes [901, 1008].
        for (int i = 0; i < videoPrefixes.length; i++) {
            int videoPrefix = videoPrefixes[i];
            if (!VideoListUtil.isExistVideo(videoPrefix, gender)) {
                downloadList.add(videoPrefix);
            }
        }

        if (downloadList.size() > 0) {
            // When neither network check passes, the warning's button does nothing, so no download
            // starts and the callback is not called.
            if (!NetworkUtils.isAvailable(MyApp.get().getBaseContext()) && !NetworkUtils.isWifiConnected(MyApp.get().getBaseContext())) {
                AlertDialog dialog = DialogUtil.getSingleTextViewDialog(activity, R.string.dialog_warn_title, R.string.download_network_with_wifi_data_connection, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
            } else if (NetworkUtils.isAvailable(MyApp.get().getBaseContext()) && !NetworkUtils.isWifiConnected(MyApp.get().getBaseContext())) {
                // On a connection other than Wi-Fi, the download starts only after the user
                // presses the warning's button.
                AlertDialog dialog = DialogUtil.getSingleTextViewDialog(activity, R.string.dialog_warn_title, R.string.download_network_with_wifi, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downActionListVideo(downloadList, activity);
                    }
                });
                dialog.show();
            } else {
                // Wi-Fi is connected, so the download starts without asking.
                downActionListVideo(downloadList, activity);

            }


        }
        else {
            aFitnessVideoDownloadUtilInterface.startTestCountDownActivity();
        }
    }

    /**
     * Sets the bar's maximum to the number of queued videos, which lets
     * ossDownloadProgressFinishNum tell when the last one is done. The download is started before
     * the dialog is created and shown.
     */
    private void downActionListVideo(List<Integer> downloadList, Activity activity) {
        final View heightPickerView = LayoutInflater.from(MyApp.get()
                .getBaseContext()).inflate(
                R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);

        aProgressBar = ((ProgressBar) heightPickerView
                .findViewById(R.id.progressBar1));
        aProgressBar.setMax(downloadList.size());
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogue_title = LayoutInflater.from(MyApp.get()
                .getBaseContext()).inflate(R.layout.dialogue_title, null);

        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle))
                .setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);
        final OssVideoListDownload aOssVideoListDownload = new OssVideoListDownload(this);
        aOssVideoListDownload.asyncOssVideoDownload(downloadList, MyApp.get().getBaseContext());


        Button Cancel = (Button) heightPickerView
                .findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops the transfer before closing the dialog.
                aOssVideoListDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();

        aAlertDialog.show();

    }

    /**
     * Hands control to the countdown screen after the downloader reports that every queued video
     * arrived.
     */
    @Override
    public void OnOssDownloadProgressSuccess() {
        //全部加载成功
        aFitnessVideoDownloadUtilInterface.startTestCountDownActivity();

    }


    @Override
    public void ossDownloadProgressFinishNum(int i) {
        // Three queued videos give a maximum of 3, so reports 1 and 2 only move the bar and report
        // 3 closes the dialog.
        aProgressBar.setProgress(i);
        if (i >= aProgressBar.getMax()) {

            aAlertDialog.dismiss();
        }

    }

    @Override
    public void ossDownloadProgressFailure() {
        // Closes the progress dialog, then posts the failure code so the toast appears on the
        // handler's thread.
        aAlertDialog.dismiss();
        Message message = new Message();
        message.what = MESSAGE_FAILURE_VIDEO_DOWNLOAD;
        handler.sendMessage(message);
    }
}
