/*
 * Hosts four child activities in a TabHost, each started from an Intent under a string tag. It
 * switches between them when the checked button of the radio group changes. The static OSS service
 * is created and initialised when the class loads, before any onCreate runs.
 */
package com.eldevik.strength;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.umeng.AppUpgrade;
import com.eldevik.process1sport.page00start.StartActivity;
import com.eldevik.process2plan.page00planselect.PlanSelectActivity;
import com.eldevik.process3history.page00history.HistoryActivity;
import com.eldevik.process4set.page00set.SetActivity;
import com.eldevik.syncmodel.MyApp;

/**
 * Main screen: the sport, plan, history and settings screens as tabs, switched by the radio
 * buttons of main_tab_group. It also holds the OSS service every transfer uses.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * These tags identify the tabs for setCurrentTabByTag in onCheckedChanged, and addTab also
	 * uses them as the indicator text.
	 */
	private static final String TAB_SPORT = "sport";
	private static final String TAB_PLAN = "plan";
	private static final String TAB_HISTORY = "history";
	private static final String TAB_SET = "set";

	/**
	 * Set up when the class loads, so it is ready whichever screen transfers first.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();

	static {
		// Static initialisers run in textual order, so the ossService field above is already
		// assigned when this block passes it on.
		OssUtil.initOssService(ossService, MyApp.get());
	}

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// This is called on every creation of this screen, before the tabs are built.
		AppUpgrade.update(this);

		mTabHost = getTabHost();
		// Tabs are added in this order, so sport is the first tab and the one TabHost shows at
		// start.
		addTab(TAB_SPORT, StartActivity.class);
		addTab(TAB_PLAN, PlanSelectActivity.class);
		addTab(TAB_HISTORY, HistoryActivity.class);
		addTab(TAB_SET, SetActivity.class);

		RadioGroup mainTabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		mainTabGroup.setOnCheckedChangeListener(this);
	}

	private void addTab(String tag, Class<?> cls) {
		// The indicator is just the tag text, because switching between tabs is driven by the
		// radio group rather than the tab widget.
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id outside these four cases leaves the current tab unchanged.
		switch (checkedId) {
			case R.id.main_sport:
				mTabHost.setCurrentTabByTag(TAB_SPORT);
				break;
			case R.id.main_plan:
				mTabHost.setCurrentTabByTag(TAB_PLAN);
				break;
			case R.id.main_history:
				mTabHost.setCurrentTabByTag(TAB_HISTORY);
				break;
			case R.id.main_set:
				mTabHost.setCurrentTabByTag(TAB_SET);
				break;
			default:
				break;
		}
	}
}
