/*
 * Shows the result screen of a training session in one of three modes chosen from intent extras: a
 * free-training model, a stored history record whose details are read from a JSON file, or a plan
 * record that was just finished, passed along with its plan and plan package. Each mode fills the
 * same header, rating, progress and list views through its own load method. Outside history mode,
 * the back button updates the plan cursor in shared preferences where needed and queues record and
 * plan-index sync tasks. The activity finishes on the second call to finishIfDone, and those calls
 * come from the sync callbacks or from the back click itself. Sharing stitches parts of the screen
 * into one bitmap.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldevik.cloud.OssUploader;
import com.eldevik.config.StorageConfig;
import com.eldevik.jsonData.PlanMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.jsonData.RecordPackageOssMo;
import com.eldevik.library.sdk.bitmap.ViewBitmaps;
import com.eldevik.process1sport.page06freesport.FreeSportActivityModel;
import com.eldevik.process3history.page00history.HistoryActionAdapter;
import com.eldevik.process3history.page00history.HistoryActionItem;
import com.eldevik.share.platform.ShareHelper;
import com.eldevik.share.platform.ShareListener;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.SyncTask;
import com.eldevik.syncmodel.tasks.PlanIndexSync;
import com.eldevik.syncmodel.tasks.PlanIndexSyncListener;
import com.eldevik.syncmodel.tasks.RecordSync;
import com.eldevik.syncmodel.tasks.RecordSyncListener;
import com.eldevik.util.PlanImages;
import com.eldevik.util.TimeFormatter;
import com.eldevik.util.file.RecordFileReader;
import com.eldevik.voice.VoicePlayer;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.CursorPref;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachData.RecordPackageActionOss;
import com.eldevik.wecoachData.RecordPackageOss;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as click, share, record-sync and plan-index-sync listener, so the
 * callbacks below are how those components report back to it.
 */
