/*
 * Android bound service that owns the app's BLE GATT connections, keyed by device address, and
 * turns GATT callbacks into app-wide broadcasts. connect() opens a GATT link and stores it in
 * GattMap. The callback then discovers services, hands the LED service to WriteToFw to bind its
 * write characteristics, enables notifications on a second service on a worker thread, and
 * vibrates the phone. write() sends a string through WriteToFw and starts a Chronometer; each
 * timeout resends the last data until four resends have gone out, then the send is abandoned or
 * the saved shifted item is sent. initialize() must run after binding, because it creates the
 * helpers and fetches the adapter that connect() needs.
 */
package com.zenvevia.kodamirror.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLeService extends Service {

	private final static String TAG = BluetoothLeService.class.getSimpleName();

	/**
	 * Lets a client in the same process that binds the service get the service object itself and
	 * call its public methods.
	 */
	public class LocalBinder extends Binder {// 声明内部父类Binder
		public BluetoothLeService getService() {
			return BluetoothLeService.this; // 返回对象
		}
	}

	/**
	 * Set by initialize(), not at construction, so getInstance() returns null until then.
	 */
	private static BluetoothLeService mThis = null;
	private BluetoothManager myBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Static, so discovered service lists outlive a service instance. An entry marks an address
	 * whose discovery already succeeded, and rGetService() skips rediscovery for it.
	 */
	private static HashMap<String,List<BluetoothGattService>> serviceListMap = new  HashMap<>();
	/**
	 * Open GATT handles per device address. Every path that closes a handle also removes its
	 * entry, so connect() does not pick up a closed one.
	 */
	private HashMap<String,BluetoothGatt> GattMap = new HashMap<>();

	/**
	 * The most recently connected or discovered handle; any disconnect clears it, whichever device
	 * dropped.
	 */
	private BluetoothGatt mBluetoothGatt;

	private CharacteristicHandle charHandle;
	private WriteToFw mFw;
	private MBroadcast mBroadcast;
	private boolean isSwitch = false;// 用来标记是否是发送下一组移位数据
	/**
	 * Set by write(); checked by the timeout listener before it falls back to switchData; cleared
	 * when a tag-0 send gives up.
	 */
	private boolean isSending = false;
	
	private boolean feedback = false;// (判断是否收到固件的回复)
	/**
	 * Counts resends after the first write. The listener stops at 4, so one write() goes out at
	 * most five times.
	 */
	private int rTimes = 0;// 循环发送次数
	private TimerTask timerTask = null;
	private Timer timer = null;
	private String data;// 保存上次发送数据
	private String switchData;// 保存移动屏中上一个要发送的数据
	private int itemSum ;// 总的移位相数
	/**
	 * Tag of the last write, reused by resends so the retry goes to the same characteristic in
	 * WriteToFw.
	 */
	private int cnTag;
	private int count;

	private  Chronometer chronometer;// 计时器

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String devAddr = gatt.getDevice().getAddress();
			System.out.println("******************"+newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Rechecks the state through BluetoothManager rather than trusting newState alone;
				// if the manager does not report the link as connected, nothing is registered.
				int state = getDevState(gatt.getDevice());
				if (state == BluetoothProfile.STATE_CONNECTED) {// status == 0
					// 状态也可以用来判断是否连接成功

					 mBroadcast.broadcastUpdate(
					 MBroadcast.ACTION_GATT_CONNECTED, MBroadcast.TAG_DEV_ADDR,
					 devAddr);
					// Recorded before discovery so that later connect() and disconnect() calls
					// find this handle.
					GattMap.put(devAddr, gatt);
					 mBluetoothGatt = gatt;
					 // The result arrives in onServicesDiscovered, which binds the write channels.
					 gatt.discoverServices();
					 System.out.println("222222222222222");
					    // A second broadcast with a string extra, for receivers that listen on the
					    // plain connect action rather than on MBroadcast's actions.
					    Intent intent = new Intent();  
		                intent.setAction("com.Zenvevia.connect");  
		                Bundle bundle = new Bundle();  
		                bundle.putString("Connect", "2");
		                intent.putExtras(bundle);  
		                sendBroadcast(intent);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				System.out.println("0000000000000");
				mBluetoothGatt = null;
				mBroadcast.broadcastUpdate(
						MBroadcast.ACTION_GATT_DISCONNECTED,
						MBroadcast.TAG_DEV_ADDR, devAddr);
				// The handle is closed and dropped, so the next connect() opens a fresh one.
				if (GattMap.containsKey(devAddr)) {
					GattMap.get(devAddr).close();
					GattMap.remove(devAddr);
				}
				isSwitch = false;
				// isReConn() is true after initChanel() unless a caller turned it off, so a drop
				// of WriteToFw's current device triggers a reconnect to it; a drop of another
				// device leaves the current link alone.
				boolean bl = mFw.isReConn();
				if (bl) {
					String addr = mFw.getCurrentDevAddr();
					if (addr != null && addr.equals(devAddr)) {
						connect(addr);
					}
				}
				    Intent intent = new Intent();  
	                intent.setAction("com.Zenvevia.disconnect");  
	                Bundle bundle = new Bundle();  
	                bundle.putString("Disconnect", "0");
	                intent.putExtras(bundle);  
	                sendBroadcast(intent);
			}
		}


		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
				// On failure nothing further happens, and discovery is not retried here.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					// The notification setup runs on its own thread so its sleeps do not block the
					// callback thread. The 500 ms pauses keep the read and each descriptor write
					// apart, since BluetoothGatt runs one request at a time and refuses a new one
					// while another is pending.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {

								Thread.sleep(500);

								BluetoothGattService service_ff = gatt
										.getService(BleUUIDs.ServiceUUID.LED_SERVICE);
							if (service_ff != null) {
								BluetoothGattCharacteristic warmCharacteristic_ff = service_ff
										.getCharacteristic(BleUUIDs.CharacteristicUUID.FEEDBACK_NOTIFY);
								// The read result arrives in onCharacteristicRead, which forwards
								// the raw bytes as a broadcast.
								gatt.readCharacteristic(warmCharacteristic_ff);
								
								charHandle.setCharacteristicNotification(gatt,
										warmCharacteristic_ff, true);
								}
								
								
								// Repeats the notification setup on the same characteristic. If
								// the first descriptor write was refused because the read was
								// still pending, this one can go through.
								Thread.sleep(500);
								
								BluetoothGattService service_f = gatt
										.getService(BleUUIDs.ServiceUUID.LED_SERVICE);
							if (service_f != null) {
								BluetoothGattCharacteristic warmCharacteristic_f = service_f
										.getCharacteristic(BleUUIDs.CharacteristicUUID.FEEDBACK_NOTIFY);
								charHandle.setCharacteristicNotification(gatt,
										warmCharacteristic_f, true);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
					thread.start();

					// Runs on the callback thread right after the worker starts, so these steps
					// can overlap the worker's sleeps.
					BluetoothGattService service = gatt.getService(BleUUIDs.ServiceUUID.LED_SERVICEcolor);
					if (service != null) {
							String discover = gatt.getDevice().getAddress();
							// 用来记录已经是搜索所有服务成功的设备地址(如果已经搜索过，重连时就不需要再搜索了)；
							serviceListMap.put(discover, gatt.getServices());

							// initChanel also saves this address as the default device and sets
							// MainActivity's size fields from the device name.
							mFw.initChanel(gatt, service);// 初始化读写通道
							
							mBluetoothGatt = gatt;
							isSwitch = false;
							// 用来标记是否是发送下一组移位数据
							mBroadcast.broadcastUpdate(
									MBroadcast.ACTION_GATT_SERVICES_DISCOVERED,
									MBroadcast.TAG_DEV_ADDR, discover);
							// Runs only when the LED service is present; a device without that
							// service gets no bound channels and no vibration.
							startVibrato();
					}
				}

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			
			Intent intent = new Intent();  
            intent.setAction("com.Zenvevia.KeyValue");  
            Bundle bundle = new Bundle();  
            // Sends the raw bytes rather than a decoded string, so receivers decode the value
            // themselves.
            bundle.putByteArray("KeyValue", characteristic.getValue());
            intent.putExtras(bundle);  
            sendBroadcast(intent);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

             // The first byte is sign-extended to int, so values above 0x7F print as negative
             // numbers.
             int ls = characteristic.getValue()[0];
			 System.out.println("backString1------------>"+ls);
			 read(characteristic);
		}
	};
	
	/**
	 * Replaces any running timer, then reads the characteristic at once and every 500 ms on the
	 * Timer's own thread until a later call replaces it.
	 */
	private void startTimer(final BluetoothGatt gatt, final  BluetoothGattCharacteristic warmCharacteristic_f){
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
			timerTask = null;
		}
			timer = new Timer();
			timerTask = new TimerTask() {	
				@Override
				public void run() {
					gatt.readCharacteristic(warmCharacteristic_f);
				}
			};
			timer.schedule(timerTask, 0, 500);
	}

	private boolean isOpenFirst = false;

	public int connect(String address) {
		// Returns 0 when there is no adapter, no address or no device, 1 when a link to the
		// address is still connecting, and 2 when a new connectGatt() was started. 2 means a
		// request was made, not that the link is up.
		int result = 0;
		
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return result;
		}
		
		// An existing handle only stops the call while its link is connecting. In any other state
		// it is closed and a new one is opened, so calling this on a connected device reopens the
		// link.
		if (GattMap.containsKey(address)) {
			BluetoothGatt mgatt = GattMap.get(address);
			if (mgatt != null) {
				BluetoothDevice device = mgatt.getDevice();
				// 1是连接中 2是已经连接
				int state = getDevState(device);
				if (state == BluetoothProfile.STATE_CONNECTING) {//正在连接
					result = 1;
					return result;
				} else {
					mgatt.close();
					GattMap.remove(address);
				}
			} else {
				GattMap.remove(address);
			}
		}
			// getRemoteDevice() throws IllegalArgumentException for a malformed address rather
			// than returning null.
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			if (device == null) {
				Log.w(TAG, "Device not found.  Unable to connect.");
				return result;
			} else {
				// We want to directly connect to the device, so we are setting
				// the autoConnect
				// parameter to false.
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
				// Stored at once, so a repeat call while the link comes up returns 1 instead of
				// opening a second handle.
				GattMap.put(address, mBluetoothGatt);
				result = 2;
			}

		return result;
	}

	//判断是否重新获取服务
	private void rGetService(String addr){
		// Starts discovery only for an address with no cached service list and an open handle;
		// onServicesDiscovered then fills the cache.
		boolean bl = serviceListMap.containsKey(addr);
		if (!bl) {//map中没有记录
			BluetoothGatt mgatt = GattMap.get(addr);
			if(mgatt != null){
				mgatt.discoverServices();
			}
		}
	}
	
	// 读取到了信息
    private void read(BluetoothGattCharacteristic characteristic) {
		// Forwards every notification value as raw bytes on the key action; nothing is parsed
		// here.
		byte[] bey = characteristic.getValue();
		Intent intent = new Intent();
		intent.setAction("com.Zenvevia.Key");
		Bundle bundle = new Bundle();
		bundle.putByteArray("Key", bey);
		intent.putExtras(bundle);
		sendBroadcast(intent);
    }
	
	public void write(int cnTag,String sendData){
		// Each call restarts the retry cycle: the chronometer is stopped and the count reset
		// before the data is replaced, so retries always carry the newest data.
		chronometer.stop(); // 重置计时器
		rTimes = 0;// 重置循环次数
		// 因为每次写数据时都会首先更新data和tag 所以只要在每次需要进行计时器计时之前调一次是能够做到及时更新的
		if (isSwitch) {// 发送移位数据之前将要发送的下次数据予以保存；因为异步消息问题他不会等过来再发
						// 所以这在这在发送之前就要保存下来；
			switchData = data;
		}
		data = sendData;
		isSending = true;
		// Stored so that the timeout listener resends to the same characteristic.
		this.cnTag = cnTag;
		
		// The boolean from writeMethod is dropped. The chronometer starts whether or not the write
		// was queued, so a refused write is retried on timeout.
		mFw.writeMethod(cnTag, data);
		chronometer.start();
	}

	/**
	 * 给移位显示屏单独留个方法
	 * 
	 * @param cnTag
	 *            要发送数据的标示
	 * @param sendData
	 *            要发送的数据
	 */
	public void switchWrite(int cnTag, String sendData) {
		// The flag stays set after this call, so later plain write() calls also save the previous
		// data until a connect event or the retry listener clears it.
		isSwitch = true;
		write(cnTag, sendData);
	}

	/**
	 * @category 绑定该服务时 - 返回Binder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * @category 当服务被解绑 - 断开所有连接，清空已连接设备 ？
	 */
	public boolean onUnbind(Intent intent) {
		// 断开所有连接
		disConnAllDev();
		return super.onUnbind(intent);
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * @category 初始化服务
	 */
	public boolean initialize() {
		// Set first because init() calls WriteToFw.getInstance(), which caches
		// BluetoothLeService.getInstance() only when it is non-null.
		mThis = this;

		init();
		// listener() uses chronometer, which init() creates, so this order is required.
		listener();

		if (myBluetoothManager == null) {
			myBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (myBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = myBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}


	private void init() {
		mBroadcast = new MBroadcast(this);

		// A shared singleton, so its bound channels and reconnect flag persist across service
		// instances.
		mFw = WriteToFw.getInstance(this);
		chronometer = new Chronometer();
		charHandle = new CharacteristicHandle();
	}

	
	/**
	 * 计时器监听 - 补发
	 */
	private void listener() {
		chronometer.setOnTimeOutListener(new Chronometer.OnTimeOutListener() {
			@Override
			public void onTimeOut(int time) {
				feedback = false;
				// Example: after write(), the first four timeouts resend data and raise rTimes
				// from 0 to 4. The fifth timeout sees rTimes at 4, resets it, and either reports a
				// failed tag-0 write or falls back to switchData.
				if (!feedback && rTimes < 4 ) {
					// 判断是否已经超过最大重发次数 如果超过了就不发了 也不请求计时器了
					if (data != null) {
						mFw.writeMethod(cnTag, data);
						chronometer.start();
						rTimes++;// 每次计时结束后 循环次数加一
					}

				} else if (rTimes >= 4) {
					rTimes = 0;
					chronometer.stop();// 还原计时器，因为有可能是等待回应超时停止的，所以为了
										// 防止重复出发接收不到回应的情况，在这里还原一次计时器
					if (cnTag == 0) { // 计时器只关心第一组数据发送
						isSending = false;
						mBroadcast.broadcastUpdate(MBroadcast.ACTION_WRITE_BREAKE);
					} else { // 继续发送后续数据
						isSwitch = false;
						if (isSending)
							write(0, switchData); // 防止这里发的时候还没转换到发0着0参数
					}
				}
			}
		});
		
	}
	
	/**
	 * 获取已经链接的设备个数并判断是否重新器搜索服务
	 * @return
	 */
	public int getSumDevConn(){
		
		// Counts only devices that the manager reports as GATT-connected and that also have a
		// handle here, rechecking each with getDevState(). As a side effect it starts discovery
		// for any counted device missing from serviceListMap.
		int sum = 0;
		
		List<BluetoothDevice> list = getConnBleDeviceList();
		
		for (int i = 0; i < list.size(); i++) {
			String addr = list.get(i).getAddress();
			BluetoothGatt mGatt = GattMap.get(addr);
			if (mGatt != null) {
				BluetoothDevice dev = mGatt.getDevice();
				int state = getDevState(dev);
				if (state == BluetoothProfile.STATE_CONNECTED) {// 已经连接上了
					sum++;
					// 判断是否需要重新获取连接设备所提供的服务(serviceListMap中无该设备服务记录)
					
						rGetService(addr);
					
				}
			}
		}
		return sum;
		
	}

	/**
	 * @category 断开服务
	 */
	public void disconnect(String addr) {
		if (addr != null) {
			BluetoothGatt mgatt = GattMap.get(addr);
			// Drops the cached services so that a later reconnect rediscovers them.
			serviceListMap.remove(addr);
			if (mgatt != null) {
				mgatt.disconnect();
				mgatt.close();
				// The entry is removed so that connect() opens a fresh handle next time.
				GattMap.remove(addr);
			}
			if (mBluetoothGatt != null && addr.equals(mBluetoothGatt.getDevice().getAddress())) {
				mBluetoothGatt.close();
			}
		}
	}

	/**
	 * @category 断开服务
	 */
	public void disConnAllDev() {
		// Devices the manager still reports as connected lose their cached services; then every
		// handle left in GattMap, connecting or down, is closed too.
		List<BluetoothDevice> connectedDevices = getConnBleDeviceList();
		Iterator<BluetoothDevice> it = connectedDevices.iterator();
		while (it.hasNext()) {
			BluetoothDevice dev = it.next();
			String addr = dev.getAddress();
			if (addr != null) {
				serviceListMap.remove(addr);
				BluetoothGatt gatt = GattMap.get(addr);
				if (gatt != null) {
					// Once closed, this handle gets no further callbacks, so the disconnect branch
					// of the GATT callback does not run for it.
					gatt.close();
					GattMap.remove(addr);
				}
			}
		}
		for (BluetoothGatt gatt : GattMap.values()) {
			if (gatt != null) {
				gatt.close();
			}
		}
		GattMap.clear();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
	}

	/**
	 * @category 获取连接的设备列表
	 * @return
	 */
	public List<BluetoothDevice> getConnBleDeviceList() {
		// Requires initialize() to have set myBluetoothManager.
		return myBluetoothManager
				.getConnectedDevices(BluetoothProfile.GATT);
	}

	/**
	 * @category 判断设备是否是连接的
	 * @return
	 */
	public boolean isDeviceConnected(String addr) {
		// Matches by address against the manager's connected list, so the result does not depend
		// on GattMap; a null addr always gives false.
		boolean isConnected = false;

		List<BluetoothDevice> connectedDevices = getConnBleDeviceList();
		Iterator<BluetoothDevice> it = connectedDevices.iterator();
		while (it.hasNext()) {
			BluetoothDevice dev = it.next();
			String remoteAddr = dev.getAddress();
			if (remoteAddr != null && remoteAddr.equals(addr)) {
				isConnected = true;
				break;
			}
		}

		return isConnected;
	}

	/**
	 * @category 单实例模式
	 * @return
	 */
	public static BluetoothLeService getInstance() {
		return mThis;
	}

	/**
	 * @category
	 * @return
	 */
	public HashMap<String,BluetoothGatt> getGattMap() {
		// Returns the live map, so changes made by callers affect connect() and disconnect().
		return GattMap;
	}

	@SuppressLint("NewApi")
	/**
	 * @category 获取设备的连接状态 
	 * @param dev ：设备
	 * @return
	 */
	public int getDevState(BluetoothDevice dev) {
		if (myBluetoothManager == null) {
			// -1 means there is no manager yet. It matches no BluetoothProfile state, so callers
			// comparing with STATE_CONNECTED treat it as not connected.
			return -1;
		}
		return myBluetoothManager.getConnectionState(dev,
				BluetoothProfile.GATT);
	}

	/**
	 * @category 获得已经写好的服务列表
	 * @param addr
	 * @return
	 */
	public List<BluetoothGattService> getServiceList(String addr) {
		// Returns null for a null address or for one whose discovery has not succeeded.
		if (addr == null) {
			return null;
		}
		return serviceListMap.get(addr);
	}

	/**
	 * 判断是否正在发送数据
	 * @return
	 */
	public boolean isSending() {
		return isSending;
	}
	
	/** 马达闪动 */
	@SuppressLint("NewApi")
	private void startVibrato() {
		Vibrator mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// The values alternate off and on durations in ms: wait 500, vibrate 200, wait 500,
		// vibrate 1. Repeat index -1 plays the pattern once.
		long[] pattern = {500,200,500,1}; 
		mVibrator.vibrate(pattern,-1); 
		}

}
