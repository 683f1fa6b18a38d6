/*
 * Pairs the two package-private interfaces of a communication screen. ActionsListener loads,
 * deletes, uploads, resends and refreshes items and manages a callback registration, while View
 * receives the item list as LiveData and opens diet-comment or photo pages.
 */
package com.galdador.abeing_gateway.communication;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;

import java.util.ArrayList;
import java.util.List;

public class CommunicationContract {

    interface View {
        void updateCommunicationList(LiveData<List<Communication>> pagedListLiveData);

        void showDietCommentPage(DietaryRecord item);

        void showPhotoBrowser(String path);
    }

    interface ActionsListener {
        void loadCommunicationList();

        void deleteCommunicationItem(Communication item);

        void openDietCommentPage(long recordId, String imagePath);

        void openPhotoBrowserActivity();

        /**
         * Takes a list of image paths, so several images can go in one call.
         */
        void uploadImage(ArrayList<String> imagePath);
        void resendImage(Communication item);
        void registerRcmdCb();
        void unregisterRcmdCb();

        void ensureSaveDirectory();

        void refreshCommStatus();
    }
}
