/*
 * Carries out the member screen's actions for a MemberInfoContract.View. It looks up image albums
 * on a worker thread and posts the chosen name back through a Handler, forwards the profile
 * LiveData from the repository, and stores a new photo path by updating the profile and inserting
 * it.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.Profile;

import java.util.List;

public class MemberInfoPresenter implements MemberInfoContract.ActionListener{

    private MemberInfoContract.View mView;

    private ProfileRepository mProfileRepository;

    private LocalMediaRepository mLocalMediaRepository;

    private Handler mHandler;

    public MemberInfoPresenter(
            @NonNull MemberInfoContract.View view,
            @NonNull LocalMediaRepository mediaRepository,
            @NonNull ProfileRepository profileRepository) {
        // The Handler binds to the looper of the thread that builds the presenter;
        // MemberInfoActivity builds it in onCreate, so posted callbacks reach the view on the main
        // thread.
        mHandler = new Handler();
        mView = view;
        mProfileRepository = profileRepository;
        mLocalMediaRepository = mediaRepository;
    }


    @Override
    public void openPhotoBrowserActivity() {
        Thread thread = new Thread(){
            @Override
            public void run() {
                List<String> albumList =  mLocalMediaRepository.getImageAlbums();
                // With no albums, the browser is given an empty album name.
                String albumName = "";
                if(!albumList.isEmpty()){
                    albumName = albumList.get(0);
                }

                // Copied to a final local so the Runnable can capture it.
                final String finalAlbumName = albumName;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showPhotoBrowser(finalAlbumName);
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void loadLiveDataProfile(long profileId) {
        mProfileRepository.getLiveDataProfileById(profileId, new ProfileRepository.LoadLiveProfileCallback() {

            @Override
            public void onLiveProfileLoaded(LiveData<Profile> liveData) {
                mView.loadProfileSuccess(liveData);
            }
        });
    }

    @Override
    public void savePhotoToDB(Profile profile, String filePath) {
        // A null profile is ignored; otherwise the path is set on the passed object itself before
        // insertProfile.
        if(profile != null) {
            profile.setPhotoPath(filePath);
            mProfileRepository.insertProfile(profile);
        }
    }
}
