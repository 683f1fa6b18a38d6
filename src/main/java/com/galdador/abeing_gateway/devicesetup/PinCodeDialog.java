package com.galdador.abeing_gateway.devicesetup;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.galdador.abeing_gateway.R;

/**
 * Asks for the PIN that a meter paired with a PIN (BLE mode 4) shows; OK hands the typed PIN to
 * the listener and is enabled only while a PIN is typed.
 */
public class PinCodeDialog extends AlertDialog {
    @BindView(R.id.text_pincode_description)
    TextView mTextPincodeDescription;
    @BindView(R.id.edit_pincode)
    EditText mPincode;

    private OnButtonListener mListener;

    public interface OnButtonListener {
        void onPositiveClicked(String pinCode);
    }

    public PinCodeDialog(Activity activity) {
        super(activity);
        setView(activity.getLayoutInflater().inflate(R.layout.dialog_pincode, null));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onPositiveClicked(mPincode.getText().toString().trim());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content, with the PIN layout, is set up here, so the views are bound after it.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mTextPincodeDescription.setText(R.string.dev_setup_gt_1830_4);
        onTextChanged(mPincode.getText());
    }

    public void setListener(OnButtonListener listener) {
        mListener = listener;
    }

    @OnTextChanged(R.id.edit_pincode)
    void onTextChanged(CharSequence text) {
        getButton(BUTTON_POSITIVE).setEnabled(text.toString().trim().length() > 0);
    }
}
