/*
 * A screen that scans for Bluetooth LE devices, lists those whose advertising bytes pass a filter,
 * and connects to or disconnects from a device when its row is tapped. Each pull-to-refresh runs
 * NewDataTask, which clears the list, starts the scanner and stops it after SCAN_PERIOD.
 * Connection progress arrives as broadcasts, which update the row state. Once services are
 * discovered, a delayed runnable closes the screen. The receiver is registered in onResume and
 * unregistered in onPause, so it reports only while the screen is in front.
 */
package com.zenvevia.kodamirror.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenvevia.kodamirror.R;
import com.zenvevia.kodamirror.ble.BleDevicesAdapter;
import com.zenvevia.kodamirror.ble.BleDevicesScanner;
import com.zenvevia.kodamirror.ble.BluetoothLeService;
import com.zenvevia.kodamirror.ble.RefreshableListView;
import com.zenvevia.kodamirror.ble.RefreshableListView.OnRefreshListener;
import com.zenvevia.kodamirror.ble.ScanDevInfo;
import com.zenvevia.kodamirror.ble.WriteToFw;

/**
 * 扫描并连接蓝牙设备
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DevScanActivity extends Activity implements OnClickListener {
	// 搜索时长
	private static final long SCAN_PERIOD = 2000;
	// 蓝牙适配器
	private BluetoothAdapter bluetoothAdapter;
	// 搜索后的Device适配器
	private BleDevicesAdapter leDeviceListAdapter;
	// 搜索是否已完成
	private boolean isClik = false;
	// 返回
	private Button backButton;
	// 连接成功后关闭界面
	private Runnable runnable;
	// 蓝牙扫描器
	private BleDevicesScanner scanner;
	/**
	 * Shared writer from WriteToFw.getInstance; its reconnect is switched off before any
	 * connection is dropped here, which keeps it from reconnecting on its own.
	 */
	private WriteToFw wFw;
	public static int REQ_NUMBER = 2341;
	// 自定义的刷新界面
	private FrameLayout refreshLayout;
	/**
	 * Pull-to-refresh list; each refresh starts a new NewDataTask scan.
	 */
	private RefreshableListView mListView;
	// 蓝牙服务
	private static BluetoothLeService bluetoothLeService;

	/**
	 * Row states used in this class are 0 for disconnected, 1 for connected and 2 for services
	 * discovered; notifyDataSetChanged redraws the list after the change.
	 */
	private void changeState(String devAddr, int connState) {
		leDeviceListAdapter.setDeviceConnState(devAddr, connState);
		leDeviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * 接收设备连接状态广播
	 */
	private final BroadcastReceiver devScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The services-discovered case posts runnable to close the screen after 1000 ms. A
			// disconnect within that second removes it, so the screen stays open when the link
			// drops early.
			final String action = intent.getAction();
			if ("com.zenvevia.led.ACTION_GATT_CONNECTED".equals(action)) {
				String devAddr = intent.getStringExtra(
						"TAG_DEV_ADDR").trim();
				changeState(devAddr, 1);
			} else if ("com.zenvevia.led.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				String devAddr = intent.getStringExtra(
						"TAG_DEV_ADDR").trim();
				changeState(devAddr, 0);
				handler2.removeCallbacks(runnable);
			} else if ("com.zenvevia.led.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				String devAddr = intent.getStringExtra(
						"TAG_DEV_ADDR").trim();
				changeState(devAddr, 2);
				handler2.postDelayed(runnable, 1000);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

			}
		}
	};
	private Handler handler2;

	/**
	 * init and listener run only when the device has a Bluetooth adapter; otherwise the views and
	 * scanner are never set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan);
		bluetoothLeService = BluetoothLeService.getInstance();
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter != null) {
			init();
			listener();
			bluetoothLeService = BluetoothLeService.getInstance();
		}
	}

	private void init() {
		backButton = findViewById(R.id.btn_scan_back);
		backButton.setOnClickListener(this);
		disconButton = findViewById(R.id.btn_scan_disconnect);
		disconButton.setOnClickListener(this);
		// Created on the UI thread, so the delayed close runnable also runs there.
		handler2 = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		};

		// writefw
		wFw = WriteToFw.getInstance(this);
		// listview
		mListView = findViewById(R.id.listview);
		refreshLayout = findViewById(R.id.layout_refresh);

		// 蓝牙搜索结果回调
		scanner = new BleDevicesScanner(bluetoothAdapter,
				new BluetoothAdapter.LeScanCallback() {
					@Override
					public void onLeScan(final BluetoothDevice device,
							int rssi, byte[] scanRecord) {
						// Only records that pass both byte checks are listed. The first byte must
						// be 0xFF. The second is masked with 0xef, which clears one bit, so 0xE2
						// and 0xF2 both match 226.
						if ((0xff & scanRecord[10])==255)
							if ((0xef & scanRecord[11]) == 226) {
								// Every accepted device is added with the same "unknow" text, not
								// with its own name.
								leDeviceListAdapter.addDevice(device, "unknow");
								leDeviceListAdapter.notifyDataSetChanged();
								System.out.println(device.getName()
										+ "*************" + scanRecord[10]
										+ "====" + scanRecord[11]);
							}
					}
				});
	}

	/**
	 * Returns true only for non-null names starting with "C12" or "C16"; for example "C16A" gives
	 * true, while "C1" and null give false.
	 */
	public boolean filterPid(String name) {
		if ((name == null)
				|| !(name.startsWith("C12", 0) || name.startsWith("C16", 0))) {
			return false;
		} else {
			return true;
		}
	}

	private void listener() {

		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				new NewDataTask().execute();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final ScanDevInfo devInfo = leDeviceListAdapter
						.getItem(position);
				final BluetoothDevice device = devInfo.getBluetoothDevice();
				final String devAddr = devInfo.getAddress();
				System.out.println("***************"+ bluetoothLeService);
				// Tapping a disconnected row first drops every link, then connects to this one, so
				// at most one device is connected through this path. Tapping a connected row just
				// drops all links, so the tap acts as a toggle. Other states are ignored.
				int ret = bluetoothLeService.getDevState(device);
				if (ret == BluetoothProfile.STATE_DISCONNECTED) {
					wFw.setReConn(false);
					wFw.disconn();
					bluetoothLeService.disConnAllDev();
					leDeviceListAdapter
							.setAllDevState(0);
					// ret is reused to hold connect's result: 0 marks the row disconnected, and
					// any other value marks it connected.
					ret = bluetoothLeService.connect(devAddr);
					if (ret == 0) {
						leDeviceListAdapter.setDeviceConnState(devAddr,
								0);
					} else {
						leDeviceListAdapter.setDeviceConnState(devAddr,
								1);
					}
					leDeviceListAdapter.notifyDataSetChanged();
				} else if (ret == BluetoothProfile.STATE_CONNECTED) {
					wFw.setReConn(false);
					wFw.disconn();
					bluetoothLeService.disConnAllDev();
					leDeviceListAdapter
							.setAllDevState(0);
					leDeviceListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 下拉刷新时重新搜索设备
	 */
	private class NewDataTask extends AsyncTask<Void, Void, String> {

		/**
		 * Runs off the UI thread, so the list clearing and the hiding of refreshLayout are posted
		 * to the UI thread before scanning begins.
		 */
		@Override
		protected String doInBackground(Void... params) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshLayout.setVisibility(View.GONE);
					if (leDeviceListAdapter != null) {
						leDeviceListAdapter.tidyAdapter();
					}
				}
			});
			// The scan lasts as long as this sleep of SCAN_PERIOD.
			// onPostExecute then stops it on the UI thread.
			scanStart();
			// Marks the scan as running, so the disconnect button does not clear the list
			// mid-scan.
			isClik = false;
			try {
				Thread.sleep(SCAN_PERIOD);
			} catch (InterruptedException e) {
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the sleep. It ends the scan, marks it done, closes the
		 * refresh header and shows refreshLayout again.
		 */
		@Override
		protected void onPostExecute(String result) {
			scanner.stop();
			isClik = true;
			mListView.completeRefreshing();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setVisibility(View.VISIBLE);
				}
			});
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts MainActivity's shake listener if it is not running; onPause stops it.
		if (MainActivity.shakebooean == false) {
			MainActivity.init_shake();
		}
		bluetoothLeService = BluetoothLeService.getInstance();
		// Registered on every resume to pair with the unregister in onPause.
		registerReceiver(devScanReceiver, devScanIntentFilter());
		if (bluetoothAdapter != null && mListView != null) {
			// Starts a scan each time the screen comes back, through the list's refresh listener.
			mListView.RefreshWithoutAnim();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MainActivity.mShakeListener != null) {
			MainActivity.mShakeListener.stop();
		}
		// Stops any scan still running so it does not outlive the screen.
		if (scanner != null) {
			scanner.stop();
		}
		if (devScanReceiver != null) {
			unregisterReceiver(devScanReceiver);
		}
	}

	/**
	 * Creates the adapter only on the first scan and keeps it across later scans. It is called
	 * from the background task, so setAdapter is posted to the UI thread.
	 */
	private void scanStart() {
		if (leDeviceListAdapter == null) {
			leDeviceListAdapter = new BleDevicesAdapter();
			leDeviceListAdapter.initAdapter(this, handler,
					R.drawable.activity_scan_star);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mListView.setAdapter(leDeviceListAdapter);
				}
			});
		}
		scanner.start();
		
	}

	/**
	 * Covers the three connection broadcasts handled in devScanReceiver plus adapter state
	 * changes, which are received but not acted on.
	 */
	private static IntentFilter devScanIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zenvevia.led.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.zenvevia.led.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.zenvevia.led.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the left-slide animation, and the key event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private Button disconButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;
		// 断开所有连接
		case R.id.btn_scan_disconnect:
			// Reconnect is turned off before dropping links, the same order used on item clicks.
			wFw.setReConn(false);
			bluetoothLeService.disConnAllDev();
			// Refreshes the list only once a scan has finished; during a scan the links are
			// dropped but the rows keep their old state.
			if (isClik) {
				leDeviceListAdapter.tidyAdapter();
				if (mListView != null) {
					mListView.RefreshWithoutAnim();
				}
			}
			break;

		default:
			break;
		}
	}

	// 消息处理机
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

}
