/*
 * Shows the date, time and one or two values of a highlighted chart entry in a coloured bubble
 * above the point. refreshContent reads the MarkerViewData attached to the entry. It uses an
 * orange background when the reading type matches the localized diastolic string and blue
 * otherwise, and it hides the bubble for entries without data. getOffset centres the bubble
 * horizontally and raises it by its own height plus 16 dp.
 */
package com.galdador.abeing_gateway.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.abeing_gateway.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class MyChartMarkerView extends MarkerView {

    private RelativeLayout layout;
    private TextView tvContent;
    private TextView tvDate;
    private TextView tvTime;
    private HistoryItem.MarkerViewData markerViewData;
    /**
     * "##.##" keeps at most two decimals and drops trailing zeros: 5.678 becomes "5.68" and 120.0
     * becomes "120".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("##.##");
    private Context mContext;
    private MPPointF mOffset;


    public MyChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        layout = findViewById(R.id.tvBackground);
        tvContent = findViewById(R.id.tvContent);
        tvDate = findViewById(R.id.date);
        tvTime = findViewById(R.id.time);
        mContext = context;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entry data must be a MarkerViewData or null; any other type throws ClassCastException
        // here.
        markerViewData = (HistoryItem.MarkerViewData) e.getData();
        if(markerViewData != null){
            layout.setVisibility(View.VISIBLE);
            if(mContext.getString(R.string.readings_type_diastolic).equals(markerViewData.type)){
                layout.setBackgroundResource(R.drawable.markerview_background_orange);
            }else{
                layout.setBackgroundResource(R.drawable.markerview_background_blue);
            }
            // set date
            if(markerViewData.detail.date != null){
                // change "2018-03-01" to "03/01"
                String[] dateString = markerViewData.detail.date.split("-");
                // A two-part date such as "2018-03" shows only "03". The date needs at least one
                // '-' for index 1 to exist.
                if(dateString.length > 2){
                    tvDate.setText(dateString[1]+"/"+dateString[2]);
                }else{
                    tvDate.setText(dateString[1]);
                }
            }

            // set time
            if(markerViewData.detail.time != null){
                tvTime.setText(markerViewData.detail.time);
            }

            // set value
            String value = "";
            // -1 marks an absent value. Both values present give "120 / 80", only value1 gives
            // "120", and only value2 gives " / 80".
            if(markerViewData.detail.value1 != -1){
                value += mDecimalFormat.format(markerViewData.detail.value1);
            }
            if(markerViewData.detail.value2 != -1){
                value += " / "+mDecimalFormat.format(markerViewData.detail.value2);
            }
            tvContent.setText(value);
        }else{
            // The layout is hidden for entries without data and shown again for entries that
            // have data.
            layout.setVisibility(View.GONE);
        }

        // Called after the texts change so that MarkerView measures and lays out the view at its
        // new content size.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Computed once, from the width and height at first use, and later size changes do not
        // move it. For example, width 200, height 100 and density 2 give (-100, -132). The width
        // is halved with integer division.
        if(mOffset == null) {
            float scaledDensity = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight()-(16*scaledDensity));
        }
        return mOffset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        super.draw(canvas, posX, posY);
        getOffsetForDrawingAtPoint(posX, posY);
    }

    /**
     * Applies the typeface to the value text only; the date and time keep the layout's typeface.
     */
    public void setTypeface(Typeface typeface) {
        if(tvContent != null)
            tvContent.setTypeface(typeface);
    }

}
