/*
 * Runs a one-off device binding flow. showDialog starts a 60-second scan and opens a dialog that
 * lists each matching device once, by the MAC taken from its advertisement. Picking an entry stops
 * the scan, opens a GATT connection and shows a progress dialog. A 4-second timer and the GATT
 * callback then race on connectionState under isConnectionSuccessLock: a connect event before the
 * timeout shows a confirmation dialog, and the timeout marks the attempt failed so later events
 * are ignored. Confirming releases the connection and hands the selected MAC to
 * OnBindSuccessListener.
 */
package com.eldevik.library.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.eldevik.library.ble.constant.BleScanState;
import com.eldevik.library.ble.utils.BleLog;
import com.eldevik.library.ble.utils.BleUtils;
import com.eldevik.library.ble.utils.HexUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定设备类
 ***/
public class BindWeCoachDevice implements SimpleScanCallback {

	private static final String TAG = "BindWeCoachDevice";
	private View tipView;
	/**
	 * Confirmation dialog. onConnectSuccess checks it so that it does not stack a second one while
	 * one is showing.
	 */
	protected AlertDialog bindingDialog;

	/**
	 * 显示设备绑定的扫描信息，与用户的交互界面,选择手环信息界面
	 ***/
	protected AlertDialog deviceSelectionDialog;
	protected ArrayAdapter<String> deviceSelectionDialogAdapter;
	protected ListView contentListView;
	/**
	 * Holds the MACs in the order found, and backs the list adapter. It is only changed on the UI
	 * thread, followed by notifyDataSetChanged.
	 */
	protected final List<String> deviceSelectionDialogDataList;
	protected String selectedDeviceAddress;
	/***请等待，正在连接界面***/
	protected ProgressDialog progressDialog;
	/**
	 * 扫描到的设备，key为mac
	 */
	protected final Map<String, BluetoothDevice> deviceMap;
	protected final Activity mActivity;
	protected final BleScanner mBleScanner;
	protected final OnBindSuccessListener bindSuccessListener;
	/**
	 * 0: 不开始任何操作 1: 连接成功 2: 连接超时或者连接失败
	 */
	protected int connectionState = 0;

	public BindWeCoachDevice(Activity activity,
							 OnBindSuccessListener bindSuccessListener) {
		mActivity = activity;
		this.bindSuccessListener = bindSuccessListener;
		mBleScanner = new BleScanner(mActivity, this);
		deviceMap = new HashMap<String, BluetoothDevice>();
		deviceSelectionDialogDataList = new ArrayList<String>();
		Log.i(TAG, "bindService");
	}

	public void showDialog() {
		/**拉起手环的扫描响应**/
		mBleScanner.startBleScan(1000 * 60);
		initiateDeviceSelectionDialog();
	}

