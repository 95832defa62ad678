/*
 * Last page of the recommendation steps, where the user picks one of three weekly training
 * frequencies, which triggers building the plan. A tap saves the level and shows a progress dialog
 * the user cannot cancel. The page then reads the dumbbell, goal and frequency rows from
 * "RecommendPlan" to choose a plan id. It replaces the local plan, saves that id in the user info,
 * resets the training cursor, and queues a user-info sync and a cursor sync. Each sync callback
 * goes through finishOneDownload. When the second one arrives, the dialog closes and the page
 * finishes with RESULT_OK, which the goal and dumbbell pages pass upward in turn.
 */
package com.eldevik.process5recommend.page4frequency;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevik.jsonData.PlanData;
import com.eldevik.process5recommend.RecommendSelectAdapter;
import com.eldevik.process5recommend.page3goal.GoalActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.SetCursorSync;
import com.eldevik.syncmodel.datasync.SetUserinfoSync;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.EditRecommend;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.HashMap;

public class FrequencyActivity extends Activity implements View.OnClickListener,
SetUserinfoSync.SetUserinfoSyncInterface,
SetCursorSync.SetCursorSyncInterface,
AdapterView.OnItemClickListener {
	
	private SharedPreferences preferences;
	
	/**
	 * Set on the first tap and cleared only after both syncs report back, so further taps during
	 * generation are ignored.
	 */
	private boolean isGeneratingPlan = false;
	
	private static final String 	TAG = FrequencyActivity.class.getName();
	private static String LEVEL_PREFERENCES_KEY = "sportlevel";
	private int							mLevel;
	private ListView					mListView;
	private RecommendSelectAdapter	mAdapter;
	protected ProgressDialog			mProgressDialog;
	/**
	 * Counts sync callbacks for this launch; it starts at 0 in onCreate, and the page finishes
	 * when it reaches 2.
	 */
	private int downloadFinishNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_frequency);
		downloadFinishNum = 0;
		preferences = getSharedPreferences("WeCoachPref",
				Context.MODE_PRIVATE);
		mListView = (ListView) findViewById(R.id.frequencySettingView);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(this);
		initTopBar();
		// Defaults to 0 and is clamped to the three rows 0..2.
		mLevel = preferences.getInt(LEVEL_PREFERENCES_KEY, 0);
		if (mLevel < 0 || mLevel > 2) {
			mLevel = 0;
		}
		refreshView();
	}
	private void initTopBar() {
		findViewById(R.id.back_Button).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_Button:
			finish();
			break;
		default:
			break;
		}
	}
	private ArrayList<HashMap<String, Object>> buildDataList() {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", "初级");
		map.put("DownText", "每周进行2次训练");
		result.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "中级");
		map.put("DownText", "每周进行3次训练");
		result.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "高级");
		map.put("DownText", "每周进行4次训练");
		result.add(map);
		return result;
	}
	private void refreshView() {		
		ArrayList<HashMap<String, Object>> list = buildDataList();
		mAdapter = new RecommendSelectAdapter(this, list,
				mLevel, R.layout.recommendlistitem_set);
		mListView.setAdapter(mAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		if(isGeneratingPlan == false)
		{
			isGeneratingPlan = true;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(LEVEL_PREFERENCES_KEY, position);
			editor.apply();	
			showProgressDialog("正在生成计划，请稍候");	
			SharedPreferences RecommendPreferences = getSharedPreferences("RecommendPlan", Context.MODE_PRIVATE);
			EditRecommend aEditRecommend = new EditRecommend(RecommendPreferences);
			// The frequency row has to be stored before updatePlaninfo, because that method reads
			// all three rows back from "RecommendPlan".
			aEditRecommend.setPlanFrequenceRow(position);
			aEditRecommend.store(RecommendPreferences);
			updatePlaninfo();
		}
	}
	private void updatePlaninfo() {
		EditUserInfo aEditUserInfo = Storage.getUserinfo();
		
		SharedPreferences RecommendPreferences = getSharedPreferences("RecommendPlan", Context.MODE_PRIVATE);
		EditRecommend aEditRecommend = new EditRecommend(RecommendPreferences);
		// The three stored rows (equipment, goal, frequency) together select the plan id.
		int recommendPlanId = aEditUserInfo.selectCurrentPlanId(aEditRecommend.getDumbbellRow(), aEditRecommend.getPlanTargetRow(), aEditRecommend.getPlanFrequenceRow());
		
		// The plan data is written locally before the user info and cursor point at the new id.
		insertRecommendPlanData(recommendPlanId);
		aEditUserInfo.setRecommendPlanId(recommendPlanId);
		// 0 marks the user info as not yet uploaded, so the sync request built below has changes
		// to send.
		aEditUserInfo.setIsUserinfoUpload(0);
		Storage.commit(aEditUserInfo);
		SharedPreferences cursorPreferences = getSharedPreferences("CursorPref", Context.MODE_PRIVATE);
		storeCursor(recommendPlanId,cursorPreferences);
		
		SetUserinfoSync aSetUserinfoSync = new SetUserinfoSync(this);
		CookieRequest jsonObjectRequest3 = aSetUserinfoSync.getSetUserinfoSync(MyApp.get().getApplicationContext());
		// When no request is built, the callback is called directly with 0, so the completion
		// count can still reach 2.
		if (jsonObjectRequest3 != null) {
			MyApp.get().getRequestQueue().add(jsonObjectRequest3);
		} else {
			onSetUserinfoSyncFinished(0);
		}
		SetCursorSync aSetCursorSync = new SetCursorSync(this);
		CookieRequest jsonObjectRequest4 = aSetCursorSync.setSetCursorSync(MyApp.get()
				.getApplicationContext());
		MyApp.get().getRequestQueue().add(jsonObjectRequest4);
	}
	/**
	 * Points the cursor at the start of the new plan, with time and every package, action and
	 * group order set to 0, and flags it as not uploaded.
	 */
	private void storeCursor(int newPlanId,SharedPreferences cursorPreferences) {
		EditCursor aEditCursor = new EditCursor(cursorPreferences);
		aEditCursor.setCursorPlanId(newPlanId);
		aEditCursor.setCursorTime(0);
		aEditCursor.setCursorIsupload(0);
		aEditCursor.setCursorPlanPackageOrder(0);
		aEditCursor.setCursorPlanPackageActionOrder(0);
		aEditCursor.setCursorPlanPackageActionGroupOrder(0);
		aEditCursor.store(cursorPreferences);
	}
	private void insertRecommendPlanData(int newPlanId) {
		Plan plan = Plan.selectPlan();
		// The stored plan is deleted only when its id differs from the new one; the plan for the
		// new id is saved in every case.
		if (plan != null&&plan.getPlanId() != newPlanId) {
			plan.DeleteAsForeignKey();
		}
		PlanData planData = PlanData.getDataModel(newPlanId);		
		planData.Plan.getPlan().save();
	}
	@Override
	public void onSetUserinfoSyncFinished(int resultCode) 
	{
		finishOneDownload();
	}
	@Override
	public void onSetCursorSyncFinished(int resultCode) 
	{
		finishOneDownload();
	}
	/**
	 * synchronized guards the shared counter. Equality with 2, rather than at least 2, means the
	 * finish steps run once.
	 */
	private synchronized  void finishOneDownload() 
	{
		downloadFinishNum++;
		if (downloadFinishNum == 2) 
		{
			dismissProgressDialog();
			isGeneratingPlan = false;
		
			Intent intent = new Intent(this, GoalActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	/** dismiss the Progress Dialog **/
	protected void dismissProgressDialog() {
		// Dismiss errors are swallowed, and finally clears mProgressDialog on every path,
		// including the early returns in the catch blocks.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			// dialog no longer attached to a window; ignore
			return;
		}catch (Exception e) {
			return;
		}finally {
			mProgressDialog = null;
		}
	}
	/** show the Progress Dialog **/
	protected void showProgressDialog(int rid) {
		// The string-resource and text overloads cannot be cancelled, so the user must wait for
		// the sync callbacks.
		mProgressDialog = ProgressDialog.show(this, null, getString(rid));
		mProgressDialog.setCancelable(false);
	}
	protected void showProgressDialog(String msg) {
		mProgressDialog = ProgressDialog.show(this, null, msg);
		mProgressDialog.setCancelable(false);
	}
	/** show the Progress Dialog **/
	protected void showProgressDialog() {
		// The no-argument overload shows the app_loading text and, unlike the other two, can be
		// cancelled.
		mProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.app_loading));
		mProgressDialog.setCancelable(true);
	}
}
