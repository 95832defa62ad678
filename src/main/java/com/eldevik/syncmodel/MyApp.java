/*
 * Sets up process-wide services when the app starts: default preferences, one Volley request queue
 * and the ActiveAndroid database, with get() returning the single instance. It carries a session
 * cookie between calls: checkSessionCookie saves it from response headers into the default
 * preferences, and addSessionCookie adds it to request headers. It also owns the Bluetooth sport
 * controller. connectBlueTooth creates the controller, registers this class as its data listener
 * and binds its service, and onServiceConnected then starts scanning. Each reading the controller
 * reports is posted again as an EventBus event. The open and close methods switch the controller's
 * read flags after a one-second delay, so connectBlueTooth must have run first.
 */
package com.eldevik.syncmodel;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.eldevik.event.ConnectionStateChangeEvent;
import com.eldevik.event.ReadBalanceDataEvent;
import com.eldevik.event.ReadBatteryEvent;
import com.eldevik.event.ReadGreatModelDataEvent;
import com.eldevik.event.ReadHeartRateEvent;
import com.eldevik.event.ReadSportDataEvent;
import com.eldevik.event.ReadSportUniversalCountEvent;
import com.eldevik.event.ReadUniversalTranslate;
import com.eldevik.library.ble.BluetoothHelper;
import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.ble.utils.BleLog;
import com.eldevik.process1sport.page02plansport.greatview.GreatModelData;
import com.eldevik.process7newsport.BleDataListener;
import com.eldevik.process7newsport.SportBleController;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.Map;

public class MyApp extends Application implements BleDataListener,BluetoothHelper.OnBindListener {
    /**
     * Set in onCreate and returned by get(), so get() returns null until the Application's
     * onCreate has run.
     */
    private static MyApp _instance;
    private SharedPreferences _preferences;
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";
    /**
     * One string serves three purposes: the cookie name matched in Set-Cookie values, the name
     * written back into Cookie headers, and the preference key the session value is stored under.
     */
    private static final String SESSION_COOKIE = "sessionid";
    public static final int PLAN_ADD = 9001;
    public static final int PLAN_CHANGE = 9002;
    public static final int PLAN_SYNC = 9003;
    public static final int HISTORY_SYNC = 9004;
    private RequestQueue _requestQueue;

    /**
     * Holds the state from the most recent onConnectionStateChange callback.
     */
    private BleConnectState connectState;

    /**
     * Null until connectBlueTooth runs. Every Bluetooth method except releaseBlueTooth uses it
     * without a null check.
     */
    private SportBleController mSportBleController;
    /**
     * Changes only through setConnectBlueState. None of the Bluetooth callbacks in this class
     * update it.
     */
    private boolean isConnect;

    private HandlerThread myappThread;

    public static MyApp get() {
        return _instance;
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so get() already returns this instance while the services below are being
        // initialised.
        _instance = this;

        BleLog.setPrintLog(false);
        //全局的捕获异常处理
        MobclickAgent.setCatchUncaughtExceptions(true);

        _preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A single queue for the whole process, handed out by getRequestQueue().
        _requestQueue = Volley.newRequestQueue(this);
        ActiveAndroid.initialize(this);

        myappThread = new HandlerThread("MyAppHandlerThread");
        myappThread.start();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();

        releaseBlueTooth();

    }

    public RequestQueue getRequestQueue() {
        return _requestQueue;
    }


