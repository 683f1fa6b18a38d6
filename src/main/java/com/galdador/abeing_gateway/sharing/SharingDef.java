/*
 * Holds the string ids of family-sharing notifications and maps each one to the Android string
 * resource for its text. The ids are plain constants, and sharingNotifyIdMap is filled once in the
 * static initializer when the class is first loaded. Callers look up a resource with get(id) and
 * need no setup step first.
 */
package com.galdador.abeing_gateway.sharing;

import com.galdador.abeing_gateway.R;

import java.util.HashMap;

public class SharingDef {
    //following setting successful
    public static final String ID_SETTING_FOLLOWING = "S_05364";

    //follower setting successful
    public static final String ID_SETTING_FOLLOWER = "S_05387";

    //cancel following successful
    public static final String ID_CANCEL_FOLLOWING = "S_05390";

    //cancel follower successful
    public static final String ID_CANCEL_FOLLOWER = "S_05391";

    //Abnormal blood pressure detected
    public static final String ID_ABNORMAL_BP = "S_05382";

    //Glucose level is abnormal
    public static final String ID_ABNORMAL_BG = "S_05383";

    //No measurement received on schedule
    public static final String ID_NO_MEASURE = "S_05381";

    //Abnormal activity tracking data detected
    public static final String ID_ABNORMAL_ACTIVITY = "S_05640";

    //Back to normal activity tracker
    public static final String ID_BACK_TO_NORMAL_ACTIVITY = "S_05635";

    /**
     * Nine entries, one for each constant above. get with an id not among them returns null, so a
     * caller must check the result before unboxing it to an int resource id, since unboxing null
     * throws.
     */
    public static final HashMap<String, Integer> sharingNotifyIdMap;
    static {
        sharingNotifyIdMap = new HashMap<>();
        sharingNotifyIdMap.put(ID_SETTING_FOLLOWING,R.string.notification_following_setting_complete);
        sharingNotifyIdMap.put(ID_SETTING_FOLLOWER,R.string.notification_follower_setting_complete);
        sharingNotifyIdMap.put(ID_CANCEL_FOLLOWING,R.string.notification_cancel_following);
        sharingNotifyIdMap.put(ID_CANCEL_FOLLOWER,R.string.notification_cancel_follower);
        sharingNotifyIdMap.put(ID_ABNORMAL_BP,R.string.notification_abnormal_bp);
        sharingNotifyIdMap.put(ID_ABNORMAL_BG,R.string.notification_abnormal_bg);
        sharingNotifyIdMap.put(ID_NO_MEASURE,R.string.notification_no_measure_on_schedule);
        sharingNotifyIdMap.put(ID_ABNORMAL_ACTIVITY,R.string.notification_abnormal_activity);
        sharingNotifyIdMap.put(ID_BACK_TO_NORMAL_ACTIVITY,R.string.back_to_normal_activity_tracking);
    }


}
