/*
 * Runs the fitness test as a chain of activities. onCreate shows the disclaimer until the user
 * accepts it once, warms up the heart-rate algorithm, registers for EventBus and starts a
 * Bluetooth connection. The start button checks for a bound device and a live connection before
 * launching TestHeartRateActivity. Each child returns a result code that makes onActivityResult
 * launch the next step: heart rate, then countdown, then sport, then finish, carrying the child's
 * extras forward. onDestroy releases Bluetooth and unregisters from EventBus.
 */
package com.eldevik.process8fitnesstests.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.event.ConnectionStateChangeEvent;
import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;
import com.ypy.eventbus.EventBus;

//体测进行的总界面
public class TestOverViewAvtivity extends Activity implements View.OnClickListener {

    private Button startButton;
    private ImageView iv_pushUps, iv_supine, iv_squat;
    private int gender;
    /**
     * False until the delayed runnable in onEvent runs after SERVICE_IS_COVERED; reset to false on
     * DISCONNECTED. tryStartGauging reads it.
     */
    private boolean connectionState;

    /**
     * Request codes are in the 4000x range and the result codes the children return are in the
     * 5000x range; onActivityResult pairs them.
     */
    public static final int REQUEST_TO_ACTIVITY_TEST_FINISH = 40004;
    public static final int RESULT_TO_ACTIVITY_TEST_FINISH = 50003;
    public static final int RESULT_BACK_TO_ACTIVITY_PLAN = 50004;

    public static final int REQUEST_TO_ACTIVITY_TEST_HEART_RATE = 40001;
    public static final int RESULT_TO_ACTIVITY_TEST_COUNT_DOWN = 50001;

    public static final int REQUEST_TO_ACTIVITY_TEST_COUNT_DOWN = 40002;
    public static final int RESULT_TO_ACTIVITY_TEST_SPORT = 50002;

    public static final int REQUEST_TO_ACTIVITY_TEST_SPORT = 40003;

