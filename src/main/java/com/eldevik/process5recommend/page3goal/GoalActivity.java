/*
 * Third page of the recommendation steps, where the user picks one of three training goals and
 * then moves on to the frequency page. The row marked first comes from the "sporttarget" key of
 * "WeCoachPref". If that key is unset, the row comes from a BMI rule applied to the stored user
 * info. The hint text always comes from the BMI rule, so it can differ from the marked row. A tap
 * saves the row in "WeCoachPref" and in "RecommendPlan", then starts FrequencyActivity with the
 * forwarded origin; any RESULT_OK coming back is passed on to the caller and this page finishes.
 */
package com.eldevik.process5recommend.page3goal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.process5recommend.RecommendSelectAdapter;
import com.eldevik.process5recommend.page2dumbbell.DumbbellActivity;
import com.eldevik.process5recommend.page4frequency.FrequencyActivity;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.EditRecommend;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.HashMap;

public class GoalActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {


	private SharedPreferences preferences;

	private static String LEVEL_PREFERENCES_KEY = "sporttarget";

	private int							mLevel;
	private ListView					mListView;
	private RecommendSelectAdapter	mAdapter;
	private TextView recommendContent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_goal);

		preferences = getSharedPreferences("WeCoachPref",
				Context.MODE_PRIVATE);
		mListView = (ListView) findViewById(R.id.GoalSettingView);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(this);
		
		// -1 marks "never chosen", so only in that case is the BMI recommendation used as the
		// starting row.
		mLevel = preferences.getInt(LEVEL_PREFERENCES_KEY, -1);
		if(mLevel == -1){
			EditUserInfo user = Storage.getUserinfo();
			mLevel = getRecommendPlan(user);
		}		
		// Clamps to the three rows 0..2; a stored 7 would mark the first row.
		if (mLevel < 0 || mLevel > 2) {
			mLevel = 0;
		}
		
		initTopBar();
		
		recommendContent = (TextView) findViewById(R.id.tv_recommend_content);
		// Computed again, separately from mLevel, so the hint shows the BMI advice even after the
		// user has stored a different goal.
		EditUserInfo user = Storage.getUserinfo();
		int recommend =  getRecommendPlan(user);
		recommendContent.setText(getRecommendContent(recommend));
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
		map.put("title", "减脂");
		map.put("DownText", "高强度有氧训练，充分燃烧脂肪");
		result.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "塑形");
		map.put("DownText", "平衡型形体训练，专注完美线条");
		result.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "增肌");
		map.put("DownText", "大重量力量训练，提升肌肉围度");
		result.add(map);
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Saved under the same key that onCreate reads, so returning to this page marks the row
		// just tapped.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(LEVEL_PREFERENCES_KEY, position);
		editor.apply();
		
		SharedPreferences RecommendPreferences = getSharedPreferences("RecommendPlan", Context.MODE_PRIVATE);
		EditRecommend aEditRecommend = new EditRecommend(RecommendPreferences);
		// The target row is one of the three inputs FrequencyActivity passes to
		// selectCurrentPlanId.
		aEditRecommend.setPlanTargetRow(position);
		aEditRecommend.store(RecommendPreferences);
		
		
		Intent intent = new Intent(this, FrequencyActivity.class);
		// Requires the launching intent to carry extras; a missing "origin" key reads as 0.
		int origin = getIntent().getExtras().getInt("origin");
		intent.putExtra("origin", origin);
		startActivityForResult(intent,origin);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is forwarded, whatever the request code, so the preceding page receives
		// RESULT_OK too.
		if(resultCode == RESULT_OK) {
			Intent intent = new Intent(this, DumbbellActivity.class);
			setResult(resultCode,intent);
			finish();
		}
	}
	private void refreshView() {
		
		ArrayList<HashMap<String, Object>> list = buildDataList();
		mAdapter = new RecommendSelectAdapter(this, list,
				mLevel, R.layout.recommendlistitem_set);
		mListView.setAdapter(mAdapter);
	}
	/**
	 * BMI is weight divided by the square of height/100, which treats height as centimetres. For
	 * example, 70 and 175 give 70 / 1.75² ≈ 22.9, which returns 1. Values of 80 and 170 give ≈
	 * 27.7, which returns 0. Values of 50 and 170 give ≈ 17.3, which returns 1 for gender 0 and 2
	 * otherwise.
	 */
	protected int getRecommendPlan(EditUserInfo user){	
		int recommendPlan = 1;
		double BMIfloatValue = (float) user.getWeight() / Math.pow((float) user.getHeight() / 100.0, 2);
		// Exactly 25 counts as the upper band, and exactly 18 counts as the lower band, so every
		// non-NaN BMI falls into one branch. A height of 0 with a positive weight gives infinity,
		// which lands here and returns 0.
		if (BMIfloatValue > 25 || BMIfloatValue == 25) {
			recommendPlan = 0;
		} else if (BMIfloatValue < 25 && BMIfloatValue > 18) {
			recommendPlan = 1;
		} else if (BMIfloatValue < 18 || BMIfloatValue == 18) {
			if (user.getGender() == 0)
				recommendPlan = 1;
			else
				recommendPlan = 2;
		} else {
			// BMI could not be computed (NaN)
			recommendPlan = 0;
		}
		return recommendPlan;
	}
	/**
	 * Maps a goal index to its hint sentence; any index other than 0, 1 or 2 yields the empty
	 * string.
	 */
	protected String getRecommendContent(int recommendId){
		String recommendTxt = "";
		switch(recommendId){
		case 0:
			recommendTxt = "推荐您选择“减脂”为目标";
			break;
		case 1:
			recommendTxt = "推荐您选择“塑形”为目标";
			break;
		case 2:
			recommendTxt = "推荐您选择“增肌”为目标";
			break;
		}
		return recommendTxt;
	}
}