	protected void release() {
		mBleScanner.stopBleScan();
		if (mGatt != null) {
			// The GATT is disconnected and closed on the UI thread, and mGatt is cleared there.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mGatt.disconnect();
					mGatt.close();
					mGatt = null;
				}
			});
		}
	}

	@SuppressLint("InflateParams")
	protected void initiateDeviceSelectionDialog() {
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.dialog_device_selection, null);
		tipView = v.findViewById(R.id.hint);
		contentListView = (ListView) v.findViewById(R.id.contentListView);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel releases the scan and any connection without binding.
				release();
				deviceSelectionDialog.dismiss();
			}
		});

		deviceSelectionDialogAdapter = new ArrayAdapter<String>(mActivity,
				R.layout.bluetooth_device_selection_list_item,
				deviceSelectionDialogDataList);
		contentListView.setAdapter(deviceSelectionDialogAdapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				mBleScanner.stopBleScan();
				// The clicked position indexes the same list the adapter shows.
				selectedDeviceAddress = deviceSelectionDialogDataList.get(arg2);
				synchronized (isConnectionSuccessLock) {
					// The reset clears a 2 left by an earlier timed-out attempt, which would
					// otherwise make the callback ignore this connection.
					connectionState = 0;
				}
				BluetoothDevice device = deviceMap.get(selectedDeviceAddress);
				// autoConnect false requests a direct connection. Its events go to mGattCallback.
				mGatt = device.connectGatt(mActivity, false, mGattCallback);
				deviceSelectionDialog.dismiss();
				progressDialog = new ProgressDialog(mActivity);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在连接蓝牙");
				progressDialog.show();
				/**连接超时时间，可更改时间，目前设置为4s 连接超时**/
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						synchronized (isConnectionSuccessLock) {
							// If the callback has not set 1 within 4000 ms, marking 2 makes it
							// ignore any later connection events.
							if (connectionState != 1) {
								connectionState = 2;
								release();
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

								View.OnClickListener cancle = new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								};

								DialogUtil.getSingleAlterDialog(
										mActivity,
										mActivity.getString(R.string.app_sdk_device_bind_ble),
										mActivity.getString(R.string.app_sdk_device_bind_ble_connect_failed),
										null, cancle).show();
							}
						}
					}
				}, 1000 * 4);
			}
		});
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View title = inflater.inflate(R.layout.bind_device_dialog_title, null);
		deviceSelectionDialog = new AlertDialog.Builder(mActivity).setView(v)
				.setCustomTitle(title).setCancelable(false).create();
		deviceSelectionDialog.show();
	}

	@Override
	public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device != null) {
			// Uses the same name filter as AppBleService, so unnamed devices are listed too.
			if ((device.getName() == null || device.getName().equals("WeCoach-Pro"))) {
				Log.i(TAG,
						"deviceName:" + (device.getName() == null ? "unknown"
								: device.getName()) + "macAddress: " + device.getAddress());
				if (rssi >= -90) {
					int len = scanRecord.length;
					if (len > 22) {
						/*从广播数据中取出设备mac*/
						final String mac = HexUtil.encodeHexStr(scanRecord).substring(10, 22);
						// Repeated advertisements from the same MAC are skipped.
						if (!deviceMap.containsKey(mac)) {
							deviceMap.put(mac, device);
							// The hint view is hidden once the first device is listed.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (tipView != null
											&& tipView.getVisibility() != View.GONE) {
										tipView.setVisibility(View.GONE);
									}
									deviceSelectionDialogDataList.add(mac);
									deviceSelectionDialogAdapter
											.notifyDataSetChanged();
								}
							});
						}
					}
				}
			}
		}
	}

	@Override
	public void onBleScanFailed(BleScanState errorCode) {
		final int code = errorCode.getCode();
		// The toast appears only for negative codes with nothing found. Code -1 reports that
		// Bluetooth is off; any other negative code reports that no device was found.
		if (code < 0 && deviceMap.isEmpty()) {
			if (deviceSelectionDialog != null
					&& deviceSelectionDialog.isShowing()) {
				deviceSelectionDialog.dismiss();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (code == -1) {
							Toast.makeText(mActivity, "蓝牙没开启", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, "没有扫描到WeCoach", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}
	}

	protected final Object isConnectionSuccessLock = new Object();

	protected final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int state,
											int newState) {
			BleLog.i(TAG, "onConnectionStateChange: State = " + BleUtils.getBleConnectStatus(state) +
					" newState = " + BleUtils.getBleConnectStatus(newState));
			synchronized (isConnectionSuccessLock) {
				// After a timeout, late connection events are dropped.
				if (connectionState == 2) {
					return;
				}
			}
			switch (newState) {
				// Only a connect event has an effect here; a disconnect does nothing.
				case BluetoothProfile.STATE_CONNECTED: {
					synchronized (isConnectionSuccessLock) {
						connectionState = 1;
					}
					// This runs on the GATT callback thread, which is why the confirmation dialog
					// is built through runOnUiThread.
					onConnectSuccess();
					break;
				}

				case BluetoothProfile.STATE_DISCONNECTED:
					break;

				default:
					break;
			}
		}
	};
	private void onConnectSuccess(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// bindingDialog is assigned inside the posted runnable, so this check sees it only after
		// that runnable has run.
		if (bindingDialog == null || !bindingDialog.isShowing()) {
			final View.OnClickListener cancle = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					release();
				}
			};
			final View.OnClickListener ok = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming closes this connection. Only selectedDeviceAddress, the
					// advertised MAC, is passed on.
					release();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_SHORT)
							.show();
					if (bindSuccessListener != null) {
						bindSuccessListener.onBindSuccess(selectedDeviceAddress);
					}
				}
			};
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bindingDialog = DialogUtil
							.getSingleTextViewDialog(mActivity, "蓝牙绑定",
									"已连接设备，是否绑定？", ok, cancle);
					bindingDialog.show();
				}
			});
		}
	}

	/**
	 * Set when a list item is clicked, and cleared on the UI thread by release.
	 */
	protected BluetoothGatt mGatt = null;


	/**
	 * Receives the 12-hex-digit MAC from the advertisement, not BluetoothDevice.getAddress().
	 */
	public interface OnBindSuccessListener {
		void onBindSuccess(String bindMac);
	}

}
