/*
 * Base activity that tracks whether the app is in the foreground through static fields shared by
 * every subclass. isActive is 0 before first entry, 1 in the foreground and 2 in the background.
 * onResume sets it to 1 and raises the static refresh flags both on first entry and on return from
 * the background; on the return it also broadcasts the foreground action. onStop checks the
 * process importance; when the app has left the foreground it broadcasts the background action and
 * sets isActive to 2. Resume and pause are forwarded to the analytics agent, and the sync hooks
 * are empty here.
 */
package com.eldevik.strength;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GroundActivity extends Activity
{
	protected static final String REFRESH = "refresh";
	private ProgressDialog dialog;
	private static final String TAG = GroundActivity.class.getName();
	public int isAtFinishActivity = 0;
	public static int isActive = 0;   //0:从未进入app;1:在前台;2:在后台
	public static int isFromGroundSetActivity = 0;
	
	public static final String INTENT_ACTION_BG = "wecoach.background";
	public static final String INTENT_ACTION_FG = "wecoach.foreground";
	public static final String INTENT_ACTION_SPEAK = "wecoach.artiwarespeak";	
	
	public static int isHistoryRefreshNeeded = 0;
	
	public static int isFromGroundOrFirstCreatePlanActivity = 0;
	public static int isFromGroundOrFirstCreateStartActivity = 0;

	
	@Override
	protected void onResume()
	{
		super.onResume();
		//在当前activit中进行数据统计工作
		MobclickAgent.onResume(this);
		
		// Setting isActive to 1 here makes the check below false in the same call, so first entry
		// never also counts as a return from the background.
		if(isActive == 0) // 第一次进入app
		{
			isActive = 1;
			isHistoryRefreshNeeded = 1;
			isFromGroundOrFirstCreateStartActivity = 1;
			isFromGroundOrFirstCreatePlanActivity = 1;
			WecoachLog.i(TAG, "第一次进入app");
			syncStart();
		}
		
		// Reached only when isActive was 2 on entry, because a 0 has already become 1 above.
		if(isActive != 1) //从后台进入前台
		{
			isActive = 1;
			isFromGroundSetActivity = 1;
			isHistoryRefreshNeeded = 1;
			isFromGroundOrFirstCreateStartActivity = 1;
			isFromGroundOrFirstCreatePlanActivity = 1;
			// isAtFinishActivity is per instance; the foreground broadcast is sent only when it is
			// not 1.
			if( isAtFinishActivity != 1 )
			{
				Intent intent = new Intent(INTENT_ACTION_FG);
				sendBroadcast(intent);
			}
			WecoachLog.i(TAG, "从后台进入前台");
			syncForeground();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// onStop also runs when switching between this app's own activities. The process
		// importance check keeps isActive at 1 in that case, so no background event fires.
		if (!isAppOnForeground())
		{
			if(isActive == 1)
			{
				Intent intent = new Intent(INTENT_ACTION_BG);
				sendBroadcast(intent);
				WecoachLog.i(TAG, "从前台进入后台");
				syncBackground();
			}
			// Set to 2 whenever the process is not in the foreground, but the broadcast fires only
			// on the change from 1.
			isActive = 2;
		}
	}
	
	/**
	 * app是否在前台
	 * */
    public boolean isAppOnForeground() { 
    	// Scans the running processes for one named after this package with foreground importance.
    	// Returns false if the list is null or no process matches.
    	boolean bResult = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);   
        String packageName = getApplicationContext().getPackageName();   
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();   
        if (appProcesses == null)   
        {
            return false;   
        }   
        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {   
            // The name of the process that this object is associated with.   
            if (appProcess.processName.equals(packageName) && appProcess.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
            	bResult = true; 
            	break;
            }   
        }  
        return bResult;   
    }

	private void syncForeground()
	{
	}
    
	public void syncBackground()
	{
	}
    
	private void syncStart()
	{
	}
}
