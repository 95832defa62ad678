/*
 * Displays the full result of a fitness test, along with comparison panels against national and
 * personal averages, for a FitnessTestReport that arrives in the launching intent under
 * "FitnessReport". onCreate reads the report. When the caller marks itself as ACTIVITY_FORM_SPORT,
 * onCreate also queues a FitnessTestSync request and starts an OSS upload keyed by the report
 * timestamp; the two sync callbacks implemented here do nothing. initView then binds every widget
 * and calls refreshView, which fills them from the report and the stored user's gender. The share
 * button captures the scroll view to a bitmap and saves it as a JPEG under the OSS fitness test
 * directory.
 */
package com.eldevik.process8fitnesstests.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.utils.BitmapUtils;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.model.ReportAnalysisModel;
import com.eldevik.process8fitnesstests.model.TestDetail;
import com.eldevik.process8fitnesstests.oss.OssFitnessUploadSync;
import com.eldevik.process8fitnesstests.view.PentagonView2;
import com.eldevik.process8fitnesstests.view.ProgressBarRound;
import com.eldevik.process8fitnesstests.view.ProgressBarView2;
import com.eldevik.process8fitnesstests.view.ProgressbarView;
import com.eldevik.process8fitnesstests.view.StabilityView2;
import com.eldevik.process8fitnesstests.view.StabilityView3;
import com.eldevik.process8fitnesstests.view.StarView;
import com.eldevik.shareutil.sharedialog.ShareDialogUtil;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.FitnessTestSync;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.PublicPackageSummary;
import com.eldevik.wecoachSDK.Storage;