public class FinishActivity
        extends Activity
        implements View.OnClickListener, ShareListener, RecordSyncListener, PlanIndexSyncListener {
    private final static String TAG = FinishActivity.class.getName();
    VoicePlayer uploader;
    ProgressDialog loadingDialog;
    private List<PlanPackageMo> planPackages;
    private RecordPackageOss recordPackage;
    private PlanMo planData;
    private PlanPackageMo planPackageData;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView dateText;
    private TextView countText;
    private TextView percentText;
    private TextView nameText;
    private TextView durationText;
    private TextView heatText;
    private TextView titleText;
    private TextView timeText;
    private ImageView perfectImage;
    private RatingBar ratingBar;
    private ImageView actionImage;
    private SharedPreferences preferences;
    private CursorPref cursorPrefs;
    private boolean uploadEnabled = true;
    /**
     * 两个操作是否都已经完成
     */
    private int finishedCount = 0;

    /**
     * 是否是历史数据，默认false是计划
     */
    private boolean isHistory = false;
    private boolean isFreeTraining = false;
    private FreeSportActivityModel freeSportModel;

    /**
     * FinishHandler is bound to this activity; onClick sends it message 1 and finishIfDone sends
     * it message 2.
     */
    Handler handler = new FinishHandler(this);
    private ImageView backButton;

    private boolean sharing = false;
    private ProgressDialog progressDialog;
    /**
     * 分享到微信的bitmap
     */
    private Bitmap shareBitmap;
    /**
     * 分享到微信的icon
     */
    private Bitmap shareIcon;
    ShareHelper shareHelper;

    /**
     * Builds one list row per recorded action, skipping any action id that Action.findById cannot
     * resolve, and replaces the list adapter. With a null list the adapter is left unchanged; with
     * an empty list an empty adapter is set.
     */
    private void loadActions(List<RecordPackageActionOss> ractions) {

        List<HistoryActionItem> actions = new ArrayList<HistoryActionItem>();
        if (ractions != null) {

            for (RecordPackageActionOss ra : ractions) {
                Action myAction = Action.findById(ra.getActionId());
                if (myAction == null) {
                    continue;
                }

                String actionPrefix = myAction.getName();

                int type = myAction.getType();
                HistoryActionItem tt = new HistoryActionItem();

                String iconName = myAction.getIconName();

                // getIdentifier returns 0 when no drawable with that name exists in the given
                // package, so a missing icon name yields id 0 rather than an exception.
                int iconId = getResources().getIdentifier(iconName, "drawable", "com.eldevik.strength");
                tt.iconId = iconId;
                tt.name = actionPrefix;
                // The count shown depends on the action type, which is why the type is passed to
                // getSportCount.
                tt.count = ra.getSportCount(type);
                tt.heartRate = ra.getHeartRate();
                actions.add(tt);

            }

            HistoryActionAdapter te = new HistoryActionAdapter(this, actions);
            listView.setAdapter(te);
        }
    }

    /**
     * Must run after setContentView so the lookups find the inflated views; both the back and the
     * share buttons route to onClick.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.finish_recordlist);
        progressBar = (ProgressBar) findViewById(R.id.finish_double_prog);
        dateText = (TextView) findViewById(R.id.finish_text_title2);
        countText = (TextView) findViewById(R.id.finish_text_count);
        percentText = (TextView) findViewById(R.id.finish_text_prog);
        nameText = (TextView) findViewById(R.id.finish_text_name);
        durationText = (TextView) findViewById(R.id.finish_text_time);
        heatText = (TextView) findViewById(R.id.finish_text_heat);
        titleText = (TextView) findViewById(R.id.finish_text_title);
        timeText = (TextView) findViewById(R.id.finish_text_date);
        perfectImage = (ImageView) findViewById(R.id.finish_pingjia);
        actionImage = (ImageView) findViewById(R.id.finish_pic);
        backButton = (ImageView) findViewById(R.id.finish_back);
        ratingBar = (RatingBar) findViewById(R.id.finish_pinrating);
        backButton.setOnClickListener(this);
        findViewById(R.id.finish_share).setOnClickListener(this);
    }

    /**
     * 加载历史数据
     */
    private void loadHistory(String list_data) {
        // If the file read throws, json stays empty and none of the record's details are filled
        // in; only the header fields set later in onCreate appear.
        String json = "";
        try {
            json = RecordFileReader.read(list_data, this);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {

            RecordPackageOssMo rpm = new Gson().fromJson(json, RecordPackageOssMo.class);

            if (rpm != null) {
                perfectImage.setImageResource(rpm.getPercentPerfectRid());
                ratingBar.setRating(rpm.getPercentPerfectRatingStart());
                int complete = rpm.getRecordPackageAchievePercent();

                // The switch uses the type of recordPackage built from the intent parcel, not a
                // type from the JSON record.
                switch (recordPackage.getType()) {
                    case 0://单一动作
                        findViewById(R.id.finish_bottomrow).setVisibility(View.GONE);

                        List<RecordPackageActionOss> actions1 = rpm.recordPackageActions;
                        if (actions1 != null && actions1.size() > 0) {
                            RecordPackageActionOss ra2 = actions1.get(0);
                            if (ra2 != null) {
                                Action act = Action.findById(ra2.getActionId());
                                if (act != null) {
                                    String unit = act.getUnit();
                                    int count = ra2.getActionNum();
                                    countText.setText(getString(R.string.activity_finish_count, count + unit));
                                    recordPackage.setName(act.getName());
                                    String iconName = act.getImageName();
                                    int iconId = getResources().getIdentifier(iconName, "drawable", "com.eldevik.strength");
                                    actionImage.setImageResource(iconId);

                                    // Worked example: count 20, perfect ratio 0.45 and error ratio
                                    // 0.1 give good 9, error 2 and fine 9. The int casts truncate,
                                    // so rounding leftovers fall into fine, and Math.max keeps
                                    // fine from going negative when the ratios add up to more than
                                    // 1.
                                    int good = (int) (count * rpm.recordPackagePerfectratio);
                                    int error = (int) (count * rpm.recordPackageErrorratio);
                                    int fine = Math.max(0, count - good - error);

                                    List<HistoryActionItem> actions = HistoryActionAdapter.buildRatioItems(good + unit, fine + unit, error + unit);

                                    HistoryActionAdapter te = new HistoryActionAdapter(this, actions);
                                    listView.setAdapter(te);
                                }
                            }
                        }
                        break;
                    case 1:
                    case 3:
                        percentText.setText(getString(R.string.activity_finish_progtext, complete));
                        progressBar.setProgress(complete);
                        countText.setText(getString(R.string.activity_finish_count_todo, rpm.getCompleteCount()));
                        actionImage.setImageResource(PlanImages.getPlanImage(rpm.recordPackagePlanPackageId));
                        break;
                    case 2://子计划
                        percentText.setText(getString(R.string.activity_finish_progtext, complete));
                        progressBar.setProgress(complete);
                        actionImage.setImageResource(PlanImages.getPlanImage(rpm.recordPackagePlanId));
                        countText.setText(getString(R.string.activity_finish_count_xlzjh,
                                rpm.recordPackageOrder + 1));
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
                durationText.setText(TimeFormatter.formatDuration(rpm.recordPackageDuration));
                // Heat is divided by 1000 as a float; for example a stored 12500 is shown as 12.5.
                heatText.setText(getString(R.string.activity_strength_heat, rpm.recordPackageHeat / 1000.0F));
                // Type 0 already filled the list with perfect, normal and error rows above, so
                // per-action rows are loaded only for the other types.
                if(recordPackage.getType()>0) {
                    List<RecordPackageActionOss> actions = rpm.recordPackageActions;
                    loadActions(actions);
                }
            }
        }
    }

    /**
     * RecordSync receives this activity as its listener, so the task queued on the app-wide sync
     * queue later reports back through onRecordSyncResult, which counts toward finishIfDone.
     */
    private void syncData() {
        SyncTask syncPlanRequest = new RecordSync(FinishActivity.this).createTask(MyApp.getInstance().getApplicationContext());
        MyApp.getInstance().getSyncQueue().add(syncPlanRequest);
    }

    /**
     * The progress dialog is shown and dismissed on the same thread around the bitmap build, so it
     * covers only that synchronous work. A new ShareHelper is created for every share, and onClick
     * checks it to avoid starting a second share.
     */
    private void shareImage() {
        showProgress();

        shareBitmap = buildShareBitmap();

        shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareHelper = new ShareHelper(this);
        shareHelper.share(this, this, "YOUR_WECHAT_APP_ID", "YOUR_WEIBO_APP_ID", shareBitmap, shareIcon);

    }

    /**
     * 根据需要分享的view生成bitmap
     */
    private Bitmap buildShareBitmap() {
        // The display width sets the width of both the inflated QR view and the combined bitmap.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        LinearLayout rl = (LinearLayout) findViewById(R.id.finish_content);
        //将二维码view绘制到bitmap中
        View viewStatus = getLayoutInflater().inflate(R.layout.download_app_qcode, rl, false);
        Bitmap qocdeBitmap = ViewBitmaps.fromView(viewStatus, width);
        //将内容区域绘制到bitmap中
        Bitmap bitmapSample = ViewBitmaps.fromView(rl);
        //从ListView获取bitmap
        Bitmap bitmapScrollView = ViewBitmaps.fromView(listView);

        int qrcodeHeight = qocdeBitmap.getHeight();
        int onHeight = bitmapSample.getHeight();
        int in_heights = bitmapScrollView.getHeight();

        //将三个bitmap纵向合并绘图
        Bitmap bitmap = Bitmap.createBitmap(width, qrcodeHeight + onHeight + in_heights, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(qocdeBitmap, 0, 0, paint);
        // Each source bitmap is recycled right after it has been drawn, because its pixels have
        // already been copied into the combined bitmap.
        qocdeBitmap.recycle();
        canvas.drawBitmap(bitmapSample, 0, qrcodeHeight, paint);
        bitmapSample.recycle();
        canvas.drawBitmap(bitmapScrollView, 0, qrcodeHeight + onHeight, paint);
        bitmapScrollView.recycle();
        return bitmap;
    }

    /**
     * Synchronized so that concurrent callbacks each increment the count once. Only the call that
     * makes the count exactly 2 sends message 2 and finishes the activity; any later call does
     * nothing.
     */
    private synchronized void finishIfDone() {
        finishedCount++;
        if (finishedCount == 2) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            finish();
        }
    }

    private void loadFreeSport() {
        // Uses the static RecordPackageOssMo helpers so that the free-training perfect percentage
        // maps to the same rating image and stars as stored records.
        perfectImage.setImageResource(RecordPackageOssMo.getPercentPerfectRid(freeSportModel.getPerfectPercent()));
        ratingBar.setRating(RecordPackageOssMo.getPercentPerfectRatingStart(freeSportModel.getPerfectPercent()));

        durationText.setText(TimeFormatter.formatDuration(freeSportModel.duration));
        heatText.setText(getString(R.string.activity_strength_heat, freeSportModel.heat / 1000.0F));

        countText.setText(getString(R.string.activity_finish_count, freeSportModel.getCountText()));
        // getAction must return a non-null action here, because its image name picks the large
        // picture.
        String iconName = freeSportModel.getAction().getImageName();
        int iconId = getResources().getIdentifier(iconName, "drawable", "com.eldevik.strength");
        actionImage.setImageResource(iconId);

        List<HistoryActionItem> actions = HistoryActionAdapter.buildRatioItems(freeSportModel.getPerfectText(),
                freeSportModel.getNormalText(), freeSportModel.getErrorText());
        HistoryActionAdapter te = new HistoryActionAdapter(this, actions);
        listView.setAdapter(te);

    }

    /**
     * Fills the views for a plan that was just finished. Types 1 and 3 and type 2 read
     * planPackageData, so that extra has to be present for those types.
     */
    private void loadPlan() {
        perfectImage.setImageResource(RecordPackageOssMo.getPercentPerfectRid(recordPackage.getPerfectPercent()));
        ratingBar.setRating(RecordPackageOssMo.getPercentPerfectRatingStart(recordPackage.getPerfectPercent()));
        int complete = recordPackage.getCompletePercent();

        switch (recordPackage.getType()) {
            case 1:
            case 3:
                percentText.setText(getString(R.string.activity_finish_progtext, complete));
                progressBar.setProgress(complete);
                countText.setText(getString(R.string.activity_finish_count_todo, recordPackage.actions.size()));
                actionImage.setImageResource(PlanImages.getPlanImage(planPackageData.planPackageId));
                break;
            case 2://子计划
                // planPackages is assigned only in this branch; onClick reads it later to decide
                // whether the plan cursor wraps to the start.
                planPackages = planData != null ? planData.PlanPackage : null;

                if(planPackages!=null) {
                    findViewById(R.id.send_function_tv1_frame).setVisibility(View.VISIBLE);
                    if (planPackageData.planPackageOrder < planPackages.size() - 1) {
                        // Worked example: for order 2 of 5 packages, with the current index 4 and
                        // the next package's index 6, days is 2 and the date shown is two days
                        // from today. When order equals size minus 1, no next package exists and
                        // the completion text is shown instead.
                        int days = planPackages.get(planPackageData.planPackageOrder + 1).planPackageIndex
                                - planPackageData.planPackageIndex;
                        Calendar tomorrow = Calendar.getInstance();
                        tomorrow.add(Calendar.DAY_OF_MONTH, days);
                        dateText.setText(TimeFormatter.formatShortDate(tomorrow.getTime()));
                    } else {
                        dateText.setText("训练全部完成");
                    }
                }
                percentText.setText(getString(R.string.activity_finish_progtext, complete));
                progressBar.setProgress(complete);
                actionImage.setImageResource(PlanImages.getPlanImage(recordPackage.planId));
                countText.setText(getString(R.string.activity_finish_count_xlzjh, planPackageData.planPackageOrder + 1));
                break;
            default:
                progressBar.setVisibility(View.GONE);
                break;

        }
        durationText.setText(TimeFormatter.formatDuration(recordPackage.getDuration()));
        heatText.setText(getString(R.string.activity_strength_heat, recordPackage.getHeat() / 1000.0F));

        // Per-action rows are loaded for every plan type, including type 0.
        loadActions(recordPackage.actions);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_finish);
        loadingDialog = new ProgressDialog(this);
        bindViews();

        // getExtras must be non-null here; missing boolean extras default to false, which selects
        // the plan branch.
        Bundle bundle = getIntent().getExtras();

        isHistory = bundle.getBoolean("is_history");
        isFreeTraining = bundle.getBoolean("is_free_training");
        if (isFreeTraining) {
            findViewById(R.id.finish_bottomrow).setVisibility(View.GONE);

            freeSportModel = bundle.getParcelable("aFreeSportActivityModel");
            RecordPackageOss recordPackageOss = new RecordPackageOss();

            recordPackage = recordPackageOss;
            recordPackage.setType(0);
            recordPackage.planId = 0;
            recordPackage.planPackageId = 0;
            recordPackage.setName(freeSportModel.sportName);
            recordPackage.setName(freeSportModel.getAction().getName());

            loadFreeSport();
        } else {
            if (isHistory) {
                TextView finish_text_titletitle1 = (TextView) findViewById(R.id.finish_text_titletitle);
                finish_text_titletitle1.setText("历史详情");
                RecordPackage rp = bundle.getParcelable("history_record_package");
                recordPackage = new RecordPackageOss(rp);
                String list_data = bundle.getString("history_record_file_name");
                loadHistory(list_data);
            } else {
                recordPackage = bundle.getParcelable("aRecordPackageOss");
                planData = (PlanMo) bundle.getSerializable("plan_data_mo");
                planPackageData = (PlanPackageMo) bundle.getSerializable("plan_package_mo");
                loadPlan();
            }
        }
        // Both free training and plan mode use the results back icon and start DelayedStartTask
        // after 500 ms on the main thread's looper; history mode does neither.
        if (isFreeTraining || !isHistory) {
            backButton.setImageResource(R.drawable.results_nav_back);
            new Handler().postDelayed(new DelayedStartTask(this), 500L);
        }

        // Every branch above sets recordPackage, so the header fields can be filled from it for
        // all three modes.
        titleText.setText(recordPackage.getTitle());
        nameText.setText(recordPackage.getName());
        // The create time is stored in seconds and is multiplied by 1000 for the Date constructor,
        // which takes milliseconds.
        timeText.setText(TimeFormatter.formatDateTime(new Date(recordPackage.getCreateTime() * 1000L)));

        // The cursor preferences are loaded after the views are filled because only onClick and
        // onPlanIndexSynced use them.
        preferences = getSharedPreferences(
                "CursorPref", Context.MODE_PRIVATE);
        cursorPrefs = new CursorPref(preferences);
    }

    @Override
    public void onShareComplete() {
        sharing = false;
    }

    /**
     * A result of 0 uploads every record still in sync state 0 under a key prefix built from the
     * record type and the stored account. Both branches count one completion toward finishIfDone.
     */
    @Override
    public void onRecordSyncResult(int platform) {
        if (platform == 0) {
            String account = MyApp.getInstance().getSharedPreferences("UserinfoPref", 0).getString("account", "");
            List<RecordPackage> recordPackages = RecordPackage.findBySyncState(0);
            for (int i = 0; i < recordPackages.size(); i++) {
                new OssUploader().upload(String.valueOf(recordPackages.get(i).getRecordId()),
                        "record/" + recordPackages.get(i).getType() + "/" + account + "/", StorageConfig.recordDir + "/");
            }
            finishIfDone();
        } else {
            finishIfDone();
        }
    }

    public void upload(String filepath) {
        if (uploadEnabled && filepath != null && filepath.length() > 0) {
            uploader.start(filepath);
        }
    }

    /**
     * Marks the plan index as synced and saves it before this callback counts its completion.
     */
    @Override
    public void onPlanIndexSynced(int datasize) {
        cursorPrefs.setSynced(1);
        cursorPrefs.save(preferences);
        finishIfDone();

    }

    /**
     * Hardware back runs the same logic as the on-screen back button, including the sync and
     * cursor updates.
     */
    @Override
    public void onBackPressed() {
        backButton.performClick();
    }

    /**
     * In non-history mode the two finishIfDone counts come from different sources: for type 2 both
     * come from the plan-index and record sync callbacks, while for other types the back click
     * counts one and the record sync callback counts the other.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_back:
                if (isHistory) {
                    finish();
                } else {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                    if (recordPackage.getType() == 2) {
                        // An order at or past the number of packages resets the cursor to the
                        // first package and sets the sync time to 0; otherwise the current order
                        // and the current time in seconds are stored.
                        if (planPackageData != null&&planPackages!=null && planPackageData.planPackageOrder >= planPackages.size()) {
                            cursorPrefs.setPlanPackageOrder(0);
                            //重置一下服务器同步时间
                            cursorPrefs.setSyncTime(0);
                        } else if(planPackageData != null){
                            cursorPrefs.setPlanPackageOrder(planPackageData.planPackageOrder);
                            //设置为手动更新，那么就将同步服务器时间设置为这次同步
                            cursorPrefs.setSyncTime((int) (System.currentTimeMillis() / 1000));
                        }

                        // Plan and action indexes restart at 0, and synced stays 0 until
                        // onPlanIndexSynced sets it to 1.
                        cursorPrefs.setPlanIndex(0);
                        cursorPrefs.setActionIndex(0);
                        cursorPrefs.setSynced(0);
                        cursorPrefs.save(preferences);
                        //添加计划进度同步任务
                        SyncTask syncPlanLiastIndexRequest = new PlanIndexSync(FinishActivity.this).createTask(MyApp.getInstance().getApplicationContext());
                        MyApp.getInstance().getSyncQueue().add(syncPlanLiastIndexRequest);

                        syncData();
                    } else {
                        finishIfDone();
                        syncData();
                    }
                    // The static tab index is set before either sync completes, so it is already
                    // in place when the activity finishes.
                    GroundActivity.currentTab = 1;
                }

                break;
            case R.id.finish_share:
                if (!sharing) {
                    if (shareHelper != null && shareHelper.isSharing()) {
                        // 分享进行中
                    } else {
                        // The flag is set and cleared around a synchronous call, so it only blocks
                        // re-entry while shareImage is running; shareHelper.isSharing guards
                        // shares that are still in progress.
                        sharing = true;
                        shareImage();
                        sharing = false;
                    }
                }
                break;
            default:
                break;
        }

    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在生成图片，请稍候");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Each share bitmap is recycled only if it exists and has not already been recycled, so
        // onDestroy works whether or not a share ever ran.
        if (uploader != null) {
            uploader.release();
        }

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }

        if (shareIcon != null && !shareIcon.isRecycled()) {
            shareIcon.recycle();
        }
        super.onDestroy();
    }
}
