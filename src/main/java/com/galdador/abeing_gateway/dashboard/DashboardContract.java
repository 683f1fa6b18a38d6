/*
 * Pairs the dashboard view, which shows or hides the hint to turn Bluetooth on, with an actions
 * listener that follows the Bluetooth state for it.
 */
package com.galdador.abeing_gateway.dashboard;

public class DashboardContract {

    public interface View {
        void showTurnOnBtHintView(boolean show);
    }

    public interface ActionsListener {
        void registerBTChangeReceiver();

        void unregisterBTChangeReceiver();

        /**
         * Called with whether any device is paired; the hint concerns only users with devices.
         */
        void checkBtConnection(boolean hasDevices);
    }
}
