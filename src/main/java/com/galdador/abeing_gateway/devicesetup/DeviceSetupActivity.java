/*
 * Runs the BLE device setup flow by swapping three fragments (searching, found list, empty) in one
 * container and handing scanning and pairing to a DeviceSetupPresenter, which reports back through
 * the DeviceSetupContract.View methods. The search fragment asks for scans through onStartScan,
 * and the list fragment reports the chosen device through onDeviceSelect. Pair results arrive as
 * broadcasts and are passed on to BTUtils.onPairResult. mCurrentFragment, mSelectedDevice and
 * mPairedSuccess carry state between these callbacks and decide what back navigation does.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.deviceinfo.DeviceInfoActivity;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.OnPairBleDeviceListener;
import com.galdador.abeing_gateway.utils.Utils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Help user to connect to the nearby support BLE device via Bluetooth.
 */
public class DeviceSetupActivity extends BaseActivity implements DeviceSearchFragment.OnScanBleDeviceListener,
        DeviceFoundFragment.OnDeviceSelectListener, DeviceEmptyFragment.onClickListener, DeviceSetupContract.View {
    private static final String TAG = "DeviceSetupActivity";
    public static final String TAG_SEARCH_DEVICE = "tag_search_dev_fragment";
    private static final String TAG_DEVICE_LIST = "tag_device_list_fragment";
    private static final String TAG_NO_DEVICE = "tag_no_device_fragment";
    /**
     * Only the presence of this extra matters: onCreate then loads the search fragment at once,
     * and onBackPressed stops scanning and finishes the activity.
     */
    public final static String DIRECT_START_SCAN = "direct_start_scan";
    public final static String EXTRA_DEVICE_NAME = "extra_device_name";
    /**
     * Request code for the Bluetooth enable dialog. onActivityResult starts a low-power scan on
     * RESULT_OK and finishes the activity on any other result.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 0;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.container)
    RelativeLayout mContainer;

    private DeviceSearchFragment mDeviceSearchFragment;
    private DeviceFoundFragment mDeviceFoundFragment;
    private DeviceSetupContract.ActionListener mActionListener;
    private PinCodeDialog mPincodeDialog;

    /**
     * Tag of the fragment most recently committed to the container. It is set only by the load and
     * show methods and is not changed when the back stack pops.
     */
    private String mCurrentFragment = null;
    /**
     * Used as the toolbar title, converted by BTUtils.refineToBtName for the presenter, and passed
     * to the list fragment and to setDeviceName. It stays empty when the activity starts without
     * DIRECT_START_SCAN.
     */
    private String mTitleName = "";
    /**
     * Set only by the synonor pairing result; decides in onBackPressed whether the selected device
     * is unpaired.
     */
    private boolean mGetLinkSynonorResult = false;
    /**
     * Set by showPairComplete and cleared whenever a new device list is shown. While true, back
     * from the list opens DashboardActivity instead of the normal back navigation.
     */
    private boolean mPairedSuccess =false;
    /**
     * Set only for BLE mode 3 devices in onDeviceSelect. It is cleared by any pair result
     * broadcast or by a finished unpair. While non-null, back from the list cancels pairing in
     * DiscoverModeService.
     */
    private Device mSelectedDevice;
    private Context mContext = null;

    /**
     * Replaced by the presenter's list in showDeviceFoundFragment and emptied in
     * showBluetoothSetting.
     */
    protected ArrayList<BluetoothDevice> mFoundSupportDevice = new ArrayList<BluetoothDevice>();
    private Logger mLog = LoggerFactory.getLogger(DeviceSetupActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        mContext = this;

        // Quick start scan.
        Intent intent = getIntent();
        // The search fragment can be loaded before the presenter is built, because its scan
        // request only comes from its own onResume, after this onCreate has returned.
        if (intent != null) {
            if (intent.hasExtra(DIRECT_START_SCAN)) {
                loadSearchingFragment();
                mTitleName = intent.getStringExtra(EXTRA_DEVICE_NAME);
                mLog.info("Title Name = " + mTitleName);
            }
        }

        mToolbar.setTitle(mTitleName);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The presenter gets the application context, this view, the system Bluetooth adapter, a
        // device repository, a BT helper and the title turned into a Bluetooth name.
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mActionListener = new DeviceSetupPresenter(getApplicationContext(), //
                this, //
                manager.getAdapter(),//
                new DeviceRepositoryImpl(getApplicationContext()), //
                new BTUtilsHelperImpl(),
                BTUtils.refineToBtName(this, mTitleName));

        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter follows Bluetooth state changes only while this activity is resumed.
        // onPause switches that off again.
        mActionListener.listenBluetoothReceiver(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActionListener.listenBluetoothReceiver(false);
    }

    @Override
    public void onBackPressed() {
        // After a successful pair, back from the list opens DashboardActivity instead of popping
        // the back stack. The cleanup below runs in both cases.
        if (mCurrentFragment.equals(TAG_DEVICE_LIST)&& mPairedSuccess){
            startActivity(new Intent(this,DashboardActivity.class));
        } else {
            super.onBackPressed();
        }
        mLog.info("BackStackEntryCount " + getSupportFragmentManager().getBackStackEntryCount());
        // Back from the device list with a pending selection cancels the service's pairing and,
        // unless a synonor result already came in, unpairs the device.
        if (mCurrentFragment.equals(TAG_DEVICE_LIST) && mSelectedDevice != null) {
            // send cancel command to service
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
                    Utils.enableBackgroundSync(getApplicationContext())) {
                // From Android O with background sync enabled, the cancel goes to a foreground
                // service; otherwise it goes to a plain service start. showPairComplete makes the
                // same choice.
                mContext.startForegroundService(new Intent("synonor.pair.cancel")
                        .setClass(mContext, DiscoverModeService.class));
            } else {
                mContext.startService(new Intent("synonor.pair.cancel")
                        .setClass(mContext, DiscoverModeService.class));
            }

            if (!mGetLinkSynonorResult) {
                BTUtils.unpairDevice(mContext, mSelectedDevice, new OnPairBleDeviceListener() {
                    @Override
                    public void onResult(boolean result) {
                        // Cleared only when the unpair reports back, whatever its result.
                        mSelectedDevice = null;
                    }
                });
            }
        }

        // On the quick-start path a back press closes setup entirely, stopping the scan first.
        if (getIntent().hasExtra(DIRECT_START_SCAN)) {
            mActionListener.stopScan();
            finish();
        }
        mLog.info("BackStackEntryCount " + getSupportFragmentManager().getBackStackEntryCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning and unregisters the pair receiver added in onCreate, so later result
        // broadcasts no longer reach this activity.
        mActionListener.stopScan();
        unregisterReceiver(mBlePairReceiver);
    }

    private void registerReceiver() {
        mLog.info("registerReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("link.synonor.result");
        intentFilter.addAction("link.gt1830.result");
        intentFilter.addAction("link.andmedical.result");
        // Registered in onCreate and removed in onDestroy, so pair results are still received
        // while the activity is paused.
        Utils.registerAppReceiver(this, mBlePairReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                loadSearchingFragment();
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                        .build();
                mActionListener.startScan(scanSettings);
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow takes the same path as the back button, including the pair cancel
        // and unpair steps.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The BroadcastReceiver that listens for pair ble device result
     */
    private final BroadcastReceiver mBlePairReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();

            if (action != null) {
                // Each action carries its boolean under its own extra key. A missing extra is only
                // logged. A present one clears mSelectedDevice and passes the result, defaulting
                // to false, to BTUtils.onPairResult.
                switch (action) {
                    case "link.synonor.result":
                        if (intent.hasExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR")) {
                            boolean result = intent.getBooleanExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", false);
                            mLog.info("EXTRA_DEVICE_SYNONOR: " + result);
                            // Marks that the synonor result arrived, so a later back press skips
                            // unpairing.
                            mGetLinkSynonorResult = true;
                            mSelectedDevice = null;
                            BTUtils.onPairResult(result);
                        } else {
                            mLog.info("intent do not hasExtra(EXTRA_DEVICE_SYNONOR)");
                        }
                        break;
                    // Unlike the synonor case, this result and the next leave
                    // mGetLinkSynonorResult unchanged, so a later back press can still unpair.
                    case "link.gt1830.result":
                        if (intent.hasExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_GT1830")) {
                            boolean result = intent.getBooleanExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_GT1830", false);
                            mLog.info("EXTRA_DEVICE_GT1830: " + result);
                            mSelectedDevice = null;
                            BTUtils.onPairResult(result);
                        } else {
                            mLog.info("intent do not hasExtra(EXTRA_DEVICE_GT1830)");
                        }
                        break;
                    case "link.andmedical.result":
                        if (intent.hasExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_ANDMEDICAL")) {
                            boolean result = intent.getBooleanExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_ANDMEDICAL", false);
                            mLog.info("EXTRA_DEVICE_ANDMEDICAL: " + result);
                            mSelectedDevice = null;
                            BTUtils.onPairResult(result);
                        } else {
                            mLog.info("intent do not hasExtra(EXTRA_DEVICE_ANDMEDICAL)");
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void showDeviceFoundFragment(ArrayList<BluetoothDevice> devices) {

        if (isFinishing()) {
            return;
        }

        // A new list means no pair has completed yet, so back from the list goes back to normal
        // back navigation.
        mPairedSuccess = false;
        mFoundSupportDevice = devices;
        // A list fragment is created only when another fragment is current. Otherwise the existing
        // one just refreshes.
        if (!mCurrentFragment.equals(TAG_DEVICE_LIST)) {
            loadDeviceListFragment();
        }
        mDeviceFoundFragment.updateDeviceList();
    }

    @Override
    public void showDeviceEmptyFragment() {

        if (isFinishing()) {
            return;
        }

        // A fresh empty fragment is pushed on the back stack on every call.
        // commitAllowingStateLoss lets this run even after state is saved, but the change may then
        // be lost on restore.
        mCurrentFragment = TAG_NO_DEVICE;
        DeviceEmptyFragment deviceEmptyFragment = new DeviceEmptyFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.page_in, R.anim.page_out);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.container, deviceEmptyFragment, TAG_NO_DEVICE);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showBluetoothSetting() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back in onActivityResult under REQUEST_ENABLE_BLUETOOTH.
        startActivityForResult(enabler, REQUEST_ENABLE_BLUETOOTH);

        //判斷FoundFragment∕SearchFragment目前是否在顯示畫面中，並作改變UI界面相應的動畫
        if (mCurrentFragment.equals(TAG_DEVICE_LIST) && mDeviceFoundFragment!=null){
            mFoundSupportDevice.clear();
            mDeviceFoundFragment.updateDeviceList();
        }else if (mCurrentFragment.equals(TAG_SEARCH_DEVICE) && mDeviceSearchFragment!=null){
            mDeviceSearchFragment.stopSearchDeviceView();
        }
    }

    @Override
    public void onStartScan() {
        // Low-power scan mode is used here and in onActivityResult. This runs whenever the search
        // fragment resumes with Bluetooth on.
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .build();
        mActionListener.startScan(scanSettings);
    }

    @Override
    public void onStopScan() {
        mActionListener.stopScan();
    }

    @Override
    public void onBtnTryAgainClick() {
        // Reuses the search fragment if it is current; otherwise it puts a new one in place of the
        // empty screen.
        loadSearchingFragment();
    }

    @Override
    public void onDeviceSelect(final BluetoothDevice device) {
        mLog.info("Start pairing dev " + device.getAddress() + " name = " + device.getName());
        // This ble mode pairs with a pin code entered by the user.
        if (BTUtils.getBleMode(device.getName()) == 4) {

            // The dialog is created once and reused. Its listener is replaced on each selection,
            // so the positive button pairs the device chosen last, using the entered pin.
            if (mPincodeDialog == null) {
                mPincodeDialog = new PinCodeDialog(this);
            }

            mPincodeDialog.setListener(new PinCodeDialog.OnButtonListener() {
                @Override
                public void onPositiveClicked(String pinCode) {
                    mPincodeDialog.dismiss();
                    mActionListener.pairDevice(device, pinCode);
                }
            });
            mPincodeDialog.show();

        } else {
            // Only mode 3 devices are kept in mSelectedDevice, so only they are cancelled and
            // unpaired by a back press from the list.
            if (BTUtils.getBleMode(device.getName()) == 3) {
                mSelectedDevice = new Device(device.getName(), device.getAddress());
            }

            // The name is recorded before the pair request, and scanning stops only after pairing
            // has been requested.
            mActionListener.setDeviceName(mTitleName);
            mActionListener.pairDevice(device);
            mActionListener.stopScan();
        }
    }

    @Override
    public void showPairFailDialog() {
        if (!isFinishing()) {

            // Posted with runOnUiThread so the dialog is built on the UI thread whichever thread
            // calls this. It is not cancelable, so only its OK button closes it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(DeviceSetupActivity.this);
                    dialog.setContentView(R.layout.dialog_pair_fail);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.findViewById(R.id.text_disconnect_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

            // Looked up by tag since the stored reference may be out of date; nothing is reset if
            // the list fragment is not present.
            mDeviceFoundFragment = (DeviceFoundFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAG_DEVICE_LIST);
            if (mDeviceFoundFragment != null) {
                mDeviceFoundFragment.resetListView();
            }
        }
    }

    @Override
    public void showPairComplete() {

        if (isFinishing()) {
            return;
        }
        // Set before the fragment lookup, so a back press from the list goes to the dashboard even
        // when the list fragment is missing and the rest is skipped.
        mPairedSuccess = true;
        mDeviceFoundFragment = (DeviceFoundFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEVICE_LIST);
        if (mDeviceFoundFragment == null) {
            mLog.debug("showPairComplete mDeviceFoundFragment is null, just returned.");
            return;
        }

        // The click finishes setup with RESULT_OK, then opens DeviceInfoActivity flagged as coming
        // from setup.
        mDeviceFoundFragment.navigatePairCompleteView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitTutorial();

                Intent intent = new Intent(DeviceSetupActivity.this, DeviceInfoActivity.class);
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_FROM_SETUP", true);
                startActivity(intent);
            }
        });

        // Tells DiscoverModeService that the stored devices changed, then broadcasts that a
        // connected device was added.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
                Utils.enableBackgroundSync(getApplicationContext())) {
            mContext.startForegroundService(new Intent("com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED")
                    .setClass(mContext, DiscoverModeService.class));
        } else {
            mContext.startService(new Intent("com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED")
                    .setClass(mContext, DiscoverModeService.class));
        }

        Intent intent = new Intent("com.galdador.abeing_gateway.ACTION_CONNECTED_DEVICE_CHANGED");
        intent.putExtra("com.galdador.abeing_gateway.EXTRA_CONNECTED_DEVICE_ADDED", true);
        mContext.sendBroadcast(intent);
    }


    /**
     * This method load the searching fragment
     */
    private void loadSearchingFragment() {
        // TextUtils.isEmpty covers the initial null tag. A current search fragment is restarted in
        // place, which also asks for a new scan. Any other state commits a new fragment on the
        // back stack.
        if (!TextUtils.isEmpty(mCurrentFragment) && mCurrentFragment.equals(TAG_SEARCH_DEVICE)) {
            //If there is already an instance of searching fragment, just call it set searching view
            if (mDeviceSearchFragment != null) {
                mDeviceSearchFragment.setupSearchDeviceView();
            }
        } else {
            //If there no instance, just create and call it.
            mCurrentFragment = TAG_SEARCH_DEVICE;
            mDeviceSearchFragment = new DeviceSearchFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.page_in, R.anim.page_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, mDeviceSearchFragment, TAG_SEARCH_DEVICE);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * This method load the device list fragment
     */
    private void loadDeviceListFragment() {
        // Always builds a new fragment holding mTitleName; showDeviceFoundFragment calls this only
        // when the list is not already current.
        mCurrentFragment = TAG_DEVICE_LIST;
        mDeviceFoundFragment = new DeviceFoundFragment(mTitleName);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.page_in, R.anim.page_out);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.container, mDeviceFoundFragment, TAG_DEVICE_LIST);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void exitTutorial() {
        // Stops scanning before finishing, and RESULT_OK tells the caller that setup completed.
        mActionListener.stopScan();
        setResult(RESULT_OK);
        finish();
    }
}
