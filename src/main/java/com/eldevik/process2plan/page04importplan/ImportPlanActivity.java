/*
 * Shows the public training plan packages stored locally in a list, then starts a network sync and
 * reloads the list when the sync callback fires. Tapping a row opens the plan detail screen with
 * request code 9003. The custom plan button opens the custom package screen with 9002. A single
 * adapter is created in onCreate and refilled from a fresh query both after the sync and after
 * returning from the detail screen. A successful custom package result is passed on to this
 * activity's caller, and this screen then closes.
 */
package com.eldevik.process2plan.page04importplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevik.library.sdk.app.AppSupport;
import com.eldevik.process2plan.page00planselect.PublicPlanPackageSummary;
import com.eldevik.process2plan.page03currentplandetail.TrainingPlanDetailActivity;
import com.eldevik.process2plan.page06custompackage.CustomPackageActivity;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.PublicGroupSync;
import com.eldevik.wecoachData.PublicPackageSummary;

public class ImportPlanActivity extends Activity implements View.OnClickListener, AppSupport, 
PublicGroupSync.PublicGroupSyncInterface, AdapterView.OnItemClickListener {
	
	private PublicPackageItemAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_import_plan);
		
		ListView contentListView = (ListView)findViewById(R.id.contentListView);
		contentListView.setOnItemClickListener(this);
		
		findViewById(R.id.tv_custom_plan).setOnClickListener(this);
		
		initTopBar();
		
		// init contentListView, set Adapter 
		mAdapter = new PublicPackageItemAdapter(this, PublicPackageSummary.selectAllPublicPackageSummary());
		// The adapter is created and attached before the sync request is queued, because
		// OnPublicGroupSyncFinished calls mAdapter.refresh and needs it to exist.
		contentListView.setAdapter(mAdapter);
		
		// The dialog stays up until OnPublicGroupSyncFinished dismisses it.
		progressDialog.showProgressDialog(this, "正在更新数据，请稍候");
		// This activity is passed to the sync object and implements its callback interface,
		// through which OnPublicGroupSyncFinished is reached.
		PublicGroupSync aPublicGroupSync = new PublicGroupSync(this);
		CookieRequest jsonObjectRequest1 = aPublicGroupSync.getPublicGroupSync(MyApp.get().getApplicationContext());
		MyApp.get().getRequestQueue().add(jsonObjectRequest1);
	}
	
	private void initTopBar() {
		findViewById(R.id.back_Button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_Button:
			finish();
			break;
			
		case R.id.tv_custom_plan:
			startActivityForResult(new Intent(this, CustomPackageActivity.class), 9002);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void OnPublicGroupSyncFinished(int finished) {
		WecoachLog.e("OnPublicGroupSyncFinished", "" + finished);
		
		progressDialog.dismissProgressDialog();
		// refresh ignores a null or empty result, so the rows shown from the first query stay if
		// the sync leaves the table empty.
		mAdapter.refresh(PublicPackageSummary.selectAllPublicPackageSummary());
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The adapter's summary at the tapped position is wrapped in a PublicPlanPackageSummary
		// and sent under the "plan" extra.
		startActivityForResult(new Intent(this, TrainingPlanDetailActivity.class)
								.putExtra("plan", 
										  new PublicPlanPackageSummary(mAdapter.getItem(position))),
								9003);
	}    
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// After the detail screen the list is reloaded whatever the result code, so the added or
		// not-added marks, which refresh reads again, reflect any change made there.
		if(requestCode == 9003)
			mAdapter.refresh(PublicPackageSummary.selectAllPublicPackageSummary());
		else if(resultCode == RESULT_OK && requestCode == 9002) {
			// Only an OK result from the custom package screen is passed up, and this screen then
			// closes.
			setResult(RESULT_OK);
			finish();
		}
	}
}
