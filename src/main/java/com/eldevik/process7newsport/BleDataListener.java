/*
 * Callback interface for data arriving from a Bluetooth LE device: connection-state changes, heart
 * rate with its sample array, balance and other raw int arrays, battery level, rep counts and
 * GreatModelData with its track index.
 */
package com.eldevik.process7newsport;

import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.process1sport.page02plansport.greatview.GreatModelData;

public interface BleDataListener {

    void onConnectionStateChange(BleConnectState state);

    void onReadHeartRate(float bpm,float[] heatRateArray);

    void	 onReadBalanceData(int[] data);

    void onReadUniversalTranslate(int[] data);

    void onReadGreatModelData(GreatModelData greatModelData,int outTrackIndex,boolean isFirst);

    void	 onReadBattery(int battery);

    void onReadSportUniversalCount(int count,int[] data);

    void onReadSportData (int count,int gesture);

}
