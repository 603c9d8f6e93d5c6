/*
 * Wraps two BluetoothGatt calls with null checks: a plain characteristic write, and turning
 * notifications on or off. The notification path needs both local registration and a write of the
 * configuration descriptor to the peer. Both methods return false when the gatt is null or a step
 * is refused.
 */
package com.zenvevia.kodamirror.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import java.util.UUID;

/**
 * @category 管理传输相关- 类
 */
public class CharacteristicHandle{
	
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public CharacteristicHandle() {
	}

	/**
	 * 向ble设备写入数据
	 * @param characteristic
	 */
	public boolean writeCharacteristic(final BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
		boolean result = false;
		if (gatt == null) {
			Log.w(TAG, "mBluetoothGatt not initialized");
			return result;
		}
		// true only means the write was queued; the outcome is reported later through
		// BluetoothGattCallback.
		result = gatt.writeCharacteristic(characteristic);
		return result;
	}

	/**
	 * 设置当指定characteristic已更改时的通知
	 * @param characteristic
	 * @param enabled
	 */
	public boolean setCharacteristicNotification( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
		boolean result = false;
		if (gatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return result;
		}
		// This registration is local only; the peripheral sends nothing until the descriptor below
		// is written.
		if( !gatt.setCharacteristicNotification(characteristic, enabled) ){
			Log.w(TAG, "setCharacteristicNotification failed");
			return result;
		}
		// 0x2902 is the standard Client Characteristic Configuration descriptor. A characteristic
		// without it leaves the result false even though local registration succeeded.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
				.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if( descriptor != null ){
			if (enabled) {
				Log.i(TAG, "enable notification");
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			} else {
				Log.i(TAG, "disable notification");
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			// Queued asynchronously, and refused if another GATT operation is still pending on
			// this gatt.
			result = gatt.writeDescriptor(descriptor);
		}
		
		return result;
	}

}
