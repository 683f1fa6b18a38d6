/*
 * Presenter for the history analysis screen: it forwards load requests to the history repository
 * and hands each result straight to the view, and it runs a profile refresh round trip with the
 * cloud. loadProfile registers a remote-command listener, a worker thread writes an updateProfile
 * request to the cloud key-value store, and a 30 s timeout message is queued on mHandler. A
 * matching done ack cancels the timeout and starts LoadUserInfoTask, which reads the profile,
 * flattens it and stores it when it changed; either that task or the timeout unregisters the
 * listener and calls onLoadProfileDone.
 */
package com.galdador.abeing_gateway.history;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdador.abeing_gateway.data.HistoryRepository;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryAnalysisPresenter implements HistoryAnalysisContract.ActionsListener {
	private Context mContext;
	// dataRepository
	private HistoryRepository mHistoryRepository = null;
	private ProfileRepository mProfileRepository = null;
	// view contract
	private HistoryAnalysisContract.View mView;
	// aopIoT SDK API
	private AopIotDeviceKvsApi mAopIotDeviceKvsApi;
	private AopIotDeviceBeingManagementApi mDeviceBeingMgr = null;
	private AopIotBeingManagementApi mBeingManager;
	private Logger mLog = LoggerFactory.getLogger(HistoryAnalysisPresenter.class);
	/**
	 * Filled by the request thread in sendUpdateProfileRequest; the ack callback compares its
	 * userBeingId with the one in the ack.
	 */
	private AopIotBeingManagementApi.UserInfo mUserInfo;
	private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;
	/**
	 * Registered only for the length of a profile refresh; it ignores every status update except a
	 * RequestAck whose payload command is updateProfile.
	 */
	private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
		@Override
		public void aopIotRcmdOnConnected() {
		}

		@Override
		public void aopIotRcmdOnFailed(MQTTErrorEventType type, String errorMessage) {
			mLog.error("remote command onFailed callback, error: " + errorMessage);
		}

		@Override
		public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId aopIotRcmdInitiatorId, String commandType, byte[] ack) {
			mLog.info("command type = " + commandType + " ack = " + new String(ack));
			String ackString = new String(ack);
			if (!TextUtils.isEmpty(commandType) && commandType.equals("RequestAck")) {
				if (!TextUtils.isEmpty(ackString)) {
					try {
						JSONObject jsonObject = new JSONObject(ackString);
						// getJSONObject and getString throw JSONException when payload or command
						// is missing; the catch below only prints it and leaves the timeout armed.
						JSONObject dataObject = jsonObject.getJSONObject("payload");
						String command = dataObject.getString("command");
						if (!TextUtils.isEmpty(command) && command.equals("updateProfile")) {
							mLog.info("update profile result = " + dataObject.toString());
							// Only an ack for the current user with actionstate done counts; any
							// other state is ignored, and the 30 s timeout then ends the load.
							if (dataObject.get("userBeingId").equals(mUserInfo.userBeingId) &&
									dataObject.get("actionstate").equals("done")) {
								// The timeout is cancelled first so the handler cannot unregister
								// the listener and report completion while the task is still
								// running.
								mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
								new LoadUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the presenter. It acts only on the timeout message and consumes every message by returning
	 * true.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == Def.MESSAGE_TIMEOUT) {
				mLog.info("couldn't receive ack after 30s or get fail ack");
				// Timeout path: stop listening and report completion without reloading the
				// profile.
				AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
				mView.onLoadProfileDone();
			}
			return true;
		}
	});

	HistoryAnalysisPresenter(Context context, AopIotBeingManagementApi beingManagementApi, HistoryAnalysisContract.View view,
							 HistoryRepository historyRepository, ProfileRepository profileRepository,
	                         AopIotDeviceKvsApi kvsApi, AopIotDeviceBeingManagementApi deviceBeingMgr) {
		mContext = context;
		mBeingManager = beingManagementApi;
		mView = view;
		mHistoryRepository = historyRepository;
		mProfileRepository = profileRepository;
		mAopIotDeviceKvsApi = kvsApi;
		mDeviceBeingMgr = deviceBeingMgr;
	}

    @Override
    public void loadLatestBg() {
        mHistoryRepository.getLatestBgData(new HistoryRepository.LoadLatestBgCallback() {
            @Override
            public void onDataLoaded(LiveData<Bg> latestBg) {
				// The progress indicator is hidden before the LiveData is handed over, as in the
				// other two latest-reading loads.
				mView.showProgress(false);
                mView.showLatestBgData(latestBg);
            }
        });
    }

    @Override
    public void loadLatestHr() {
        mHistoryRepository.getLatestHrData(new HistoryRepository.LoadLatestHrCallback() {
            @Override
            public void onDataLoaded(LiveData<Hr> latestHr) {
				mView.showProgress(false);
                mView.showLatestHrData(latestHr);
            }
        });
    }

    @Override
    public void loadLatestBpm() {
        mHistoryRepository.getLatestBpmData(new HistoryRepository.LoadLatestBpmCallback() {
            @Override
            public void onDataLoaded(LiveData<Bpm> latestBpm) {
				mView.showProgress(false);
                mView.showLatestBpmData(latestBpm);
            }
        });
    }

    @Override
    public void loadFilterBgData(int type) {
        // type goes to the repository unchanged, and the keyed map it returns goes straight to the
        // view's pager; loadFilterBpmData follows the same path.
        mHistoryRepository.getFilterBgData(type, new HistoryRepository.LoadPeriodBgCallback() {
            @Override
            public void onDataLoaded(HashMap<Integer, List> bgClassifyHashMap) {
                mView.setPagerData(bgClassifyHashMap);
            }
        });
    }

    @Override
    public void loadFilterBpmData(int type) {
        mHistoryRepository.getFilterBpmData(type, new HistoryRepository.LoadPeriodBpmCallback() {
            @Override
            public void onDataLoaded(HashMap<Integer, List> bgClassifyHashMap) {
                mView.setPagerData(bgClassifyHashMap);
            }
        });
    }

	/**
	 * The listener is registered before the request goes out, so an ack that arrives quickly is
	 * not missed.
	 */
	@Override
	public void loadProfile() {
		// register command call back
		AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);

		sendUpdateProfileRequest();
	}

	private void sendUpdateProfileRequest() {
		mLog.info("sendUpdateProfileRequest");
		// Reading the cached user and device info and the cloud put both run off the calling
		// thread; a failed put is only logged.
		new Thread() {
			@Override
			public void run() {
				super.run();
				mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
				mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("version","v1");
					jsonObject.put("userName", mUserInfo.username);
					jsonObject.put("userBeingId", mUserInfo.userBeingId);
					jsonObject.put("deviceBeingId", mDeviceInfo.deviceBeingId);
					jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
					mAopIotDeviceKvsApi.aopIotCloudPutData("updateProfile", jsonObject.toString());
				} catch (JSONException | KvsException e) {
					e.printStackTrace();
					mLog.error("sendUpdateProfileRequest exception: " + e.getMessage());
				}
			}
		}.start();
		// Queued right after the thread starts, whether or not the put succeeds. If no done ack
		// cancels it, the handler ends the load after 30000 ms.
		mHandler.sendEmptyMessageDelayed(Def.MESSAGE_TIMEOUT, 30000L);
	}

	// load profile
	private class LoadUserInfoTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null when the stored profile is empty; the general catch below also resets it to
		 * null, and onPostExecute reports null as a failure.
		 */
		Profile mProfile;

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				String profileRawData = mAopIotDeviceKvsApi.aopIotCloudGetData("profile");
				// raw profile holds SIP credentials, so only its presence is logged
				mLog.info("profileRawData empty = " + TextUtils.isEmpty(profileRawData));
				// An empty value ends the task with mProfile null, so nothing is written to the
				// database.
				if (TextUtils.isEmpty(profileRawData)) {
					return null;
				}
				Gson gson = new Gson();
				mProfile = gson.fromJson(profileRawData, Profile.class);
				// Copies the nested sip values into the profile's flat fields; the thermometer
				// values are copied the same way below.
				mProfile.setSipHost(mProfile.getSip().sipHost);
				mProfile.setSipPassword(mProfile.getSip().sipPassword);
				mProfile.setSipUsername(mProfile.getSip().sipUsername);
				String caregiverLevel = "";
				String caregiverTelecom = "";
				// The contact defaults to the first caregiver's telecom, and the loop replaces it
				// with that of any caregiver whose branchRoleId is "2", the last such one winning.
				// For example, caregivers A (role 1, t1) and B (role 2, t2) give level "A\tB" and
				// contact t2; with no caregivers, both values stay empty.
				if (mProfile.getCaregiver_info().length > 0) {
					caregiverTelecom = mProfile.getCaregiver_info()[0].telecom;
				}
				for (Profile.CaregiverInfoEntity data : mProfile.getCaregiver_info()) {
					if (!caregiverLevel.isEmpty()) {
						caregiverLevel += "\t";
					}
					caregiverLevel += data.name;
					if (data.branchRoleId.equals("2")) {
						caregiverTelecom = data.telecom;
					}
				}
				mProfile.setCaregiverLevel(caregiverLevel);
				mProfile.setCaregiverContact(caregiverTelecom);
				mProfile.setThermomterEar(mProfile.getThermometer().ear);
				mProfile.setThermomterArmpit(mProfile.getThermometer().armpit);
				mProfile.setThermomterOral(mProfile.getThermometer().oral);
				mProfile.setThermomterTemporal(mProfile.getThermometer().temporal);

				// The database is written only when it holds no profile or the stored one differs
				// by equals, so an unchanged refresh inserts nothing.
				Profile DBProfile = mProfileRepository.loadProfile();
				if (DBProfile == null ||
						(mProfile != null && !DBProfile.equals(mProfile))) {
					mLog.info("DB is null or profile has changed, insert to DB");
					mProfileRepository.insertProfile(mProfile);
				}
			} catch (BeingManagementException | KvsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				mProfile = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the main thread: it logs the outcome, then unregisters the listener and
			// signals the view whether or not loading succeeded.
			super.onPostExecute(aVoid);
			if (mProfile != null) {
				mLog.info("loading user info success");
			} else {
				mLog.info("loading user info fail, use DB profile");
			}
			AopIotDeviceRcmdApi.unregisterListener((mRcmdCommandCb));
			mView.onLoadProfileDone();
		}
	}

}
