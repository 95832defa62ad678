/*
 * Shows the summary of a finished free workout and then either uploads records or returns to the
 * action library. onCreate takes a parcelled model from the intent extras, or builds a default
 * one. It fills the count views and a progress wheel from the model's good, normal and bad counts,
 * and wires both buttons to onClick. For action versions 3 and 4 the counts are shown as mm:ss
 * instead of plain numbers. Finish posts SHOW_DIALOG to dialogHandler and queues a sync request.
 * Its callback, onRecordPackageSyncFinished, starts an upload for each local record flagged as not
 * uploaded, posts DISMISS_DIALOG and closes the screen.
 */
package com.eldevik.process1sport.page05freefinish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevik.customizedwidgets.ProgressWheel;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.oss.OssRecordPackage;
import com.eldevik.process1sport.page03freeactionlibrary.FreeActionLibraryActivity;
import com.eldevik.process1sport.page04freesport.FreeSportActivityModel;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.wecoachData.RecordPackage;

import java.util.List;

/**
 * Passes itself to RecordPackageSync as the callback, so a sync started from the Finish button
 * reports back through onRecordPackageSyncFinished.
 */
public class FreeFinishActivity extends Activity implements View.OnClickListener,
        RecordPackageSync.RecordPackageSyncInterface {

    private TextView FreeFinishTextViewTitle;
    private TextView freeFinishWholeNum;
    private TextView GoodActionNum;
    private TextView NormalActionNum;
    private TextView BadActionNum;
    private TextView numInWheel;
    private TextView normalActionTextView;
    private TextView badActionTextView;
    private Button FinishButtonFinish;
    private Button FinishButtonContinue;
    /**
     * Source of every count and of the action shown here; it comes from the
     * "aFreeSportActivityModel" extra when extras exist.
     */
    private FreeSportActivityModel aFreeSportActivityModel;
    private ProgressWheel progressWheel;
    /**
     * Message codes for dialogHandler; buttons and the sync callback post these codes instead of
     * touching the dialog directly.
     */
    private static final int SHOW_DIALOG   = 1 ;
    private static final int DISMISS_DIALOG = 2 ;
    /**
     * Created in onCreate, so it exists before any button can post SHOW_DIALOG.
     */
    private ProgressDialog initDataDialog ;

    /**
     * 处理消息队列
     */
    Handler dialogHandler = new Handler(){
        // SHOW_DIALOG makes the dialog non-cancelable, so the user cannot dismiss it while the
        // sync runs; only a DISMISS_DIALOG message removes it.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    initDataDialog.setMessage("正在更新数据，请稍候");
                    initDataDialog.setCancelable(false);
                    initDataDialog.show();
                    break;

                case DISMISS_DIALOG:
                    initDataDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_finish);

        initDataDialog = new ProgressDialog(this);

        Bundle bundle = this.getIntent().getExtras();

        // With no extras at all, a default model is used so the rest of onCreate still has an
        // action and counts to read.
        if(null == bundle){
            aFreeSportActivityModel = new FreeSportActivityModel();
        }else {
            aFreeSportActivityModel
                    = bundle.getParcelable("aFreeSportActivityModel");
        }

        FreeFinishTextViewTitle = (TextView)findViewById(R.id.FreeFinishTextViewTitle);
        // Version 3 and 4 actions get the bare action name as title; every other version gets the
        // count unit "(个)" appended.
        if(aFreeSportActivityModel.getaAction() != null && (
                aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4 )) {
            FreeFinishTextViewTitle.setText(aFreeSportActivityModel.getaAction().getActionName());
        }else {
            FreeFinishTextViewTitle.setText(aFreeSportActivityModel.getaAction().getActionName() + "(个)");
        }

        freeFinishWholeNum = (TextView)findViewById(R.id.freeFinishWholeNum);
        // The total is the sum of the three counts; for example 5 + 3 + 2 gives 10, shown as "10",
        // or as "00:10" for a version 3 or 4 action.
        int whole = aFreeSportActivityModel.getGoodActionNum() + aFreeSportActivityModel.getNormalActionNum()
                + aFreeSportActivityModel.getBadActionNum();
        setfreeFinishWholeNum(whole);

        GoodActionNum = (TextView)findViewById(R.id.GoodActionNum);
        setGoodActionNum(aFreeSportActivityModel.getGoodActionNum());

        NormalActionNum = (TextView)findViewById(R.id.NormalActionNum);
        setNormalActionNum(aFreeSportActivityModel.getNormalActionNum());

        BadActionNum = (TextView)findViewById(R.id.BadActionNum);
        setBadActionNum(aFreeSportActivityModel.getBadActionNum());

        progressWheel = (ProgressWheel)findViewById(R.id.progressWheel);
        progressWheel.setBarWidth(6);
        progressWheel.setRimWidth(6);
        progressWheel.setRimColor(Color.parseColor("#ff3b23"));
        progressWheel.setBarColor(Color.parseColor("#00db80"));
        progressWheel.setInnerPaintColor("#1A00db80");
        int goodActionNum = aFreeSportActivityModel.getGoodActionNum();
        int normalActionNum = aFreeSportActivityModel.getNormalActionNum();
        int badActionNum = aFreeSportActivityModel.getBadActionNum();
        int percentageInt;
        // Integer division truncates: 7 good out of 9 gives 700 / 9 = 77. When all three counts
        // are zero the percentage is set to 1 instead of dividing.
        if (goodActionNum + normalActionNum + badActionNum > 0) {
            percentageInt = goodActionNum * 100 / (goodActionNum + normalActionNum + badActionNum);
        } else {
            percentageInt = 1;
        }
        numInWheel = (TextView)findViewById(R.id.numInWheel);
        numInWheel.setText("" + percentageInt);
        // The wheel takes degrees, so the percent is scaled by 3.6: 77 gives 277.2, truncated to
        // 277, and 100 gives 360.
        progressWheel.setProgress((int)(percentageInt*3.6));

        normalActionTextView = (TextView)findViewById(R.id.normalActionTextView);
        normalActionTextView.setText("一般动作：" + normalActionNum);

        badActionTextView = (TextView)findViewById(R.id.badActionTextView);
        badActionTextView.setText("错误动作：" + badActionNum);

        FinishButtonFinish = (Button)findViewById(R.id.FinishButtonFinish);
        FinishButtonFinish.setOnClickListener(this);

        FinishButtonContinue = (Button)findViewById(R.id.FinishButtonContinue);
        FinishButtonContinue.setOnClickListener(this);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // The scroll is posted to run 20 ms later instead of inside onCreate, after the method has
        // returned and the view hierarchy is attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(500,500);
            }
        },20);

    }

    /**
     * Versions 3 and 4 treat the value as seconds: 125 becomes "02:05". Minutes are not capped at
     * 59, so 3725 becomes "62:05".
     */
    private void setBadActionNum(int whole){
        if(aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4) {
            int fen = whole / 60;
            int miao = whole % 60;
            BadActionNum.setText(String.format("%02d", fen) + ":" + String.format("%02d", miao));
        }else {
            BadActionNum.setText("" + whole);
        }
    }

    /**
     * Same seconds-to-mm:ss rule as setBadActionNum, applied to the normal count.
     */
    private void setNormalActionNum(int whole){
        if(aFreeSportActivityModel.getaAction().getActionVersion() == 3  ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4) {
            int fen = whole / 60;
            int miao = whole % 60;
            NormalActionNum.setText(String.format("%02d", fen) + ":" + String.format("%02d", miao));
        }else {
            NormalActionNum.setText("" + whole);
        }
    }

    /**
     * Same seconds-to-mm:ss rule as setBadActionNum, applied to the good count.
     */
    private void setGoodActionNum(int whole){
        if(aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4) {
            int fen = whole / 60;
            int miao = whole % 60;
            GoodActionNum.setText(String.format("%02d", fen) + ":" + String.format("%02d", miao));
        }else {
            GoodActionNum.setText("" + whole);
        }
    }

    /**
     * Same seconds-to-mm:ss rule as setBadActionNum, applied to the total of all three counts.
     */
    private void setfreeFinishWholeNum(int whole){
        if (aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4) {
            int fen = whole / 60;
            int miao = whole % 60;
            freeFinishWholeNum.setText(String.format("%02d", fen) + ":" + String.format("%02d", miao));
        } else {
            freeFinishWholeNum.setText("" + whole);
        }
    }

    /**
     * Builds the sync request with this activity as callback and adds it to the application-wide
     * request queue; the result arrives later through onRecordPackageSyncFinished.
     */
    private void syncRecordPackage(){
        RecordPackageSync aRecordPackageSync = new RecordPackageSync(this);
        CookieRequest jsonObjectRequest1 = aRecordPackageSync.
                getRecordPackageSync(MyApp.get().getApplicationContext());
        MyApp.get().getRequestQueue().add(jsonObjectRequest1);
    }

    /**
     * 完成：同步记录；继续：返回自由训练动作库选择下一个动作。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is shown before the request is queued. The activity stays open here and
            // is only finished by the sync callback.
            case R.id.FinishButtonFinish:
                // 上传数据库中未上传的数据
                Message message = new Message();
                message.what = SHOW_DIALOG;
                dialogHandler.sendMessage(message);
                syncRecordPackage();
                // Both buttons set this flag to 1 before leaving, so any code that checks the flag
                // sees that new history exists.
                GroundActivity.isHistoryRefreshNeeded = 1;
                break;
            // Hands the model's RecordPackageOss to the library screen under the key
            // "RecordPackageOss", then finishes this screen so it is not left on the back stack.
            case R.id.FinishButtonContinue:
                Bundle selectedActionBundle = new Bundle();
                selectedActionBundle.putParcelable("RecordPackageOss",
                        aFreeSportActivityModel.getaRecordPackageOss());
                Intent intent = new Intent(this, FreeActionLibraryActivity.class);
                intent.putExtras(selectedActionBundle);
                startActivity(intent);
                GroundActivity.isHistoryRefreshNeeded = 1;
                this.finish();
            default:
        }
    }

    /**
     * 同步数据完成后的操作：
     */
    @Override
    public void onRecordPackageSyncFinished(int resultCode) {
        // The account is read with "" as default; a missing account gives a remote folder like
        // "record/<date>//".
        SharedPreferences sp = MyApp.get()
                .getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);

        String account = sp.getString("account", "");

        // Picks the records whose upload flag is 0. The loop starts one upload per record, with
        // the record id as a string, the folder record/<date>/<account>/ and the package directory
        // constant plus "/".
        List<RecordPackage> aRecordPackageList
                = RecordPackage.selectByIsossupload(0);

        for(int i = 0 ; i < aRecordPackageList.size() ; i ++) {
            OssRecordPackage aOssRecordPackage = new OssRecordPackage();
            aOssRecordPackage.asyncOssRecordPackageUpload(
                    String.valueOf(aRecordPackageList.get(i).getRecordPackageId()),
                    "record/"
                            + aRecordPackageList.get(i).getDateStringForUpload()
                            + "/"
                            + account
                            + "/",
                    OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/");

            // Logs the same three values passed to the upload, at error level.
            WecoachLog.e("FreeFinishActivity" , String.valueOf(
                    aRecordPackageList.get(i).getRecordPackageId()) + "\n"
                            + "record/"
                            + aRecordPackageList.get(i).getDateStringForUpload()
                            + "/"
                            + account
                            + "/" + "\n"
                            + OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/"
            );
        }
        // The dialog is dismissed and the screen closed as soon as every upload call in the loop
        // has returned; resultCode is not consulted.
        Message message = new Message();
        message.what = DISMISS_DIALOG;
        dialogHandler.sendMessage(message);
        this.finish();
    }
}
