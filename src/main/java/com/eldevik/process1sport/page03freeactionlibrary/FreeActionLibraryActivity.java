/*
 * Shows the action library as a grid and, when an action is tapped, either starts the countdown
 * screen for it or first downloads its video. A tap is ignored if it comes within 0.5 s of the
 * last accepted one. The tapped action is stored in positionAction. The code then checks the video
 * set for a name built from the action id and the user's gender. If that name is missing, it
 * checks the network and runs the download with a progress dialog. The download callbacks update
 * or close that dialog, and the success callback opens the countdown for the stored action.
 */
package com.eldevik.process1sport.page03freeactionlibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonutils.VideoListUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoDownload;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process2plan.page01actionlibrary.ActionLibraryModel;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FreeActionLibraryActivity extends GroundActivity implements OssVideoDownload.OssVideoDownloadInterface {
	
	private ImageButton backButton;
	private ActionLibraryModel model;
	private GridView gView;
	
	/**
	 * The dialog and its progress bar are created in downActioinVideo and then used by the
	 * download callbacks, so they stay null until the first download starts.
	 */
	private AlertDialog aAlertDialog;
	private ProgressBar aProgressBar;
	
	/**
	 * Holds the most recently accepted tapped action, which startToCountdown sends on, whether it
	 * runs right away or later from the download success callback.
	 */
	private Action positionAction;
	
	//防抖
	private long lastClickStamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title bar request just above has to come before this call, because Android rejects
		// window feature requests once content has been set.
		setContentView(R.layout.activity_action_library);
		// The model must exist before initGridView, which reads both its map list and its action
		// list.
		model=new ActionLibraryModel(this);
		initGridView();
		//初始化防抖起点锚
		lastClickStamp=System.currentTimeMillis();	
	}
	
	private void initGridView() {
		gView=(GridView) findViewById(R.id.gView);
		List<Map<String, Object>> data = model.getMapList();
		String[] from=new String[]{"imageView","nameTextView","focusTextView"};
		System.out.println("data length:" + data.size());
		
		// Each key in from fills the view id at the same index, so imageView, nameTextView and
		// focusTextView must stay in the same order in both arrays.
		SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.action_library_grid_item,from,new int[]{R.id.imageView,R.id.nameTextView,R.id.focusTextView});
		gView.setAdapter(adapter);
		
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position,
					long id) {
				//防抖，如果间隔不足0.5秒，就消耗掉本次操作
				long nowStamp=System.currentTimeMillis(); 
				// For example, if the last accepted tap was at 1000 ms, a tap at 1300 ms returns
				// here without moving the stamp, and a tap at 1500 ms or later is accepted. Taps
				// in the first 0.5 s after onCreate are also dropped, because onCreate sets the
				// stamp.
				if(nowStamp<lastClickStamp+500) return;
				lastClickStamp=nowStamp;
				
				// This is stored before any branch runs, so a countdown started later from a
				// download callback still uses this action.
				positionAction = model.getActionList().get(position);
				//检查本地是否存在对应视频
				if (!isExistActionVideo(model.getActionList().get(position), getApplicationContext())) {
					// 判断网络连接是否存在
					if (!NetworkUtils.isAvailable(FreeActionLibraryActivity.this) && !NetworkUtils.isWifiConnected(FreeActionLibraryActivity.this)) {
						// 弹出对话框提醒无网络
						DialogUtil.getSingleTextViewDialog(FreeActionLibraryActivity.this, R.string.dialog_warn_title, R.string.download_network_with_wifi_data_connection, new View.OnClickListener() {
							// The no-network warning does nothing when clicked; it only informs
							// the user.
							@Override
							public void onClick(View v) {

							}
						}).show();
					} else {
						// 判断是否是wifi连接
						if (NetworkUtils.isAvailable(FreeActionLibraryActivity.this) && !NetworkUtils.isWifiConnected(FreeActionLibraryActivity.this)) {
							// 弹出对话框提醒是否下載?
							DialogUtil.getSingleTextViewDialog(FreeActionLibraryActivity.this, R.string.dialog_warn_title, R.string.download_network_with_wifi, new View.OnClickListener() {
								// On a mobile data connection, the download starts only after the
								// user clicks the warning dialog. With Wi-Fi, the else branch
								// below downloads at once.
								@Override
								public void onClick(View v) {
									// 下載
									// 视频文件下载
									downActioinVideo(model.getActionList().get(position));
								}
							}).show();
						} else {
							// 下載
							// 视频文件下载
							downActioinVideo(model.getActionList().get(position));
						}
					}
				} else {
					// The video is already in the local set, so the countdown opens with no
					// network check.
					startToCountdown();
				}
			}
		});
		
	}
	
	/**
	 * 该方法用于判断本地是否有当前动作对应的视频
	 */
	private boolean isExistActionVideo(Action action, Context context) {
		// 视频文件存在？
		EditUserInfo aEditUserInfo = Storage.getUserinfo(); 
		int gender = aEditUserInfo.getGender();
		// The video name is the action id times ten plus the gender, so action 12 with gender 1
		// looks for "121".
		String videoName = String.valueOf(action.getActionId() * 10 + gender);
		VideoListUtil videoListUtil = new VideoListUtil();
		Set<String> videoListSet = VideoListUtil.getVideoList();
		return videoListSet.contains(videoName);
	}
	
	/**
	 * 视频文件下载 
	 * @param action 要下载视频的动作
	 */
	@SuppressLint("InflateParams")
	private void downActioinVideo(Action action) {
		
		View heightPickerView = getLayoutInflater().inflate(R.layout.dialogue_file_down_progress, null);
		heightPickerView.setBackgroundColor(Color.WHITE);
		
		aProgressBar = (ProgressBar)heightPickerView.findViewById(R.id.progressBar1);

		AlertDialog.Builder builder = new AlertDialog.Builder(FreeActionLibraryActivity.this);
		View dialogue_title = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogue_title,null);
		TextView dialog_text_tv = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
		dialog_text_tv.setText("正在下载视频，请稍后");
		
		builder.setCustomTitle(dialogue_title);
		
		final OssVideoDownload aOssVideoDownload=new OssVideoDownload(FreeActionLibraryActivity.this );
		
		// The download starts before the dialog is built and before aAlertDialog is assigned.
		aOssVideoDownload.asyncOssVideoDownload(action.getActionId(), FreeActionLibraryActivity.this);
		
		
		Button Cancel=(Button)heightPickerView.findViewById(R.id.ButtonCancel);
		       Cancel.setOnClickListener(new View.OnClickListener()
			   {
				   @Override
				   public void  onClick(View view)
				   {
					   //cancel the download
					   aOssVideoDownload.cancelDownload();
					   // Stops the download and closes the dialog, without opening the countdown.
					   aAlertDialog.dismiss();
				   }
			   });
		
		
		
		builder.setView(heightPickerView);
		aAlertDialog = builder.create();
		aAlertDialog.show();
		
	}

	@Override
	public void onOssDownloadProgress(int byteCount, int totalSize) {
		// The maximum is reset on each callback, so the bar follows totalSize. For example, 500 of
		// 2000 shows a quarter, and reaching 2000 closes the dialog.
		aProgressBar.setMax(totalSize);
		aProgressBar.setProgress(byteCount);
        if(byteCount >= totalSize)
	     aAlertDialog.dismiss();
	}

	@Override
	public void OnOssDownloadProgressSuccess(int resultcode) {

		//start the action
		startToCountdown();
	}

	@Override
	public void ossDownloadProgressFailure() {
		// 提示下载失败
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, closes the progress dialog and shows the failure toast.
				aAlertDialog.dismiss();
				Toast.makeText(FreeActionLibraryActivity.this, R.string.download_video_failure, Toast.LENGTH_LONG).show();
			}
		});
	}

	
	private void startToCountdown()
	{
		//start the action under the free mode
		Intent intent=new Intent(this,CountDownActivity.class);
		Bundle bundle=new Bundle();
		// Sends sport type 1 and the selected action under these two keys for CountDownActivity.
		bundle.putInt("plan_sport_type_key",1);
		bundle.putSerializable("plan_action_key", positionAction);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