/*
* function：显示整个课程的测试结果，以及历史数据的对比面板
*
* @activity tag：新手测试
**/
public class TestFinishActivity extends Activity implements FitnessTestSync.FitnessTestSyncInterface,
        OssFitnessUploadSync.OssFitnessUploadSyncInterface, ShareDialogUtil.shareDialogUtilInterface{
    /**用于标记来自哪个Activity*/
    public static final String KEY_FITNESS_FINISH_ACTIVITY_FROM = "KEY_FITNESS_FINISH_ACTIVITY_FROM";
    /**
     * Origin value for callers that only show an existing report; any value other than
     * ACTIVITY_FORM_SPORT, including a missing key (getInt returns 0), skips the uploads in
     * onCreate.
     */
    public static final int ACTIVITY_FORM_SUMMARY = 120001;
    /**来自测试流程，需要上传测试结果*/
    public static final int ACTIVITY_FORM_SPORT = 120002;

    /**显示综合评分*/
    private StarView starComplex;
    /**心率评分*/
    private StarView starHeart;
    /**平衡能力评分*/
    private StarView starBalance;
    /**做俯卧撑评分*/
    private StarView starPushUps;
    /**仰卧起坐评分*/
    private StarView starSupine;
    /**深蹲评分*/
    private StarView starSquat;

    /**显示静息心率*/
    private TextView restHeartRate;
    /**运动心率*/
    private TextView sportHeartRate;
    /**运动强度进度条*/
    private ProgressBarRound sportIntensity;
    /**测量的体龄*/
    private TextView bodyAge;
    /**显示静息心率数值*/
    private TextView restHeartRateCount;
    /**显示静息心率的视图*/
    private StabilityView3 heartCountView;
    /**显示单脚站立时间的视图*/
    private StabilityView2 balanceCountView;
    /**用于显示测试结束后用户的能力分布情况的五边形*/
    private PentagonView2 userDistributionAbility;
    /**根据测试结果和性别显示的人物图像*/
    private ImageView JudgmentCharacter;

    /**根据测试结果显示的人物图像*/
    private ImageView finishImage;
    /**全国平均水平标注*/
    private ProgressbarView progressBarView1, progressBarView2, progressBarView3;

    /**个人平均水平*/
    private ProgressBarView2 actionPushUpsView, actionSupineView, actionSquatView;

    /**单脚站立时间，俯卧撑，仰卧起坐，深蹲，预测年龄*/
    private TextView pushUpsCount, SupineCount, squatCount, balanceSecond, lifeAge;

    /**静息心率， 俯卧撑， 深蹲*/
    private TextView heartRateTag, pushUpsTag, squatTag;
    /**
     * Filled from the tags of test_details entries 0 (balance) and 2 (sit-ups) through
     * translationTagToChinese.
     */
    private TextView balanceTag, supineTag;

    /**超过或落后多少年。*/
    private TextView ageDifference;

    /**五组tag，显示5组数据*/
    private TextView tags1, tags2, tags3, tags4, tags5;

    /**
     * Recommended plan card: background image, name and duration, all taken from
     * report.recommendPlan(gender) in refreshView.
     */
    private ImageView ivPlanBackground;
    private TextView tvTrainingName;
    private TextView tvTrainingDuration;

    /**获取上一个activity传递过来的信息*/
    private FitnessTestReport report;

    /**
     * Read only by the share click guard; while it is null, the guard lets a share proceed.
     */
    ShareDialogUtil shareUtil;

    private ImageButton backButton;
    private ImageView shareImageView;
    private RelativeLayout testFinishRelativeLayout;
    private ScrollView testFinishScollView;
    private ProgressDialog progressDialog;
    /**
     * Raised only for the duration of the synchronous showShareDialog call, and cleared again by
     * onShareDialogUtilCancel, so a second tap during a share is ignored.
     */
    private boolean isShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_finish_test_acitivity2);
        Intent fromTestOverViewIntent = getIntent();
        Bundle fromTestOVerViewBundle = fromTestOverViewIntent.getExtras();
        // The launching intent must carry extras, and "FitnessReport" must hold a
        // FitnessTestReport; refreshView dereferences report throughout with no null check.
        report = (FitnessTestReport)fromTestOVerViewBundle.getSerializable("FitnessReport");

        if(fromTestOVerViewBundle.getInt(KEY_FITNESS_FINISH_ACTIVITY_FROM)
                == ACTIVITY_FORM_SPORT){
            // Only a finished test run uploads: the FitnessTestSync request goes on the shared app
            // request queue, and the OSS upload is identified by the report's timestamp. Both
            // report back through the empty callbacks below, so the screen never waits on them.
            FitnessTestSync sync = new FitnessTestSync(this);
            MyApp.get().getRequestQueue().add(sync.getRequest(getApplication()));
            OssFitnessUploadSync aOssFitnessUploadSync = new OssFitnessUploadSync(getApplicationContext(), this);
            aOssFitnessUploadSync.asyncUploadFitness(report.getTimestamp());
        }

        // initView must run after report is set, because it ends by calling refreshView, which
        // reads report.
        initView();

    }
    
    /**
     * function：初始化控件，并根据体测结果刷新显示
    **/
    private void initView(){
        testFinishRelativeLayout = (RelativeLayout) findViewById(R.id.test_finish_relative_layout);
        testFinishScollView = (ScrollView) findViewById(R.id.test_finish_scroll_view);

        /**心率部分*/
        restHeartRate = (TextView) findViewById(R.id.tv_rest_heart_rate);
        sportHeartRate = (TextView) findViewById(R.id.tv_sport_rest_heart_rate);
        sportIntensity = (ProgressBarRound) findViewById(R.id.progressbar_round_sport_intensity);
        restHeartRateCount = (TextView) findViewById(R.id.tv_heartRate_count);
        heartCountView = (StabilityView3)findViewById(R.id.heartCountView);
        /**五边形的显示情况*/
        userDistributionAbility = (PentagonView2)findViewById(R.id.user_disTRibution_capability);
        /**个人平均水平*/
        actionPushUpsView = (ProgressBarView2) findViewById(R.id.pb_pushups_view);
        actionSupineView = (ProgressBarView2) findViewById(R.id.pb_supine_view);
        actionSquatView = (ProgressBarView2) findViewById(R.id.pb_squat_view);

        /**星级部分*/
        starComplex =(StarView)findViewById(R.id.star_complex);
        starHeart = (StarView)findViewById(R.id.star_heart);
        starBalance = (StarView)findViewById(R.id.star_balance);
        starPushUps = (StarView)findViewById(R.id.star_pushups);
        starSupine = (StarView)findViewById(R.id.star_supine);
        starSquat = (StarView)findViewById(R.id.star_squat);

        /**三个进度条*/
        progressBarView1 = (ProgressbarView)findViewById(R.id.national_Average1);
        progressBarView2 = (ProgressbarView)findViewById(R.id.national_Average2);
        progressBarView3 = (ProgressbarView)findViewById(R.id.national_Average3);

        /**根据体测结果显示的人物*/
        finishImage = (ImageView) findViewById(R.id.iv_finish_image);
        JudgmentCharacter = (ImageView)findViewById(R.id.iv_judgment_character);

        balanceSecond = (TextView)findViewById(R.id.tv_balance_second);
        pushUpsCount = (TextView)findViewById(R.id.tv_pushUps_count);
        SupineCount = (TextView)findViewById(R.id.tv_Supine_Count);
        squatCount = (TextView)findViewById(R.id.tv_Squat_count);
        heartRateTag = (TextView)findViewById(R.id.tv_heart_rate_tag);
        balanceTag = (TextView)findViewById(R.id.tv_balance_tag);
        pushUpsTag = (TextView)findViewById(R.id.tv_pushUps_tag);
        supineTag = (TextView)findViewById(R.id.tv_supine_tag);
        squatTag = (TextView)findViewById(R.id.tv_squat_Tag);
        bodyAge = (TextView)findViewById(R.id.tv_boayAge);
        lifeAge= (TextView)findViewById(R.id.tv_liftAge);
        ageDifference = (TextView)findViewById(R.id.age_difference);
        balanceCountView = (StabilityView2)findViewById(R.id.banlanceSecondView);

        /**五组提示*/
        tags1 = (TextView)findViewById(R.id.tv_label1);
        tags2 = (TextView)findViewById(R.id.tv_label2);
        tags3 = (TextView)findViewById(R.id.tv_label3);
        tags4 = (TextView)findViewById(R.id.tv_label4);
        tags5 = (TextView)findViewById(R.id.tv_label5);
        /**推荐课程*/
        ivPlanBackground = (ImageView) findViewById(R.id.iv_plan_bg);
        tvTrainingName = (TextView) findViewById(R.id.tv_training_name);
        tvTrainingDuration = (TextView) findViewById(R.id.tv_training_duration);

        backButton = (ImageButton) findViewById(R.id.back_Button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareImageView = (ImageView) findViewById(R.id.share_image_view);
        // The share button starts visible; captureScreen hides it only while drawing the capture.
        shareImageView.setVisibility(View.VISIBLE);
        // The click is ignored while a share is in progress or while a share dialog is showing.
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isShare && (shareUtil == null || !shareUtil.isShowing())){
                    isShare = true;
                    showShareDialog();
                    isShare = false;
                }
            }
        });

        // Every widget above must be bound before this call, since refreshView writes to all of
        // them.
        refreshView();
    }

    /**
     * 功能：根据传递过来的report数据，加载数据显示
    */
    private void refreshView(){
        // Gender from the stored user info selects the gender-specific levels, portrait, pentagon
        // values, average bars and recommended plan below.
        EditUserInfo userInfo = Storage.getUserinfo();
        /**获取性别*/
        int gender = userInfo.getGender();

        /**获取各项等级，用于显示星级*/
        String heartScore = report.getRHRLevel();
        String balanceScore = report.getBalanceLevel();
        String pushUpsScore = report.getPushUpLevel(gender);
        String SupineScore = report.getSupineLevel(gender);
        String squatScore = report.getSquatLevel(gender);

        PublicPackageSummary packageSummary = report.recommendPlan(gender);

        /**设置综合评分*/
        starComplex.setPercentage(report.getGrade());
        // The sign is dropped, so the label shows only the size of the gap: body age 28 and user
        // age 32 display "4", and so do 36 and 32.
        ageDifference.setText(Math.abs(report.getBody_age() - report.getUser_age())+"");
        /**设置星级部分*/
        starHeart.setPercentage(ReportAnalysisModel.changeNumber2(heartScore));
        starBalance.setPercentage(ReportAnalysisModel.changeNumber2(balanceScore));
        starPushUps.setPercentage(ReportAnalysisModel.changeNumber2(pushUpsScore));
        starSupine.setPercentage(ReportAnalysisModel.changeNumber2(SupineScore));
        starSquat.setPercentage(ReportAnalysisModel.changeNumber2(squatScore));


        restHeartRate.setText(report.getRhr()+"");
        sportHeartRate.setText(report.getShr()+"");
        bodyAge.setText(report.getBody_age()+"");
        sportIntensity.setProgress(report.getSport_intensity());

        /**显示静息心率的bar*/
        restHeartRateCount.setText(report.getRhr() + "");
        // The resting heart rate value is passed to the bar as its percentage, unscaled.
        heartCountView.setPercentage(report.getRhr());
        /**单脚站立时间的bar*/
        float balance = 0;
        // test_details is read by position: 0 is balance, 1 push-ups, 2 sit-ups, 3 squats. With an
        // empty list the balance bar gets 0.
        if(report.getTest_details().size() > 0){
            balance = report.getTest_details().get(0).getBalance();
            // Scaled down by 100 before reaching the bar: a stored balance of 3000 gives 30.
            balance /= 100;
        }

        balanceCountView.setPercentage(balance);

        /**人物性质图像的显示*/
        finishImage.setImageResource(report.getFitnessPortraitImageSource(getApplicationContext()));
        JudgmentCharacter.setImageResource(report.getFitnessPortraitAgeSource(getApplicationContext(), gender));

        /**五边形的显示情况*/
        userDistributionAbility.setP0(report.getRHRInt() * 0.2f);
        userDistributionAbility.setP1(report.getBalanceInt() * 0.2f);
        userDistributionAbility.setP2(report.getPushUpInt(gender) * 0.2f);
        userDistributionAbility.setP3(report.getSupineInt(gender) * 0.2f);
        userDistributionAbility.setP4(report.getSquatInt(gender) * 0.2f);

        /**把报告中获取的详细数据都显示*/
        balanceSecond.setText(report.getTest_details().size() > 0 ? report.getTest_details().get(0).getTest_num() + "" : "");
        pushUpsCount.setText(report.getTest_details().size() > 1 ? report.getTest_details().get(1).getTest_num() + "" : "");
        SupineCount.setText(report.getTest_details().size() > 2 ? report.getTest_details().get(2).getTest_num() + "" : "");
        squatCount.setText(report.getTest_details().size() > 3 ? report.getTest_details().get(3).getTest_num() + "" : "");
        lifeAge.setText(report.getPredicted_age() + "");
        // The heart rate tag is built from the numeric RHR level and gender, not read from
        // test_details, so it shows even when the details list is empty.
        heartRateTag.setText(ReportAnalysisModel.translationTagToChinese(ReportAnalysisModel.heartRateTag(ReportAnalysisModel.getNumberLevel(report.getRHRLevel()), gender)));
        balanceTag.setText(report.getTest_details().size() > 0 ? ReportAnalysisModel.translationTagToChinese(report.getTest_details().get(0).getTag()) : "");
        pushUpsTag.setText(report.getTest_details().size() > 1 ? ReportAnalysisModel.translationTagToChinese(report.getTest_details().get(1).getTag()) : "");
        supineTag.setText(report.getTest_details().size() > 2 ? ReportAnalysisModel.translationTagToChinese(report.getTest_details().get(2).getTag()) : "");
        squatTag.setText(report.getTest_details().size() > 3 ? ReportAnalysisModel.translationTagToChinese(report.getTest_details().get(3).getTag()) : "");
        // tags2 to tags5 show report tags 0 to 3 in order and tags1 shows tag 4; each label stays
        // empty unless the tag list is long enough for its size check.
        tags1.setText(report.getTags().size() > 4 ? ReportAnalysisModel.translationTagToChinese(report.getTags().get(4)) + "" : "");
        tags2.setText(report.getTags().size() > 1 ? ReportAnalysisModel.translationTagToChinese(report.getTags().get(0)) + "" : "");
        tags3.setText(report.getTags().size() > 2 ? ReportAnalysisModel.translationTagToChinese(report.getTags().get(1)) + "" : "");
        tags4.setText(report.getTags().size() > 3 ? ReportAnalysisModel.translationTagToChinese(report.getTags().get(2)) + "" : "");
        tags5.setText(report.getTags().size() > 4 ? ReportAnalysisModel.translationTagToChinese(report.getTags().get(3)) + "" : "");
        /**全国平均水平与个人平均水平的进度条*/

        progressBarView1.setPercentage(report.analysePushUpsNationAverageLevel(gender));
        progressBarView2.setPercentage(report.analyseSupineNationAverageLevel(gender));
        progressBarView3.setPercentage(report.analyseSquatNationAverageLevel(gender));

        actionPushUpsView.setPercentage(report.analysePushUpsYourAverageLevel(gender));
        actionSupineView.setPercentage(report.analyseSupineYoursAverageLevel(gender));
        actionSquatView.setPercentage(report.analyseSquatYoursAverageLevel(gender));

        // packageSummary is used without a null check, so recommendPlan must return a plan for
        // this gender.
        ivPlanBackground.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForPlan(packageSummary.getSummaryId()));
        tvTrainingName.setText(packageSummary.getSummaryName());
        tvTrainingDuration.setText(packageSummary.getDurationAndHeat()+"");
    }

    /**
     * @function：点击返回键时设置结果并关闭页面
    **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back sets result code 50004 before finishing so the caller's onActivityResult can tell
        // this exit apart; other keys are not passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(50004);
            finish();
        }

        return false;
    }

    /**
     * Sync callbacks are left empty: upload warnings, dialog dismissal and upload success or
     * failure leave the result screen unchanged.
     */
    @Override
    public void showWarnInfo(String warnInfo) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onAsyncUploadFitnessSuccess() {

    }

    @Override
    public void onAsyncUploadFitnessFailure() {

    }

    private void showShareDialog(){
        // Everything here runs synchronously on the calling thread: the progress dialog is shown,
        // the scroll view is captured, and the dialog is dismissed before the bitmap is saved.
        showProgressDialog();
        Bitmap screen = captureScreen();
        Bitmap cover = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // Dismissal is wrapped so that a failure, for example if the window is already gone, is
        // only logged and the save still happens.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each share writes to the same file name, replacing the previous capture.
        BitmapUtils.saveBitmap(screen, OssUtil.STRENGTH_OSS_FITNESSTEST_DIR + "/1.jpeg");
    }

    @Override
    public void onShareDialogUtilCancel() {
        // Clears the in-progress flag so the share button responds again.
        isShare = false;
    }

    private void showProgressDialog(){
        // A new dialog is built for each share. It is cancelable, so the user can close it early.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在生成图片，请稍候");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private Bitmap captureScreen(){
        // Both buttons are hidden while the scroll view is drawn to a bitmap so they do not appear
        // in the shared image. They are then set visible again.
        backButton.setVisibility(View.INVISIBLE);
        shareImageView.setVisibility(View.INVISIBLE);
        Bitmap shareBmp = BitmapUtils.getBitmapByView(testFinishScollView);
        // The compressed bitmap, not the raw capture, is what gets returned and saved.
        shareBmp = BitmapUtils.compressImage(shareBmp);
        backButton.setVisibility(View.VISIBLE);
        shareImageView.setVisibility(View.VISIBLE);
        return shareBmp;
    }
}
