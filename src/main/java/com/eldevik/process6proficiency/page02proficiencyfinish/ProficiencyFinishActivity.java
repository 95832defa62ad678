/*
 * Shows the results of a finished proficiency self-test and lets the user save them. onCreate
 * reads a SportProficiencyModel from the intent extras, fills in the push-up, tabletSupportTime
 * and squat values with their levels, and picks the overall grade image. The finish button, the
 * top-bar back button and the hardware back key all lead to askSaveSetting. Choosing yes shows a
 * blocking progress dialog, stores the results in the "UserinfoPref" preferences and queues a sync
 * request; choosing no closes the screen unsaved. After a save, the screen closes once the
 * progress dialog is dismissed, either in the sync callback or at once when no request is built.
 */
package com.eldevik.process6proficiency.page02proficiencyfinish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.process7newsport.SportProficiencyModel;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.SetSettingSync;
import com.eldevik.wecoachData.EditStrengthSetting;

/**
 * The activity passes itself to SetSettingSync in uploadSetting and receives the result through
 * onSetSettingSyncFinished.
 */
public class ProficiencyFinishActivity extends Activity implements SetSettingSync.SetSettingSyncInterface {
    private TextView pushUpsNum, pushUpsLevel;
    private TextView tabletSupportNum, tabletSupportLevel;
    private TextView squatNum, squatLevel;
    private ImageView totalLevel;
    private SportProficiencyModel proficiencyModel;

    /**
     * Set by showProgressDialog; dismissProgressDialog sets it back to null.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_proficiency_finish);
        // The intent must carry extras with this key. If it has no extras, getExtras() returns
        // null and this line throws; if the key is missing, the setText calls below fail on a null
        // model.
        proficiencyModel = (SportProficiencyModel) getIntent().getExtras().getSerializable("history_record_proficiency");

        pushUpsNum = (TextView) findViewById(R.id.pushUpsNum);
        pushUpsLevel = (TextView) findViewById(R.id.pushUpsLevel);
        tabletSupportNum = (TextView) findViewById(R.id.tabletSupportNum);
        tabletSupportLevel = (TextView) findViewById(R.id.tabletSupportLevel);
        squatNum = (TextView) findViewById(R.id.squatNum);
        squatLevel = (TextView) findViewById(R.id.squatLevel);
        totalLevel = (ImageView) findViewById(R.id.totalLevel);

        pushUpsNum.setText("" + proficiencyModel.pushUpsNum);
        tabletSupportNum.setText("" + proficiencyModel.tabletSupportTime);
        squatNum.setText("" + proficiencyModel.squatNum);
        String totalLevelStr = proficiencyModel.getWholeLevel();
        // Only the exact strings S, A, B, C and D pick their own image. Any other value, such as a
        // lowercase "a", falls through to the D image.
        if (totalLevelStr.equals("S")) {
            totalLevel.setBackgroundResource(R.drawable.proficiency_finish_s);
        } else if (totalLevelStr.equals("A")) {
            totalLevel.setBackgroundResource(R.drawable.proficiency_finish_a);
        } else if (totalLevelStr.equals("B")) {
            totalLevel.setBackgroundResource(R.drawable.proficiency_finish_b);
        } else if (totalLevelStr.equals("C")) {
            totalLevel.setBackgroundResource(R.drawable.proficiency_finish_c);
        } else if (totalLevelStr.equals("D")) {
            totalLevel.setBackgroundResource(R.drawable.proficiency_finish_d);
        } else {
            totalLevel.setBackgroundResource(R.drawable.proficiency_finish_d);
        }
        pushUpsLevel.setText(proficiencyModel.getPushUpsLevel());
        tabletSupportLevel.setText(proficiencyModel.getTabletSupportLevel());
        squatLevel.setText(proficiencyModel.getSquatLevel());

        Button finishButton = (Button) findViewById(R.id.FinishButtonFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSaveSetting();
            }
        });

        initTopBar();
    }

    private void initTopBar() {
        findViewById(R.id.back_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSaveSetting();
            }
        });
    }

    /**
     * The yes and no buttons are the only ways to leave the screen from the finish, back and
     * hardware-back paths. Yes starts the save and no finishes without storing anything.
     */
    private void askSaveSetting() {
        DialogUtil.getSingleTextViewDialog(this, "提示", "是否保存本次自测结果？",
                "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown before uploadSetting runs, because both exit paths
                        // of the save call dismissProgressDialog.
                        showProgressDialog("正在保存...");
                        uploadSetting();
                    }
                }, "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProficiencyFinishActivity.this.finish();
                    }
                }).show();
    }

    private void uploadSetting() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences userinfoPreferences = getSharedPreferences("UserinfoPref", 0);
        final EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(userinfoPreferences);
        aEditStrengthSetting.setTestLevel(proficiencyModel.getWholeLevel());
        aEditStrengthSetting.setPushup(proficiencyModel.pushUpsNum);
        aEditStrengthSetting.setPlank(proficiencyModel.tabletSupportTime);
        aEditStrengthSetting.setSquat(proficiencyModel.squatNum);
        // The whole-level grade and the three counts are written locally with an upload flag of 0
        // before the sync request is built.
        aEditStrengthSetting.setIsSettingUpload(0);
        aEditStrengthSetting.store(userinfoPreferences);

        SetSettingSync aSetSettingSync = new SetSettingSync(this);
        CookieRequest aSetSettingSyncRequest = aSetSettingSync.getSetSettingSync(getApplicationContext());
        // When no request is returned nothing is queued and onSetSettingSyncFinished is never
        // called, so the progress dialog is dismissed and the screen closed here.
        if (aSetSettingSyncRequest != null) {
            MyApp.get().getRequestQueue().add(aSetSettingSyncRequest);
        } else {
            dismissProgressDialog();
            finish();
        }
    }

    @Override
    public void onSetSettingSyncFinished(int resultCode) {
        // The screen closes whatever the result code is; the code is only logged.
        WecoachLog.s("onSetSettingSyncFinished", "SetSettingSync" + resultCode);
        dismissProgressDialog();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the same save question instead of closing. Every key code returns true, so no
        // key event reaches the default Activity handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            askSaveSetting();
            return true;
        }

        return true;
    }

    /**
     * Any exception from isShowing or dismiss is swallowed. The finally block always clears the
     * field, so a repeated call does nothing.
     */
    protected void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        } catch (final Exception e) {
            // Do nothing.
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * A non-cancelable dialog cannot be closed by the user, so only dismissProgressDialog ends it.
     */
    protected void showProgressDialog(final String msg) {
        mProgressDialog = ProgressDialog.show(this, null, msg);
        mProgressDialog.setCancelable(false);
    }
}
