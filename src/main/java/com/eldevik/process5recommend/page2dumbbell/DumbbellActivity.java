/*
 * Second page of the recommendation steps, where the user picks between two equipment options and
 * then moves on to the goal page. The saved choice under the "hasdumbbell" key of the
 * "WeCoachPref" store decides which row is marked when the list is drawn. A tap writes the row to
 * the "RecommendPlan" store through EditRecommend and to "WeCoachPref", then starts GoalActivity,
 * passing on the "origin" extra and using it as the request code. When that chain answers
 * RESULT_OK, onActivityResult closes this page with a result, depending on the request code.
 */
package com.eldevik.process5recommend.page2dumbbell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevik.process2plan.page00planselect.PlanSelectActivity;
import com.eldevik.process5recommend.RecommendSelectAdapter;
import com.eldevik.process5recommend.page1personalinformation.PersonalInformationActivity;
import com.eldevik.process5recommend.page3goal.GoalActivity;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.EditRecommend;

import java.util.ArrayList;
import java.util.HashMap;

public class DumbbellActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * The "WeCoachPref" store, which the goal and frequency pages also open; here it keeps the
	 * last chosen row so the list can mark it on the next visit.
	 */
	private  SharedPreferences preferences;
	
	
	private static String LEVEL_PREFERENCES_KEY = "hasdumbbell";
	
	private int							mLevel;
	private ListView					mListView;
	private RecommendSelectAdapter	mAdapter;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_dumbbell);

		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras, because bundle is dereferenced here and read
		// again for "origin" in onItemClick.
		WecoachLog.i("DumbbellActivity","bundle"+bundle.toString());
		preferences = getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
		mListView = (ListView) findViewById(R.id.dumbbellSettingView);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(this);
		
		
		initTopBar();
		
		// Defaults to 0 when nothing is stored; anything outside 0..1, the two list rows, falls
		// back to 0, so a stored 5 marks the first row.
		mLevel = preferences.getInt(LEVEL_PREFERENCES_KEY, 0);
		if (mLevel < 0 || mLevel > 1) {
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
		map.put("title", "无器械");
		map.put("DownText", "使用自身重量，便捷的锻炼选择");
		result.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "小器械");
		map.put("DownText", "使用哑铃、健身凳，高效的锻炼选择");
		result.add(map);

		return result;
	}

	private void refreshView() {
		
		// Builds a new adapter on each call, so the marked row is whatever mLevel holds at that
		// moment.
		ArrayList<HashMap<String, Object>> list = buildDataList();
		mAdapter = new RecommendSelectAdapter(this, list,
				mLevel, R.layout.recommendlistitem_set);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The choice goes to two stores: "RecommendPlan", which FrequencyActivity reads back as
		// the dumbbell row to pick a plan id, and "WeCoachPref", which is used to preselect the
		// row.
		SharedPreferences RecommendPreferences = getSharedPreferences("RecommendPlan", Context.MODE_PRIVATE);
		EditRecommend aEditRecommend = new EditRecommend(RecommendPreferences);
		aEditRecommend.setDumbbellRow(position);
		aEditRecommend.store(RecommendPreferences);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(LEVEL_PREFERENCES_KEY, position);
		editor.apply();
		refreshView();

		
		// getInt gives 0 when the key is absent; the same value is forwarded as an extra and used
		// as the request code, so onActivityResult branches on what this page received as origin.
		int origin = bundle.getInt("origin");
		Intent intent = new Intent(this, GoalActivity.class);
		intent.putExtra("origin", origin);
		startActivityForResult(intent,origin);

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// GoalActivity returns RESULT_OK only after FrequencyActivity has finished; this page then
		// passes RESULT_OK on, so the whole chain of pages closes.
		if(resultCode == RESULT_OK && requestCode == PlanSelectActivity.ACTIVITY_PLAN_SELECT) {
			setResult(RESULT_OK);
			finish();
		} else if(resultCode == RESULT_OK && requestCode == 1111111) {
			Intent intent = new Intent(this,PersonalInformationActivity.class);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
