/*
 * Subscribes to the EventBus and collects what MyApp posts while a bound Dumbbell connects and
 * sends packets, one list per event type. It checks the connection states, the counts and
 * suggestions from sport packets, the battery level, the heart rate, and the report when Bluetooth
 * is off. Each test reads the lists after driving MyApp's connect, sport-read or heart-rate calls.
 * tearDown unregisters so that no earlier test instance keeps receiving events.
 */
package com.eldevik.syncmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.event.ConnectionStateChangeEvent;
import com.eldevik.event.ReadBatteryEvent;
import com.eldevik.event.ReadHeartRateEvent;
import com.eldevik.event.ReadSportDataEvent;
import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.sdk.ble.BatteryUtil;
import com.eldevik.testenv.Dumbbell;
import com.eldevik.testenv.TestEnv;
import com.ypy.eventbus.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fitness tests' BLE feed: MyApp's SportBleController re-posting the device's data as events. */
@RunWith(RobolectricTestRunner.class)
public class MyAppBluetoothTest {

    /**
     * Connection states in the order they were posted.
     */
    private final List<BleConnectState> states = new ArrayList<>();
    private final List<ReadSportDataEvent> sport = new ArrayList<>();
    private final List<ReadHeartRateEvent> heart = new ArrayList<>();
    private final List<Integer> battery = new ArrayList<>();
    private Dumbbell dumbbell;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // This EventBus finds the public onEvent methods below by name, one per event type.
        EventBus.getDefault().register(this);
        dumbbell = new Dumbbell().bind();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ConnectionStateChangeEvent event) {
        states.add(event.connectState);
    }

    public void onEvent(ReadSportDataEvent event) {
        sport.add(event);
    }

    public void onEvent(ReadHeartRateEvent event) {
        heart.add(event);
    }

    public void onEvent(ReadBatteryEvent event) {
        battery.add(event.battery);
    }

    private void connect() {
        // MyApp starts the connection; the dumbbell then completes it.
        MyApp.get().connectBlueTooth();
        dumbbell.connect();
    }

    @Test
    public void connectBlueToothConnectsToTheBoundDevice() {
        connect();
        // Exactly scanning, connecting and service discovered, in that order and with nothing
        // more.
        assertEquals(List.of(BleConnectState.SCANNING, BleConnectState.CONNECTING, BleConnectState.SERVICE_IS_COVERED),
                states);
    }

    @Test
    public void sportPacketsGiveCountsAndSuggestionsOfTheAlgorithm() {
        connect();
        // The algorithm is set before sport reading opens, and the counts and suggestions below
        // are the ones it yields.
        Algorithm.setAlgorithm(1);
        MyApp.get().openSportRead();
        // One looper second lets the open command take effect before packets are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dumbbell.sendSport(Dumbbell.REP, 101);
        dumbbell.sendSport(0, 0);
        dumbbell.sendSport(Dumbbell.REP, 203);
        // Three packets give three events; the neutral packet repeats count 1 rather than adding
        // to it.
        assertEquals(3, sport.size());
        assertEquals(List.of(1, 1, 2), List.of(sport.get(0).count, sport.get(1).count, sport.get(2).count));
        assertEquals(List.of(101, 0, 203), List.of(sport.get(0).suggest, sport.get(1).suggest, sport.get(2).suggest));
        // raw value 1450 converted to a level
        assertEquals(BatteryUtil.MEDIUM_BATTERY, (int) battery.get(2));
    }

    @Test
    public void heartPacketDuringHeartRateReadingGivesHeartRate() {
        connect();
        dumbbell.sendHeart(70);
        // A heart packet sent before openHeartRate posts no heart event.
        assertTrue(heart.isEmpty());
        MyApp.get().openHeartRate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dumbbell.isHeartModeOn());
        dumbbell.sendHeart(72);
        // The first event after opening carries the 72 just sent.
        assertEquals(72f, heart.get(0).heartRate, 0f);
        assertEquals(514, heart.get(0).heartRateArray.length);
    }

    @Test
    public void bluetoothOffIsReported() {
        // With Bluetooth off, connecting reports BLUETOOTH_OFF alone and never reaches scanning.
        dumbbell.bluetooth(false);
        MyApp.get().connectBlueTooth();
        // Idling delivers the posted state change before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BleConnectState.BLUETOOTH_OFF), states);
    }
}
