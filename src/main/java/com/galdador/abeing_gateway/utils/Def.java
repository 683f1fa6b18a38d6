/*
 * Holds the app's shared constants: service and host addresses, API paths, reading units, report
 * and command type keys, intent names, preference keys, health thresholds, chart colours, timeout
 * codes and ticket labels. It also offers three static checks that read no state of their own: a
 * fixed flavor comparison, a device-model match and a minimum-version test on one installed
 * package. The version test asks the package manager for that package, splits its version name on
 * dots and compares the first three parts as numbers, returning false whenever the package is
 * missing or the version cannot be read.
 */
package com.galdador.abeing_gateway.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Definition for all general data
 */
public final class Def {

    /**
     * Base service addresses, one per environment; the API_ paths below all begin with a slash, so
     * they can follow any of these directly.
     */
    public static final String DEV_SERVICE_URL = "https://wellness-dev.service.example";
    public static final String PROD_SERVICE_URL = "https://wellness.service.example";
    public static final String TOT_SERVICE_URL = "http://10.36.162.247";

    /**
     * Bare host names with no scheme, unlike the service addresses above.
     */
    public static final String HOST_MITOSIS_TOT = "www.devtot.cloud.example";
    public static final String HOST_MITOSIS_RC = "www.rc.cloud.example";
    public static final String HOST_MITOSIS_PRODCTION = "www.prod.cloud.example";
    public static final String REGULAR_EXPRESSION_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Parameter names read from an incoming app link.
     */
    public static final String APP_LINK_FIELD_CONFORMATION_CODE = "confirmationCode";
    public static final String APP_LINK_FIELD_BEING_ID = "beingId";
    private static final String FLAVOR_SHARED_DEVICE = "shareDev";

    public static final int NOTIFY_FOREGROUND_ID = 1;
    public static final String API_POST_CREATE_TICKET = "/v1/ticketalert";
    /**
     * Unlike the other paths this one ends in a slash, so anything joined to it becomes a further
     * path segment.
     */
    public static final String API_JIRA_ATTACHMENT = "/v1/jiraattachment/";
    /**
     * These paths share the /byoc/v1 prefix, while the two paths above sit directly under /v1.
     */
    public static final String API_FEEDBACK = "/byoc/v1/feedback";
    public static final String API_GET_USER_BEINGID = "/byoc/v1/userbeingid";
    public static final String API_GET_USER_PID = "/byoc/v1/userpid";
    public static final String API_CHECK_USER = "/byoc/v1/checkuser";
    public static final String API_CLEAR_AOP = "/byoc/v1/aopuser";

    public static final String VERSION_V1 = "v1";
    public static final String VERSION_V2 = "v2";
    /**
     * Display unit labels for readings; the BMI, body-fat and PM2.5 labels are written as Unicode
     * escapes instead of plain ASCII.
     */
    public static final String READINGS_UNIT_BG = "mg/dL";
    public static final String READINGS_UNIT_BP = "mmHg";
    public static final String READINGS_UNIT_HB = "BPM";
    public static final String READINGS_UNIT_KG = "kg";
    public static final String READINGS_UNIT_BMI = "kg/\u33a1";
    public static final String READINGS_UNIT_BMR = "CPD";
    public static final String READINGS_UNIT_BFP = "\uff05";
    public static final String READINGS_UNIT_TEMPER_FAHRENHEIT = "\u00b0F";
    public static final String READINGS_UNIT_TEMPER_CELSIUS = "\u00b0C";
    public static final String READINGS_UNIT_RH = "%";
    public static final String READINGS_UNIT_PM25 = "\u03bcg/\u33a5";
    public static final String READINGS_UNIT_PPM = "PPM";
    public static final String READINGS_UNIT_PPB = "PPB";
    public static final String READINGS_UNIT_BEAT_MIN = "beats/min";

