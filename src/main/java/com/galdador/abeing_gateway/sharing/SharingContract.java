/*
 * Defines the contract between the family-sharing screen and its presenter. The ActionListener
 * loads the following and follower member lists, abnormal messages and the main profile, and the
 * View receives them: the member lists as plain lists of MemberItem, the rest as LiveData.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;

import java.util.List;

public class SharingContract {
    interface View {
        void followingListLoadSuccess(List<MemberItem> memberItemList);
        void followerListLoadSuccess(List<MemberItem> memberItemList);
        void abMsgListLoadSuccess(LiveData<List<AbnormalMsg>> liveAbMsg);
        void loadMainProfileSuccess(LiveData<Profile> liveProfile);

    }

    interface ActionListener {
        void loadFollowing();
        void loadFollower();
        void loadAbnormalMsg();
        void loadLiveDataMainProfile();
        void updateMemberList();

        /**
         * The only synchronous call here: it returns a Profile for the given member id directly
         * rather than through the View.
         */
        Profile loadMemberProfile(String memberId);

    }
}
