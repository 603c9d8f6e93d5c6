/*
 * Runs a Bluetooth LE scan through the given adapter, registering itself as the adapter's
 * callback. It forwards every result to the caller's callback on the main thread. A volatile flag
 * tracks whether a scan is running, and start and stop change it only on real transitions, telling
 * the optional listener each time.
 */
package com.zenvevia.kodamirror.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

@SuppressWarnings("deprecation")
public class BleDevicesScanner implements LeScanCallback {
    public static final long PERIOD_SCAN_ONCE = -1;
    public interface OnScanChangedListener {
        public void onScanChanged(Boolean Scanning);
    }
    private final static String TAG = BleDevicesScanner.class.getSimpleName();

    private final BluetoothAdapter bluetoothAdapter;
    private final LeScanCallback leScanCallback;

    private OnScanChangedListener onScanChangedListener;
    /**
     * Volatile so that any thread calling isScanning sees the last value written by start or stop.
     */
    private volatile boolean Scanning = false;

    /**
     * Bound to the main looper whatever thread builds the scanner, so results are always delivered
     * there.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

 
    /**
     * Only the adapter is checked. The callback is called for every posted result, so it needs to
     * be non-null before start.
     */
    public BleDevicesScanner(BluetoothAdapter bluetoothAdapter, LeScanCallback leScanCallback) {
        if (bluetoothAdapter == null) {
            throw new IllegalArgumentException("Adapter should not be null");
        }

        this.bluetoothAdapter = bluetoothAdapter;
        this.leScanCallback = leScanCallback;
    }

 

    public void setOnScanChangedListener(OnScanChangedListener onScanChangedListener) {
        this.onScanChangedListener = onScanChangedListener;
    }

    public OnScanChangedListener getOnScanChangedListener() {
        return onScanChangedListener;
    }


    public boolean isScanning() {
        return Scanning;
    }
    /**
     * Does nothing if a scan is already running, so the listener is told only about real state
     * changes, and it is told before the scan starts and again if the scan cannot start.
     */
    public void start() {
        if (!Scanning) {
            Scanning = true;
            changeState(Scanning);
            if (!bluetoothAdapter.startLeScan(this)) {
                Scanning = false;
                changeState(Scanning);
            }
        }
    }

    /**
     * The listener hears of the stop before stopLeScan is called, and stop does nothing when no
     * scan is running.
     */
    public void stop() {
        if (Scanning) {
            Scanning = false;
            changeState(Scanning);
            bluetoothAdapter.stopLeScan(this);
        }
    }
 
    // 将扫描结果转交主线程回调
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // Each result gets its own poster, so results that arrive before the main thread runs
        // are all delivered.
        LeScansPoster poster = new LeScansPoster(leScanCallback);
        poster.set(bluetoothDevice, rssi, scanRecord);
        mainThreadHandler.post(poster);
    }

    /**
     * Calls the listener at once on the caller's thread, boxing the flag to Boolean.
     */
    private void changeState(boolean scanning) {
        if (onScanChangedListener != null) {
            onScanChangedListener.onScanChanged(scanning);
        }
    }

 
    /**
     * Carries one scan result to the main thread.
     */
    private static class LeScansPoster implements Runnable {
        private final BluetoothAdapter.LeScanCallback leScanCallback;

        private BluetoothDevice device;
        private int rssi;
        private byte[] scanRecord;

        private LeScansPoster(BluetoothAdapter.LeScanCallback leScanCallback) {
            this.leScanCallback = leScanCallback;
        }

        public void set(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            this.device = bluetoothDevice;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }

        @Override
        public void run() {
            // Runs on the main thread, through the handler that posted it.
            leScanCallback.onLeScan(device, rssi, scanRecord);
        }
    }
}
