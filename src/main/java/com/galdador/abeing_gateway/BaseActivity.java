package com.galdador.abeing_gateway;

/**
 * The screens behind sign-in.
 */
public class BaseActivity extends FoundationActivity {

    /**
     * Shows or hides the hint to turn Bluetooth on; a screen without one (all but the dashboard)
     * shows nothing.
     */
    public void showTurnOnBtHintView(boolean show) {
    }
}
