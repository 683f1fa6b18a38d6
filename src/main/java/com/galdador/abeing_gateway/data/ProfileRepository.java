/*
 * Declares the profile data contract. Callback loaders hand LiveData, or a plain Profile, to
 * single-method listener interfaces, while the remaining methods return values directly to the
 * caller. Profiles are looked up by numeric profile id or by string being id.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.Profile;

import java.util.List;

public interface ProfileRepository {
    interface LoadLiveProfileCallback { void onLiveProfileLoaded(LiveData<Profile> profile); }

    interface LoadProfileCallback { void onProfileLoaded(Profile profile); }

    interface LoadFollowingCallback { void onLiveFollowingLoaded(LiveData<List<Profile>> followings); }

    interface LoadFollowerCallback { void onLiveFollowerLoaded(LiveData<List<Profile>> followers); }

    interface LoadLatestUpdateCallback { void onLatestUpdateLoaded(LiveData<Long> latestUpdate); }

    /**
     * The two overloads differ only in callback type: one delivers observable LiveData, the other
     * a plain Profile.
     */
    void loadProfile(@NonNull LoadLiveProfileCallback callback);
    void loadProfile(@NonNull LoadProfileCallback callback);
    void loadFollowing(@NonNull LoadFollowingCallback callback);
    void loadFollower(@NonNull LoadFollowerCallback callback);
    void getLiveDataProfileById(long profileId, @NonNull LoadLiveProfileCallback callback);
    void getMemberLatestUpdate(String beingId, @NonNull LoadLatestUpdateCallback callback);

    List<Profile> loadFollowingAndFoloower();

    /**
     * Returns a long, presumably the stored row's id.
     */
    long insertProfile(Profile profile);

    Profile loadProfile();

    void deleteProfile(String beingId);
    Profile loadProfileById(long profileId);
    Profile loadProfileByBeingId(String beingId);
}
