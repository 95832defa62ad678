/*
 * Shows the result screen for a finished training session or, in history mode, for a past record.
 * The record's JSON file is read to fill the views for the record type and to build the action
 * list. In live mode the screen also speaks a short announcement and shows the next training date.
 * Leaving a live session uploads the record and, for plan training, the saved plan cursor. The
 * screen waits until two completions have been counted before it closes. Sharing stacks a header,
 * the plan panel and the action list into one bitmap.
 */
package com.eldevik.process7newsport.page01newfinish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldevik.jsonData.PlanMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.jsonData.RecordPackageOssMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.utils.ViewShoter;
import com.eldevik.library.tts.EldevikSpeaker;
import com.eldevik.oss.OssRecordPackage;
import com.eldevik.process3history.page00history.HistoryActionAdapter;
import com.eldevik.process3history.page00history.RecordPackageAction;
import com.eldevik.shareutil.sharedialog.ShareDialogUtil;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.syncmodel.datasync.SetCursorSync;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.utils.fileutils.FileUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachData.RecordPackageActionOss;
import com.eldevik.wecoachSDK.ResourcesUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportFinishActivity extends Activity implements View.OnClickListener, RecordPackageSync.RecordPackageSyncInterface, SetCursorSync.SetCursorSyncInterface, ShareDialogUtil.shareDialogUtilInterface {
    private static final String TAG = SportFinishActivity.class.getName();
    /**
     * Created on each share and kept, so the share button can check whether a dialog is already
     * showing.
     */
    ShareDialogUtil shareUtil;
    private PlanPackageMo mPlanPackage;
    private PlanMo mPlanMo;
    /**
     * Taken from mPlanMo; stays null when no plan was passed, and the next-date block and cursor
     * logic then skip plan handling.
     */
    private List<PlanPackageMo> mPlanPackageList;
    private RecordPackage mRecordPackage;
    private TextView planType, planName, planDuration, nextTrainingDate, planEnergy, trainingTime,
            trainingProgressInfo, progressBarText;
    private ImageView ivPlanImageBg, ivBackButton, ivPercentPerfect;
    private RatingBar rbPercentPerfect;
    private ListView contentListView;
    /**
     * Only created in live mode, inside the delayed runnable in onCreate; in history mode it stays
     * null.
     */
    private EldevikSpeaker aEldevikSpeaker;
    private boolean isCoachOn = true;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private Bitmap screen, icon;
    private SharedPreferences cursorPreferences;
    private EditCursor aEditCursor;
    /**
     * Counts finished sync steps; the screen closes when it reaches exactly 2.
     */
    private int downloadFinishNum = 0;
    private boolean isHistory = false;
    private final static int SHOW_DIALOG = 1;
    private final static int DISMISS_DIALOG = 2;
    private ProgressDialog initDataDialog;
    /**
     * Guards against opening a second share dialog while one is being built.
     */
    private boolean isShare = false;
    /**
     * Created with the no-arg constructor on the UI thread, so it is bound to the main looper.
     * Messages sent from sync callbacks are therefore handled on the main thread, where the dialog
     * can be touched.
     */
    Handler dialogHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case SHOW_DIALOG:
                    initDataDialog.setMessage("正在更新数据，请稍候");
                    initDataDialog.setCancelable(false);
                    initDataDialog.show();
                    break;
                case DISMISS_DIALOG:
                    initDataDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_new_finish);
        // Must exist before any SHOW_DIALOG message is handled, because the handler uses it
        // without a null check.
        initDataDialog = new ProgressDialog(this);
        initViews();
        // get data from intent
        Bundle bundle = getIntent().getExtras();
        // The extras must carry a RecordPackage under "history_record_package"; later lines in
        // onCreate and fillDataByFile use it without a null check.
        isHistory = bundle.getBoolean("is_history");
        mRecordPackage = bundle.getParcelable("history_record_package");
        mPlanPackage = (PlanPackageMo) bundle.getSerializable("plan_package_mo");
        mPlanMo = (PlanMo) bundle.getSerializable("plan_data_mo");
        mPlanPackageList = mPlanMo != null ? mPlanMo.PlanPackage : null;

        if (isHistory) {
            ((TextView) findViewById(R.id.tv_top_title)).setText("历史详情");
        } else {
            ivBackButton.setImageResource(R.drawable.icon_complete);
            // The speaker is built and used 500 ms after creation rather than at once. Its
            // construction and its first speak call stay together in one runnable, so wecoachSpeak
            // never runs before the speaker exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    aEldevikSpeaker = new EldevikSpeaker(SportFinishActivity.this);
                    wecoachSpeak("本次训练已完成");
                }
            }, 500);

            if (mPlanPackageList != null) {
                findViewById(R.id.next_training_container).setVisibility(View.VISIBLE);
                // The next-date block runs only when a plan list was passed, and then mPlanPackage
                // is read without a null check. An order at or past the last position (for example
                // order 4 in a list of 5) means no package follows.
                if (mPlanPackage.planPackageOrder >= mPlanPackageList.size() - 1) {
                    nextTrainingDate.setText("训练全部完成");
                } else {
                    // The gap in days is the next package's index minus the current one. For
                    // example, current index 3 and next index 5 give a date two days from today.
                    int diff = mPlanPackageList.get(mPlanPackage.planPackageOrder + 1).planPackageIndex - mPlanPackage.planPackageIndex;
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, diff);
                    nextTrainingDate.setText(AWDateUtils.tranDate2MonthDayStr(calendar.getTime()));
                }
            }
        }

        String fileName = bundle.getString("history_record_file_name");
        // Runs before planName is set, because for free training fillDataByFile replaces the
        // record name with the action name, and the new name must be shown.
        fillDataByFile(fileName);

        planType.setText(mRecordPackage.getPlanType());
        planName.setText(mRecordPackage.getRecordPackageName());
        // The record time is stored in seconds, so it is scaled to milliseconds for Date.
        trainingTime.setText(AWDateUtils.tranDate2DateTimeStr(new Date(mRecordPackage.getRecordPackageTime() * 1000L)));

        cursorPreferences = getSharedPreferences("CursorPref", Context.MODE_PRIVATE);
        // The cursor is loaded here but only changed and stored when a live session is left
        // through the back button.
        aEditCursor = new EditCursor(cursorPreferences);
    }

    private void initViews() {
        contentListView = (ListView) findViewById(R.id.contentListView);
        progressBar = (ProgressBar) findViewById(R.id.pb_training_progress);
        nextTrainingDate = (TextView) findViewById(R.id.tv_next_training_date);
        trainingProgressInfo = (TextView) findViewById(R.id.tv_training_progress_info);
        progressBarText = (TextView) findViewById(R.id.tv_training_progress_percent);
        planName = (TextView) findViewById(R.id.tv_training_name);
        planDuration = (TextView) findViewById(R.id.tv_duration);
        planEnergy = (TextView) findViewById(R.id.tv_energy);
        planType = (TextView) findViewById(R.id.tv_plan_type);
        trainingTime = (TextView) findViewById(R.id.tv_training_time);
        ivPercentPerfect = (ImageView) findViewById(R.id.iv_training_percent_perfect);
        ivPlanImageBg = (ImageView) findViewById(R.id.iv_plan_detail_bg);
        ivBackButton = (ImageView) findViewById(R.id.backButton);
        rbPercentPerfect = (RatingBar) findViewById(R.id.rb_training_percent_perfect);
        ivBackButton.setOnClickListener(this);
        findViewById(R.id.shareButton).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the on-screen button, so a live session cannot skip
        // the sync and cursor update.
        ivBackButton.performClick();
    }

    /**
     * The result comes back in onRecordPackageSyncFinished, which counts one completion whether or
     * not it succeeded.
     */
    private void syncRecordPackage() {
        RecordPackageSync aRecordPackageSync = new RecordPackageSync(this);
        CookieRequest jsonObjectRequest1 = aRecordPackageSync.getRecordPackageSync(MyApp.get().getApplicationContext());
        MyApp.get().getRequestQueue().add(jsonObjectRequest1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                if (isHistory) {
                    finish();
                } else {
                    // Shows the blocking, non-cancelable update dialog through the handler; it is
                    // only dismissed when finishOneDownload reaches 2.
                    Message message = new Message();
                    message.what = SportFinishActivity.SHOW_DIALOG;
                    dialogHandler.sendMessage(message);
                    // Type 2 is the plan-training case, which needs two network replies: the
                    // cursor sync and the record sync. Every other type counts one completion at
                    // once, so the single record-sync reply makes the total 2.
                    if (mRecordPackage.getRecordPackageType() == 2) {
                        // When the package order is at or past the plan's size, the cursor order
                        // and time are reset to 0. Otherwise the current order and the current
                        // time in seconds are stored. With no mPlanPackage, neither value is
                        // changed.
                        if (mPlanPackage != null && mPlanPackageList != null && mPlanPackage.planPackageOrder >= mPlanPackageList.size()) {
                            //  如果是训练计划，并且mPlanPackage有值，mPlanPackageList有值，训练组的个数超过了训练计划的个数
                            // 未找到训练计划  更新cursor
                            aEditCursor.setCursorPlanPackageOrder(0);
                            aEditCursor.setCursorTime(0);
                        } else if (mPlanPackage != null){
                            aEditCursor.setCursorPlanPackageOrder(mPlanPackage.planPackageOrder);
                            aEditCursor.setCursorTime((int) (System.currentTimeMillis() / 1000));
                        }
                        aEditCursor.setCursorPlanPackageActionOrder(0);
                        aEditCursor.setCursorPlanPackageActionGroupOrder(0);
                        // The upload flag is cleared before the request, and
                        // onSetCursorSyncFinished sets it back to 1 only on success.
                        aEditCursor.setCursorIsupload(0);
                        aEditCursor.store(cursorPreferences);
                        SetCursorSync aSetCursorSync = new SetCursorSync(this);
                        CookieRequest jsonObjectRequest1 = aSetCursorSync.setSetCursorSync(MyApp.get().getApplicationContext());
                        MyApp.get().getRequestQueue().add(jsonObjectRequest1);
                        syncRecordPackage();
                    } else {
                        finishOneDownload();
                        syncRecordPackage();
                    }
                    // This static GroundActivity flag is raised right away, without waiting for
                    // either sync to finish.
                    GroundActivity.isHistoryRefreshNeeded = 1;
                }
                break;
            case R.id.shareButton:
                // The share dialog opens only if no share is in progress and no earlier dialog is
                // still showing.
                if (!isShare&&(shareUtil==null ||  !shareUtil.isShowing())) {
                    isShare = true;
                    showShareDialog();
                    isShare = false;
                }
                break;
        }
    }

    private void showShareDialog() {
            showProgressDialog();

        // The capture and icon decode run on the UI thread between showing and dismissing the
        // progress dialog. They are kept in fields so onDestroy can recycle them.
        this.screen = captureScreen();
        this.icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        // Dismissal errors are only logged, so a failure there does not stop the share dialog from
        // opening.
        try{
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareUtil = new ShareDialogUtil(this);
        shareUtil.showShareDialog(this, "YOUR_WECHAT_APP_ID",screen,icon);
    }

    //获取屏幕的截图
    private Bitmap captureScreen() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        LinearLayout planInfo = (LinearLayout) findViewById(R.id.ll_plan_container);
        // The header layout is inflated without being attached, then drawn at the full display
        // width.
        View aView1 = getLayoutInflater().inflate(R.layout.share_top_title, planInfo, false);
        Bitmap aBitmap1 = ViewShoter.drawToBitmap(aView1, display.getWidth());


        Bitmap aBitmap2 = ViewShoter.buildBitmap(planInfo);

        // The list is drawn with an opaque ARGB background color passed to ViewShoter.buildBitmap.
        Bitmap aBitmap3 = ViewShoter.buildBitmap(contentListView, 0xfff0f0f2);
        int aInt1 = aBitmap1.getHeight();
        int aInt2 = aBitmap2.getHeight();
        int aInt3 = aBitmap3.getHeight();
        // The three parts are stacked top to bottom at display width, so the total height is their
        // sum. For example, heights 200, 600 and 900 give a 1700-pixel-tall RGB_565 bitmap with no
        // alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), aInt1 + aInt2+aInt3, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(aBitmap1, 0, 0, paint);
        // Each part is recycled right after it is drawn into the combined bitmap, so only the
        // combined bitmap is kept.
        aBitmap1.recycle();
        canvas.drawBitmap(aBitmap2, 0, aInt1, paint);
        aBitmap2.recycle();
        canvas.drawBitmap(aBitmap3, 0, aInt1 + aInt2, paint);
        aBitmap3.recycle();
        return bitmap;
    }

    public void wecoachSpeak(String aString) {
        // Null and empty strings are ignored, and nothing is spoken when isCoachOn is false.
        if (isCoachOn) {
            // 允许发出声音的情况
            if (aString != null && aString.length() > 0) {
                aEldevikSpeaker.speak(aString);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // In history mode the speaker was never created, so the null check is needed.
        if (aEldevikSpeaker != null) {
            aEldevikSpeaker.release();
        }

        // The share bitmaps exist only after a share, and may already have been recycled
        // elsewhere, so both conditions are checked.
        if (screen != null && !screen.isRecycled()) {
            screen.recycle();
        }
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
    }

    @Override
    public void onRecordPackageSyncFinished(int resultCode) {
        //上传完recordPackage的信息以后，上传文件oss
        // 同步成功, 启动多线程上传oss
        if (resultCode == 0) {

            // The stored account name becomes a segment of the upload path.
            SharedPreferences aUserinfoPref = MyApp.get().getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);
            String account = aUserinfoPref.getString("account", "");
            // Every locally stored record whose OSS-upload flag is 0 is queued, not just the one
            // shown, and each gets its own asynchronous upload. The remote path has the form
            // "record/<upload date>/<account>/".
            List<RecordPackage> aRecordPackageList = RecordPackage.selectByIsossupload(0);

            for (int i = 0; i < aRecordPackageList.size(); i++) {

                OssRecordPackage aOssRecordPackage = new OssRecordPackage();
                aOssRecordPackage.asyncOssRecordPackageUpload(
                        String.valueOf(aRecordPackageList.get(i).getRecordPackageId()),
                        // ossURL目录
                        "record/" + aRecordPackageList.get(i).getDateStringForUpload() + "/" + account + "/",
                        OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR+"/"
                );
            }
            // One completion is counted whether or not the record sync succeeded, so the screen
            // still closes after a failed upload.
            finishOneDownload();
        } else {
            finishOneDownload();
        }
    }

    @Override
    public void onSetCursorSyncFinished(int resultCode) {
        if (resultCode == 0) {
            aEditCursor.setCursorIsupload(1);
            aEditCursor.store(cursorPreferences);
        }
        finishOneDownload();
    }

    /**
     * Synchronized so the increment and the check happen as one step for concurrent callers. Only
     * the call that makes the count exactly 2 dismisses the dialog and finishes the activity; any
     * later call does nothing.
     */
    private synchronized void finishOneDownload() {
        downloadFinishNum += 1;
        if (downloadFinishNum == 2) {
            Message message = new Message();
            message.what = SportFinishActivity.DISMISS_DIALOG;
            dialogHandler.sendMessage(message);
            finish();
        }
    }

    @Override
    public void onShareDialogUtilCancel() {
        // Clears the share guard when the share dialog is cancelled.
        isShare = false;
    }

    private void fillDataByFile(String fileName) {
        String str = "";
        // A read failure is only logged and leaves str empty; the views then keep their layout
        // defaults.
        try {
            str = FileUtils.readFile(fileName, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(str)) {
            // 读取和写入了正确的数据
            Gson gson = new Gson();
            RecordPackageOssMo recordPackageOssMo = gson.fromJson(str, RecordPackageOssMo.class);
            if (recordPackageOssMo != null) {
                // 开始组装数据 和 UI 显示
                // 完美度
                ivPercentPerfect.setImageResource(recordPackageOssMo.getPercentPerfectRid());
                // The rating stars and the perfection image both come from the parsed file.
                rbPercentPerfect.setRating(recordPackageOssMo.getPercentPerfectRatingStart());

                // 完成度
                int progress = recordPackageOssMo.getRecordPackageAchievePercent();
                // The record type selects the layout. 0 is a single-action free session; 1 and 3
                // show a percent bar and completed count with the plan package image; 2 shows a
                // percent bar and the 1-based step within the plan. Any other type hides the bar.
                switch (mRecordPackage.getRecordPackageType()) {
                    case 0:
                        // 自由训练：单个动作
                        findViewById(R.id.rl_progress_container).setVisibility(View.GONE);
                        List<RecordPackageActionOss> actionOss =  recordPackageOssMo.recordPackageActions;
                        // Only the first action is used for free training; the record also takes
                        // that action's name as its title.
                        if (actionOss != null && actionOss.size() > 0) {
                            RecordPackageActionOss recordPackageAction = actionOss.get(0);
                            if (recordPackageAction != null) {
                                Action action = Action.selectByActionId(recordPackageAction.getActionId());
                                if (action != null) {
                                    String unit = action.getUnit();
                                    int count = recordPackageAction.getActionNum();
                                    trainingProgressInfo.setText(getString(R.string.strength_complete_free_training_count, count + unit));
                                    mRecordPackage.setRecordPackageName(action.getActionName());
                                    int identifier = ResourcesUtil.getDrawableRid(this, action.getDetailImageFileName());
                                    ivPlanImageBg.setImageResource(identifier);
                                    // The counts are derived from the file's ratios and truncated.
                                    // For example, count 20 with perfect ratio 0.55 and error
                                    // ratio 0.2 gives good 11 and bad 4, leaving normal 5. Normal
                                    // is clamped at 0 if the ratios add up to more than 1.
                                    int good =  (int) (count * recordPackageOssMo.recordPackagePerfectratio);
                                    int bad =  (int) (count * recordPackageOssMo.recordPackageErrorratio);
                                    int normal = Math.max(0, count - good - bad);
                                    List<RecordPackageAction> packageActions = HistoryActionAdapter.getFreeTrainingData(good + unit, normal + unit, bad+ unit);
                                    HistoryActionAdapter historyActionAdapter = new HistoryActionAdapter(this, packageActions);
                                    contentListView.setAdapter(historyActionAdapter);
                                }
                            }
                        }
                        break;
                    case 1:
                    case 3:
                        progressBarText.setText(getString(R.string.strength_complete_percent, progress));
                        progressBar.setProgress(progress);
                        trainingProgressInfo.setText(getString(R.string.strength_complete_training_count, recordPackageOssMo.getCompleteCount()));
                        ivPlanImageBg.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForDetail(recordPackageOssMo.recordPackagePlanPackageId));
                        break;
                    case 2:
                        progressBarText.setText(getString(R.string.strength_complete_percent, progress));
                        progressBar.setProgress(progress);
                        ivPlanImageBg.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForDetail(recordPackageOssMo.recordPackagePlanId));
                        // The stored order is zero-based; adding 1 shows order 0 as step 1.
                        int index = recordPackageOssMo.recordPackageOrder + 1;
                        trainingProgressInfo.setText(getString(R.string.strength_complete_progress, index));
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                }

                // 训练时长
                planDuration.setText(AWDateUtils.tranDate2TimeLabelFromSecond(recordPackageOssMo.recordPackageDuration));

                // 热量 里面有两个小数点可以使用 R.string.text_format_2_points
                planEnergy.setText(getString(R.string.text_format_2_points, recordPackageOssMo.recordPackageHeat/1000f));

                // 动作详情列表
                if (mRecordPackage.getRecordPackageType() > 0) {
                    // 大于0时候 才组装动作的详细数据
                    updateActionList(recordPackageOssMo.recordPackageActions);
                }
            }
        }
    }

    /**
     * A null list leaves the current adapter in place, while an empty list installs an empty
     * adapter.
     */
    private void updateActionList(List<RecordPackageActionOss> recordPackageActions) {
        List<RecordPackageAction> packageActions = new ArrayList<>();
        if (recordPackageActions != null) {
            for (RecordPackageActionOss
                    recordAction :
                    recordPackageActions) {
                // 先获取动作的名称
                int actionId = recordAction.getActionId();
                Action action = Action.selectByActionId(actionId);
                // An action id missing from the local store is skipped, because its name and image
                // cannot be looked up.
                if (action == null) {
                    continue;
                }
                String actionName = action.getActionName();
                int actionVersion = action.getActionVersion();
                RecordPackageAction packageAction = new RecordPackageAction();
                String actionAnimatePath = action.getImageFileName();
                int identifier = ResourcesUtil.getDrawableRid(this, actionAnimatePath);
                packageAction.imgRid = identifier;
                packageAction.actionName = actionName;
                // The count is read through the action's version as stored locally, so the same
                // record can report different counts for different action versions.
                packageAction.actionCount = recordAction.getSportCount(actionVersion);   //运动次数
                packageAction.heartRate = recordAction.getHeartRate(); //心率
                packageActions.add(packageAction);
            }
            HistoryActionAdapter historyActionAdapter = new HistoryActionAdapter(this, packageActions);
            contentListView.setAdapter(historyActionAdapter);
        }
    }

    private void showProgressDialog() {
        // A new dialog is made on each share, and the previous instance is replaced rather than
        // reused.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在生成图片，请稍候");
        // Unlike the update dialog, this one can be cancelled by the user.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
