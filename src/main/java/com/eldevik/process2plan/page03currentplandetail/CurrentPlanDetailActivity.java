/*
 * Shows the packages of the current plan as an expandable list, with the current package expanded,
 * and starts training for the chosen package. Plan data comes from StartActivityModel, and the
 * plan name and picture come from the "plan" Parcelable extra. The expand listener keeps
 * selectedPlanPackageOrder up to date, and the start button, the video download and the countdown
 * launch all read it. Starting checks that the selection is not an earlier package, downloads any
 * videos listed for it while showing a progress dialog, and then opens CountDownActivity and
 * finishes this screen.
 */
package com.eldevik.process2plan.page03currentplandetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoListDownload;
import com.eldevik.process1sport.page00start.StartActivityHorizontalAdapter;
import com.eldevik.process1sport.page00start.StartActivityModel;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CurrentPlanDetailActivity extends GroundActivity implements OssVideoListDownload.OssVideoListDownloadInterface{
    ImageView backButton;
    TextView startButton;

    ExpandableListView contentListview;

    PlanPackageListAdapter mAdapter;
    Plan currentPlan;
    PlanPackageMo currentPlanPackage;

    /**
     * Order of the package the plan is currently on; groups before it count as history and can't
     * be started.
     */
    int currentPlanPackageOrder;

    /**
     * Group the user last expanded; it starts equal to currentPlanPackageOrder and is only changed
     * by expanding a group, not by collapsing one.
     */
    int selectedPlanPackageOrder;

    TextView planDuration;
    TextView planDays;

    private ProgressBar progressBar;

    /**
     * Set by the first start request so that repeated taps don't open a second download.
     */
    boolean isStarting = false;
    private StartActivityModel aStartActivityModel;
    private ProgressBar aProgressBar;
    private AlertDialog aAlertDialog;
    private EditCursor aEditCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.activity_current_plan_detail);

        // Shared preferences supply the cursor time, which is later shown in the list and compared
        // with today.
        SharedPreferences cursorPreferences = getSharedPreferences("CursorPref", Activity.MODE_PRIVATE);
        aEditCursor = new EditCursor(cursorPreferences);

        Bundle aBundle = getIntent().getExtras();
        currentPlan = aBundle.getParcelable("plan");
        aStartActivityModel = new StartActivityModel(this);
        currentPlanPackage = aStartActivityModel.getaPlanPackage();

        // With either value missing, the screen shows a toast and closes before any view is set
        // up.
        if (currentPlan == null || currentPlanPackage == null) {
            Toast.makeText(this,"参数错误...",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        currentPlanPackageOrder = currentPlanPackage.planPackageOrder;

        ImageView pbImg = (ImageView) findViewById(R.id.iv_plan_detail_bg);
        pbImg.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForDetail(currentPlan.getPlanId()));
        setTextViews();
        setButtons();
        initContentListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static maps are owned by StartActivityHorizontalAdapter, so they are cleared here,
        // or their entries would carry over to the next screen that uses them.
        StartActivityHorizontalAdapter.mActionMap.clear();
        StartActivityHorizontalAdapter.mExerciseCountMap.clear();
    }

    private void setTextViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_training_progress);
        TextView planNameTextView = (TextView) findViewById(R.id.tv_plan_name);
        planNameTextView.setText(currentPlan.getPlanName());//获取当前计划名

        planDuration = (TextView)findViewById(R.id.tv_plan_duration);
        planDays = (TextView)findViewById(R.id.tv_plan_days);
    }

    private void initContentListView() {
        selectedPlanPackageOrder = getShowOrder();

        contentListview = (ExpandableListView) findViewById(R.id.contentListView);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        mAdapter = new PlanPackageListAdapter(this,getCurrentPlanContent(), density);

        // Cursor time is in seconds, as isToday shows.
        int cursorTime = aEditCursor.getCursorTime();
        mAdapter.setCursorTime(cursorTime);
        mAdapter.setToday(isToday(cursorTime));
        mAdapter.setOrder(currentPlanPackageOrder);

        contentListview.setAdapter(mAdapter);
        int count = mAdapter.getGroupCount();
        // Only the current package's group is left expanded; for example, with 5 groups and order
        // 2, groups 0, 1, 3 and 4 are collapsed.
        for(int i=0; i < count;i++){

            if(i != currentPlanPackageOrder){
                contentListview.collapseGroup(i);
            }else{
                contentListview.expandGroup(i);
            }
        }
        // The bar runs from 0 to the number of packages, and its progress value comes from the
        // model.
        progressBar.setMax(count);
        progressBar.setProgress(aStartActivityModel.getProgress());
        planDays.setText(aStartActivityModel.getPlaninfo());
        planDuration.setText(currentPlanPackage.getDurationAndHeat());

        contentListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at the group expanded above, so the first expand of another group collapses
            // it.
            int previousGroup = currentPlanPackageOrder;

            @Override
            public void onGroupExpand(int groupPosition) {
                //实现展开一个group的时候，将原来展开的collapse掉
                //其实就是实现手风琴的效果。
                if (groupPosition != previousGroup) {
                    // Gives an accordion effect: for example, with group 2 open, expanding 4
                    // collapses 2 and makes 4 both previousGroup and the selection.
                    contentListview.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
                selectedPlanPackageOrder = groupPosition;
            }

        });

        contentListview.setSelection(currentPlanPackageOrder);

    }

    private List<PlanPackageMo> getCurrentPlanContent() {
        // A null package list becomes empty, so the adapter gets zero groups instead of failing.
        return aStartActivityModel.planMo.PlanPackage == null ? new ArrayList<PlanPackageMo>() :aStartActivityModel.planMo.PlanPackage;
    }

    private void setButtons() {
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton = (TextView) findViewById(R.id.startButton);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPlanPackage != null) {
                    // An earlier package only shows a message; the current package or a later one
                    // goes on to start.
                    if (selectedPlanPackageOrder < currentPlanPackageOrder) {
                        Toast.makeText(CurrentPlanDetailActivity.this,
                                R.string.plan_training_history_start,
                                Toast.LENGTH_LONG).show();
                    } else  {

                        startTraining();
                    }

                }

            }

        });
    }

    private void startTraining(){
        if(!isStarting) {
            isStarting = true;
            downloadVideoForPackage();
        }
    }

    private int getShowOrder() {
        return currentPlanPackage.planPackageOrder;
    }

    private boolean isToday(int cursorTime) {
        // The 1000L makes the multiplication long; in int, seconds such as 1,700,000,000 times
        // 1000 would overflow.
        Date cursorDate = new Date(cursorTime * 1000L);
        Date currentDate = new Date(System.currentTimeMillis());
        Calendar cursorCal = Calendar.getInstance();
        cursorCal.setTime(cursorDate);
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);
        // Compares calendar year, month and day in the default time zone, so times on the same
        // date match whatever the hour.
        return cursorCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)
                && cursorCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                && cursorCal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH);
    }

    private void downloadVideoForPackage() {
        // The video list is built from the selected group's actions and the user's gender; when it
        // is empty, the countdown starts at once.
        final List<Integer> downloadList = OssVideoListDownload.getDownloadVideoList(mAdapter.getGroup(selectedPlanPackageOrder).PlanPackageAction,
        Storage.getUserinfo().getGender());
        if (downloadList.size() > 0) {
            // The warning is shown only on a network that is up and is not Wi-Fi; with Wi-Fi, or
            // with no network, the download starts without asking.
            if (NetworkUtils.isAvailable(this) && !NetworkUtils.isWifiConnected(this)) {
                DialogUtil.getSingleTextViewDialog(CurrentPlanDetailActivity.this, R.string.dialog_warn_title,
                        R.string.download_network_with_wifi, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downActionListVideo(downloadList);
                            }
                        }).show();
            } else {
                downActionListVideo(downloadList);
            }
        } else {
            startToCountdown();
        }
    }

    @SuppressLint("InflateParams")
    private void downActionListVideo(final List<Integer> downloadList) {
        View heightPickerView = getLayoutInflater().inflate(R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);
        aProgressBar = (ProgressBar) heightPickerView.findViewById(R.id.progressBar1);
        // The bar maximum is the number of videos, which ossDownloadProgressFinishNum compares
        // against to close the dialog.
        aProgressBar.setMax(downloadList.size());
        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentPlanDetailActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater.inflate(R.layout.dialogue_title, null);
        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle)).setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);
        final OssVideoListDownload aOssVideoListDownload = new OssVideoListDownload(this);
        // This activity is passed as the callback, so progress, success and failure come back
        // through the three interface methods below.
        aOssVideoListDownload.asyncOssVideoDownload(downloadList, CurrentPlanDetailActivity.this);
        Button Cancel = (Button) heightPickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the download and closes the dialog; no countdown starts on this path.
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
        bundle.putSerializable("plan_data_mo",aStartActivityModel.planMo);
        // The package comes from the selected order, while plan_package_order below comes from the
        // model's current package, so the two can differ when a later package is chosen.
        bundle.putSerializable("plan_package_mo",aStartActivityModel.planMo.PlanPackage.get(selectedPlanPackageOrder));
        bundle.putSerializable("plan_package_order",aStartActivityModel.getaPlanPackage().planPackageOrder);
        // Training opens at the first action of the package.
        bundle.putInt("aPlanPackageActionOrder",0);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes this screen, so going back from the countdown does not return here.
        finish();
    }

    @Override
    public void OnOssDownloadProgressSuccess() {
        startToCountdown();
    }

    @Override
    public void ossDownloadProgressFinishNum(int num) {
        aProgressBar.setProgress(num);
        // Closes the dialog once the finished count reaches the number of videos, for example 3 of
        // 3.
        if (num >= aProgressBar.getMax()) {
            aAlertDialog.dismiss();
        }
    }

    @Override
    public void ossDownloadProgressFailure() {
        // Runs on the UI thread because it touches the dialog and shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aAlertDialog.dismiss();
                Toast.makeText(CurrentPlanDetailActivity.this, R.string.download_video_failure, Toast.LENGTH_LONG).show();
            }
        });
    }
}