    /**
     * Filled with one value as a counter against 500, e.g. String.format(FORMAT_NUMBER, 42) gives
     * "42/500".
     */
    public static final String FORMAT_NUMBER = "%s/500";
    /**
     * Takes five arguments in this order: app version, account, model name, device and issue
     * description.
     */
    public static final String FORMAT_JIRA_ISSUE_DESC = "1.Android app version: %s, 2.Account = %s, 3.Model name = %s, 4.Device = %s, 5.Issue description = %s";
    /**
     * Report type keys, compared as exact, case-sensitive strings.
     */
    public static final String MEASURE_REPORT_KEY_TYPE_BP = "BP";
    public static final String MEASURE_REPORT_KEY_TYPE_BG = "BG";
    public static final String MEASURE_REPORT_KEY_TYPE_BW = "BODYWATER";
    public static final String MEASURE_REPORT_KEY_TYPE_MM = "MUSCLEMASS";
    public static final String MEASURE_REPORT_KEY_TYPE_BMI = "BMI";
    public static final String MEASURE_REPORT_KEY_TYPE_BMR = "BMR";
    public static final String MEASURE_REPORT_KEY_TYPE_AFIB = "AFIB";
    public static final String MEASURE_REPORT_KEY_TYPE_BFP = "BFP";
    public static final String MEASURE_REPORT_KEY_TYPE_WEIGHT = "WEIGHT";
    public static final String MEASURE_REPORT_KEY_TYPE_TEMPER = "TEMPER";
    public static final String MEASURE_REPORT_KEY_TYPE_BODY_TEMPER = "BTEMPER";
    public static final String MEASURE_REPORT_KEY_TYPE_RH = "RH";
    public static final String MEASURE_REPORT_KEY_TYPE_HR = "HR";
    public static final String MEASURE_REPORT_KEY_TYPE_PM25 = "PM2_5";
    public static final String MEASURE_REPORT_KEY_TYPE_PM10 = "PM10";
    public static final String MEASURE_REPORT_KEY_TYPE_CO2 = "CO2";
    public static final String MEASURE_REPORT_KEY_TYPE_TVOC = "TVOCS";
    public static final int MEASURE_REPORT_MAX_DATA_LENGTH = 10;

    public static final String MEASURE_REPORT_KEY_TYPE_STEP = "STEPS";
    public static final String MEASURE_REPORT_KEY_TYPE_RHR = "RHR";
    public static final String MEASURE_REPORT_KEY_TYPE_SLEEP = "SLEEPTIME";

    /**
     * Command type names; their letter case is mixed, so they must be matched exactly as written.
     */
    public static final String COMMAND_TYPE_HISTORICAL_BPBG_DATA = "BPBGHistoricalData";
    public static final String COMMAND_TYPE_HISTORICAL_DATA = "historicalData";
    public static final String COMMAND_TYPE_HISTORICAL_DATA_FOR_MEMBER = "historicalData_";
    public static final String COMMAND_TYPE_UPDATE_BANANA_DEVICE_INFO = "UpdateBarDeviceSerial";
    public static final String COMMAND_TYPE_MEASURE_REPORT = "measureReport";
    public static final String COMMAND_TYPE_ACTIVITY_DATA = "ActivityData";
    public static final String COMMAND_TYPE_ACTIVITY_TRACKING = "ActivityTracking";
    public static final String COMMAND_TYPE_DIETARY_COMMENT_LIST = "DietaryCommentList";
    public static final String COMMAND_TYPE_FOLLOWING_PEOPLE = "FollowingPeople";
    public static final String COMMAND_TYPE_FOLLOWED_BY_SOMEONE = "FollowedbySomeone";
    public static final String COMMAND_TYPE_UPDATE_PROFILE = "updateProfile";
    public static final String COMMAND_TYPE_RESTORE_DATA = "restoreData";
    public static final String COMMAND_TYPE_GET_DIETARY_LIST = "GetDietaryList";
    public static final String COMMAND_TYPE_RESTORE_DIETARY = "DietaryRestore";
    public static final String COMMAND_TYPE_UPLOAD_DIETARY = "DietaryRecord";
    public static final String COMMAND_TYPE_UPLOAD_WATER = "DietaryWater";
    public static final String COMMAND_TYPE_PRESCIPTION = "Prescription";


    public static final String DIET_NO_PHOTO = "diet_no_photo";
    public static final String TYPE_FOOD_COMMENT = "foodcomment";
    public static final String TYPE_KV_DATA_ACK = "RequestAck";

    /**
     * The four relationship codes are plain distinct integers. TYPE_FOLLOWING_AND_FOLLOWER is its
     * own value 4, not a bitwise combination, since 2 | 3 would be 3.
     */
    public static final String TYPE_FAMILY_SHARING = "familesharing";
    public static final int TYPE_SELF_PATIENT = 0;
    public static final int TYPE_SELF_MEMBER = 1;
    public static final int TYPE_FOLLOWING = 2;
    public static final int TYPE_FOLLOWER = 3;
    public static final int TYPE_FOLLOWING_AND_FOLLOWER = 4;

    /**
     * Matched by isBanana against the device model, ignoring case.
     */
    private static final String MODEL_NAME_MODEL_BANANA = "ABS-3G1";

