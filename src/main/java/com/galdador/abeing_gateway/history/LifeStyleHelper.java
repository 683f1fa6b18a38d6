/*
 * Loads the user's profile through a repository, observes it as LiveData and caches the latest
 * value. Lookups answer from that cached profile: dining and lifestyle labels, low and high goal
 * values, and period start and end times, with limits and colours delegated to DataUtils.
 * getInstance builds one shared instance from the first Context it receives. That context must be
 * a LifecycleOwner for getLifeStyle to observe, and it receives each profile when it implements
 * onProfileChangeListener. Until a profile arrives, the goal and time lookups return placeholders
 * and the DataUtils calls get a null profile. onDestroy drops the shared instance so the next
 * getInstance builds a new one.
 */
package com.galdador.abeing_gateway.history;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.utils.DataUtils;
import com.galdador.aopiot.sdk.log.Logger;

/**
 * Helper class for get user profile information
 */
public class LifeStyleHelper {

    /**
     * Shared instance. It stays bound to the Context from the first getInstance call until
     * onDestroy clears it.
     */
    private static LifeStyleHelper mInstance;
    private Context mContext;
    /**
     * Set only when the context implements the interface. The observer in getLifeStyle calls it
     * without a null check, so getLifeStyle needs a context that implements it.
     */
    private onProfileChangeListener mOnProfileChangeListener;
    private ProfileRepository mProfileRepository = null;
    /**
     * Latest profile delivered by the LiveData. It is null before the first delivery, and every
     * goal, time, limit and colour lookup reads it.
     */
    private Profile mProfile;
    /**
     * Kept so that a later getLifeStyle call can detach the observers from the previous LiveData
     * before it observes the new one.
     */
    private LiveData<Profile> mProfileLiveData;

    private LifeStyleHelper(Context context) {
        mContext = context;
        mProfileRepository = new ProfileRepositoryImpl(mContext);
        if (mContext instanceof onProfileChangeListener) {
            mOnProfileChangeListener = (onProfileChangeListener) mContext;
        }
    }

