/*
 * Acts as the launch screen. It seeds the local SQLite data, waits one second, and then branches.
 * A first-time user goes through the guide and, after registering, the personal-information page.
 * A user already marked as logged in triggers three network requests for user info, cursor and
 * settings. The guide and information pages report back through onActivityResult, which sets the
 * isLogin flag in AccountPref and starts the same download. Each request's callback feeds
 * finishOneDownload, a shared counter that opens MainActivity and closes this screen once all
 * three have reported, while dialogHandler shows and hides the progress dialog by message.
 */
package com.eldevik.process0login.page1welcome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.process0login.page2guide.GuideActivity;
import com.eldevik.process5recommend.page1personalinformation.PersonalInformationActivity;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.GetCursorSync;
import com.eldevik.syncmodel.datasync.GetSettingSync;
import com.eldevik.syncmodel.datasync.GetUserinfoSync;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachDataInit.SqliteIniter;
import com.igexin.sdk.PushManager;

public class WelcomeActivity extends Activity implements
        GetUserinfoSync.GetUserinfoSyncInterface,
        GetSettingSync.GetSettingSyncInterface,
        GetCursorSync.GetCursorSyncInterface {
    /**
     * Counts sync callbacks that have reported since the last downloadUserinfoCursor call. It is
     * reset to 0 there and acted on by finishOneDownload when it reaches 3.
     */
    private int downloadFinishNum;

    private ProgressDialog initDataDialog;
    private static final int SHOW_DIALOG = 1;
    private static final int DISMISS_DIALOG = 2;

    /**
     * Request codes this screen passes to startActivityForResult and matches in onActivityResult.
     */
    public static final int HOME_TO_GUIDE = 101;
    public static final int HOME_TO_RECOMMEND = 102;
    /**
     * Result codes GuideActivity sends back with setResult: 4 after a successful login, 5 after a
     * successful registration.
     */
    public static final int RESULT_TO_MAIN = 4;
    public static final int RESULT_TO_RECOMMEND = 5;


    // 显示或关闭数据更新进度对话框
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case (SHOW_DIALOG):
                    initDataDialog.setMessage("正在更新数据，请稍候");
                    // Not cancelable, so the back key cannot dismiss it while data is being
                    // prepared.
                    initDataDialog.setCancelable(false);
                    initDataDialog.show();
                    break;
                case (DISMISS_DIALOG):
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

        // 隐藏标题栏并全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_welcome);

        // If the task was only brought to the front, the app is already running
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finish this activity
            finish();
            return;
        }

        // Reached only on a real launch, because the brought-to-front path above returns first.
        PushManager.getInstance().initialize(this.getApplicationContext());

        /**
         * 显示初始化数据的进度对话框
         */
        initDataDialog = new ProgressDialog(this);
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        msg.setTarget(dialogHandler);
        msg.sendToTarget();

        /**
         * 初始化本地数据库数据
         */
        try {
            // Runs synchronously on the main thread. A NameNotFoundException is only printed, and
            // startup continues.
            SqliteIniter.initWecoachData(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * 初始化数据结束，销毁进度条Dialog
         */
        msg = new Message();
        msg.what = DISMISS_DIALOG;
        msg.setTarget(dialogHandler);
        msg.sendToTarget();

        /**
         * 启动新页面，引导页
         */
        SharedPreferences accountPreferences = getSharedPreferences("AccountPref", Context.MODE_PRIVATE);
        // Defaults to 0 when the key was never written, so a fresh install takes the guide path.
        // This class sets it to 1 in onActivityResult.
        final int isLogin = accountPreferences.getInt("isLogin",0);

        // Keeps the welcome screen up for 1000 ms before moving on. isLogin is final so the
        // Runnable can capture it.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // 根据isLogin对下一页面进行处理
                // 未登录，启动引导页
                if (isLogin == 0) {
                    Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
                    startActivityForResult(intent, HOME_TO_GUIDE);
                }
                // 已登录，下载数据后启动主页
                else {
                    downloadUserinfoCursor();
                }
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any guide result other than RESULT_TO_MAIN or RESULT_TO_RECOMMEND leaves this screen as
        // it is and does not touch isLogin.
        if(requestCode == HOME_TO_GUIDE) {
            // 启动主界面
            if (resultCode == RESULT_TO_MAIN){
                downloadUserinfoCursor();
            }
            // 启动完善相关信息页面
            else if (resultCode == RESULT_TO_RECOMMEND){
                Intent intent = new Intent(WelcomeActivity.this,PersonalInformationActivity.class);
                startActivityForResult(intent, HOME_TO_RECOMMEND);
            }
            // 标记为已登录，isLogin = 1
            if (resultCode == RESULT_TO_MAIN || resultCode == RESULT_TO_RECOMMEND) {
                SharedPreferences accountPreferences = getSharedPreferences("AccountPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = accountPreferences.edit();
                // commit() writes the preference synchronously and returns whether it succeeded;
                // that return value is not checked here.
                editor.putInt("isLogin",1);
                editor.commit();
            }
        }
        else if (requestCode == HOME_TO_RECOMMEND) {
            // Whatever result the personal-information page returns, the download and the move to
            // MainActivity follow.
            downloadUserinfoCursor();
        }
    }

    /**
     * Shows the progress dialog, resets the counter, then queues three requests on the app-wide
     * queue. The order in which they complete is not fixed here, because finishOneDownload only
     * counts them.
     */
    public void downloadUserinfoCursor() {

        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        dialogHandler.sendMessage(msg);

        // Reset before any request is queued, so callbacks from this round start counting from
        // zero.
        downloadFinishNum = 0;

        GetUserinfoSync aGetUserinfoSync = new GetUserinfoSync(this);
        CookieRequest aGetUserinfoRequest = aGetUserinfoSync.getGetUserinfoSync(MyApp.get()
                .getApplicationContext());
        MyApp.get().getRequestQueue().add(aGetUserinfoRequest);

        GetCursorSync aGetCursorSync = new GetCursorSync(this);
        CookieRequest aGetCursorRequest = aGetCursorSync.getGetCursorSync(MyApp.get()
                .getApplicationContext());
        MyApp.get().getRequestQueue().add(aGetCursorRequest);

        GetSettingSync aGetSettingSync = new GetSettingSync(this);
        CookieRequest aGetSettingRequest = aGetSettingSync.getGetSettingSync(MyApp.get()
                .getApplicationContext());
        MyApp.get().getRequestQueue().add(aGetSettingRequest);

        }

    /**
     * 获取个人信息的回调函数
     * @param resultCode GetUserinfoSync的结果码
     */
    @Override
    public void onGetUserinfoSyncFinished(int resultCode) {
        finishOneDownload();
    }

    /**
     * 获取设置的回调函数
     * @param resultCode GetSettingSync的结果码
     */
    @Override
    public void onGetSettingSyncFinished(int resultCode) {
        WecoachLog.e("Welcome onGetSettingSyncFinished", ""+resultCode);
        finishOneDownload();
    }

    /**
     * 获取游标的回调函数
     * @param resultCode GetCursorSync的结果码
     */
    @Override
    public void onGetCursorSyncFinished(int resultCode) {

        // Hides the progress dialog when the cursor request reports, independently of the counter.
        Message msg = new Message();
        msg.what = DISMISS_DIALOG;
        dialogHandler.sendMessage(msg);

        SharedPreferences cursorPreferences = getSharedPreferences("CursorPref",Context.MODE_PRIVATE);
        // Plan reconciliation runs only when CursorPref has no cursorPlanId yet. If the key
        // already exists, the stored cursor and the local plan are left unchanged.
        if (!cursorPreferences.contains("cursorPlanId")){
            EditCursor aEditCursor = new EditCursor(cursorPreferences);
            aEditCursor.store(cursorPreferences);
            // Example: if the local plan has id 7 and the new id is 9, the old plan is deleted and
            // plan 9 is inserted. If the local id is already 9, nothing changes. If there is no
            // local plan, 9 is inserted directly.
            int newPlanId = aEditCursor.getCursorPlanId();

            //检测本地数据库中的方案，若与游标中的方案不一致，删除旧方案并存储新的方案
            Plan aPlan = Plan.selectPlan();
            if (aPlan == null){
                //当在本地数据库选不到方案时，直接将新方案存到本地数据库中
                InsertPlan aInsertPlan = new InsertPlan(newPlanId);
                aInsertPlan.store();
            }
            else if (newPlanId != aPlan.getPlanId()){
                //当新方案与本地数据库中的方案不同时，应该删除旧方案，存储当前安排的新方案
                aPlan.DeleteAsForeignKey();
                InsertPlan aInsertPlan = new InsertPlan(newPlanId);
                aInsertPlan.store();
            }
            // 如果方案相同，则不做其余处理
        }
        // Reached on every path, including when no plan work was needed, so the counter always
        // advances for this request.
        finishOneDownload();
    }

    /**
     * 当个人信息、方案、设置均已下载完毕则跳转至主页
     */
    private synchronized void finishOneDownload() {
        // 下载完毕一个，计数器=1，下载完毕两个，计数器=2，下载完毕三个，计数器=3
        downloadFinishNum++;

        // 当个人信息、方案、设置均已下载完毕则跳转至主页
        if (downloadFinishNum == 3) {
            // The method is synchronized on this activity so concurrent increments are not lost.
            // Only the call that makes the count exactly 3 opens MainActivity, e.g. userinfo → 1,
            // setting → 2, cursor → 3.
            Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