    public static final String ACTION_BACKGROUND_SYNC = "com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC";
    public static final String EXTRA_CONNECTED_DEVICE_ADDED = "com.galdador.abeing_gateway.EXTRA_CONNECTED_DEVICE_ADDED";
    public static final String EXTRA_SYNC_STATE = "com.galdador.abeing_gateway.EXTRA_SYNC_STATE";
    public static final String ACTION_CONNECTED_DEVICE_CHANGED = "com.galdador.abeing_gateway.ACTION_CONNECTED_DEVICE_CHANGED";
    public static final String EXTRA_DEVICE_NAME = "com.galdador.abeing_gateway.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FROM_SETUP = "com.galdador.abeing_gateway.EXTRA_FROM_SETUP";
    public static final String EXTRA_FROM_DIET_COMMENT = "extra_from_diet_comment";
    /**
     * These two names use an ".action." segment, unlike the other action and extra names here, so
     * they must be matched in this exact form.
     */
    public static final String ACTION_FETCH_DATA =
            "com.galdador.abeing_gateway.action.ACTION_FETCH_DATA";
    public static final String EXTRA_DEVICE_MAC =
            "com.galdador.abeing_gateway.action.EXTRA_DEVICE_MAC";

    public static final String EXTRA_DEVICE_AM100 = "com.galdador.abeing_gateway.EXTRA_DEVICE_AM100";
    public static final String EXTRA_DEVICE_ANDMEDICAL = "com.galdador.abeing_gateway.EXTRA_DEVICE_ANDMEDICAL";
    public static final String EXTRA_DEVICE_SYNONOR = "com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR";
    public static final String EXTRA_DEVICE_GARMIN = "com.galdador.abeing_gateway.EXTRA_DEVICE_GARMIN";
    public static final String EXTRA_DEIVCE_FITBIT = "com.galdador.abeing_gateway.EXTRA_DEIVCE_FITBIT";
    public static final String EXTRA_DEVICE_GT1830 = "com.galdador.abeing_gateway.EXTRA_DEVICE_GT1830";

    /**
     * Preference keys; renaming one would leave values already stored under the old key unread.
     */
    public static final String KEY_PREF_USER_BEING_ID = "user_being_id";
    public static final String KEY_PREF_GOOGLE_FIT = "google_fit_connect";
    public static final String KEY_PREF_ORDER = "keyOrder";
    public static final String KEY_PREF_USER_ID = "user_id";
    public static final String KEY_PREF_DEFAULT_WEIGHT = "default_weight";
    public static final String KEY_PREF_DEFAULT_BMI = "default_bmi";
    public static final String KEY_PREF_BACKGROUND_SYNC = "background_sync";
    public static final String KEY_PREF_DEFAULT_BMR = "default_bmr";

    /**
     * Codes for where data lives: 0 local, 1 server, 2 incomplete.
     */
    public static final int DATA_IN_LOCAL = 0;
    public static final int DATA_IN_SERVER = 1;
    public static final int DATA_NOT_ENTIRE = 2;

    public static final int STEP_ACER_LEAP = 10;
    public static final int STEP_GOOGLE_FIT = 20;

    /* Scale animation */
    public static final float ANIM_SCALE_NORMAL = 1.0f;
    public static final float ANIM_SCALE_SMALL = 0.9f;
    public static final float ANIM_SCALE_RESTORE = 1.1f;
    public static final int ANIM_SCALE_DURATION = 300;

    public static final String ERROR_MESSAGE_PREFIX = "BeingManagementException: ";

    /**
     * The early thresholds are derived from the high ones: 140 - 20 = 120 systolic and 90 - 10 =
     * 80 diastolic.
     */
    public static final int HIGH_BP_SYSTOLIC = 140;
    public static final int HIGH_BP_DIASTOLIC = 90;
    public static final int EARLY_HIGH_BP_SYSTOLIC = HIGH_BP_SYSTOLIC - 20;
    public static final int EARLY_HIGH_BP_DIASTOLIC = HIGH_BP_DIASTOLIC - 10;

    /*HeartRate Threshold*/
    public static final int MAX_VALUE_PULSE = 128;
    public static final int MAX_VALUE_CO2 = 2500;

    /*Blood Glucose Threshold*/
    public static final int HIGH_GLUCOSE = 125;
    public static final int EARLY_HIGH_GLUCOSE = HIGH_GLUCOSE - 25;
    public static final int MAX_VALUE_OF_BLOOD_GLUCOSE = 400; // mg/dl
    public static final int MAX_VALUE_OF_SYS_BPM = 250; // mm/hg
    public static final int MAX_VALUE_OF_DIA_BPM = 130;

