/*
 * Pairs the account screen, which shows the stored profile and signs the user out, with the
 * actions listener that loads the profile and runs the logout.
 */
package com.galdador.abeing_gateway.account;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;

public class AccountContract {

    public interface View {
        void showAlertDialog(String msg);

        void setProfile(LiveData<Profile> profile);

        void showProgressIndicator(boolean show);

        /**
         * Called once the logout has run, even when a cloud call failed.
         */
        void logoutSuccess();
    }

    public interface ActionsListener {
        void goLogout();

        void loadProfile();
    }
}
