/*
 * Shows the result of a free-sport session passed in as a parcelable FreeSportActivityModel: the
 * action title, the good, normal, bad and total figures, and a wheel showing the share of good
 * actions. For actions whose version is 3 or 4, each figure is formatted as minutes and seconds
 * instead of a plain count. The finish button shows a blocking progress dialog and queues a
 * record-package sync request. Its callback, onRecordPackageSyncFinished, starts OSS uploads for
 * packages selected by isossupload 0, dismisses the dialog and closes the activity. The continue
 * button opens the action library instead, and both buttons set
 * GroundActivity.isHistoryRefreshNeeded to 1.
 */
package com.eldevik.process1sport.page07freefinish;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.eldevik.process1sport.page04freeactionlibrary.FreeActionLibraryActivity;
import com.eldevik.process1sport.page06freesport.FreeSportActivityModel;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.wecoachData.RecordPackage;

import java.util.List;

/**
 * Implements the sync callback so RecordPackageSync can report back to this activity through
 * onRecordPackageSyncFinished.
 */
public class FreeFinishActivity extends Activity implements
    View.OnClickListener,RecordPackageSync.RecordPackageSyncInterface{

    private FreeSportActivityModel aFreeSportActivityModel;
    private ProgressWheel progressWheel;
    private TextView numInWheel;

    private TextView freeFinishWholeNum;
    private TextView GoodActionNum;
    private TextView NormalActionNum;
    private TextView BadActionNum;

    private TextView badActionTextView;
    private TextView normalActionTextView;

    private TextView FreeFinishTextViewTitle;

    private Button FinishButtonFinish;
    private Button FinishButtonContinue;

    private ProgressDialog initDataDialog;
    private static final int SHOW_DIALOG = 1;
    private static final int DISMISS_DIALOG = 2;
    /**
     * This field is created while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper. Dialog changes requested from onClick or from
     * the sync callback therefore run on the UI thread.
     */
    Handler dialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_DIALOG:
                    initDataDialog.setMessage("正在更新数据，请稍候");
                    // Not cancelable, so the dialog stays up until DISMISS_DIALOG arrives from
                    // onRecordPackageSyncFinished.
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
        setContentView(R.layout.activity_free_finish);
        initDataDialog = new ProgressDialog(this);

        Bundle bundle = getIntent().getExtras();

        // Without extras, a default model is used, so the screen still renders with that model's
        // default values.
        if(bundle==null) {
            aFreeSportActivityModel = new FreeSportActivityModel();
        }else{
            aFreeSportActivityModel = bundle.getParcelable("aFreeSportActivityModel");
        }

        FreeFinishTextViewTitle = (TextView)findViewById(R.id.FreeFinishTextViewTitle);
        // Versions 3 and 4 show the bare action name; other versions append "(个)", and when there
        // is no action only that suffix is shown.
        if (aFreeSportActivityModel.getaAction() != null && (aFreeSportActivityModel.getaAction().getActionVersion() == 3
                || aFreeSportActivityModel.getaAction().getActionVersion() == 4)) {
            FreeFinishTextViewTitle.setText(aFreeSportActivityModel.getaAction().getActionName());
        } else {
            FreeFinishTextViewTitle.setText((aFreeSportActivityModel.getaAction() != null
                    ? aFreeSportActivityModel.getaAction().getActionName() : "") + "(个)");
        }

        freeFinishWholeNum = (TextView)findViewById(R.id.freeFinishWholeNum);
        int wholeActionNum = aFreeSportActivityModel.getGoodActionNum() + aFreeSportActivityModel.getNormalActionNum() +
                aFreeSportActivityModel.getBadActionNum();
        setfreeFinishWholeNum(wholeActionNum);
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
        int wheelNum = 1;
        // Computes an integer percentage of good actions. For example, 7 good, 1 normal and 1 bad
        // give 700 / 9 = 77. With no actions at all the wheel shows 1 and no division takes place.
        if((goodActionNum + normalActionNum + badActionNum)>0){
            wheelNum = goodActionNum*100/(goodActionNum + normalActionNum + badActionNum);
        }
        numInWheel = (TextView)findViewById(R.id.numInWheel);
        numInWheel.setText(""+wheelNum);
        // Scales 0–100 to 0–360, so 77 becomes (int) 277.2 = 277.
        progressWheel.setProgress((int)(wheelNum*3.6));

        normalActionTextView = (TextView)findViewById(R.id.normalActionTextView);
        normalActionTextView.setText("一般动作：" + normalActionNum);
        badActionTextView = (TextView)findViewById(R.id.badActionTextView);
        badActionTextView.setText("错误动作：" + badActionNum);

        FinishButtonFinish = (Button)findViewById(R.id.FinishButtonFinish);
        FinishButtonFinish.setOnClickListener(this);
        FinishButtonContinue = (Button)findViewById(R.id.FinishButtonContinue);
        FinishButtonContinue.setOnClickListener(this);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Posted with a 20 ms delay instead of running directly, because during onCreate the
        // ScrollView has not been laid out yet. ScrollView clamps the 500,500 target to its
        // content size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(500, 500);
            }
        }, 20);

    }

    /**
     * For action versions 3 and 4, the value is treated as seconds and shown as mm:ss. For
     * example, 125 gives 125 / 60 = 2 and 125 % 60 = 5, printed as "02:05". Other versions show
     * the plain number. The next three setters follow the same rule for their own TextView.
     */
    private void setBadActionNum(int badActionNum) {
        if(aFreeSportActivityModel.getaAction() != null && (aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4)){
            int fen = badActionNum/60;
            int miao =badActionNum%60;
            BadActionNum.setText(String.format("%02d",fen) + ":" + String.format("%02d",miao));
        }else {
            BadActionNum.setText("" + badActionNum);
        }
    }

    private void setNormalActionNum(int normalActionNum) {
        if(aFreeSportActivityModel.getaAction() != null && (aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4)){
            int fen = normalActionNum/60;
            int miao =normalActionNum%60;
            NormalActionNum.setText(String.format("%02d",fen) + ":" + String.format("%02d",miao));
        }else {
            NormalActionNum.setText("" + normalActionNum);
        }
    }

    private void setGoodActionNum(int goodActionNum) {
        if(aFreeSportActivityModel.getaAction() != null && (aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4)){
            int fen = goodActionNum/60;
            int miao =goodActionNum%60;
            GoodActionNum.setText(String.format("%02d",fen) + ":" + String.format("%02d",miao));
        }else {
            GoodActionNum.setText("" + goodActionNum);
        }
    }

    /**
     * The total is the sum of the three figures, so for versions 3 and 4 it shows their combined
     * time in the same mm:ss form.
     */
    private void setfreeFinishWholeNum(int wholeActionNum) {
        if(aFreeSportActivityModel.getaAction() != null && (aFreeSportActivityModel.getaAction().getActionVersion() == 3 ||
                aFreeSportActivityModel.getaAction().getActionVersion() == 4)){
            int fen = wholeActionNum/60;
            int miao =wholeActionNum%60;
            freeFinishWholeNum.setText(String.format("%02d",fen) + ":" + String.format("%02d",miao));
        }else {
            freeFinishWholeNum.setText("" + wholeActionNum);
        }
    }
    /**
     * Builds the sync request with this activity as the callback target and adds it to the
     * application-wide request queue. The result is delivered to onRecordPackageSyncFinished.
     */
    private void syncRecordPackage() {
        CookieRequest jsonObjectRequest;

        RecordPackageSync aRecordPackageSync = new RecordPackageSync(this);

        jsonObjectRequest = aRecordPackageSync.getRecordPackageSync(MyApp.get().getApplicationContext());
        MyApp.get().getRequestQueue().add(jsonObjectRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FinishButtonFinish:
                // The dialog is requested before the request is queued. This branch does not close
                // the activity; only the sync callback does.
                Message message = new Message();
                message.what = SHOW_DIALOG;
                dialogHandler.sendMessage(message);

                syncRecordPackage();

                // Set at once, without waiting for the sync to complete.
                GroundActivity.isHistoryRefreshNeeded = 1;

                break;
            case R.id.FinishButtonContinue:
                Bundle selectedActionBundle = new Bundle();
                // Forwards the model's RecordPackageOss under the key "RecordPackageOss" to the
                // action library, then finishes so this summary does not stay on the back stack.
                selectedActionBundle.putParcelable("RecordPackageOss", aFreeSportActivityModel.getaRecordPackageOss());

                Intent it = new Intent(this, FreeActionLibraryActivity.class);
                it.putExtras(selectedActionBundle);
                startActivity(it);
                GroundActivity.isHistoryRefreshNeeded = 1;
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Invoked through RecordPackageSyncInterface once the queued sync request reports back.
     */
    public void onRecordPackageSyncFinished(int state) {
        SharedPreferences settings = MyApp.get().getSharedPreferences("UserinfoPref",MODE_PRIVATE);
        // If no account is stored, the empty default leaves nothing between the slashes of the
        // upload path below.
        String account = settings.getString("account", "");
        List<RecordPackage> aRecordPackageList = RecordPackage.selectByIsossupload(0);
        // For each package with isossupload 0, this starts an asynchronous upload. The upload gets
        // the package id as a string, a path built as "record/" + the package's upload date string
        // + "/" + account + "/", and the OssUtil record-package directory with a trailing slash.
        for(int i = 0; i < aRecordPackageList.size();i++){
            OssRecordPackage aOssRecordPackage = new OssRecordPackage();
            aOssRecordPackage.asyncOssRecordPackageUpload(String.valueOf(
                    aRecordPackageList.get(i).getRecordPackageId()), "record/" + aRecordPackageList.get(i).getDateStringForUpload() + "/" + account + "/", OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/");
            WecoachLog.e("FreeFinishActivity", String.valueOf(
                    aRecordPackageList.get(i).getRecordPackageId())+"\n"+"record/" + aRecordPackageList.get(i).getDateStringForUpload() + "/" + account + "/" + "\n" + OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/");
        }

        // The uploads run asynchronously and are not awaited, so the dialog is dismissed and the
        // activity finished as soon as they have been started.
        Message message = new Message();
        message.what = DISMISS_DIALOG;
        dialogHandler.sendMessage(message);

        finish();
    }
}
