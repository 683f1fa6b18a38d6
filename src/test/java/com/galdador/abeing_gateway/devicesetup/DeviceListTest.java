package com.galdador.abeing_gateway.devicesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdador.abeing_gateway.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device list's rows, their tutorials and the Fitbit row agree, in the international and the Japanese list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyMeterRowOpensItsTutorialAndTheLastRowFitbit() {
        for (Locale country : new Locale[] {Locale.US, Locale.JAPAN}) {
            Locale.setDefault(country);
            DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
            RecyclerView rows = activity.findViewById(R.id.device_list_recycler_view);
            RecyclerView.Adapter adapter = rows.getAdapter();
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
                adapter.bindViewHolder(row, i);
                String name = ((TextView) row.itemView.findViewById(R.id.dev_item_title)).getText().toString();
                row.itemView.findViewById(R.id.dev_item_root_view).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                if (i == count - 1) {
                    assertEquals(activity.getString(R.string.dev_name_fitbit_chargehr), name);
                    assertEquals(FitbitAuthActivity.class.getName(),
                            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                } else {
                    assertEquals(name, ((TextView) activity.findViewById(R.id.text_tut_dev_name)).getText().toString());
                    String steps = ((TextView) activity.findViewById(R.id.text_tut_steps)).getText().toString();
                    assertFalse(name + " has no steps", steps.isEmpty() || steps.equals("null"));
                    activity.onBackPressed();
                }
            }
        }
    }
}
