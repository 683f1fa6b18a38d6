package jp.co.synonor.comm.ble;

/**
 * 単位系を定義するクラスです。
 */
public class TNTUnit {

    /**
     * システム単位系の指定用定数。
     */
    public static final int NONE = 0;
    /**
     * システム単位系の指定用定数。メートル法
     */
    public static final int KILOGRAM = 1;
    /**
     * システム単位系の指定用定数。ヤード・ポンド法(pound)
     */
    public static final int POUND = 2;
    /**
     * システム単位系の指定用定数。ヤード・ポンド法(stone-pound)
     */
    public static final int ST_POUND = 4;
    /**
     * カウント単位
     */
    public static final String COUNT_UNIT = "cnt";
    /**
     * 歩数単位
     */
    public static final String STEP_UNIT = "step";

    /**
     * All members are static, so the constructor is private and instances are never created.
     */
    private TNTUnit() {

    }

    /**
     * 重量単位を返します。
     *
     * @param unitSystem 単位系
     * @return kg, lb, st-lbのいずれかの重量単位
     */
    public static String getWeightUnit(int unitSystem) {
        switch (unitSystem) {
            case TNTUnit.KILOGRAM:
                return "kg";
            case TNTUnit.POUND:
                return "lb";
            case TNTUnit.ST_POUND:
                return "st-lb";
            default:
                // NONE or any unknown unit system gives an empty string rather than a unit.
                return "";
        }
    }

    /**
     * 長さ単位を返します。
     *
     * @param unitSystem 単位系
     * @return cm, ft-inのいずれかの単位
     */
    public static String getLengthUnit(int unitSystem) {
        switch (unitSystem) {
            case TNTUnit.KILOGRAM:
                return "cm";
            case TNTUnit.POUND:
            case TNTUnit.ST_POUND:
                // Pound and stone-pound share the same length unit.
                return "ft-in";
            default:
                // NONE or any unknown unit system gives an empty string rather than a unit.
                return "";
        }
    }

    /**
     * インピーダンスの単位を返します。
     *
     * @param unitSystem 単位系
     * @return ohm
     */
    public static String getImpedanceUnit(int unitSystem) {
        // The unitSystem argument is not used; the unit is the same in every system.
        return "ohm";
    }

    /**
     * レベルを示す単位を返します。
     *
     * @param unitSystem 単位系
     * @return level
     */
    public static String getLevelUnit(int unitSystem) {
        return "level";
    }

    /**
     * ％の単位を返します。
     *
     * @param unitSystem 単位系
     * @return %
     */
    public static String getRatioUnit(int unitSystem) {
        return "%";
    }


    /**
     * エネルギーの単位を返します。
     *
     * @param unitSystem 単位系
     * @return kcal
     */
    public static String getEnergyUnit(int unitSystem) {
        return "kcal";
    }

    /**
     * 脂肪量の単位を返します。
     *
     * @param unitSystem 単位系
     * @return g
     */
    public static String getBurningFatUnit(int unitSystem) {
        return "g";
    }

    /**
     * 時間の単位を返します。
     *
     * @param unitSystem 単位系
     * @return min
     */
    public static String getTimeUnit(int unitSystem) {
        return "min";
    }

}
