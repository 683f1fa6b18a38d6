/*
 * Pairs the screen's callbacks (View) with the two user actions (ActionsListener), so the activity
 * and the presenter talk only through these interfaces.
 */
package com.galdador.abeing_gateway.forgotpassword;

public class ForgotPasswordContract {
    interface View {

        void requestForgotPasswordSuccess();

        void requestForgotPasswordFail(int resId);

        void verifyPincodeSuccess(String beingId, String pinCode, String UserPID);

        void verifyPincodeFail(int resId);

        void showToast(String msg);

        void hideKeyboard();

        void showProgressIndicator(boolean show);

    }

    interface ActionsListener {

        void requestForgotPassword(String user);

        /**
         * The activity passes the entered email as the first argument.
         */
        void verifyPincode(String beingId, String pinCode);

    }
}
