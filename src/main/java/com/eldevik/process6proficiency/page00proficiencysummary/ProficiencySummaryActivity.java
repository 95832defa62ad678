/*
 * Shows the user's stored push-up, plank and squat results with their levels, and starts the
 * proficiency test from here. Pressing start builds a list of video IDs missing from the local
 * video set, covering 801–805, 901–908 and the three test actions. If that list is empty the
 * countdown screen opens at once; otherwise the download runs behind a progress dialog, gated by
 * connectivity. The download object reports back through the three interface callbacks, which move
 * the progress bar, dismiss the dialog, toast a failure or open the countdown. The gender read in
 * refreshTextViews is folded into every video key checked later.
 */
package com.eldevik.process6proficiency.page00proficiencysummary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonutils.VideoListUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoListDownload;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.strength.R;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.wecoachData.EditStrengthSetting;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProficiencySummaryActivity extends Activity
        implements View.OnClickListener, OssVideoListDownload.OssVideoListDownloadInterface {
    private ImageButton back_Button;
    private Button  startProficienceButton;
    private AlertDialog aAlertDialog;

    private TextView pushUpNumTextView;
    private TextView pushUpLevelTextView;
    private TextView plankNumTextView ;
    private TextView plankLevelTextView ;
    private TextView squatNumTextView ;
    private TextView squatLevelTextView ;

    private int gender;

    /**
     * Video keys already present locally, reloaded from VideoListUtil on each start press and
     * compared against strings of the form id*10+gender.
     */
    private Set<String> videoList;
    /**
     * IDs still to fetch, rebuilt on each start press; the confirm listener of the mobile-data
     * dialog reads this field when the user agrees.
     */
    private List<Integer> downloadList;

    private ProgressBar aProgressBar;

    private static final int OSSDOWNLOADFAILURE = 321;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * the failure callback posts through it so the Toast is shown on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OSSDOWNLOADFAILURE:
                    Toast.makeText(ProficiencySummaryActivity.this,R.string.download_video_failure,Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_proficiency_summary);
        pushUpNumTextView = (TextView) findViewById(R.id.pushUpsNum);
        pushUpLevelTextView = (TextView) findViewById(R.id.pushUpsLevel);
        plankNumTextView = (TextView) findViewById(R.id.tabletSupportNum);
        plankLevelTextView = (TextView) findViewById(R.id.tabletSupportLevel);
        squatNumTextView = (TextView) findViewById(R.id.squatNum);
        squatLevelTextView = (TextView) findViewById(R.id.squatLevel);
        startProficienceButton = (Button) findViewById(R.id.startTestButton);
        startProficienceButton.setOnClickListener(this);
        back_Button = (ImageButton) findViewById(R.id.back_Button);
        back_Button.setOnClickListener(this);

        // Also sets gender, which the video checks in downloadVideoForPackage depend on; onResume
        // repeats this on every return.
        refreshTextViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the stored results each time the screen comes back to the foreground, so values
        // saved elsewhere appear without recreating the activity.
        refreshTextViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTestButton:
                downloadVideoForPackage();
                break;
            case R.id.back_Button:
                finish();
                break;
        }
    }

    private void refreshTextViews(){
        EditUserInfo aEditUserInfo;

        aEditUserInfo = Storage.getUserinfo();
        // Kept in a field because both existence checks add it into each video key.
        gender = aEditUserInfo.getGender();


        SharedPreferences userinfoPreferences =  this.getSharedPreferences("UserinfoPref", 0);
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(userinfoPreferences);

        // The + "" turns each value into a String; passing a bare int to setText would instead be
        // taken as a resource ID.
        pushUpNumTextView.setText(aEditStrengthSetting.getPushup() + "");
        pushUpLevelTextView.setText(aEditStrengthSetting.getPushUpLevel() + "");
        plankNumTextView.setText(aEditStrengthSetting.getPlank() + "");
        plankLevelTextView.setText(aEditStrengthSetting.getPlankLevel() + "");
        squatNumTextView.setText(aEditStrengthSetting.getSquat() + "");
        squatLevelTextView.setText(aEditStrengthSetting.getDeepSquatLevel()+ "");
    }

    /**
     * 下载视频，如果网络环境是wifi，自动下载，网络环境为数据连接，弹窗提示下载，用户选择下载
     */
    private void downloadVideoForPackage() {
        //需要从云端下载的视频列表
        //知道要下哪些视频
        downloadList = new ArrayList<>();

        VideoListUtil videoListSync = new VideoListUtil();
        // The checks below consult only this set.
        videoList = videoListSync.getVideoList();


        //此处ID如何传入，目前按照 热身801->805 ； 拉伸 901 - 908

        for (int i = 801; i <= 805; i++) {
            // A warm-up ID from 801 to 805 is queued when its gender-specific key is absent; the
            // next loop does the same for 901 to 908.
            if (!isExistWarnUpOrStretchVideo(i, this))
                downloadList.add(i);
        }

        for (int i = 901; i <= 908; i++) {
            if (!isExistWarnUpOrStretchVideo(i, this))
                downloadList.add(i);
        }

        //下载的本质是加载方案，获取到对应的数组
        List<Integer> planPackageActionList = new ArrayList<>();

        //组成表单
        planPackageActionList.add(1008);
        planPackageActionList.add(1012);
        planPackageActionList.add(1011);
        for (int i = 0; i < planPackageActionList.size(); ++i) {
            int actionId = planPackageActionList.get(i);
            // Skips actions already on the device and any ID already queued, so no ID is added
            // twice; for example, with gender 1, action 1008 is looked up as "10081".
            if (isExistActionVideo(actionId, this) || downloadList.contains(actionId))
                continue;
            downloadList.add(actionId);
        }

        //判断网络环境

        for (int i = 0; i < downloadList.size(); i++) {
        }

        // An empty list means every needed video is present, so the test starts without any
        // dialog.
        if (downloadList.size() > 0) {
            // With neither connectivity check passing, only a warning is shown and nothing
            // downloads; with a connection that is not Wi-Fi, the download starts only after the
            // user confirms; when Wi-Fi is connected it starts at once.
            if (!NetworkUtils.isAvailable(this)&&!NetworkUtils.isWifiConnected(this))
            {
                DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title,
                        R.string.download_network_with_wifi_data_connection,new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            }
            else if(NetworkUtils.isAvailable(this)&&!NetworkUtils.isWifiConnected(this)){

                DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title,
                        R.string.download_network_with_wifi, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        downActionListVideo(downloadList);
                    }
                }).show();

            }
            else{
                downActionListVideo(downloadList);
            }
        } else {
            startToCountdown();

        }
    }

    private void downActionListVideo( List<Integer> downloadList){
        View heightPickerView = getLayoutInflater().inflate(R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);

        aProgressBar = (ProgressBar) heightPickerView.findViewById(R.id.progressBar1);
        // The maximum is the number of queued IDs, and ossDownloadProgressFinishNum compares each
        // reported count against it to decide when to close the dialog.
        aProgressBar.setMax(downloadList.size());


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context. LAYOUT_INFLATER_SERVICE );
        View dialogue_title = inflater.inflate(R.layout.dialogue_title, null);

        TextView Title = (TextView ) dialogue_title.findViewById(R.id.diglogueTextTitle);
        Title.setText("正在下载视频，请稍后");

        builder.setCustomTitle(dialogue_title);

        final OssVideoListDownload aOssVideoListDownload = new OssVideoListDownload(this);
        // Progress, completion and failure arrive later through this activity's interface
        // callbacks.
        aOssVideoListDownload.asyncOssVideoDownload(downloadList,this);


        Button Cancel = (Button) heightPickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel stops the download and closes the dialog without opening the countdown.
                aOssVideoListDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });
        builder.setView(heightPickerView);

        //创建对话框
        aAlertDialog = builder.create();
        // Stored in a field so the cancel button and the callbacks can dismiss it.
        aAlertDialog.show();
    }

    private void startToCountdown() {
        Intent intent = new Intent(ProficiencySummaryActivity.this, CountDownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("plan_sport_type_key", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the countdown does not
        // return here.
        this.finish();
    }

    private boolean isExistActionVideo(int Id, Context context) {
        // The key is the ID times ten plus gender; for example, 901 with gender 0 gives "9010".
        // Both checks build the same key, and videoList must already be loaded.
        String imgId = String.valueOf(Id * 10 + gender);
        return videoList.contains(imgId);
    }

    private boolean isExistWarnUpOrStretchVideo(int name, Context context) {
        String imgId = String.valueOf(name * 10 + gender);
        return videoList.contains(imgId);
    }

    @Override
    public void OnOssDownloadProgressSuccess() {
        // Completion goes straight to the countdown; the dialog itself is closed by the progress
        // callback once the count reaches the maximum.
        startToCountdown();
    }

    @Override
    public void ossDownloadProgressFinishNum(int i) {

        aProgressBar.setProgress(i);
        // Closes the dialog once the finished count reaches the queued total, for example 3 of 3.
        if (i >= aProgressBar.getMax()) {
            aAlertDialog.dismiss();
        }
    }

    @Override
    public void ossDownloadProgressFailure() {
        // Closes the dialog first, then posts the failure message so the toast is shown through
        // handler.
        aAlertDialog.dismiss();

        Message msg = new Message();
        msg.what = OSSDOWNLOADFAILURE;
        handler.sendMessage(msg);
    }
}
