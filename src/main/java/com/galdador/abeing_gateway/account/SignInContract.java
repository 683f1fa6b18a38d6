/*
 * Pairs the screen callbacks the presenter invokes with the actions the screen asks of the
 * presenter.
 */
package com.galdador.abeing_gateway.account;

public class SignInContract {
    public interface View {
        void showErrorMsg(String msg);

        void goSignInSuccess();

        void showAccountMigrateDialog();
        void showNoNetworkDialog();
    }

    public interface ActionsListener {
        boolean isActiveNetworkConnected();

        void goSignIn(String id, String pwd, boolean cloudAgree);
    }
}