    /**
     * Checks the response headers for session cookie and saves it
     * if it finds it.
     *
     * @param headers Response Headers.
     */
    public final void checkSessionCookie(Map<String, String> headers) {
        // Accepts only a Set-Cookie value that begins with "sessionid". The lookup is an exact,
        // case-sensitive map key, and the map holds one value per key.
        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                // Trace: "sessionid=abc123; Path=/" splits on ";" into "sessionid=abc123", then on
                // "=" into ["sessionid", "abc123"], and "abc123" is stored.
                String[] splitSessionId = cookie.split(";");
                String[] splitCookieKeyAndValue = splitSessionId[0].split("=");
                String finalCookie = "";
                // A value of just "sessionid=" splits into one element, so an empty value is
                // stored. addSessionCookie then treats that as no session.
                if (splitCookieKeyAndValue.length > 1) {
                    finalCookie = splitCookieKeyAndValue[1];
                }
                SharedPreferences.Editor prefEditor = _preferences.edit();
                prefEditor.putString(SESSION_COOKIE, finalCookie);
                // commit() writes synchronously before returning.
                prefEditor.commit();
            }
        }
    }

    /**
     * Adds session cookie to headers if exists.
     *
     * @param headers Request Headers.
     */
    public final void addSessionCookie(Map<String, String> headers) {
        String sessionId = _preferences.getString(SESSION_COOKIE, "");
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            // Keeps any cookie already on the request after the session cookie. For example,
            // stored "abc123" with an existing "lang=en" gives "sessionid=abc123; lang=en".
            if (headers.containsKey(COOKIE_KEY)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_KEY));
            }
            headers.put(COOKIE_KEY, builder.toString());
        }
    }

    public void connectBlueTooth(){

        // Each call builds a new controller and replaces the previous reference. This instance is
        // passed as the Context and as the data listener.
        mSportBleController = new SportBleController(MyApp.this);
        mSportBleController.setBleDataListener(MyApp.this);
        // Scanning does not start here; it starts in onServiceConnected once binding completes.
        mSportBleController.bindService(this);
    }

    public boolean getConnectBlueState(){
        return this.isConnect;
    }

    public void setConnectBlueState(boolean isConnect){
        this.isConnect = isConnect;
    }

    public void disconnectBlueTooth(){
        mSportBleController.disconnectDevice();
    }

    public void releaseBlueTooth(){
        // onTerminate comes also when Bluetooth was never connected (the Robolectric host calls it)
        if (mSportBleController != null) mSportBleController.release();
    }

    public void openHeartRate(){
        // new Handler() binds to the calling thread's Looper, so these open and close methods must
        // be called from a thread that has one, such as the main thread. The action runs 1000 ms
        // later and reads mSportBleController at that time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.openHeartRateRead(true);
            }
        }, 1000);

    }

    public void openBalanceRead(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.isBalanceRead.set(true);
            }
        }, 1000);    }

    public void closeBalanceRead(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.isBalanceRead.set(false);
            }
        }, 1000);    }

    public void openSportRead(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.isSportRead.set(true);
            }
        }, 1000);
    }

    public void closeSportRead(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.isSportRead.set(false);
            }
        }, 1000);    }

    public void openUniversalRead(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.isUnuniversalRead.set(true);
            }
        }, 1000);    }

    public void closeUniversalRead(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSportBleController.isUnuniversalRead.set(false);
            }
        }, 1000);    }

    @Override
    public void onServiceConnected() {
        // Scanning waits for the bound service, because the controller's service is only usable
        // after this callback.
        mSportBleController.startScanDevice();
    }

    @Override
    public void onConnectionStateChange(BleConnectState connectState) {
        this.connectState = connectState;
        // The state is cached before the event is posted, so subscribers and this instance agree
        // on the latest value.
        EventBus.getDefault().post(new ConnectionStateChangeEvent(connectState));
    }

    @Override
    public void onReadBattery(int battery) {
        // Each controller reading is posted unchanged in its own event type, so screens can
        // subscribe without holding the controller.
        EventBus.getDefault().post(new ReadBatteryEvent(battery));
    }

    @Override
    public void onReadSportData(int count, int suggest) {
        EventBus.getDefault().post(new ReadSportDataEvent(count, suggest));
    }

    @Override
    public void onReadSportUniversalCount(int count, int[] heartFinalBytes) {
        EventBus.getDefault().post(new ReadSportUniversalCountEvent(count,heartFinalBytes));
    }

    @Override
    public void onReadGreatModelData(GreatModelData greatModelData, int sportCount, boolean isInitGreatModel) {
        EventBus.getDefault().post(new ReadGreatModelDataEvent(greatModelData,sportCount,isInitGreatModel));
    }

    @Override
    public void onReadHeartRate(float heartRate,  float[] heartRateArray) {
        EventBus.getDefault().post(new ReadHeartRateEvent(heartRate,heartRateArray));
    }

    @Override
    public void onReadBalanceData(int[] balanceData) {
        EventBus.getDefault().post(new ReadBalanceDataEvent(balanceData));
    }

    @Override
    public void onReadUniversalTranslate(int[] val) {
        EventBus.getDefault().post(new ReadUniversalTranslate(val));
    }
}
