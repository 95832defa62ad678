/*
 * Shows the current day's plan package (name, date, info, duration, calories, progress, background
 * picture and a one-row grid of its actions) and starts a workout from it. Each onResume and each
 * start click build a fresh StartActivityModel and redraw from it. A start click may first ask
 * whether to resume at a saved action order, then fetches the videos that
 * OssVideoListDownload.getDownloadVideoList reports for the package, and finally opens
 * CountDownActivity. Tapping a grid cell opens that action's video details, downloading its video
 * first if the file is absent. Both download paths share aAlertDialog and aProgressBar, which the
 * download callbacks update and dismiss.
 */
package com.eldevik.process1sport.page00start;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.ble.BindWeCoachDevice;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoDownload;
import com.eldevik.oss.OssVideoListDownload;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process2plan.page07planLibrarys.NewActionDetailsTwo;
import com.eldevik.strength.BaseActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.SetUserinfoSync;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.util.List;

public class StartActivity extends BaseActivity implements View.OnClickListener,
        OssVideoListDownload.OssVideoListDownloadInterface, SetUserinfoSync.SetUserinfoSyncInterface,BindWeCoachDevice.OnBindSuccessListener,
        AdapterView.OnItemClickListener,OssVideoDownload.OssVideoDownloadInterface{
    private static final String TAG = StartActivity.class.getName();
    private TextView startPlanPackageDays;
    private TextView startPlanPackageName;
    private TextView startDate;
    private TextView startPlanPackageTime;
    private TextView startPlanPackageCalorie;
    private TextView planText;
    private ProgressBar progressBar;
    private StartActivityModel aStartActivityModel;
    private GridView selectedPlanDetailsListView;
    private AlertDialog aAlertDialog;
    private ProgressBar aProgressBar;
    /**
     * Action tapped in the grid; kept so the single-video success callback can open its details
     * after the download.
     */
    private Action action;
    /**
     * Read from stored user info on each resume and passed to getDownloadVideoList.
     */
    private int gender;
    /**
     * Action order to resume the package from; passed to CountDownActivity, and 0 means start from
     * the beginning.
     */
    private int aActionOrder;
    /**
     * Set when a start click is handled and cleared on every branch before a dialog or download
     * begins, so it only blocks re-entry while the click itself runs.
     */
    boolean isStarting = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        progressBar = (ProgressBar) findViewById(R.id.pb_training_progress);
        startPlanPackageDays = (TextView) findViewById(R.id.tv_plan_progress_for_days);
        startPlanPackageName = (TextView) findViewById(R.id.tv_plan_name);
        startDate = (TextView) findViewById(R.id.tv_plan_date);
        startPlanPackageTime = (TextView) findViewById(R.id.tv_plan_duration);
        startPlanPackageCalorie = (TextView) findViewById(R.id.tv_plan_cal);
        planText = (TextView)findViewById(R.id.tv_plan_text);
        findViewById(R.id.startButton).setOnClickListener(this);
        selectedPlanDetailsListView = (GridView) findViewById(R.id.horizontalListView);
    }
    private void refreshView(StartActivityModel bStartActivityModel) {
        startPlanPackageDays.setText(bStartActivityModel.getPlaninfo());
        startPlanPackageName.setText(bStartActivityModel.getPlanname());
        startDate.setText(bStartActivityModel.getPlanDate());
        // Info, name and date are shown even for an invalid model; returning here leaves the
        // remaining views with whatever they showed before.
        if (!bStartActivityModel.isValidate()) {
            return;
        }
        // Integer division truncates, e.g. a duration of 1830 shows as 30 and a heat of 250500
        // shows as 250.
        startPlanPackageTime.setText(""+bStartActivityModel.getaPlanPackage().planPackageDuration/60);
        startPlanPackageCalorie.setText(""+bStartActivityModel.getaPlanPackage().planPackageHeat/1000);
        planText.setText(bStartActivityModel.getCurrentPlanText());
        // 获取当前计划包的进度
        progressBar.setMax(bStartActivityModel.getCount());
        progressBar.setProgress(bStartActivityModel.getProgress());
        // 显示背景图片
        ImageView bgImageView = (ImageView) findViewById(R.id.iv_plan_bg);
        bgImageView.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForHome(bStartActivityModel.curPlan.getPlanId()));
        // Every caller passes aStartActivityModel, so reading the field here uses the same model
        // as the parameter.
        List<PlanPackageActionMo> planPackageActionList = aStartActivityModel.planPackage.PlanPackageAction;
        int size = planPackageActionList.size();
        int length = 96;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // 每个item宽度+间距，最后一个不加间距
        int gridviewWidth = (int) ((size * (length + 6) - 6) * density);

        int itemWidth = (int) (length * density);

        // A height of -1 is MATCH_PARENT; the width is fixed so the grid is exactly as wide as its
        // cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, -1);
        selectedPlanDetailsListView.setLayoutParams(params);
        selectedPlanDetailsListView.setColumnWidth(itemWidth);     //设置每个Item宽度
        selectedPlanDetailsListView.setStretchMode(GridView.NO_STRETCH);
        // One column per action keeps all cells in a single row.
        selectedPlanDetailsListView.setNumColumns(size);

        StartActivityHorizontalAdapter selectedPlanDetailsAdapter = new StartActivityHorizontalAdapter(this,
                aStartActivityModel.planPackage.PlanPackageAction);
        selectedPlanDetailsListView.setAdapter(selectedPlanDetailsAdapter);
        selectedPlanDetailsListView.setOnItemClickListener(this);

    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gender=Storage.getUserinfo().getGender();
        // Rebuilt on every resume so the screen reflects plan progress made while another activity
        // was in front.
        aStartActivityModel = new StartActivityModel (this);
        refreshView(aStartActivityModel);
        // 如果是从GroundActivity调到StartActivity或者第一次启动StartActivity,且未绑定设备,显示绑定对话框
        if (GroundActivity.isFromGroundOrFirstCreateStartActivity == 1) {
            GroundActivity.isFromGroundOrFirstCreateStartActivity = 0;
            EditUserInfo aEditUserInfo=Storage.getUserinfo();
            String bindMac=aEditUserInfo.getBindMac();
            // An empty stored MAC means no device is bound, which is when the bind dialog is
            // offered.
            if(bindMac.equals("")){
                BindWeCoachDevice controller = new BindWeCoachDevice(StartActivity.this, this);
                controller.showDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's caches are static and outlive this activity; clearing them makes the next
        // instance look actions up and rebuild count strings again.
        StartActivityHorizontalAdapter.mActionMap.clear();
        StartActivityHorizontalAdapter.mExerciseCountMap.clear();
    }

    /**
     * 同步用户信息到服务器
     */
    private void syncUserInfo() {
        SetUserinfoSync setUserInfoSync = new SetUserinfoSync(this);
        CookieRequest request = setUserInfoSync.getSetUserinfoSync(this);
        // A null request means nothing is queued for sending.
        if (request != null) {
            MyApp.get().getRequestQueue().add(request);
        }
    }
    @Override
    public void onBindSuccess(String deviceMac) {
        // 修改用户个人信息表中绑定的手环MAC
        EditUserInfo userInfo = Storage.getUserinfo();
        userInfo.setBindMac(deviceMac);
        // The upload flag is reset to 0 and the record committed before the sync request is
        // queued.
        userInfo.setIsUserinfoUpload(0);
        Storage.commit(userInfo);
        syncUserInfo();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 开始锻炼
            case R.id.startButton:
                if(!isStarting) {
                    isStarting = true;
                    // Rebuilt again on click so the decision uses the latest plan state rather
                    // than the one loaded in onResume.
                    aStartActivityModel = new StartActivityModel (this);
                    refreshView(aStartActivityModel);
                    if ( aStartActivityModel.isValidate()) {
                        aActionOrder=aStartActivityModel.getaPlanPackageActionOrder();
                        // A positive order means the day was started earlier, so the user is asked
                        // whether to continue from there.
                        if(aActionOrder>0){
                            startAtActionOrderdialoge();
                        }else{
                            //下载当前训练菜单的视频
                            isStarting = false;
                            downloadVideoForPackage();
                        }
                    }else {
                        isStarting = false;
                        // An invalid model shows an error dialog and never reaches the download or
                        // countdown.
                        showDialoge();
                    }

                }
                break;
            default:
                break;
        }
    }
    private void showDialoge(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("当前计划有误，请重新推荐");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // region 开始计划包动作完成启动计时界面


    private void downloadVideoForPackage() {
        final List<Integer>  downloadList=OssVideoListDownload.getDownloadVideoList(aStartActivityModel.getaPlanPackage().PlanPackageAction,gender);
        // An empty list means no video needs fetching and the countdown opens at once.
        if (downloadList.size()>0) {
            // No network at all: the warning's button does nothing, so no download or countdown
            // follows.
            if (!NetworkUtils.isAvailable(this) && !NetworkUtils.isWifiConnected(this)) {
                DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title, R.string.download_network_with_wifi_data_connection, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else if (NetworkUtils.isAvailable(this) && !NetworkUtils.isWifiConnected(this)) {
                DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title, R.string.download_network_with_wifi, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downActionListVideo(downloadList);
                    }
                }).show();
            } else {
                downActionListVideo(downloadList);
            }
        }else {
            startToCountdown();
        }

    }

    @SuppressLint("InflateParams")
    private void downActionListVideo(List<Integer> downloadList) {

        View heightPickerView = getLayoutInflater().inflate(
                R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(0xFFFFFFFF);
        aProgressBar = (ProgressBar) heightPickerView
                .findViewById(R.id.progressBar1);
        // Max starts as the number of videos, which ossDownloadProgressFinishNum compares against;
        // onOssDownloadProgress may later replace it with a byte total.
        aProgressBar.setMax(downloadList.size());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater2.inflate(R.layout.dialogue_title, null);
        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle))
                .setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);
        
        final OssVideoListDownload aOssVideoListDownload=new OssVideoListDownload(this);
        // The download starts before aAlertDialog is assigned below; the callbacks dismiss that
        // shared field.
        aOssVideoListDownload.asyncOssVideoDownload(downloadList,this);
        
        Button Cancel = (Button) heightPickerView
                .findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling stops the download and closes the dialog, so the success callback
                // that opens the countdown does not come from this click.
                aOssVideoListDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }
    private void startToCountdown() {
        Intent intent = new Intent(this, CountDownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan_id", aStartActivityModel.planMo.planId);
        bundle.putSerializable("plan_data_mo", aStartActivityModel.planMo);
        bundle.putSerializable("plan_package_mo", aStartActivityModel.getaPlanPackage());
        bundle.putSerializable("plan_package_order", aStartActivityModel.getaPlanPackage().planPackageOrder);
        // Still 0 when no saved order existed or the user chose not to continue.
        bundle.putInt("aPlanPackageActionOrder", aActionOrder);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void startAtActionOrderdialoge(){
        // Cleared before showing the dialog so dismissing it without a choice does not leave the
        // start button locked.
        isStarting = false;
        DialogUtil.getSingleTextViewDialog(this, "提醒", "是否继续本日计划？",
                "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadVideoForPackage();
                    }
                }, "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aActionOrder=0;
                        // Choosing no resets the order to 0, so the countdown starts from the
                        // first action.
                        downloadVideoForPackage();
                    }
                }).show();
    }
    @Override
    public void onOssDownloadProgress(int byteCount, int totalSize) {
        // Byte-based progress: max becomes totalSize and the dialog closes once byteCount reaches
        // it.
        aProgressBar.setMax(totalSize);
        aProgressBar.setProgress(byteCount);
        if(byteCount>=totalSize){
            aAlertDialog.dismiss();
        }
    }
    @Override
    public void OnOssDownloadProgressSuccess() {
        // Reached after the package download; continues the start flow into the countdown.
        startToCountdown();
    }
    @Override
    public void OnOssDownloadProgressSuccess(int resultcode) {
        // Reached after a single action video downloads; opens the details of the tapped action
        // with its button hidden.
        Intent intent = new Intent(this, NewActionDetailsTwo.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowButton", false);
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public void ossDownloadProgressFinishNum(int downloadNum) {
        aProgressBar.setProgress(downloadNum);
        // Count-based progress: the dialog closes once the finished count reaches the bar's
        // current max.
        if(downloadNum>=aProgressBar.getMax()){
            aAlertDialog.dismiss();
        }
    }
    @Override
    public void ossDownloadProgressFailure() {
        // Posted to the UI thread because it dismisses the dialog and shows a toast.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                aAlertDialog.dismiss();
                Toast.makeText(StartActivity.this,R.string.download_video_failure, Toast.LENGTH_LONG).show();
            }
        });
    }

    // endregion
    @Override
    public void onSetUserinfoSyncFinished(int resultCode) {

    }
    //点击跳转到动作视频页面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<PlanPackageActionMo> list=aStartActivityModel.planPackage.PlanPackageAction;
        action =Action.selectByActionId(list.get(position).shipAction);
        EditUserInfo editUserInfo = Storage.getUserinfo();
        // A local read of gender, separate from the field loaded in onResume.
        int gender = editUserInfo.getGender();
        // The file name is the action id followed by the gender digit, e.g. action 12 with gender
        // 1 gives "121.mp4".
        String  Name= "" + action.getActionId() + gender+".mp4";
        String videopath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + Name;
        File File1 = new File(videopath);
        // A video already on disk opens the details screen directly with no network check.
        if (File1.exists()) {
            Intent intent = new Intent(StartActivity.this, NewActionDetailsTwo.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowButton", false);
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            startActivity(intent);

        }else{
            // Same three network cases as the package download, but the download here is only the
            // tapped action's video.
            if (!NetworkUtils.isAvailable(this) && !NetworkUtils.isWifiConnected(this)) {
                DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title, R.string.download_network_with_wifi_data_connection, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else if(NetworkUtils.isAvailable(this) && !NetworkUtils.isWifiConnected(this)) {
                DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title, R.string.download_network_with_wifi, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downActionVideo();
                    }
                }).show();
            } else {
                downActionVideo();
            }
        }
    }
    private void downActionVideo() {
        View heightPickerView = getLayoutInflater().inflate(
                R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(0xFFFFFFFF);
        // Max is not set here; onOssDownloadProgress sets it from the reported total.
        aProgressBar = (ProgressBar) heightPickerView
                .findViewById(R.id.progressBar1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater2.inflate(R.layout.dialogue_title, null);
        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle))
                .setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);

        final OssVideoDownload aOssVideoDownload=new OssVideoDownload(this);
        // Uses the action stored by the last grid tap.
        aOssVideoDownload.asyncOssVideoDownload(action.getActionId(),this);

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();

        Button b = (Button) heightPickerView.findViewById(R.id.ButtonCancel);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aOssVideoDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });
    }

}
