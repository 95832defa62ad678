/*
 * Base fragment that tracks whether the app is in the foreground and tells the rest of the app
 * through broadcasts. The static isActive value is shared by every subclass: 0 before the first
 * resume, 1 while running, 2 after a stop found the app's process no longer in the foreground.
 * onResume reports each resume to MobclickAgent. When it comes back from state 2 it also raises
 * the static refresh flags and broadcasts INTENT_ACTION_FG. onStop broadcasts INTENT_ACTION_BG
 * when leaving state 1.
 */
package com.eldevik.process2plan.page07planLibrarys;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.eldevik.syncmodel.MyApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

public class baseGroundFragment extends Fragment {


    // 与后台交互相关，不动！
    public static final String INTENT_ACTION_FG = "wecoach.foreground";
    public static final String INTENT_ACTION_BG = "wecoach.background";
    public static final String INTENT_ACTION_SPEAK = "wecoach.artiwarespeak";
    protected static final String REFRESH = "refresh";

    public static int isActive =0;//APP是否处于running状态, 用于监测后台的运行
    public static int isFromGroundSetActivity =0;// from background set activity
    public static int isHistoryRefreshNeeded=0;
    public static int isFromGroundOrFirstCreatePlanActivity = 0;
    public static int isFromGroundOrFirstCreateStartActivity =0;
    /**
     * Instance field, unlike the static flags above; when a subclass sets it to 1 the foreground
     * broadcast is not sent on return.
     */
    public int isAtFinishActivity = 0;

    private ProgressDialog dialog;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(MyApp.get().getApplicationContext());//mob 会收集这个来计算
        // First resume moves isActive from 0 to 1, so the next block, which needs a value other
        // than 1, does not run and no foreground broadcast is sent at launch.
        if (isActive == 0) { // if it is the first start up
            isActive = 1;
            isHistoryRefreshNeeded =1;
            isFromGroundOrFirstCreateStartActivity = 1;
            isFromGroundOrFirstCreatePlanActivity = 1;
        }

        // Only reached with isActive at 2, after a stop saw the app leave the foreground; it
        // raises the same flags as the first start plus isFromGroundSetActivity.
        if(isActive!=1) // if from back ground
        {
            isActive = 1;
            isFromGroundSetActivity =1;
            isHistoryRefreshNeeded =1;
            isFromGroundOrFirstCreateStartActivity =1;
            isFromGroundOrFirstCreatePlanActivity = 1;

            if (isAtFinishActivity !=1) {
                Intent intent = new Intent(INTENT_ACTION_FG);
                MyApp.get().getApplicationContext().sendBroadcast(intent);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(MyApp.get().getApplicationContext());
    }


    //在按HOME时会走下面的程序：　　
    @Override
    public void onStop() {
        super.onStop();
        // A stop can also come from moving to another screen of the app, so the process check
        // separates that from leaving the app; the background broadcast goes out only on the 1 to
        // 2 transition, so repeated stops while already in the background send nothing.
        if (!isAppOnForeground()) {
            if (isActive==1){
                Intent intent = new Intent(INTENT_ACTION_BG);
                MyApp.get().getApplicationContext().sendBroadcast(intent);
            }
            isActive = 2;
        }
    }

    //判断是否前台
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) MyApp
                .get().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The app's process is matched by package name and counts as foreground only with
        // IMPORTANCE_FOREGROUND; a null process list is treated as background.
        String packageName = MyApp.get().getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
