/*
 * Pairs the reset screen's View callbacks with the actions its presenter performs, so the activity
 * and presenter depend only on these interfaces.
 */
package com.galdador.abeing_gateway.forgotpassword;

public class ResetPasswordContract {

    interface View {
        void performResetPasswordSuccess();
        void performResetPasswordFail();
        void hideKeyboard();
        void showProgressIndicator(boolean active);
    }

    interface ActionsListener {
        void performResetPassword(String beingId, String password, String confirmationCode);
        void performResetPasswordByPincode(String beingId, String password, String confirmationCode);
    }
}
