/*
 * Static resource tables for device setup: string ids for supported device names and drawable ids
 * for device pictures and tutorial pictures. Each table has a general version and a JP version.
 * Every entry is a resource id, not the text or image itself, so callers must resolve it through a
 * Context, for example with getString. The general name, image and tutorial tables each hold 16
 * entries, and the three JP tables each hold 7.
 */
package com.galdador.abeing_gateway.devicesetup;

import com.galdador.abeing_gateway.R;

public class DeviceDef {
    /**
     * Supported device names as R.string ids. Resolve each one with Context.getString before
     * comparing it with a scanned or stored name.
     */
    public static final int[] SUPPORT_DEVICES_NAME = {
            R.string.dev_name_omron_hem9200t,
            R.string.dev_name_oserio_flg756,
            R.string.dev_name_microlife_a6bt,
            R.string.dev_name_accucheck_instant,
            R.string.dev_name_accucheck_guide,
            R.string.dev_name_fora_d40b,
            R.string.dev_name_fora_gd40b,
            R.string.dev_name_fora_dm30b,
            R.string.dev_name_fora_p30plus,
            R.string.dev_name_fora_w310,
            R.string.dev_name_ua_651,
            R.string.dev_name_uc_352,
            R.string.dev_name_ut_201,
            R.string.dev_name_bionime_gm700sb,
            R.string.dev_name_synonor_rd953,
            R.string.dev_name_fitbit_chargehr};

    /**
     * JP name list of 7 entries. It shares several ids with the general list and adds one device
     * the general list lacks.
     */
    public static final int[] SUPPORT_DEVICES_NAME_JP = {
            R.string.dev_name_omron_hem9200t,
            R.string.dev_name_oserio_flg756,
            R.string.dev_name_gt1830,
            R.string.dev_name_ua_651,
            R.string.dev_name_uc_352,
            R.string.dev_name_ut_201,
            R.string.dev_name_fitbit_chargehr};

    /**
     * Device pictures as R.drawable ids, 16 entries, the same count as the general name list.
     */
    public static final int[] SUPPORT_DEVICE_IMAGES = {
            R.drawable.img_2016_new_anti_bacterial_home,
            R.drawable.img_2016_new_bodyscale,
            R.drawable.img_2016_new_accucheck_guide,
            R.drawable.img_2016_new_alinki,
            R.drawable.img_2016_new_ihealth,
            R.drawable.img_2016_new_abodyscale,
            R.drawable.img_2016_new_accucheck193,
            R.drawable.img_2016_new_accutrend,
            R.drawable.img_2016_new_accunavi,
            R.drawable.img_2016_new_ihealth_most,
            R.drawable.img_2016_new_cgm,
            R.drawable.img_2016_new_cgm_controller,
            R.drawable.img_2016_new_adrdevice,
            R.drawable.img_2016_new_iglucose,
            R.drawable.img_2016_new_iglucose_abeing,
            R.drawable.img_2016_new_abeing_gateway
    };

    /**
     * JP device pictures, 7 entries, the same count as the JP name list.
     */
    public static final int[] SUPPORT_DEVICE_IMAGES_JP = {
            R.drawable.img_2016_new_anti_bacterial_home,
            R.drawable.img_2016_new_bodyscale,
            R.drawable.img_2016_new_gt1830,
            R.drawable.img_2016_new_cgm,
            R.drawable.img_2016_new_cgm_controller,
            R.drawable.img_2016_new_iglucose_abeing,
            R.drawable.img_2016_new_abeing_gateway};

    /**
     * Tutorial pictures, 16 entries, following the same order as the general image table. The last
     * entry uses the same drawable as the last entry of the general image table rather than a _tut
     * variant.
     */
    public static final int[] TUTORIAL_DEVICE_IMAGE = {
            R.drawable.img_2016_new_anti_bacterial_home_tut,
            R.drawable.img_2016_new_bodyscale_tut,
            R.drawable.img_2016_new_accucheck_guide_tut,
            R.drawable.img_2016_new_alinki_tut,
            R.drawable.img_2016_new_ihealth_tut,
            R.drawable.img_2016_new_abodyscale_tut,
            R.drawable.img_2016_new_accucheck193_tut,
            R.drawable.img_2016_new_accutrend_tut,
            R.drawable.img_2016_new_accunavi_tut,
            R.drawable.img_2016_new_ihealth_most_tut,
            R.drawable.img_2016_new_cgm_tut,
            R.drawable.img_2016_new_cgm_controller_tut,
            R.drawable.img_2016_new_adrdevice_tut,
            R.drawable.img_2016_new_iglucose_tut,
            R.drawable.img_2016_new_iglucose_abeing_tut,
            R.drawable.img_2016_new_abeing_gateway
    };

    /**
     * JP tutorial pictures, 7 entries, following the same order as the JP image table. The last
     * entry again uses the same drawable as the image table.
     */
    public static final int[] TUTORIAL_DEVICE_IMAGE_JP = {
            R.drawable.img_2016_new_anti_bacterial_home_tut,
            R.drawable.img_2016_new_bodyscale_tut,
            R.drawable.img_tut_gt_1830,
            R.drawable.img_2016_new_cgm_tut,
            R.drawable.img_2016_new_cgm_controller_tut,
            R.drawable.img_2016_new_iglucose_abeing_tut,
            R.drawable.img_2016_new_abeing_gateway};

}