    /**
     * Color.rgb packs each colour into one ARGB int with alpha fixed at 255.
     */
    public static final int PIE_STATUS_COLORS_HIGH = Color.rgb(244, 111, 111);
    public static final int PIE_STATUS_COLORS_LOW = Color.rgb(253, 191, 98);
    public static final int PIE_STATUS_COLORS_NORMAL = Color.rgb(130, 184, 65);

    public static final String ACTION_BOOT_COMPLETED = "ACTION_BOOT_COMPLETED";

    /*Time Out Message */
    public static final int MESSAGE_TIMEOUT = 1111;
    public static final int MESSAGE_BGBP_TIMEOUT = 1112;
    public static final int MESSAGE_DIET_TIMEOUT = 1113;
    public static final int MESSAGE_WATER_TIMEOUT = 1114;

    /**
     * Not final like its neighbours, so it can be reassigned at run time; the value is in
     * milliseconds.
     */
    public static int RESULT_PAGE_TIMEOUT = 60000;  //60s

    /**
     * Restore kind codes: readings are 0 and diet is 1.
     */
    public static final int DIET_RESTORE = 1;
    public static final int READINGS_RESTORE = 0;

    public static final int DATA_HAS_RESTORED = 1;
    public static final int DATA_NOT_RESTORED = 0;

    /** Constant to indicate the date has been clicked */
    public static final int DATE_HAS_CLICKED = 1;
    /** Constant to indicate the date has not been clicked */
    public static final int DATE_NOT_CLICKED = 0;

    /**
     * Status strings for a download in progress, finished or failed.
     */
    public static final String ACTION_STATUS_DOWNLOAD = "downloading";
    public static final String ACTION_STATUS_DONE = "done";
    public static final String ACTION_STATUS_FAIL = "fail";

    /** Constant to indicate the role is patient */
    public static final String ROLE_PATIENT = "patient";
    /** Constant to indicate the role is member */
    public static final String ROLE_MEMBER = "member";

    /**
     * jira ticket information
     */

    public static final String CARE_CENTER = "2";
    public static final String ENTREPRENEURIAL_GROUP = "1";
    /**
     * Nine labels ending with "Other", while the station list below has three; both end with
     * "Other".
     */
    public static final String[] TICKET_TYPE_WELLNESS = {"Not able to pair devices",
            "Not able to display measurement data on the app",
            "Not able to receive messages",
            "Not able to upload images",
            "Not able to save diet records",
            "Not able to display diet records correctly",
            "Not able to save or display water intake",
            "Not able to display personal info correctly",
            "Other"};
    public static final String[] TICKET_TYPE_STATION = {"Device pairing issue",
            "The data of measure didn't be sent to application",
            "Other"};

    /**
     * Both operands are compile-time constants, so the result never depends on the device or on
     * any input.
     */
    public static boolean isShareDev() {
        // the build flavor is "wellness"
        return "wellness".equals(FLAVOR_SHARED_DEVICE);
    }

    /**
     * Matches case-insensitively, so a model reported as "abs-3g1" also counts.
     */
    public static boolean isBanana() {
        return Build.MODEL.equalsIgnoreCase(MODEL_NAME_MODEL_BANANA);
    }

    /**
     * Check if ADM support block plugin
     * support ADM >= 2.11.2004
     *
     * @param context context used to query the package manager
     * @return true if the installed ADM supports the plugin
     */
    public static boolean isADMExist(Context context) {
        Logger logger = LoggerFactory.getLogger(Def.class);
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // the first catch turns into false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.galdador.bdmagent", 0);
            // The dot is escaped because split takes a regular expression, where a bare "." would
            // match any character.
            String[] version = info.versionName.split("\\.");

            // Fewer than three parts, such as "2.11", fails at once; parts after the third are
            // never read, so "2.11.2004.1" passes.
            if (version.length < 3) {
                return false;
            }

            int[] ADM_REQUIRED_VERSION = {2, 11, 2004};

            // Compares part by part, stopping at the first part that differs. "2.12.0" returns
            // true at the second part, "2.10.9999" returns false there, and "2.12.x" returns true
            // before the "x" is ever parsed.
            for (int index = 0; index < ADM_REQUIRED_VERSION.length; index++) {
                if (Integer.parseInt(version[index]) > ADM_REQUIRED_VERSION[index]) {
                    logger.info("ADM version " + info.versionName + " is post 2.11.2004, support plugin");
                    return true;
                } else if (Integer.parseInt(version[index]) < ADM_REQUIRED_VERSION[index]) {
                    logger.info("ADM version " + info.versionName + " is pre 2.11.2004, not support plugin");
                    return false;
                } else if (index == ADM_REQUIRED_VERSION.length - 1) {
                    logger.info("ADM version is 2.11.2004, support plugin");
                    return true;
                }
            }

            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

}