    //免责协议
    public static final String IS_SHOW_DISCLAIMERDIALOG = "isShowDisclaimerDialog";
    /**
     * Values stored under IS_SHOW_DISCLAIMERDIALOG. A missing key reads as ShowDisclaimerDialog,
     * so first use shows the dialog.
     */
    public static final int ShowDisclaimerDialog = 0;
    public static final int DoNotShowDisclaimerDialog = 1;
    private AlertDialog disclaimerDialog;
    public static final String DISCLAIMER_HTML = "http://disclaimer.example/protocol/strength-fitness.html";
    private WebView webDisclaimer;
    private Button okButton,cancelButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_over_view);

        //初始化免责协议
        initAlertDialog();

        //算法预热
        Algorithm.heartInitAlg();
        Algorithm.heartInitAlg2();

        // register EventBus
        EventBus.getDefault().register(this);

        //连接蓝牙
        MyApp.get().connectBlueTooth();

        initView();

    }

    /**
     * Builds the disclaimer dialog only when the preference says to show it. The dialog cannot be
     * cancelled, so the user must accept it or leave the activity.
     */
    private void initAlertDialog() {
        final SharedPreferences preferences = getSharedPreferences("AccountPref", Context.MODE_PRIVATE);
        int isShowDisclaimerDialog = preferences.getInt(IS_SHOW_DISCLAIMERDIALOG, ShowDisclaimerDialog);
        if (isShowDisclaimerDialog == ShowDisclaimerDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View disclaimerDialogView = LayoutInflater.from(this).inflate(R.layout.disclaimer_dialog, null);
            builder.setView(disclaimerDialogView);
            builder.setCancelable(false);
            okButton = (Button) disclaimerDialogView.findViewById(R.id.okButton);
            cancelButton = (Button) disclaimerDialogView.findViewById(R.id.cancelButton);
            webDisclaimer = (WebView) disclaimerDialogView.findViewById(R.id.web_disclaimer);
            webDisclaimer.loadUrl(DISCLAIMER_HTML);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting stores DoNotShowDisclaimerDialog so later launches skip the
                    // dialog.
                    disclaimerDialog.dismiss();
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt(IS_SHOW_DISCLAIMERDIALOG, DoNotShowDisclaimerDialog);
                    edit.commit();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the whole test screen.
                    finish();
                }
            });

            disclaimerDialog = builder.create();
            disclaimerDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with connectBlueTooth and EventBus registration in onCreate.
        MyApp.get().releaseBlueTooth();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Gender 1 and 0 each choose a set of exercise pictures. Any other value leaves the
        // layout's own backgrounds.
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        gender = aEditUserInfo.getGender();
        startButton = (Button) findViewById(R.id.startButton);
        iv_pushUps = (ImageView) findViewById(R.id.iv_pushUps);
        iv_supine = (ImageView) findViewById(R.id.iv_supine);
        iv_squat = (ImageView) findViewById(R.id.iv_squat);
        startButton.setOnClickListener(this);

        if (gender == 1) {
            iv_pushUps.setBackgroundResource(R.drawable.planinfo_action_10081);
            iv_supine.setBackgroundResource(R.drawable.planinfo_action_10241);
            iv_squat.setBackgroundResource(R.drawable.planinfo_action_10111);
        } else if (gender == 0) {
            iv_pushUps.setBackgroundResource(R.drawable.planinfo_action_10230);
            iv_supine.setBackgroundResource(R.drawable.planinfo_action_10240);
            iv_squat.setBackgroundResource(R.drawable.planinfo_action_10110);
        }

        ImageView backImageView = (ImageView)findViewById(R.id.back_Button);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startButton:
                //判定
                tryStartGauging();
                break;

            default:
                break;
        }
    }

    /**
     * Checks happen in order: no bound device, then no connection. Only when both pass does the
     * heart-rate step start.
     */
    private void tryStartGauging() {

        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        String bindMac = aEditUserInfo.getBindMac();


        // An empty or null bound MAC shows a bind-first hint, and its OK button closes this
        // activity.
        if(TextUtils.isEmpty(bindMac)){
            View.OnClickListener okListener =  new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    finish();
                }
            };
            DialogUtil.getSingleTextViewDialog(TestOverViewAvtivity.this, MyApp.get().getString(R.string.hint),
                    MyApp.get().getString(R.string.bind_first), okListener, null).show();
        }
        else if(connectionState == false){
                // The device is bound but connectionState is still false, so the user is shown a
                // hint and stays here.
                DialogUtil.getSingleAlterDialog(TestOverViewAvtivity.this, MyApp.get().getString(R.string.hint),
                        MyApp.get().getString(R.string.shake_to_activate_open_light), MyApp.get().getString(R.string.roger), null, true).show();
        }
        else{
                Intent toTestHeartRateActivityIntent = new Intent(this, TestHeartRateActivity.class);
                startActivityForResult(toTestHeartRateActivityIntent, REQUEST_TO_ACTIVITY_TEST_HEART_RATE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TO_ACTIVITY_TEST_HEART_RATE) {
            if (resultCode == RESULT_TO_ACTIVITY_TEST_COUNT_DOWN) {
                Bundle fromTestHeartRateActivityBundle = data.getExtras();
                Intent toTestCountDownActivityIntent = new Intent(this, TestCountDownActivity.class);
                toTestCountDownActivityIntent.putExtras(fromTestHeartRateActivityBundle);
                startActivityForResult(toTestCountDownActivityIntent, REQUEST_TO_ACTIVITY_TEST_COUNT_DOWN);
            }
        } else if (requestCode == REQUEST_TO_ACTIVITY_TEST_COUNT_DOWN) {
            if (resultCode == RESULT_TO_ACTIVITY_TEST_SPORT) {
                Bundle fromTestCountDownActivityBundle = data.getExtras();
                Intent toTestSportActivityIntent = new Intent(this, TestSportActivity.class);
                toTestSportActivityIntent.putExtras(fromTestCountDownActivityBundle);
                startActivityForResult(toTestSportActivityIntent, REQUEST_TO_ACTIVITY_TEST_SPORT);
            }
        } else if (requestCode == REQUEST_TO_ACTIVITY_TEST_SPORT) {
            if (resultCode == RESULT_TO_ACTIVITY_TEST_FINISH) {
                Bundle fromTestSportActivityBundle = data.getExtras();
                // 120002 tells TestFinishActivity it was reached from the live test, not from
                // history, which sends 120001.
                fromTestSportActivityBundle.putInt("KEY_FITNESS_FINISH_ACTIVITY_FROM", 120002);
                Intent toTestFinishActivityIntent = new Intent(this, TestFinishActivity.class);
                toTestFinishActivityIntent.putExtras(fromTestSportActivityBundle);
                startActivityForResult(toTestFinishActivityIntent, REQUEST_TO_ACTIVITY_TEST_FINISH);
            } else if (resultCode == RESULT_BACK_TO_ACTIVITY_PLAN) {
                finish();
            }
        } else if (requestCode == REQUEST_TO_ACTIVITY_TEST_FINISH) {
            if (resultCode == RESULT_BACK_TO_ACTIVITY_PLAN) {
                finish();
            }
        }

    }

    /**
     * EventBus delivers connection-state changes here by method name. Once the service is covered,
     * opening heart rate and marking the device connected wait 1000 ms. Tapping start within that
     * second still shows the not-connected hint.
     */
    public void onEvent(ConnectionStateChangeEvent event) {
        BleConnectState connectState = event.connectState;
        if (connectState == BleConnectState.SERVICE_IS_COVERED) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MyApp.get().openHeartRate();
                    MyApp.get().setConnectBlueState(true);
                    connectionState = true;
                }
            };

            //延时1s后开灯
            handler.postDelayed(runnable, 1000);
        } else if (connectState == BleConnectState.DISCONNECTED) {
            // A disconnect updates the app-wide flag and the local one right away, with no delay.
            MyApp.get().setConnectBlueState(false);
            connectionState = false;
        }
    }

}
