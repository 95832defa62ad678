package com.eldevik.testenv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldevik.bleservice.StrengthBleService;
import com.eldevik.library.ble.constant.BleConstants;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * The dumbbell, on Robolectric's Bluetooth shadows. Creating it turns Bluetooth on and makes StrengthBleService
 * bindable (Robolectric's bindService gives a null binder unless one is registered), so create it before the app
 * binds. The device answers a scan with its advertising record (name "WeCoach-Pro", id {@link #ID} at record bytes
 * 5..10, the id BindWeCoachDevice stores), accepts a GATT connection with the strength service, reports firmware
 * 0x0201, takes the heart-mode write and notifies packets in the format of stubs/native/frame.h, but only on
 * characteristics the app has subscribed to. Everything it causes is run on the main looper before a call returns.
 */
public final class Dumbbell {

    /**
     * The same six bytes as ADDRESS, written in lower case without colons. advertising() copies
     * them into record bytes 5..10.
     */
    public static final String ID = "c0ffee5a11e7";
    public static final String ADDRESS = "C0:FF:EE:5A:11:E7";
    /** Sport byte 0 (event): a repetition done, a movement not recognised, the dumbbell put down. */
    public static final int REP = 1, UNRECOGNISED = 2, PUT_DOWN = 3;

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic sport, heart, heartMode;

    public Dumbbell() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on before anything uses the adapter.
        bluetooth(true);
        // A real service instance. Its binder is what the app's bindService gets from now on.
        StrengthBleService service = Robolectric.setupService(StrengthBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StrengthBleService.class),
                service.onBind(null));
        device = adapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("WeCoach-Pro");
        // Every connectGatt to this device goes through open.
        shadowOf(device).setGattConnectionInterceptor(this::open);
    }

    public void bluetooth(boolean on) {
        shadowOf(adapter()).setEnabled(on);
    }

    /** Stores this device as the bound one, as StartActivity does after BindWeCoachDevice. */
    public Dumbbell bind() {
        EditUserInfo userInfo = Storage.getUserinfo();
        userInfo.setBindMac(ID);
        Storage.commit(userInfo);
        return this;
    }

    /** Answers every running scan (StrengthBleService's, or BindWeCoachDevice's list) with the advertising record. */
    public void advertise() {
        // Runs pending work first, so a scan started from posted work is registered before the
        // check.
        idle();
        if (shadowOf(adapter()).getLeScanCallbacks().isEmpty()) {
            throw new AssertionError("the app is not scanning");
        }
        // Iterates over a copy, since a callback may stop its scan and remove itself.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, advertising());
        }
        idle();
    }

    /**
     * Advertises; the app connects, discovers, reads the version and subscribes. Then sends a second of idle
     * packets (10), which the app drops after each discovery.
     */
    public void connect() {
        advertise();
        if (gatt == null) {
            throw new AssertionError("the app did not connect");
        }
        // Ten idle packets, the second of them that connect sends.
        for (int i = 0; i < 10; i++) {
            sendSport(0, 0);
        }
    }

    /** The advertising record: flags, manufacturer data holding the id (bytes 5..10), the name. */
    public static byte[] advertising() {
        // 31 bytes. The unused tail stays zero.
        byte[] record = new byte[31];
        // Two AD structures begin here: length 2, type 1 (flags), value 6; then length 7, type
        // 0xff (manufacturer data), whose six bytes follow.
        byte[] head = {2, 1, 6, 7, (byte) 0xff};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 6; i++) {
            // Each pair of hex digits becomes one byte, in order: "c0" goes to byte 5, "e7" to
            // byte 10.
            record[5 + i] = (byte) Integer.parseInt(ID.substring(2 * i, 2 * i + 2), 16);
        }
        // Length 12 is the type byte plus 11 name bytes, and type 9 is the complete local name.
        // The record's content ends at byte 23.
        record[11] = 12;
        record[12] = 9;
        System.arraycopy("WeCoach-Pro".getBytes(), 0, record, 13, 11);
        return record;
    }

    /**
     * A sport packet (frame.h): event and rating (101 good, 0 normal, else an ActionError id), a 1.5 s fall and
     * raise, peak speed 0.8 and acceleration 2.0, position and acceleration samples still (128), battery raw 1450.
     */
    public static byte[] sportPacket(int event, int rating) {
        // Times and speeds are in tenths: 15 is 1.5 s, 8 is 0.8 and 20 is 2.0. The battery is
        // big-endian: 1450 is 0x05AA, so the bytes are 5 and 0xAA. Fifteen bytes in all.
        byte[] packet = {(byte) event, (byte) rating, 15, 15, 8, 20, (byte) 128, (byte) 128, 0, 0, 0, 0,
                (byte) (1450 >> 8), (byte) 1450, 0};
        return packet;
    }

    /** A heart packet (frame.h): heart rate, cadence 60 and 8 raw pulse samples. */
    public static byte[] heartPacket(int bpm) {
        // Ten bytes: the rate, the cadence, then the 8 samples.
        return new byte[]{(byte) bpm, 60, 100, (byte) 140, (byte) 180, (byte) 140, 100, 60, 20, 60};
    }

    public void sendSport(int event, int rating) {
        sendSport(sportPacket(event, rating));
    }

    public void sendSport(byte[] packet) {
        send(sport, packet);
    }

    public void sendHeart(int bpm) {
        send(heart, heartPacket(bpm));
    }

    /** Whether the app has switched heart-rate mode on (0xde written last). */
    public boolean isHeartModeOn() {
        // false before the app has connected, while heartMode is still null.
        return heartMode != null && Arrays.equals(heartMode.getValue(), new byte[]{(byte) 0xde});
    }

    private void send(BluetoothGattCharacteristic characteristic, byte[] packet) {
        BluetoothGattDescriptor ccc = characteristic.getDescriptor(BleConstants.UUID_CCC);
        // A packet is delivered only once the app has written the enable value to the CCC
        // descriptor. Otherwise it is dropped, but the looper is still idled.
        if (Arrays.equals(ccc.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            // The value is set first, so a callback that reads getValue sees this packet.
            characteristic.setValue(packet);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, packet);
        }
        idle();
    }

    private void open(BluetoothGatt connected) {
        gatt = connected;
        BluetoothGattService service = new BluetoothGattService(StrengthBleService.UUID_HUMIDITY_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        sport = notifying(service, StrengthBleService.UUID_READ_DATA);
        heart = notifying(service, StrengthBleService.UUID_DATA_HEARTRATE);
        heartMode = new BluetoothGattCharacteristic(StrengthBleService.UUID_OPEN_HEARTRATE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(heartMode);
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(BleConstants.UUID_READ_OAD_VERSION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // Read low byte first, these bytes give firmware 0x0201.
        version.setValue(new byte[]{0x01, 0x02});
        service.addCharacteristic(version);
        shadowOf(gatt).addDiscoverableService(service);
        // connected later, as a real connection is: the app has its BluetoothGatt by then
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(connected).notifyConnection(ADDRESS));
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Each notifying characteristic gets its own CCC descriptor. Its value stays unset until
        // the app subscribes, so send drops packets until then.
        characteristic.addDescriptor(new BluetoothGattDescriptor(BleConstants.UUID_CCC,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
