/*
 * Shows one training plan package and lets the user add it to their training list, remove it,
 * watch an action's video or start training. onCreate reads the summary from the intent and looks
 * the package up locally. If it is not found, a background task downloads and stores the package
 * JSON, then showData builds the header, buttons and action list. Starting training downloads any
 * missing action videos with a progress dialog and then opens the countdown screen. Tapping a row
 * downloads that action's single video the same way before opening its detail screen. Both
 * download paths share aProgressBar and aAlertDialog, which the download callbacks update and
 * dismiss.
 */
package com.eldevik.process2plan.page03currentplandetail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonData.PlanPackageData;
import com.eldevik.jsonutils.InsertCustomPlanPackageByJson;
import com.eldevik.jsonutils.InsertPublicPlanPackage;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssFileModel;
import com.eldevik.oss.OssUserCustomPackageSummary;
import com.eldevik.oss.OssVideoDownload;
import com.eldevik.oss.OssVideoListDownload;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process2plan.page00planselect.PublicPlanPackageSummary;
import com.eldevik.process2plan.page07planLibrarys.NewActionDetailsTwo;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.PlanPackage;
import com.eldevik.wecoachData.UserPublicPackageSummary;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainingPlanDetailActivity extends GroundActivity implements View.OnClickListener,
        OssVideoListDownload.OssVideoListDownloadInterface, OssVideoDownload.OssVideoDownloadInterface {

    /**
     * Comes from the "plan" intent extra. Its package id is the key for the database lookup, the
     * download and the add and delete actions.
     */
    PublicPlanPackageSummary packageSummary;
    /**
     * Stays null until the package is found locally or stored by downloadPlanPackage. showData
     * treats null as a load failure and closes the screen.
     */
    PlanPackage curPlanPackage;
    ListView contentListview;
    TrainingPackageListAdapter mAdapter;
    TextView startButton;
    ImageView backButton, deleteButton;
    /**
     * Set in onCreate and again after a download, and flipped to true when the user adds the plan.
     * updateView uses it to choose the start button label and to show or hide the delete button.
     */
    private boolean hasAddToTraining;    //当前的计划是否已添加到训练库中
    /**
     * Both download dialogs assign this bar, so the progress callbacks always update the most
     * recently built dialog.
     */
    private ProgressBar aProgressBar;//下载进度条
    private AlertDialog aAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_training_plan_detail);

        // The extra must hold a parcelable PublicPlanPackageSummary, because its id is read on the
        // next line.
        packageSummary = getIntent().getParcelableExtra("plan");
        curPlanPackage = PlanPackage.selectByPlanPackageId(packageSummary.getPlanPackageId()); //先尝试从本地数据库获取
        hasAddToTraining = PublicPlanPackageSummary.hasPlan(packageSummary);

        if (curPlanPackage == null) downloadPlanPackage(); //数据库没有，从OSS下载解析
        else showData();
    }

    /**
     * Summary type 0 is labelled as the action-group library and any other value as custom. The
     * same test chooses the download source in downloadPlanPackage.
     */
    private void setTextViews() {
        ((TextView) findViewById(R.id.tv_plan_type))//设置动作组库与自定义类型
                .setText((packageSummary.getSummaryType() == 0) ? "动作组库" : "自定义");

        ((TextView) findViewById(R.id.tv_plan_name)).setText(packageSummary.getPlanPackageName());
        ((TextView) findViewById(R.id.tv_plan_duration)).setText(packageSummary.getDurationAndHeat());
        ((TextView) findViewById(R.id.action_name_detail)).setText(packageSummary.getPlanPackageName());
    }

    /**
     * The click handler rebuilds the row list to find the tapped action. Positions match the
     * adapter's rows only while the stored package stays the same.
     */
    private void initContentListView() {
        contentListview = (ListView) findViewById(R.id.contentListView);
        mAdapter = new TrainingPackageListAdapter(this, getCurrentPlanContent());
        contentListview.setAdapter(mAdapter);


        contentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field so downActionVideo and the single-video success callback can
                // read it after the download finishes.
                currentAction = getCurrentPlanContent().get(position).action;

                EditUserInfo editUserInfo = Storage.getUserinfo();
                int gender = editUserInfo.getGender();
                // The concatenation starts with an empty string, so the numbers are joined, not
                // added: action id 12 with gender 1 gives "121.mp4".
                String videoFileName = "" + currentAction.getActionId() + gender + ".mp4";
                String videopath = (OssUtil.STRENGTH_OSS_VIDEO_DIR + "/") + videoFileName;
                final File videoFile = new File(videopath);
                // A video already on disk opens the detail screen at once, without any network
                // check.
                if (videoFile.exists()) {
                    Intent actionDetails = new Intent(getBaseContext(), NewActionDetailsTwo.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowButton", false);
                    bundle.putSerializable("action", currentAction);
                    actionDetails.putExtras(bundle);
                    startActivity(actionDetails);
                } else if (!NetworkUtils.isAvailable(getBaseContext())
                        && !NetworkUtils.isWifiConnected(getBaseContext())) {
                    // With no network this dialog only shows the warning. Its click handler is
                    // empty, so no download starts from this branch.
                    DialogUtil.getSingleTextViewDialog(TrainingPlanDetailActivity.this,
                            R.string.dialog_warn_title, R.string.download_network_with_wifi_data_connection,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else if (NetworkUtils.isAvailable(getBaseContext())
                        && !NetworkUtils.isWifiConnected(getBaseContext())) {
                    (DialogUtil.getSingleTextViewDialog(TrainingPlanDetailActivity.this,
                            R.string.dialog_warn_title, R.string.download_network_with_wifi,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On mobile data without Wi-Fi, the download starts only after
                                    // the user confirms the warning.
                                    downActionVideo();
                                }
                            })).show();
                } else {
                    // Reached when Wi-Fi is connected, so the download starts without asking.
                    downActionVideo();
                }
            }
        });

    }

    /**
     * Builds a progress dialog with a cancel button and starts an asynchronous download of
     * currentAction's video. Progress arrives in onOssDownloadProgress, and success opens the
     * detail screen through OnOssDownloadProgressSuccess(int).
     */
    private void downActionVideo() {
        LayoutInflater inflate = getLayoutInflater();
        final View heightPickerView = inflate.inflate(R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);
        // The bar is assigned before the download starts, so progress callbacks find it in place.
        aProgressBar = ((ProgressBar) heightPickerView.findViewById(R.id.progressBar1));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater.inflate(R.layout.dialogue_title, null);

        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);

        final OssVideoDownload aOssVideoDownload = new OssVideoDownload(this);
        aOssVideoDownload.asyncOssVideoDownload(currentAction.getActionId(), this);

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();

        Button cancelButton = ((Button) heightPickerView.findViewById(R.id.ButtonCancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the transfer and closes the dialog. No detail screen opens for a cancelled
                // download.
                aOssVideoDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });
    }

    PlanPackageData planData;
    private Action currentAction;

    /**
     * Flattens the package into one row per action group. Each row carries the action found
     * through shipAction and that group's count, so an action with three groups gives three rows
     * with the same name. It also reassigns planData, which the video check and the countdown read
     * later. It returns an empty list when no data model can be built.
     */
    private List<TrainingDetail> getCurrentPlanContent() {
        List<TrainingDetail> trainingDetailList = new ArrayList<TrainingDetail>();

        planData = PlanPackageData.getDataModel(curPlanPackage);
        if (planData != null) {
            Map<Integer, Action> actionsMap = Action.selectAllActionsMap();
            List<PlanPackageActionMo> planPackageActionList = planData.PlanPackage.PlanPackageAction;
            for (PlanPackageActionMo planPackageAction : planPackageActionList) {
                List<PlanPackageActionGroupMo> actionGroups = planPackageAction.PlanPackageActionGroup;
                // The action comes from the map of all actions by id, and its name is read on the
                // next lines.
                Action action = actionsMap.get(planPackageAction.shipAction);
                for (PlanPackageActionGroupMo actionGroup : actionGroups) {
                    TrainingDetail detail = new TrainingDetail();
                    detail.action = action;
                    detail.actionName = action.getActionName();
                    detail.actionCount = actionGroup.planPackageActionGroupNum;
                    trainingDetailList.add(detail);
                }
            }
        }
        return trainingDetailList;
    }

    private void setButtons() {
        backButton = (ImageView) findViewById(R.id.backButton);
        deleteButton = (ImageView) findViewById(R.id.deleteButton);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        startButton = (TextView) findViewById(R.id.startButton);
        startButton.setOnClickListener(this);

        // Sets the label and delete visibility right after the views are bound, so they match
        // hasAddToTraining from the start.
        updateView ();
    }

    private void updateView () {
        if (hasAddToTraining) {
            startButton.setText(getString(R.string.plan_start));
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setText(getString(R.string.plan_add_to_training));
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backButton:
                finish();
                break;

            // The first tap on a plan that is not yet added only stores it and relabels the
            // button. A later tap starts training.
            case R.id.startButton:
                if (hasAddToTraining) {
                    if (packageSummary != null) {
                        startTraining(); //开始训练
                    }
                } else { //点击添加到训练组
                    // The record copies id, name, duration and heat from the summary, with the
                    // delete and upload flags set to 0.
                    UserPublicPackageSummary userPublicPackageSummary=new UserPublicPackageSummary();
                    userPublicPackageSummary.setSummaryId(packageSummary.getPlanPackageId());
                    userPublicPackageSummary.setSummaryName(packageSummary.getPlanPackageName());
                    userPublicPackageSummary.setSummaryDuration(packageSummary.getSummaryDuration());
                    userPublicPackageSummary.setSummaryHeat(packageSummary.getSummaryHeat());
                    userPublicPackageSummary.setSummaryIsdelete(0);
                    userPublicPackageSummary.setSummaryIsupload(0);
                    userPublicPackageSummary.insertOrReplace();
                    hasAddToTraining = true;
                    updateView ();
                }
                break;

            case R.id.deleteButton:
                deletePlanPackageSummary(); //delete
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation before doing anything. On confirm it marks the package deleted by id,
     * sets result code 0 for the caller and closes the screen.
     */
    private void deletePlanPackageSummary() {
        DialogUtil.getSingleTextViewDialog(this, "从我的训练组移除",
                "移除后，可重新在训练组库里添加或自定义添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicPlanPackageSummary.setIsDeletedById(packageSummary.getPlanPackageId());
                        setResult(0);
                        TrainingPlanDetailActivity.this.finish();
                    }
                },null).show();
    }

    /**
     * Blocks a second start while one is in progress. downloadVideoForPackage resets it before any
     * download begins, so it guards only that synchronous call.
     */
    boolean isStarting = false;

    private void startTraining() {
        if (!isStarting) {
            isStarting = true;
            downloadVideoForPackage();
        }
    }


    /**
     * Runs the download and store steps off the UI thread. The result is always true, so showData
     * decides success only by whether curPlanPackage is null.
     */
    private void downloadPlanPackage() {
        AsyncTask<Integer, Void, Boolean> loadPlanPackageTask = new AsyncTask<Integer, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(); // show progress
            }

            @Override
            protected Boolean doInBackground(Integer... params) {
                // Type 0 fetches "<id>.json" from the public group folder into the public package
                // directory. Other types fetch the user's custom package from the folder named
                // after their account.
                if (packageSummary.getSummaryType() == 0) {
                    OssFileModel mOssFileModel = new OssFileModel();
                    mOssFileModel.syncDownloadFile(packageSummary.getPlanPackageId() + ".json",
                            "resource/publicgroup/",
                            OssUtil.STRENGTH_OSS_PUBLICPACKAGE_DIR + "/");
                    // 下载到本地并解析数据
                    InsertPublicPlanPackage aInsertPlanPackage
                            = new InsertPublicPlanPackage(packageSummary.getPlanPackageId() + ".json");
                    aInsertPlanPackage.store();
                } else {
                    EditUserInfo editUserInfo = Storage.getUserinfo();
                    String account = editUserInfo.getAccount();
                    OssUserCustomPackageSummary aOssUserCustomPackageSummary = new OssUserCustomPackageSummary();
                    aOssUserCustomPackageSummary.syncUserSummaryJsonDownload(packageSummary.getPlanPackageId() + "", "customgroup/" + account + "/"
                            , OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR + "/");
                    InsertCustomPlanPackageByJson aInsertCustomPlanPackageByJson
                            = new InsertCustomPlanPackageByJson(packageSummary.getPlanPackageId());
                    aInsertCustomPlanPackageByJson.store(); // 下载到本地并解析数据
                }
                // These fields are written on the background thread and read in onPostExecute on
                // the UI thread, after the store calls have finished.
                hasAddToTraining = PublicPlanPackageSummary.hasPlan(packageSummary);
                curPlanPackage = PlanPackage.selectByPlanPackageId(packageSummary.getPlanPackageId());
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isGetSuccess) {
                dismissProgressDialog(); // dismiss progress
                // Called after the dialog is dismissed, so a failed load shows its toast and
                // closes the screen without a leftover dialog.
                showData();
            }
        };
        loadPlanPackageTask.execute();
    }

    /**
     * Sets the picture, texts, buttons and list only when a package exists. Both the local and the
     * downloaded path in onCreate end here.
     */
    private void showData() {
        if (curPlanPackage == null) {
            Toast.makeText(this, "加载数据失败...", Toast.LENGTH_LONG).show();
            finish();
        } else {
            ((ImageView) findViewById(R.id.iv_plan_detail_bg))//设置该计划中的图画
                    .setImageResource(PlanPictureUtil.getPlanPictureResourceIdForDetail(curPlanPackage.getPlanPackageId()));
            setTextViews();
            setButtons();
            initContentListView();
        }
    }

    /**
     * Holds the current loading dialog, or null once it is dismissed.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Ignores any exception from dismiss and always clears the field, so a second call does
     * nothing.
     */
    @SuppressWarnings("unused")
    protected void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {
            // do nothing;
        } catch (Exception e) {
            // do nothing;
        } finally {
            mProgressDialog = null;
        }
    }

    @SuppressWarnings("unused")
    protected void showProgressDialog(int rid) {
        mProgressDialog = ProgressDialog.show(this, null, getString(rid));
        mProgressDialog.setCancelable(false);
    }

    @SuppressWarnings("unused")
    protected void showProgressDialog(String msg) {
        mProgressDialog = ProgressDialog.show(this, null, msg);
        mProgressDialog.setCancelable(false);
    }

    /**
     * This version, used while the package loads, can be cancelled by the user. The other two
     * versions cannot.
     */
    protected void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.app_loading));
        mProgressDialog.setCancelable(true);
    }

    /**
     * Asks which videos are missing for the package's actions and the user's gender. If none are
     * missing, it goes straight to the countdown. On mobile data it asks first. Otherwise it
     * downloads at once.
     */
    private void downloadVideoForPackage() {
        List<Integer> downloadList = OssVideoListDownload.getDownloadVideoList(
                planData.PlanPackage.PlanPackageAction, Storage.getUserinfo().getGender());
        isStarting = false;
        if (downloadList.size() > 0) {
            if (NetworkUtils.isAvailable(this) && !NetworkUtils.isWifiConnected(this)) {
                DialogUtil.getSingleTextViewDialog(this,
                        R.string.dialog_warn_title, R.string.download_network_with_wifi,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downActionListVideo(downloadList);
                            }
                        }).show();
            } else {
                downActionListVideo (downloadList);
            }
        } else {
            startToCountdown();
        }
    }

    @SuppressLint("InflateParams")
    private void downActionListVideo(List<Integer> downloadList) {
        LayoutInflater inflate = getLayoutInflater();
        View heightPickerView = inflate.inflate(R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);
        aProgressBar = ((ProgressBar) heightPickerView.findViewById(R.id.progressBar1));
        // The maximum is the number of videos, and finished counts advance the bar. With 4 missing
        // videos, the dialog closes when the count reaches 4.
        aProgressBar.setMax(downloadList.size());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);

        OssVideoListDownload aOssVideoListDownload = new OssVideoListDownload(this);
        aOssVideoListDownload.asyncOssVideoDownload(downloadList, this);
        Button Cancel = ((Button) heightPickerView.findViewById(R.id.ButtonCancel));
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling closes the dialog without starting the countdown.
                aOssVideoListDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });
        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    /**
     * Passes the package model and starts at package order 0 and action order 0, so training
     * begins at the first action.
     */
    private void startToCountdown () {
        Intent intent = new Intent(this, CountDownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan_package_mo", planData.PlanPackage);
        bundle.putSerializable("plan_package_order", 0);
        bundle.putInt("aPlanPackageActionOrder", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a one-button alert whose button only dismisses it.
     */
    private void showDialoge() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("当前计划有误，请重新推荐");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void OnOssDownloadProgressSuccess() {
        startToCountdown();
    }    //下载视频列表完成之后启动动作训练

    @Override
    public void ossDownloadProgressFinishNum(int num) {
        aProgressBar.setProgress(num);
        if (num >= (aProgressBar.getMax()))
            aAlertDialog.dismiss();
    }//下载视频列表完成数量

    @Override
    public void onOssDownloadProgress(int byteCount, int totalSize) {
        aProgressBar.setMax(totalSize);
        aProgressBar.setProgress(byteCount);
        if (byteCount >= totalSize)
            aAlertDialog.dismiss();
    }

    @Override
    public void OnOssDownloadProgressSuccess(int resultcode) {
        Intent actionDetails = new Intent(this, NewActionDetailsTwo.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowButton", false);
        bundle.putSerializable("action", currentAction);
        actionDetails.putExtras(bundle);
        startActivity(actionDetails);
    }

    @Override
    public void ossDownloadProgressFailure() {
        // Failure may be reported off the UI thread, so the dismiss and the toast are posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aAlertDialog.dismiss();
                Toast.makeText(TrainingPlanDetailActivity.this, R.string.download_video_failure, Toast.LENGTH_LONG).show();
            }
        });
    }
}
