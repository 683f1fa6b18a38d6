/*
 * Shows the device-search screen and picks one of two states on every resume. With Bluetooth on,
 * it asks the hosting activity through OnScanBleDeviceListener to start scanning and plays the
 * search GIF. With Bluetooth off, it shows a still Bluetooth image and a button that asks the
 * system to enable Bluetooth. The host is captured in onAttach and views are bound in onCreateView
 * and unbound in onDestroyView, so the view-touching methods must run between those two callbacks.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class DeviceSearchFragment extends Fragment {


    @BindView(R.id.text_description)
    TextView mDescription;
    @BindView(R.id.image_main)
    ImageView mImage;
    @BindView(R.id.btn_turn_on_bluetooth)
    Button mBtnTurnOnBluetooth;

    private boolean mShouldAnimate = false;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets the
     * three bound view fields back to null.
     */
    private Unbinder mUnbinder;
    private Context mContext;
    // The listener that is asked to start scanning for ble devices.
    private OnScanBleDeviceListener mOnScanBleDeviceListener;

    /**
     * A callback interface that all activities containing this fragment must implement. This mechanism allows activities to be asked
     * to start or stop scanning.
     */
    public interface OnScanBleDeviceListener {
        /**
         * Callback for when start scan device.
         */
        void onStartScan();

        /**
         * Callback for when stop scan device.
         */
        void onStopScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Throws ClassCastException when the host does not implement OnScanBleDeviceListener, so
     * setupSearchDeviceView can call the listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnScanBleDeviceListener) {
            mOnScanBleDeviceListener = (OnScanBleDeviceListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnScanBleDeviceListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_search_device, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so coming back from the enable request with Bluetooth now
        // on switches to the searching state and starts a scan.
        if (BTUtils.isBluetoothEnabled(mContext)) {
            setupSearchDeviceView();
        } else {
            setupTurnBluetoothView();
        }
    }

    /**
     * Public so the host can restart an already shown fragment. It requests a scan first, then
     * loads the GIF with the decoded resource cached on disk, centres the text and hides the
     * Bluetooth button.
     */
    public void setupSearchDeviceView() {
        mOnScanBleDeviceListener.onStartScan();

        Glide.with(this)
                .asGif()
                .load(R.drawable.img_search_device)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(mImage);

        mDescription.setText(getString(R.string.search_dev_desc));
        mDescription.setGravity(Gravity.CENTER);
        mBtnTurnOnBluetooth.setVisibility(View.GONE);
    }

    //stop gif animation
    public void stopSearchDeviceView(){
        // Loading the same drawable with asBitmap puts a single still frame into mImage in place
        // of the running GIF, which stops the animation but keeps the picture.
        Glide.with(this)
                .asBitmap()
                .load(R.drawable.img_search_device)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(mImage);
    }

    private void setupTurnBluetoothView() {
        mShouldAnimate = true;
        mImage.setImageResource(R.drawable.image_blt);
        mDescription.setText(getString(R.string.banner_bt_off_desc));
        mDescription.setGravity(Gravity.LEFT);
        mBtnTurnOnBluetooth.setVisibility(View.VISIBLE);
        // The enable request is started without a result, so the new Bluetooth state is only
        // picked up by onResume when the user comes back.
        mBtnTurnOnBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentOpenBluetoothSettings = new Intent();
                intentOpenBluetoothSettings.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(intentOpenBluetoothSettings);
            }
        });
    }
}
