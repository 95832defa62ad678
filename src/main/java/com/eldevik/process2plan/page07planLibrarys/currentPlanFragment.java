/*
 * Shows the user's current training plan: its picture, name, progress and an expandable list of
 * plan packages with one group open at a time. onCreateView loads the selected Plan, the
 * StartActivityModel and its current package, then builds the list around that package's order.
 * Training starts through the adapter callback set in onResume. It gets from OssVideoListDownload
 * the list of videos to fetch for the selected package and warns before downloading on a non-Wi-Fi
 * network. A progress dialog stays up while the download runs. CountDownActivity opens on success
 * or when the list is empty. isStarting blocks a second start until a download is cancelled or
 * fails.
 */
package com.eldevik.process2plan.page07planLibrarys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldevik.process2plan.page03currentplandetail.PlanPackageListAdapter;
import com.eldevik.process5recommend.page2dumbbell.DumbbellActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class currentPlanFragment extends baseGroundFragment implements OssVideoListDownload.OssVideoListDownloadInterface
        ,View.OnClickListener
{

    /**
     * Passed as "origin" when opening DumbbellActivity from the change-plan view.
     */
    private final int ACTIVITY_PLAN_SELECT = 4;

    //region [Inner Variables | 内部变量整合]
    private ProgressBar progressBar;

    View currentPlanFragment;

    private StartActivityModel aStartActivityModel;

    private EditCursor aEditCursor;

    Plan currentPlan;

    ExpandableListView contentListview;

    PlanPackageListAdapter mAdapter;

    TextView planDays;

    TextView planDuration;

    PlanPackageMo currentPlanPackage;

    // 当前在第几个case
    int currentPlanPackageOrder;

    // 正在展开（选择）第几个case
    int selectedPlanPackageOrder;

    /**
     * Guards startTraining against reentry; it is set when a start begins and cleared only by
     * cancelling or a failed download, so after a successful start it remains true.
     */
    boolean isStarting = false;

    /**
     * 下载进度条
     */
    private ProgressBar aProgressBar;

    /**
     * Kept as a field so the cancel button and the download callbacks can dismiss the same dialog.
     */
    private AlertDialog aAlertDialog;


    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentPlanFragment = inflater.inflate(R.layout.activity_current_plan_detail, null);
        currentPlanFragment.findViewById(R.id.l_change_plan).setOnClickListener(this);

        // Cursor state comes from the "CursorPref" preferences opened in private mode (0).
        SharedPreferences cursorPreferences = MyApp.get().getApplicationContext().getSharedPreferences("CursorPref", 0);
        aEditCursor = new EditCursor(cursorPreferences);
        currentPlan = Plan.selectPlan();
        aStartActivityModel = new StartActivityModel(MyApp.get().getApplicationContext());
        // The package the user is currently on; its order decides which group starts expanded,
        // which one is selected for training and where the list scrolls to.
        currentPlanPackage = aStartActivityModel.getaPlanPackage();

        if (currentPlan != null && currentPlanPackage == null) {

        }
        currentPlanPackageOrder = currentPlanPackage.planPackageOrder;

        ImageView imageView = (ImageView) currentPlanFragment.findViewById(R.id.iv_plan_detail_bg);
        imageView.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForDetail(currentPlan.getPlanId()));

        setTextViews();
        initContentListView();
        return currentPlanFragment;
    }

    @Override
    public void onResume() {
        // The callback is set before the base class resume, which does the foreground tracking; it
        // needs mAdapter, which onCreateView creates.
        initCallBack();
        super.onResume();
    }


    /**
     * Reached only through the adapter's startDownload callback.
     */
    private void setButtons() {

        /**
         * 开始训练
         */

        startTraining();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the static maps held by StartActivityHorizontalAdapter when this fragment is
        // destroyed, since static maps outlive the fragment.
        StartActivityHorizontalAdapter.mActionMap.clear();
        StartActivityHorizontalAdapter.mExerciseCountMap.clear();
    }

    private void setTextViews() {
        progressBar = (ProgressBar) currentPlanFragment.findViewById(R.id.pb_training_progress);
        TextView planNameTextView = (TextView) currentPlanFragment.findViewById(R.id.tv_plan_name);
        planNameTextView.setText(currentPlan.getPlanName());

        planDuration = (TextView) currentPlanFragment.findViewById(R.id.tv_plan_duration);//持续
        planDays = (TextView) currentPlanFragment.findViewById(R.id.tv_plan_days);//总天数
    }

    @SuppressLint("NewApi")
    private void initContentListView() {
        // Starts with the current package selected, so pressing start without expanding another
        // group trains the current one.
        selectedPlanPackageOrder = getShowOrder();

        contentListview = (ExpandableListView) currentPlanFragment.findViewById(R.id.contentListView);// 计划内容
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;// 屏幕像素密度的缩放因子

        mAdapter = new PlanPackageListAdapter(getActivity(), getCurrentPlanContent(),density);
        // The cursor time is Unix seconds; the adapter receives it together with whether it falls
        // on today's calendar date.
        int cursorTime = aEditCursor.getCursorTime();
        mAdapter.setCursorTime(cursorTime);
        mAdapter.setToday(isToday(cursorTime));
        mAdapter.setOrder(currentPlanPackageOrder);
        contentListview.setAdapter(mAdapter);

        int count = mAdapter.getGroupCount();
        // Opens only the group at the current order, e.g. with 5 packages and order 2, groups 0,
        // 1, 3 and 4 are collapsed and group 2 is expanded.
        for (int i = 0; i < count; i++) {
            if (i != currentPlanPackageOrder) {
                contentListview.collapseGroup(i);
            } else {
                contentListview.expandGroup(i);
            }
        }

        // One progress step per package, so the bar runs from 0 to the package count.
        progressBar.setMax(count);

        progressBar.setProgress(aStartActivityModel.getProgress());
        planDays.setText(aStartActivityModel.getPlaninfo());
        planDuration.setText(currentPlanPackage.getDurationAndHeat());


        // 声明一个展开标记
        // 关键是要让每次都只有一个展开，所以选择在每次展开时都找一遍以前展开的元素，找到就收起
        // 定义的这个int是为了第一次能找到能展开的元素。
        contentListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = currentPlanPackageOrder;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding another group closes the previous one and makes the new group the one
                // that the download and countdown use.
                if (groupPosition != previousGroup) {
                    contentListview.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;

                selectedPlanPackageOrder = groupPosition;
            }
        });

        // Scrolls so the current package is in view.
        contentListview.setSelection(currentPlanPackageOrder);
    }

    private List<PlanPackageMo> getCurrentPlanContent() {
        // A null package list becomes an empty list, so the adapter always gets a list to work
        // with.
        return aStartActivityModel.planMo.PlanPackage == null ? new ArrayList<PlanPackageMo>() :
                aStartActivityModel.planMo.PlanPackage;
    }


    /**
     * The flag is set before the download step because the download and its dialogs run
     * asynchronously and a second tap could otherwise start another.
     */
    private void startTraining() {
        // 避免重复进入
        if (isStarting)
            return;
        isStarting = true;
        downloadVideoForPackage();

    }

    /**
     * 获取选择的计划课程
     */
    private int getShowOrder() {
        return currentPlanPackage.planPackageOrder;
    }

    /**
     * 判断是否为今天
     *
     * @param time Unix Time
     */
    private boolean isToday(int time) {
        // The cursor is in seconds; multiplying by 1000L does the math in long and so avoids int
        // overflow. Both dates go through Calendar in the default time zone and match only when
        // year, month and day all agree.
        Date cursorDate = new Date(time * 1000L);
        Date currentDate = new Date(System.currentTimeMillis());

        Calendar cursorCal = Calendar.getInstance();
        cursorCal.setTime(cursorDate);

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        return cursorCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) && cursorCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                && cursorCal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 下载该动作包内动作
     */
    private void downloadVideoForPackage() {

        //      获取当前动作包的所有Action
        final List<Integer> downloadList = OssVideoListDownload
                .getDownloadVideoList(mAdapter.getGroup(selectedPlanPackageOrder).PlanPackageAction, Storage.getUserinfo().getGender());

        // With nothing to download, training starts at once. On mobile data the download waits for
        // the warning dialog's button; with Wi-Fi, or when no network is reported available, it
        // begins straight away.
        if (downloadList.size() > 0) {
            if (NetworkUtils.isAvailable(MyApp.get().getBaseContext())
                    && !NetworkUtils.isWifiConnected(MyApp.get().getBaseContext())) {
                DialogUtil.getSingleTextViewDialog(getActivity(), R.string.dialog_warn_title, R.string.download_network_with_wifi,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                currentPlanFragment.this.downActionListVideo(downloadList);

                            }
                        }).show();

            } else {
                downActionListVideo(downloadList);
            }
        } else {
            startToCountdown();
        }
    }

    /**
     * 下载该list下的视频
     */
    @SuppressLint("InflateParams")
    private void downActionListVideo(final List<Integer> downloadList) {

        // The dialog's bar gets one step per video in the list, and ossDownloadProgressFinishNum
        // moves it forward.
        View heightPickerView = LayoutInflater.from(MyApp.get().getBaseContext()).inflate(
                R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);
        aProgressBar = (ProgressBar) heightPickerView.findViewById(R.id.progressBar1);
        aProgressBar.setMax(downloadList.size());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogue_title = LayoutInflater.from(MyApp.get().getBaseContext()).inflate(R.layout.dialogue_title, null);

        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle)).setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);

        final OssVideoListDownload aOssVideoListDownload = new OssVideoListDownload(
                this);
        // The download starts before the dialog is shown; this fragment receives its progress,
        // success and failure callbacks.
        aOssVideoListDownload.asyncOssVideoDownload(downloadList, MyApp.get().getApplicationContext());

        Button Cancel = (Button) heightPickerView
                .findViewById(R.id.ButtonCancel);
        // Cancel stops the download, closes the dialog and clears isStarting so training can be
        // started again.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                aOssVideoListDownload.cancelDownload();
                aAlertDialog.dismiss();
                isStarting = false;
            }
        });

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    /**
     * 跳转到倒计时activity页面
     */
    private void startToCountdown() {
        Intent intent = new Intent(MyApp.get().getApplicationContext(), CountDownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan_id", aStartActivityModel.planMo.planId);

        bundle.putSerializable("plan_data_mo", aStartActivityModel.planMo);
        // The package passed is the selected (expanded) one, while plan_package_order carries the
        // order of the model's current package, so the two can differ when the user has expanded
        // another group.
        bundle.putSerializable("plan_package_mo", aStartActivityModel.planMo.PlanPackage.get(selectedPlanPackageOrder));
        bundle.putSerializable("plan_package_order", aStartActivityModel.getaPlanPackage().planPackageOrder);
        // 先设置进入activity内部时，进入第一个动作
        bundle.putInt("aPlanPackageActionOrder", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Success goes straight to the countdown; closing the dialog is left to the progress callback,
     * which does it at the maximum count.
     */
    @Override
    public void OnOssDownloadProgressSuccess() {
        // 下载成功
        startToCountdown();
    }

    /**
     * Failure closes the dialog if one was built and clears isStarting so the user can try again.
     */
    @Override
    public void ossDownloadProgressFailure() {
        // 下载失败
        if (aAlertDialog != null) {
            aAlertDialog.dismiss();
        }
        isStarting = false;
        Toast.makeText(getActivity(), R.string.download_video_failure, Toast.LENGTH_LONG).show();
    }

    @Override
    public void ossDownloadProgressFinishNum(int finishnum) {
        aProgressBar.setProgress(finishnum);

        // The dialog closes once the finished count reaches the number of videos, e.g. at 3 of 3.
        if (finishnum >= aProgressBar.getMax()) {
            aAlertDialog.dismiss();
        }
    }

    /**
     * 用于初始化回调方法
     */
    public void initCallBack() {
        // The adapter calls startDownload to ask for training, which goes on to setButtons and
        // startTraining.
        mAdapter.setCallcack(new PlanPackageListAdapter.UseFragmentMethod() {
            @Override
            public void startDownload() {
                setButtons();
            }
        });
    }

    /**
     * Only the change-plan view registers this listener, so any click opens DumbbellActivity with
     * origin 4; the hosting activity starts it, so that activity receives the result for request
     * 9001.
     */
    @Override
    public void onClick(View view) {
        // 跳转到dumbbellActivity
        Intent intent = new Intent(getActivity(), DumbbellActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("origin",ACTIVITY_PLAN_SELECT);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 9001);
    }

}
