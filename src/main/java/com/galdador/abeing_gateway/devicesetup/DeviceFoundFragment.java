/*
 * Fragment that lists supported Bluetooth devices found by the setup activity's scan and lets the
 * user choose one to pair. The list reads the activity's found-device list directly, and the host
 * redraws it through updateDeviceList or resetListView. Scanning starts in onResume and stops in
 * onPause through the host. Choosing a row marks it as pairing, disables the list, reports the
 * device to the host, and fills in the pair-complete page. The host later either resets the list
 * or flips to that page with navigatePairCompleteView.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.BleDefinition;

import java.util.ArrayList;

/**
 * The host activity must be a DeviceSetupActivity, for the found-device list, and must also
 * implement OnDeviceSelectListener.
 */
public class DeviceFoundFragment extends Fragment {
    /**
     * If the system recreates this fragment it uses the empty constructor, so mDeviceName falls
     * back to an empty string and the Accu-Chek Guide override in getView stops applying.
     */
    @SuppressLint("ValidFragment")
    public DeviceFoundFragment(String deviceName) {
        mDeviceName = deviceName;
    }

    public DeviceFoundFragment() {
        // Required empty public constructor
    }

    /**
     * Never null, which keeps the equals call in getView from throwing.
     */
    private String mDeviceName = "";
    private OnDeviceSelectListener mOnDeviceSelectListener;
    private ArrayList<BluetoothDevice> mFoundDeviceList;
    private NewDeviceListAdapter mAdapter;
    /**
     * Index of the row being paired, or -1 when no row is pairing. getView uses it to keep that
     * row's spinner visible.
     */
    private int mPairingDevice = -1;

    @BindView(R.id.lv_device)
    ListView mDeviceListView;
    @BindView(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.pair_complete_dev_title)
    TextView mPairDevTitle;
    @BindView(R.id.pair_complete_dev_desc)
    TextView mPairDevDesc;
    @BindView(R.id.pair_complete_dev_btn)
    Button mPairDevCompleteBtn;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_found_device, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is the activity's own object, not a copy, so entries the activity adds show up
        // after the next notifyDataSetChanged.
        mFoundDeviceList = ((DeviceSetupActivity) getActivity()).mFoundSupportDevice;
        mAdapter = new NewDeviceListAdapter();
        mDeviceListView.setAdapter(mAdapter);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row, shows its spinner and disables the list, so a second selection is
                // blocked until resetListView runs.
                mPairingDevice = position;

                view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                mDeviceListView.setEnabled(false);

                // The host is notified before the completion texts are filled in. The texts are
                // prepared now so the page is ready when navigatePairCompleteView flips to it.
                mOnDeviceSelectListener.onDeviceSelect(mFoundDeviceList.get(position));
                String deviceName = BTUtils.getDeviceName(getActivity(), mFoundDeviceList.get(position).getName());
                String completeDesc = getString(R.string.search_dev_paring_ok) + "\n" +
                        getString(R.string.search_dev_paring_ok_desc, deviceName);
                mPairDevTitle.setText(deviceName);
                mPairDevDesc.setText(completeDesc);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            mOnDeviceSelectListener = (OnDeviceSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnDeviceSelectListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning runs only while the fragment is resumed and is stopped in onPause, so a device
        // that is not visible never keeps scanning.
        mOnDeviceSelectListener.onStartScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        mOnDeviceSelectListener.onStopScan();
    }

    /**
     * Called by the host after pairing fails or is abandoned. It clears the marked row and makes
     * the list selectable again.
     */
    public void resetListView() {
        mPairingDevice = -1;
        mDeviceListView.setEnabled(true);
        updateDeviceList();
    }

    public void updateDeviceList() {
        // Before onStart the adapter does not exist yet, so early calls do nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the flipper to its next child with page animations and wires the completion button to
     * the host's handler.
     */
    public void navigatePairCompleteView(View.OnClickListener onClickListener) {
        mViewFlipper.setInAnimation(getActivity(), R.anim.page_in);
        mViewFlipper.setOutAnimation(getActivity(), R.anim.page_out);
        mViewFlipper.showNext();
        mPairDevCompleteBtn.setOnClickListener(onClickListener);
    }

    public interface OnDeviceSelectListener {
        void onDeviceSelect(BluetoothDevice device);

        void onStartScan();

        void onStopScan();
    }

    /**
     * Reads mFoundDeviceList on every call, with no snapshot, so its size and rows always follow
     * the shared list.
     */
    private class NewDeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFoundDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFoundDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids do not identify rows.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final BluetoothDevice device = (BluetoothDevice) getItem(position);
            // A new row view is inflated every time and the recycled view is ignored, so no
            // spinner state carries over from another position.
            view = inflater.inflate(R.layout.listitem_bt_device, null);
            String deviceName = BTUtils.getDeviceName(getActivity(), device.getName());
            int resourceId;
            // When the fragment was built for the Accu-Chek Guide, every row shows that name and
            // picture, whatever name was scanned.
            if(mDeviceName.equals(mContext.getString(R.string.dev_name_accucheck_guide))) {
                deviceName = mContext.getString(R.string.dev_name_accucheck_guide);
                resourceId = R.drawable.img_info_accuchek_guide;
            } else {
                // A result of 0 means no picture is known for this name, and the row then keeps
                // the layout's default icon.
                resourceId = BleDefinition.getDeviceDrawableId(mContext, deviceName);
            }
            ((TextView) view.findViewById(R.id.text_dev_name)).setText(deviceName);
            ((TextView) view.findViewById(R.id.text_dev_addr)).setText(device.getAddress());
            if (resourceId != 0) {
                Drawable drawable = getResources().getDrawable(resourceId);
                ImageView deviceImage = (ImageView) view.findViewById(R.id.dev_item_icon);
                deviceImage.setImageDrawable(drawable);
            }
            // The pairing row keeps its spinner through redraws caused by updateDeviceList while
            // pairing is in progress.
            if (mPairingDevice == position) {
                view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
