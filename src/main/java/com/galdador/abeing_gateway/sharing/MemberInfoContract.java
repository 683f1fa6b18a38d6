/*
 * Pairs the member screen's view callbacks with the presenter's actions; MemberInfoActivity
 * implements View and MemberInfoPresenter implements ActionListener.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;

public class MemberInfoContract {

    interface View {
        public void showPhotoBrowser(String albumName);
        public void loadProfileSuccess(LiveData<Profile> liveData);
    }

    interface ActionListener {
        public void openPhotoBrowserActivity();
        public void loadLiveDataProfile(long profileId);
        public void savePhotoToDB(Profile profile, String filePath);
    }
}
