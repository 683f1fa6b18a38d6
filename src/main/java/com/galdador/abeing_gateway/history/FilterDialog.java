/*
 * Builds a list-picker dialog of filter choices and reports the picked index to a caller-supplied
 * listener. The constructor picks the labels from filterType: type 0 gives "all" plus a wake-up
 * time and four times of day, type 1 gives "all" plus seven meal- and sleep-relative slots. show
 * may be called after construction to display the list.
 */
package com.galdador.abeing_gateway.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.R;

public class FilterDialog{
    /**
     * Stays null for any filterType other than 0 or 1, and that null is passed to setItems
     * unchanged.
     */
    private String[] FILTER = null;

    private final Context mContext;
    private final OnClickListener mListener;

    public interface OnClickListener {
        /**
         * which is an index into the label array, so 0 means "all" for both filter types.
         */
        void OnItemClicked(int which);
    }

    public FilterDialog(@NonNull Context context, @NonNull int filterType, @NonNull OnClickListener listener) {
        mContext = context;
        mListener = listener;
        // Type 0 yields six entries (indices 0 to 5); type 1 yields eight (indices 0 to 7).
        switch(filterType){
            case 0:
                FILTER = new String[]{
                        context.getString(R.string.bg_filter_all),
                        context.getString(R.string.get_up_time),
                        context.getString(R.string.lifestyle_text_morning),
                        context.getString(R.string.lifestyle_text_noon),
                        context.getString(R.string.lifestyle_text_afternoon),
                        context.getString(R.string.lifestyle_text_night)
                };
                break;
            case 1:
                FILTER = new String[]{
                        context.getString(R.string.bg_filter_all),
                        context.getString(R.string.bg_filter_before_breakfest),
                        context.getString(R.string.bg_filter_after_breakfest),
                        context.getString(R.string.bg_filter_before_lunch),
                        context.getString(R.string.bg_filter_after_lunch),
                        context.getString(R.string.bg_filter_before_dinner),
                        context.getString(R.string.bg_filter_after_dinner),
                        context.getString(R.string.bg_filter_before_sleep)
                };
                break;
            default:
                FILTER = null;
                break;
        }
    }

    public void show() {
        // Non-cancelable: the dialog closes only when an item or the cancel button is chosen, and
        // cancel sends nothing to the listener.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.bg_filter))
                .setCancelable(false)
                .setItems(FILTER, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        mListener.OnItemClicked(which);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.text_cancel), null)
                .show();
    }
}