    /**
     * Creates the instance lazily. Later calls ignore their context argument, so resources, the
     * lifecycle owner and callbacks all come from the first caller's context.
     */
    public static LifeStyleHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LifeStyleHelper(context);
        }
        return mInstance;
    }

    /**
     * Asks the repository for the profile LiveData and observes it with mContext as the lifecycle
     * owner; mContext must be a LifecycleOwner or the cast throws ClassCastException. Each call
     * first removes the owner's observers from the previous LiveData, so repeated calls do not
     * stack observers that would notify the listener more than once per change.
     */
    void getLifeStyle() {
        mProfileRepository.loadProfile(new ProfileRepository.LoadLiveProfileCallback() {
            @Override
            public void onLiveProfileLoaded(LiveData<Profile> profileLiveData) {
                if (mProfileLiveData != null) {
                    mProfileLiveData.removeObservers((LifecycleOwner) mContext);
                }
                mProfileLiveData = profileLiveData;
                profileLiveData.observe((LifecycleOwner) mContext, new Observer<Profile>() {
                    @Override
                    public void onChanged(@Nullable Profile profile) {
                        // The profile is cached before the listener runs, so any lookup made from
                        // onProfileChanged already sees the new values.
                        mProfile = profile;
                        mOnProfileChangeListener.onProfileChanged(profile);
                    }
                });
            }
        });
    }

    /**
     * Reset value
     */
    void onDestroy() {
        // Clears only the static reference. The observer added in getLifeStyle stays bound to the
        // owner's lifecycle.
        mInstance = null;
    }

    /**
     * Maps a reading to a period code through DataUtils, using its timestamp and the cached
     * profile. A Bg uses the dining-type mapping and a Bpm the measure-type mapping. Any other
     * object, including null, gives -1.
     */
    public int getDiningType(Object object) {
        int type = -1;
        if(object instanceof Bg){
            type = DataUtils.getDiningType(((Bg) object).timestamp, mProfile);
        }else if(object instanceof Bpm){
            type = DataUtils.getBpmMeasureType(((Bpm) object).timestamp, mProfile);
        }
        return type;
    }


    /**
     * Turns a dining code into a localized label. Only codes 1 to 9 have a label; any other code,
     * such as -1 from getDiningType, returns the fixed English text "Time unknown". Code 8 maps to
     * the get-up string and code 9 to early morning.
     */
    public String getDiningTime(int type) {

        String res = "Time unknown";
        switch (type) {
            //BG
            case 1:
                res = mContext.getString(R.string.before_breakfast);
                break;
            case 2:
                res = mContext.getString(R.string.after_breakfast);
                break;
            case 3:
                res = mContext.getString(R.string.before_lunch);
                break;
            case 4:
                res = mContext.getString(R.string.after_lunch);
                break;
            case 5:
                res = mContext.getString(R.string.before_dinner);
                break;
            case 6:
                res = mContext.getString(R.string.after_dinner);
                break;
            case 7:
                res = mContext.getString(R.string.before_sleep);
                break;
            case 8:
                res = mContext.getString(R.string.get_up_time);
                break;
            case 9:
                res = mContext.getString(R.string.early_morning);
                break;

        }
        return res;
    }

    /**
     * Localized labels for lifestyle codes 11 to 15. Code 11 uses the same get-up string as dining
     * code 8, and any other code returns "Time unknown".
     */
    public String getStyleTime(int type) {

        String res = "Time unknown";
        switch (type) {
            case 11:
                res = mContext.getString(R.string.get_up_time);
                break;
            case 12:
                res = mContext.getString(R.string.lifestyle_text_morning);
                break;
            case 13:
                res = mContext.getString(R.string.lifestyle_text_noon);
                break;
            case 14:
                res = mContext.getString(R.string.lifestyle_text_afternoon);
                break;
            case 15:
                res = mContext.getString(R.string.lifestyle_text_night);
                break;
        }
        return res;
    }

    /**
     * Both limit lookups pass type, period and the cached profile unchanged to DataUtils, and the
     * profile may still be null here.
     */
    public int getLimitValueLow(int type, int period) {
        return DataUtils.getLimitValueLow(type, period, mProfile);
    }

    public int getLimitValueHigh(int type, int period) {
        return DataUtils.getLimitValueHigh(type, period, mProfile);
    }

    /**
     * get goal value LOW
     *
     * @param type   position 0 to 4
     * @param period 1 for BG, 100 for Sys, otherwise Dia
     * @return goal value, or "--" if unknown
     */
    public String getGoalValueLow(int type, int period) {
        String value = "--";
        Logger.d(LifeStyleHelper.class.getSimpleName(), "getGoalValueLow dataType = " + period);
        // Period 1 selects blood glucose, 100 selects systolic, and any other period selects
        // diastolic. For example, type 2 gives getBg_after_meal_l for period 1, getSys_noon_l for
        // period 100 and getDia_noon_l for period 5.
        boolean isSys =  period == 100;
        if (mProfile != null) {
            // One position names different slots per kind: for BG, 0 is morning and 4 is daybreak;
            // for BP, 0 is wakeup and 4 is night. A type outside 0 to 4, or a null profile, keeps
            // "--".
            switch (type) {
                case 0:
                    if (period == 1) {
                        value = mProfile.getBg_morning_l();
                    } else {
                        value = isSys ? mProfile.getSys_wakeup_l() : mProfile.getDia_wakeup_l();
                    }
                    break;
                case 1:
                    if (period == 1) {
                        value = mProfile.getBg_before_meal_l();
                    } else {
                        value = isSys ? mProfile.getSys_morning_l() : mProfile.getDia_morning_l();
                    }
                    break;
                case 2:
                    if (period == 1) {
                        value = mProfile.getBg_after_meal_l();
                    } else {
                        value = isSys ? mProfile.getSys_noon_l() : mProfile.getDia_noon_l();
                    }
                    break;
                case 3:
                    if (period == 1) {
                        value = mProfile.getBg_before_sleep_l();
                    } else {
                        value = isSys ? mProfile.getSys_afternoon_l() : mProfile.getDia_afternoon_l();
                    }
                    break;
                case 4:
                    if (period == 1) {
                        value = mProfile.getBg_daybreak_l();
                    } else {
                        value = isSys ? mProfile.getSys_night_l() : mProfile.getDia_night_l();
                    }
                    break;
            }
        }
        Logger.d(LifeStyleHelper.class.getSimpleName(), "getGoalValueLow value = " + value);
        return value;
    }

    /**
     * get goal value HIGH
     *
     * @param type   position 0 to 4
     * @param period 1 for BG, 100 for Sys, otherwise Dia
     * @return goal value, or "--" if unknown
     */
    public String getGoalValueHigh(int type, int period) {
        String value = "--";
        Logger.d(LifeStyleHelper.class.getSimpleName(), "getGoalValueHigh position = " + type + " dataType = " + period);
        // Uses the same selection rules as getGoalValueLow with the _h getters. Both switches must
        // map each position to the same slot, or a range shown for one period would pair a low and
        // a high from different periods.
        boolean isSys  =  period == 100;
        if (mProfile != null) {
            switch (type) {
                case 0:
                    if (period == 1) {
                        value = mProfile.getBg_morning_h();
                    } else {
                        value = isSys ? mProfile.getSys_wakeup_h() : mProfile.getDia_wakeup_h();
                    }
                    break;
                case 1:
                    if (period == 1) {
                        value = mProfile.getBg_before_meal_h();
                    } else {
                        value = isSys ? mProfile.getSys_morning_h() : mProfile.getDia_morning_h();
                    }
                    break;
                case 2:
                    if (period == 1) {
                        value = mProfile.getBg_after_meal_h();
                    } else {
                        value = isSys ? mProfile.getSys_noon_h() : mProfile.getDia_noon_h();
                    }
                    break;
                case 3:
                    if (period == 1) {
                        value = mProfile.getBg_before_sleep_h();
                    } else {
                        value = isSys ? mProfile.getSys_afternoon_h() : mProfile.getDia_afternoon_h();
                    }
                    break;
                case 4:
                    if (period == 1) {
                        value = mProfile.getBg_daybreak_h();
                    } else {
                        value = isSys ? mProfile.getSys_night_h() : mProfile.getDia_night_h();
                    }
                    break;
            }
        }
        Logger.d(LifeStyleHelper.class.getSimpleName(), "getGoalValueHigh value = " + value);
        return value;
    }

    /**
     * get start time
     *
     * @param type       BG: 0 wake up time / 1 before breakfast / 2 after breakfast / 3 before lunch /
     *                   4 after lunch / 5 before dinner / 6 after dinner / 7 before sleep / 8 early morning;
     *                   BP: 0 wake up time / 1 morning / 2 noon / 3 afternoon / 4 night
     * @param periodType 1 for BG, otherwise BP
     * @return start time
     */
    public String getLifeStyleStartTime(int type, int periodType) {
        // Here periodType 1 means BG and every other value means BP; no systolic or diastolic
        // split is needed because both share one set of times. Positions 5 to 8 read BG times
        // whatever periodType is, so only BG callers should pass them. Any other position, or a
        // null profile, keeps "--:--".
        String value = "--:--";
       Logger.d(LifeStyleHelper.class.getSimpleName(), "getLifeStyleStartTime dataType = " + periodType);
        if (mProfile != null) {
            switch (type) {
                case 0:
                    if (periodType == 1) {
                        value = mProfile.getTime_bg_wakeup_b();
                    } else {
                        value = mProfile.getTime_bp_wake_b();
                    }
                    break;
                case 1:
                    if (periodType == 1) {
                        value = mProfile.getTime_before_breakfast_b();
                    } else {
                        value = mProfile.getTime_morning_b();
                    }
                    break;
                case 2:
                    if (periodType == 1) {
                        value = mProfile.getTime_after_breakfast_b();
                    } else {
                        value = mProfile.getTime_noon_b();
                    }
                    break;
                case 3:
                    if (periodType == 1) {
                        value = mProfile.getTime_before_lunch_b();
                    } else {
                        value = mProfile.getTime_afternoon_b();
                    }
                    break;
                case 4:
                    if (periodType == 1) {
                        value = mProfile.getTime_after_lunch_b();
                    } else {
                        value = mProfile.getTime_bp_night_b();
                    }
                    break;
                case 5:
                    value = mProfile.getTime_before_dinner_b();
                    break;
                case 6:
                    value = mProfile.getTime_after_dinner_b();
                    break;
                case 7:
                    value = mProfile.getTime_sleep_b();
                    break;
                case 8:
                    value = mProfile.getTime_bg_night_b();
                    break;
            }
        }

        Logger.d(LifeStyleHelper.class.getSimpleName(), "getLifeStyleStartTime start time = " + value);

        return value;
    }

    /**
     * get end time
     *
     * @param type       BG: 0 wake up time / 1 before breakfast / 2 after breakfast / 3 before lunch /
     *                   4 after lunch / 5 before dinner / 6 after dinner / 7 before sleep / 8 early morning;
     *                   BP: 0 wake up time / 1 morning / 2 noon / 3 afternoon / 4 night
     * @param periodType 1 for BG, otherwise BP
     * @return end time
     */
    public String getLifeStyleEndTime(int type, int periodType) {
        // Uses the same position mapping as getLifeStyleStartTime with the _e getters, so the
        // start and end time for one type and periodType describe the same period.
        String value = "--:--";
        Logger.d(LifeStyleHelper.class.getSimpleName(), "getLifeStyleEndTime dataType = " + periodType);
        if (mProfile != null) {
            switch (type) {
                case 0:
                    if (periodType == 1) {
                        value = mProfile.getTime_bg_wakeup_e();
                    } else {
                        value = mProfile.getTime_bp_wake_e();
                    }
                    break;
                case 1:
                    if (periodType == 1) {
                        value = mProfile.getTime_before_breakfast_e();
                    } else {
                        value = mProfile.getTime_morning_e();
                    }
                    break;
                case 2:
                    if (periodType == 1) {
                        value = mProfile.getTime_after_breakfast_e();
                    } else {
                        value = mProfile.getTime_noon_e();
                    }
                    break;
                case 3:
                    if (periodType == 1) {
                        value = mProfile.getTime_before_lunch_e();
                    } else {
                        value = mProfile.getTime_afternoon_e();
                    }
                    break;
                case 4:
                    if (periodType == 1) {
                        value = mProfile.getTime_after_lunch_e();
                    } else {
                        value = mProfile.getTime_bp_night_e();
                    }
                    break;
                case 5:
                    value = mProfile.getTime_before_dinner_e();
                    break;
                case 6:
                    value = mProfile.getTime_after_dinner_e();
                    break;
                case 7:
                    value = mProfile.getTime_sleep_e();
                    break;
                case 8:
                    value = mProfile.getTime_bg_night_e();
                    break;
            }
        }

        Logger.d(LifeStyleHelper.class.getSimpleName(), "getLifeStyleStartTime end time = " + value);

        return value;
    }

    /**
     * The colour is chosen by DataUtils from the position, the type and the cached profile, which
     * may be null before the first load.
     */
    public int getBgColor(int position, int type) {
        return DataUtils.getBgColor(position, type, mProfile);
    }

    /**
     * Implemented by the Context given to getInstance. It receives every profile the LiveData
     * delivers, which may be null.
     */
    interface onProfileChangeListener {
        void onProfileChanged(Profile profile);
    }

}
