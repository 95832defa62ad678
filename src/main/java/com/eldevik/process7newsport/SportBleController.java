/*
 * Turns BLE notifications from a training device into workout readings for one BleDataListener.
 * The inner BleCallback routes each notification by characteristic UUID to readSportData or
 * readHeartRate. Both readers store their latest raw bytes in shared arrays and repack sport and
 * heart-rate bytes together into one 29-slot frame. Sport frames pass through the static Algorithm
 * under its lock, but only once a warm-up count is past. Heart frames pass through a
 * StrengthBleCallback that characteristic reads create, and the device link itself comes from
 * binding StrengthBleService.
 */
package com.eldevik.process7newsport;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.bleservice.StrengthBleService;
import com.eldevik.library.ble.BleCallback;
import com.eldevik.library.ble.BluetoothHelper;
import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.ble.constant.BleConstants;
import com.eldevik.library.ble.utils.BleUtils;
import com.eldevik.library.ble.utils.HexUtil;
import com.eldevik.library.sdk.app.AppLog;
import com.eldevik.library.sdk.ble.BatteryUtil;
import com.eldevik.process1sport.page02plansport.greatview.GreatModelData;
import com.eldevik.process7newsport.page02newactiondetails.StrengthBleCallback;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class SportBleController extends BluetoothHelper {

    private static final String TAG = SportBleController.class.getName();

    private StrengthBleCallback strengthBleCallback;
    private BleDataListener mBleDataListener;

    /**
     * When false, sport packets skip Algorithm but still advance initCount.
     */
    public AtomicBoolean isSportRead = new AtomicBoolean(false);
    public boolean isGreatModel = false;
    /**
     * Gates readHeartRate entirely; openHeartRateRead sets it along with the device command.
     */
    public AtomicBoolean isHeartRateRead = new AtomicBoolean(false);
    /**
     * This flag and isUnuniversalRead gate the raw-frame callbacks at the end of readSportData,
     * which fire even during the warm-up.
     */
    public AtomicBoolean isBalanceRead = new AtomicBoolean(false);
    public AtomicBoolean isUnuniversalRead = new AtomicBoolean(false);

    /**
     * Reset on each successful service discovery. With isSportRead on, the packets seen at counts
     * 0 through 8 are skipped, nine in all.
     */
    private int initCount = 0; //跳过连接后最初的几个数据包

    /**
     * Latest sport packet as 15 unsigned values and latest heart-rate packet as 10. Each reader
     * copies both into its frame, so the other kind is reused until its next packet arrives.
     */
    private int[] sportData = new int[15];
    private int[] heartRateData = new int[10];
    /**
     * Passed back into BatteryUtil.getBatteryLevel with every reading and replaced by its result.
     */
    private int battery = BatteryUtil.MEDIUM_BATTERY;

    private static final byte[] OPENHEARTRATEMODEL = new byte[]{(byte) 0xde};
    private static final byte[] CLOSEHEARTRATEMODEL = new byte[]{(byte) 0x00};

    /**
     * Hex "0100" parses to 256; onCharacteristicRead treats only strictly larger versions as new
     * OAD.
     */
    private static final int oldVersionNumber = Integer.parseInt("0100", 16);


    public SportBleController(Context context) {
        super(context);
        setBleCallback(mBleCallback);
    }

    /**
     * Binds StrengthBleService through the application context, with this object as the
     * ServiceConnection; BIND_AUTO_CREATE creates the service if needed. The listener is stored
     * first so the connection callbacks can reach it.
     */
    @Override
    public boolean bindService(OnBindListener bindListener) {
        mBindListener = bindListener;
        boolean result = context.getApplicationContext().bindService(new Intent(context, StrengthBleService.class), this,
                Context.BIND_AUTO_CREATE);
        return result;
    }

    @Override
    public void unbindService() {
        context.getApplicationContext().unbindService(this);
    }


    /**
     * Sets the local gate before writing, so heart-rate packets are handled or dropped from now on
     * without waiting for the write result.
     */
    public void openHeartRateRead(boolean isOpen) {
        isHeartRateRead.set(isOpen);
        byte[] conmandHeartRate = isOpen ? OPENHEARTRATEMODEL : CLOSEHEARTRATEMODEL;
        writeCharacteristic(StrengthBleService.UUID_HUMIDITY_SERVICE, StrengthBleService.UUID_OPEN_HEARTRATE, conmandHeartRate);
    }

    /**
     * Only acts when bound: it drops the connection and any scan, then restarts scanning 3000 ms
     * later on appHandler.
     */
    public void reConnectDevice() {
        if (isBinded()) {
            disconnectDevice();
            stopScanDevice();
            appHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScanDevice();
                }
            }, 3000);
        }
    }

    public BleDataListener getBleDataListener() {
        return mBleDataListener;
    }

    public void setBleDataListener(BleDataListener dataListener) {
        this.mBleDataListener = dataListener;
    }

    public void clearInitCount() {
        initCount = 0;
    }

    private BleCallback mBleCallback = new BleCallback() {

        // Null payloads and UUIDs other than the two data characteristics are ignored.
        @Override
        public void onCharacteristicNotification(UUID uuid, byte[] data) {
            if (data != null) {

                if (uuid.equals(StrengthBleService.UUID_READ_DATA)) {

                    readSportData(data);

                } else if (uuid.equals(StrengthBleService.UUID_DATA_HEARTRATE)) {

                    readHeartRate(data);

                }
            }
        }

        @Override
        public void onCharacteristicWrite(UUID uuid, int state) {
            AppLog.i(TAG, "onCharacteristicWrite: State = " + BleUtils.getGattStatus(state));
        }

        @Override
        public void onConnectionStateChange(int state, int newState) {
            AppLog.i(TAG, "onConnectionStateChange: State = " + BleUtils.getBleConnectStatus(state)
                    + " newState = " + BleUtils.getBleConnectStatus(newState));
            BleConnectState connectState = BleConnectState.getBleConnectState(newState);
            if (mBleDataListener != null) {
                mBleDataListener.onConnectionStateChange(connectState);
            }
        }

        // A null gatt or a failed status triggers a full reconnect. Success resets initCount so
        // the new session gets its own warm-up.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt==null||status != BluetoothGatt.GATT_SUCCESS) {
                reConnectDevice();
            }else{
                clearInitCount();
                AppLog.i(TAG, "onServicesDiscovered: State = " + BleUtils.getGattStatus(status));
            }
        }

        // Each read, whatever its UUID, replaces strengthBleCallback with a fresh instance and
        // drops any state the old one held. readHeartRate needs this to have happened at least
        // once.
        @Override
        public void onCharacteristicRead(UUID uuid, byte[] data) {
            strengthBleCallback = new StrengthBleCallback();

            if (uuid.compareTo(BleConstants.UUID_READ_OAD_VERSION) == 0) {
                // data needs at least two bytes. The first two are swapped in place before hex
                // encoding, which also changes the caller's array.
                byte value;
                value = data[0];
                data[0] = data[1];
                data[1] = value;
                String versionCode = HexUtil.encodeHexStr(data);
                AppLog.i("bluetooth connection", "versionCode == " + versionCode);

                // Parsed base 16 and compared with oldVersionNumber, 256, so a version of exactly
                // 256 counts as old.
                int version = Integer.parseInt(versionCode, 16);

                if (version > oldVersionNumber) {
                    strengthBleCallback.setIsNewOAD(true);
                } else {
                    strengthBleCallback.setIsNewOAD(false);
                }
            }
        }
    };

    /**
     * Needs at least 15 bytes. The 29-slot frame holds markers in slots 0-1 and 27-28, sport bytes
     * in 2-16 and the last heart-rate bytes in 17-26. The (byte) casts sign-extend, so slot 0 is
     * -86, slots 27-28 are -120 and slot 1 is 85.
     */
    private void readSportData(byte[] data) {
        for (int i = 0; i < 15; i++) {
            sportData[i] = data[i] & 0xFF;
        }
        int[] heartFinalBytes = new int[29];

        heartFinalBytes[0] = (byte) 0xaa;
        heartFinalBytes[1] = 0x55;
        heartFinalBytes[27] = (byte) 0x88;
        heartFinalBytes[28] = (byte) 0x88;
        for (int i = 0; i < 15; i++) {
            heartFinalBytes[i + 2] = sportData[i];
        }

        for (int i = 0; i < 10; i++) {
            heartFinalBytes[i + 17] = heartRateData[i];
        }
        if (isSportRead.get() && initCount > 8) {
            // Algorithm is static shared state. Translate, the reads of its outputs, the optional
            // great-model snapshot and clearCsuggestOutput therefore run as one block under its
            // lock, so other lock holders cannot interleave.
            synchronized (Algorithm.getAlgLock()) {
                Algorithm.translate(heartFinalBytes);
                int sportCount = Algorithm.getExerTimes();
                int suggest = Algorithm.getSuggestOutput();
                if (isGreatModel) {
                    readGreatModelData();
                }

                Algorithm.clearCsuggestOutput();

                // Derived from the raw sport bytes, with the previous level passed in.
                battery = BatteryUtil.getBatteryLevel(BatteryUtil.getBatteryValue(sportData), battery);

                if (mBleDataListener != null) {
                    mBleDataListener.onReadSportUniversalCount(sportCount, heartFinalBytes);
                    mBleDataListener.onReadSportData(sportCount, suggest);
                    mBleDataListener.onReadBattery(battery);
                }
            }
        } else {
            initCount++;
        }
        // These two callbacks run regardless of initCount, and only when a listener is set.
        BleDataListener listener = mBleDataListener;
        if (isBalanceRead.get() && listener != null) {
            listener.onReadBalanceData(heartFinalBytes);
        }
        if (isUnuniversalRead.get() && listener != null) {
            listener.onReadUniversalTranslate(heartFinalBytes);
        }
    }

    /**
     * Needs at least 10 bytes and a strengthBleCallback created by onCharacteristicRead. Builds
     * the same frame as readSportData, pairing the new heart bytes with the last stored sport
     * packet, then reports the rate along with the buffer from StrengthBleCallback.
     */
    private void readHeartRate(byte[] data) {
        if (isHeartRateRead.get()) {
            for (int i = 0; i < 10; i++) {
                heartRateData[i] = data[i] & 0xFF;
            }
            int[] heartFinalBytes = new int[29];

            heartFinalBytes[0] = (byte) 0xaa;
            heartFinalBytes[1] = 0x55;
            heartFinalBytes[27] = (byte) 0x88;
            heartFinalBytes[28] = (byte) 0x88;
            for (int i = 0; i < 15; i++) {
                heartFinalBytes[i + 2] = sportData[i];
            }

            for (int i = 0; i < 10; i++) {
                heartFinalBytes[i + 17] = heartRateData[i];
            }
            strengthBleCallback.translate(heartFinalBytes);
            float heartRate = strengthBleCallback.calculateHeartRate();
            float algHeartGet[] = strengthBleCallback.algHeartGet();

            if (mBleDataListener != null) {
                mBleDataListener.onReadHeartRate(heartRate, algHeartGet);
            }
        }
    }

    /**
     * Copies the current Algorithm outputs into one GreatModelData and reports it with flag true.
     * Only readSportData calls it, inside the Algorithm lock right after translate.
     */
    private void readGreatModelData() {
        int groupCount = Algorithm.getExerTimes();
        float mFallBufs = Algorithm.getExerFallTime();
        float mFallRefMin = Algorithm.getExerFallTimeRefMin();
        float mFallRefMax = Algorithm.getExerFallTimeRefMax();
        float mRaiseBufs = Algorithm.getExerRaiseTime();
        float mRaiseRefMin = Algorithm.getExerRaiseTimeRefMin();
        float mRaiseRefMax = Algorithm.getExerRaiseTimeRefMax();
        float peekValueBufs = Algorithm.getPeakV();
        float peekAccBufs = Algorithm.getPeakA();
        float mPeekRefMin = Algorithm.getPeakARefMin();
        float mPeekRefMax = Algorithm.getPeakARefMax();
        float durationTimeBools = Algorithm.getExerDurationBuf();
        int effectNum = Algorithm.getHighEndDataRealiable();

        int lengthCurvePR = Algorithm.getCCurvePLength();
        int lengthCurvePP = Algorithm.getCCurvePPerfectLength();
        int lengthCurvePAH = Algorithm.getCCurveAHLength();

        float[] curveP = Algorithm.getCurveP();
        float[] curvePP = Algorithm.getCurvePPerfect();
        float[] curvePAH = Algorithm.getCurveAH();

        GreatModelData greatModelData = new GreatModelData(mFallBufs, mFallRefMin, mFallRefMax, mRaiseBufs, mRaiseRefMin, mRaiseRefMax, peekValueBufs, peekAccBufs,
                mPeekRefMin, mPeekRefMax, durationTimeBools, effectNum, lengthCurvePR, lengthCurvePP, lengthCurvePAH, curveP, curvePP, curvePAH);

        if (mBleDataListener != null) {
            mBleDataListener.onReadGreatModelData(greatModelData, groupCount, true);
        }
    }

    /**
     * Builds the same snapshot as readGreatModelData but reports it with flag false. It does not
     * take the Algorithm lock that readSportData holds.
     */
    public void activityInitGreatModelData() {
        int groupCount = Algorithm.getExerTimes();
        float mFallBufs = Algorithm.getExerFallTime();
        float mFallRefMin = Algorithm.getExerFallTimeRefMin();
        float mFallRefMax = Algorithm.getExerFallTimeRefMax();
        float mRaiseBufs = Algorithm.getExerRaiseTime();
        float mRaiseRefMin = Algorithm.getExerRaiseTimeRefMin();
        float mRaiseRefMax = Algorithm.getExerRaiseTimeRefMax();
        float peekValueBufs = Algorithm.getPeakV();
        float peekAccBufs = Algorithm.getPeakA();
        float mPeekRefMin = Algorithm.getPeakARefMin();
        float mPeekRefMax = Algorithm.getPeakARefMax();
        float durationTimeBools = Algorithm.getExerDurationBuf();
        int effectNum = Algorithm.getHighEndDataRealiable();

        int lengthCurvePR = Algorithm.getCCurvePLength();
        int lengthCurvePP = Algorithm.getCCurvePPerfectLength();
        int lengthCurvePAH = Algorithm.getCCurveAHLength();

        float[] curveP = Algorithm.getCurveP();
        float[] curvePP = Algorithm.getCurvePPerfect();
        float[] curvePAH = Algorithm.getCurveAH();

        GreatModelData greatModelData = new GreatModelData(mFallBufs, mFallRefMin, mFallRefMax, mRaiseBufs, mRaiseRefMin, mRaiseRefMax, peekValueBufs, peekAccBufs,
                mPeekRefMin, mPeekRefMax, durationTimeBools, effectNum, lengthCurvePR, lengthCurvePP, lengthCurvePAH, curveP, curvePP, curvePAH);

        if (mBleDataListener != null) {
            mBleDataListener.onReadGreatModelData(greatModelData, groupCount, false);
        }
    }

}
