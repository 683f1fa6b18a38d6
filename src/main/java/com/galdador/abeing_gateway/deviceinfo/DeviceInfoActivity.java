/*
 * Lists the user's paired devices and, when one is tapped, shows a detail page with its name,
 * address, image and a disconnect button, switching between the two pages with a ViewFlipper. The
 * activity is the View side of DeviceInfoContract and hands all data work to a DeviceInfoPresenter
 * built in onCreate. onStart either asks the presenter for the paired devices or, when the fitbit
 * extra is present, shows a blocking spinner, registers the presenter's receiver and starts
 * DiscoverModeService. The presenter answers through showDevicesInfo, which fills the rows read by
 * DeviceListAdapter, and through the dismiss callbacks, while isDeviceInfoPage tells back
 * navigation which page is shown.
 */
package com.galdador.abeing_gateway.deviceinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.ble.FitbitDataManager;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.devicesetup.BTUtilsHelperImpl;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfoActivity extends BaseActivity implements DeviceInfoContract.View {

	public static final String EXTRA_DEIVCE_FITBIT = "com.galdador.abeing_gateway.EXTRA_DEIVCE_FITBIT";
	public static final String EXTRA_DEVICE_NAME = "com.galdador.abeing_gateway.EXTRA_DEVICE_NAME";
	public static final String EXTRA_DEVICE_GBLACK = "com.galdador.abeing_gateway.EXTRA_DEVICE_GT1830";
	public static final String EXTRA_DEVICE_AM100 = "com.galdador.abeing_gateway.EXTRA_DEVICE_AM100";
	public static final String EXTRA_DEVICE_GARMIN = "com.galdador.abeing_gateway.EXTRA_DEVICE_GARMIN";
	public static final String EXTRA_DEVICE_SYNONOR = "com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR";

	public static final String EXTRA_FROM_SETUP = "com.galdador.abeing_gateway.EXTRA_FROM_SETUP";

	public static final String ACTION_LINK_FITBIT_DEVICE = "com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE";
	public static final String ACTION_LINK_FITBIT_DEVICE_LINKED = "com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_LINKED";
	public static final String ACTION_LINK_FITBIT_DEVICE_FAILED = "com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_FAILED";

	/**
	 * These labels are appended after the device names so the row count includes a spacer row and
	 * a sync-switch row; the adapter chooses a layout by position, not by these strings.
	 */
	private static final String ITEM_BACKGROUND_SYNC = "Background Sync";
	private static final String ITEM_SPACE = "Space";

	/**
	 * Holds the latest list from the observed LiveData; adapter rows 0 to size-1 map to it, and
	 * both the click handler and getView use its size to tell device rows from the two trailing
	 * rows.
	 */
	private List<Device> mDevices = new ArrayList<>();
	/**
	 * Row labels behind getCount and getItem: one per device plus ITEM_SPACE and
	 * ITEM_BACKGROUND_SYNC, so 3 devices give 5 rows.
	 */
	private List<String> mDeviceItemArray = new ArrayList<>();
	private DeviceListAdapter mAdapter;

	private Context mContext;
	/**
	 * Set when a device row is tapped and passed to unlinkDevice when the disconnect dialog is
	 * confirmed; it stays null until then.
	 */
	private Device mSelectedDevice = null;
	private Dialog mDisConnectDialog = null;
	/**
	 * Created at most once per activity instance; the null check in onStart stops a second spinner
	 * from appearing when onStart runs again.
	 */
	private ProgressDialog mLinkFitbitProgressDialog = null;
	private DeviceInfoContract.ActionListener mActionListener;

	private Handler mHandler = new Handler();
	private Logger mLog = LoggerFactory.getLogger(DeviceInfoActivity.class);

	/**
	 * True while the detail page is shown, so onBackPressed flips back to the list instead of
	 * leaving.
	 */
	private boolean isDeviceInfoPage = false;
	private boolean isFromSetupPage = false;


	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.view_flipper)
	ViewFlipper mViewFlipper;

	// Page : Device List
	@BindView(R.id.lv_device)
	ListView mDeviceListView;

	// Page : Device Info
	@BindView(R.id.text_dev_name)
	TextView mDevName;

	@BindView(R.id.text_dev_serial)
	TextView mDevSerial;

	@BindView(R.id.btn_dev_disconnect)
	Button mBtnDisconnect;

	@BindView(R.id.image_dev)
	ImageView mDevImage;
	@BindView(R.id.progressbar)
	ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		// Binding has to come before any use of the @BindView fields, such as the toolbar just
		// below.
		ButterKnife.bind(this);
		mToolbar.setTitle(R.string.setting_item_connected_dev);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mContext = this;
		// The presenter gets the application context for its collaborators and this activity as
		// the view it reports back to.
		mActionListener = new DeviceInfoPresenter(getApplicationContext(), this, new DeviceRepositoryImpl(getApplicationContext()), new AopIotBeingManagementApiImpl(this), new FitbitDataManager(getApplicationContext()), new BTUtilsHelperImpl(), CookieManager.getInstance());

		// The adapter is attached before onStart runs, so showDevicesInfo always has an adapter to
		// notify.
		mAdapter = new DeviceListAdapter();
		mDeviceListView.setAdapter(mAdapter);
		initialListView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		// The flag is only overwritten when the extra is present, so an intent without it keeps
		// the earlier value.
		if (intent.hasExtra(EXTRA_FROM_SETUP)) {
			isFromSetupPage = intent.getBooleanExtra(EXTRA_FROM_SETUP, false);
		}

		// The fitbit extra means a link is in progress: a non-cancelable spinner blocks the
		// screen, the presenter starts listening for the link result, and DiscoverModeService is
		// asked to fetch devices instead of loading the paired list here.
		if(intent.hasExtra(EXTRA_DEIVCE_FITBIT)){
			if(mLinkFitbitProgressDialog == null){
				mLinkFitbitProgressDialog = new ProgressDialog(this);
				mLinkFitbitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLinkFitbitProgressDialog.setMessage("Please wait");
				mLinkFitbitProgressDialog.setCancelable(false);
				mLinkFitbitProgressDialog.show();
			}
			mActionListener.listenFibitReceiver(true);
			// From Android O on, startForegroundService is used when background sync is enabled;
			// in every other case a plain startService is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(getApplicationContext())) {
				mContext.startForegroundService(new Intent("com.galdador.abeing_gateway.action.ACTION_FETCH_DEVICE").setClass(mContext, DiscoverModeService.class));
			} else {
				mContext.startService(new Intent("com.galdador.abeing_gateway.action.ACTION_FETCH_DEVICE").setClass(mContext, DiscoverModeService.class));
			}
		}else{
			mActionListener.getPairedDevices();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes from the detail page to the list first; otherwise, when opened from setup, it
		// starts the dashboard with EXTRA_FROM_SETUP and clears the flag so this happens once;
		// otherwise the activity finishes.
		if (isDeviceInfoPage) {
			showDeviceList();
		}else if(isFromSetupPage){
			isFromSetupPage = false;
			Intent intent = new Intent(mContext,DashboardActivity.class);
			intent.putExtra(EXTRA_FROM_SETUP,true);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the listening that onStart's fitbit branch turned on.
		mActionListener.listenFibitReceiver(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow follows the same path as the back button.
			case android.R.id.home: {
				onBackPressed();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showDevicesInfo(LiveData<List<Device>> devices) {
		// Observing with this activity as lifecycle owner means updates arrive only while it is
		// started and stop when it is destroyed.
		devices.observe(this, deviceList -> {
			if (deviceList == null) {
				return;
			}
			// An empty list broadcasts that background sync is off and finishes the activity.
			if (deviceList.size() == 0) {
				Intent intent = new Intent("com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC");
				intent.putExtra("com.galdador.abeing_gateway.EXTRA_SYNC_STATE", false);
				sendBroadcast(intent);
				finish();
			}
			mDevices = deviceList;
			// The row labels are rebuilt from scratch on every update, so removed devices
			// disappear from the list.
			mDeviceItemArray.clear();
			for (Device d : mDevices) {
				mDeviceItemArray.add(d.deviceName);
			}
			mDeviceItemArray.add(ITEM_SPACE);
			mDeviceItemArray.add(ITEM_BACKGROUND_SYNC);
			mAdapter.notifyDataSetChanged();
		});
	}

	@Override
	public void showDeviceList() {
		mToolbar.setTitle(R.string.setting_item_connected_dev);
		// With no devices left, the activity finishes.
		if(mDevices.size()==0) {
			finish();
		}

		mViewFlipper.setInAnimation(mContext, R.anim.finish_page_in);
		mViewFlipper.setOutAnimation(mContext, R.anim.finish_page_out);
		// Moves back one child, the reverse of showInformation's showNext.
		mViewFlipper.showPrevious();
		mViewFlipper.setBackgroundColor(getResources().getColor(R.color.device_list_bg_color));
		isDeviceInfoPage = false;

		// After returning to the list, DiscoverModeService is told the database changed, using the
		// same version and sync rule as in onStart.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(getApplicationContext())) {
			mContext.startForegroundService(new Intent("com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED").setClass(mContext, DiscoverModeService.class));
		} else {
			mContext.startService(new Intent("com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED").setClass(mContext, DiscoverModeService.class));
		}
	}

	@Override
	public void dismissDisconnectDialog(){
		// The removal broadcast below is sent even when no dialog is open.
		if (mDisConnectDialog!=null){
			mDisConnectDialog.dismiss();
			mDisConnectDialog=null;
		}
		// broadcast that a connected device was removed
		Intent intent = new Intent("com.galdador.abeing_gateway.ACTION_CONNECTED_DEVICE_CHANGED");
		intent.putExtra("com.galdador.abeing_gateway.EXTRA_CONNECTED_DEVICE_ADDED", false);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void dismissFibitProgressDialog() {
		// Only dismisses the spinner; the reference is kept, so onStart will not create a new one
		// for this instance.
		if(mLinkFitbitProgressDialog != null){
			mLinkFitbitProgressDialog.dismiss();
		}
	}

	@Override
	public void showProgressIndicator(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	@OnClick({R.id.btn_dev_disconnect})
	void onDisconnectClick() {
		showDisConnectDialog();
	}

	private void showDisConnectDialog() {
		// Being non-cancelable, the dialog closes only through its buttons; the reference is kept
		// so dismissDisconnectDialog can close it after the presenter finishes unlinking.
		mDisConnectDialog = new AlertDialog.Builder(mContext)
				.setMessage(R.string.device_info_disconnect_desc)
				.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mActionListener.unlinkDevice(mSelectedDevice);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setCancelable(false)
				.show();
	}

	private void initialListView() {
		mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the spacer and sync rows, whose positions are at or beyond the device
				// count, are ignored.
				if (position < mDevices.size()) {
					mSelectedDevice = mDevices.get(position);
					mDevName.setText(mSelectedDevice.deviceName);
					mToolbar.setTitle(mSelectedDevice.deviceName);
					mDevSerial.setText(mSelectedDevice.deviceMac);
					int resId = BleDefinition.getDeviceDrawableId(getApplicationContext(), mSelectedDevice.deviceName);
					// A zero id means no drawable is known for that name, and the previous image
					// stays in place.
					if (resId != 0) {
						mDevImage.setImageDrawable(getResources().getDrawable(resId));
					}
					showInformation();
				}
			}
		});
	}

	private void showInformation() {
		mViewFlipper.setInAnimation(mContext, R.anim.page_in);
		mViewFlipper.setOutAnimation(mContext, R.anim.page_out);
		mViewFlipper.setBackgroundColor(getResources().getColor(android.R.color.white));
		mViewFlipper.showNext();
		// Set after the flip so onBackPressed knows to return to the list.
		isDeviceInfoPage = true;
	}

	/**
	 * Builds rows from mDeviceItemArray's size but renders device rows from mDevices, so both
	 * lists must be kept in step by showDevicesInfo.
	 */
	private class DeviceListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDeviceItemArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mDeviceItemArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position only.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			LayoutInflater inflater = DeviceInfoActivity.this.getLayoutInflater();
			View mView;
			// Row type comes from position: with 2 devices, rows 0 and 1 are devices, row 2 (i ==
			// size) is the spacer and row 3 is the sync switch; every call inflates a new view and
			// ignores the recycled one.
			if(mDevices.size()>i){
				Device device = mDevices.get(i);
				mView = inflater.inflate(R.layout.listitem_bt_device, null);
				((TextView) mView.findViewById(R.id.text_dev_name)).setText(device.deviceName);
				((TextView) mView.findViewById(R.id.text_dev_addr)).setText(device.deviceMac);
				int resId = BleDefinition.getDeviceDrawableId(getApplicationContext(), device.deviceName);
				if (resId != 0) {
					((ImageView) mView.findViewById(R.id.dev_item_icon)).setImageResource(resId);
				}
			}else if(mDevices.size()==i){
				mView = inflater.inflate(R.layout.item_setting_space, null);
			}else {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
				// Background sync counts as on when the preference has never been written.
				boolean syncState = sp.getBoolean("background_sync", true);
				mView = inflater.inflate(R.layout.item_background_sync, null);
				Switch switchBtn = (Switch) mView.findViewById(R.id.sw_sync);
				switchBtn.setChecked(syncState);
				// Toggling the switch saves the new state and broadcasts it so listeners can start
				// or stop syncing.
				switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
					mLog.debug("switchBtn onCheckedChanged isChecked = " + isChecked);
					sp.edit().putBoolean("background_sync", isChecked).apply();
					Intent backgroundSyncIntent = new Intent("com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC");
					backgroundSyncIntent.putExtra("com.galdador.abeing_gateway.EXTRA_SYNC_STATE", isChecked);
					sendBroadcast(backgroundSyncIntent);
				});
			}
			return mView;
		}
	}
}
