/*
 * Decodes one measurement payload received from a Bluetooth device into a key-value store plus a
 * calendar, and writes chosen values back out as JSON arrays. parse walks the bytes as a run of
 * records. Each record is a tag read by BtUtil.readShort followed by a value whose layout depends
 * on the tag, and the decoded value is stored through putString, putInt, setList, the setters or
 * the calendar. All values share one private map keyed by the Properties constants, so the getters
 * and the two JSON writers read back whatever parse or callers put there. The unitSystem fixed at
 * construction only selects the unit strings that TNTUnit returns.
 */
package jp.co.synonor.comm.ble;

import android.util.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.synonor.comm.ble.log.BleLogger;

/**
 * Bluetooth機器から取得した測定データをあつかうための基本クラス。
 */
class TNTMeasurementInformationBase {

    // システム単位系を保持しているフィールド
    protected final int unitSystem;

    /**
     * Holds every decoded value keyed by a Properties constant: Integer for scores and judgements,
     * String for formatted numbers, and List for the 24-entry arrays. A LinkedHashMap keeps
     * first-insertion order, and putting an existing key again replaces the value without moving
     * it. The typed getters check the runtime class, so a key stored with the wrong type reads
     * back as the getter's fallback.
     */
    private final Map values = new LinkedHashMap();

    /**
     * このクラスのインスタンスは、単位系を指定して作成する。
     *
     * @param unitSystem 単位系
     */
    protected TNTMeasurementInformationBase(int unitSystem) {
        // Only the unit strings depend on unitSystem; no value is converted between unit systems
        // in this class.
        this.unitSystem = unitSystem;
        // Starts the calendar at the current time. The calendar field below has no initializer, so
        // this assignment stands. If a payload carries no day record, getDate reports this moment,
        // shifted by any seconds record.
        this.calendar = Calendar.getInstance();
    }

    // 時刻を保持しているフィールド
    protected Calendar calendar;

    /**
     * Turns one BtUtil.readShort value into a string with one decimal place, treating values from
     * 0x8000 up as negative.
     */
    private static String readDecimal(InputStream in) throws IOException {
        int val = BtUtil.readShort(in);
        // Non-negative case: 1234 gives "123.4" and 7 gives "0.7".
        if (val < 0x8000) {
            return String.format("%d.%d", val / 10, val % 10);
        }

        // Negative case: the magnitude is 0x8000 minus the low 15 bits, and a minus sign is
        // prepended. So 0xFFFF gives 0x8000 - 0x7FFF = 1, formatted "-0.1", and 0x8001 gives
        // 32767, formatted "-3276.7".
        val = 0x8000 - (val & 0x7FFF);
        return String.format("-%d.%d", val / 10, val % 10);
    }

    /**
     * Builds a new instance from the raw bytes and returns it, or returns null as soon as a record
     * fails to read or an unknown tag is met; values decoded before the failure are dropped with
     * it. Empty data yields an instance with no stored values and a calendar at the current time.
     * A tag that appears twice overwrites the earlier scalar or refills the earlier array, except
     * the seconds tag, whose amounts add up on the calendar.
     */
    static TNTMeasurementInformation parse(int unitSysmtem, byte[] data) {
        final TNTMeasurementInformation info = new TNTMeasurementInformation(unitSysmtem);

        final ByteArrayInputStream in = new ByteArrayInputStream(data);
        try {
            // Records carry no length field, so each case must read exactly its value's bytes for
            // the next tag read to line up.
            while (in.available() > 0) {
                try {
                    final int tag = BtUtil.readShort(in);
                    switch (tag) {
                        case 0x602B: { // body water
                            final String waterQuantity = BtUtil.readVersion(in);
                            info.putString(Properties.BODY_WATER, waterQuantity);
                            break;
                        }
                        case 0x6022: { // body fat
                            final String bodyFatQuantity = BtUtil.readVersion(in);
                            info.setBodyFat(bodyFatQuantity);
                            break;
                        }
                        case 0x6029: { // bone mass
                            final String boneMass = BtUtil.readUnsigned(in);
                            info.putString(Properties.BONE_MASS, boneMass);
                            break;
                        }
                        case 0x6024: { // muscle mass score
                            // One raw byte: 0xFF is stored as 0. Otherwise bit 7 is a sign and the
                            // low 7 bits the size, so 0x85 becomes -5 and 0x05 stays 5.
                            int muscleMassScore = in.read();
                            if (muscleMassScore != 0xFF) {
                                if ((muscleMassScore & 0x80) != 0) {
                                    muscleMassScore = -(muscleMassScore & 0x7F);
                                }
                            } else {
                                muscleMassScore = 0;
                            }
                            info.putInt(Properties.MUSCLE_MASS_SCORE, muscleMassScore);
                            break;
                        }
                        case 0x6025: { // visceral fat
                            final String visceralFat = BtUtil.readVersion(in);
                            info.putString(Properties.VISCERAL_FAT, visceralFat);
                            break;
                        }
                        case 0x6028: { // metabolic age
                            // 0xFF is stored as 0, and any other byte value is stored unchanged.
                            int bodyAge = in.read();
                            if (bodyAge == 0xFF) {
                                bodyAge = 0;
                            }
                            info.putInt(Properties.METABOLIC_AGE, bodyAge);
                            break;
                        }
                        case 0x6027: { // basal metabolic rate
                            int rate = BtUtil.readShort(in);
                            String bmr;
                            // 65535 is stored as the text "Error" rather than a number, so readers
                            // of this key must accept a non-numeric string; otherwise 1500 is
                            // stored as "1500".
                            if (rate == 65535) {
                                // error
                                bmr = "Error";
                            } else {
                                bmr = String.format("%d", rate);
                            }
                            info.putString(Properties.BASAL_METABOLIC_RATE, bmr);
                            break;
                        }
                        case 0x6023: { // muscle mass
                            final String muscleMass = BtUtil.readUnsigned(in);
                            info.putString(Properties.MUSCLE_MASS, muscleMass);
                            break;
                        }
                        case 0x602F: { // BMR judgement
                            // Unlike the one-byte judgements, this one is read with readShort, and
                            // 0xFFFF is mapped to 0.
                            int judgement = BtUtil.readShort(in);
                            if (judgement == 0xFFFF) {
                                judgement = 0;
                            }
                            info.putInt(Properties.BASAL_METABOLIC_RATE_JUDGEMENT, judgement);
                            break;
                        }
                        case 0x605A: { // bone mass judgement
                            // Same one-byte rule as the other judgements: 0xFF is stored as 0,
                            // anything else as read.
                            int judgement = in.read();
                            if (judgement == 0xFF) {
                                judgement = 0;
                            }
                            info.putInt(Properties.BONE_MASS_JUDGEMENT, judgement);
                            break;
                        }
                        case 0x6056: { // BMI
                            final String bmi = BtUtil.readVersion(in);
                            info.setBodyMassIndex(bmi);
                            break;
                        }
                        case 0x6A38: { // body type
                            // Stored as read with no 0xFF check, so a byte of 0xFF is kept as 255,
                            // unlike the judgements, which map it to 0.
                            int figure = in.read();
                            info.setFigure(figure);
                            break;
                        }
                        case 0x6021: { // weight
                            final String weight = BtUtil.readUnsigned(in);
                            info.setWeight(weight);
                            break;
                        }
                        case 0x6070: { // body fat judgement
                            // setBodyFatJudgement boxes the int into the map under
                            // BODY_FAT_JUDGEMENT, just as putInt would.
                            int bodyFatJudgement = in.read();
                            if (bodyFatJudgement == 0xFF) {
                                bodyFatJudgement = 0;
                            }
                            info.setBodyFatJudgement(bodyFatJudgement);
                            break;
                        }
                        case 0x6077: { // muscle mass judgement
                            int judgement = in.read();
                            if (judgement == 0xFF) {
                                judgement = 0;
                            }
                            info.putInt(Properties.MUSCLE_MASS_JUDGEMENT, judgement);
                            break;
                        }
                        case 0x607D: { // visceral fat judgement
                            int judgement = in.read();
                            if (judgement == 0xFF) {
                                judgement = 0;
                            }
                            info.putInt(Properties.VISCERAL_FAT_JUDGEMENT, judgement);
                            break;
                        }
                        case 0x6076: { // BMI judgement
                            int judgement = in.read();
                            if (judgement == 0xFF) {
                                judgement = 0;
                            }
                            info.setBodyMassIndexJudgement(judgement);
                            break;
                        }
                        case 0x614B: { // impedance foot 50kHz, Re
                            // The four impedance values go through readDecimal, the only reader
                            // here that turns one readShort value into a signed one-decimal
                            // string.
                            final String imp = readDecimal(in);
                            info.putString(Properties.IMPEDANCE_FOOT_50KHZ_R, imp);
                            break;
                        }
                        case 0x614C: { // impedance foot 50kHz, Xc
                            final String imp = readDecimal(in);
                            info.putString(Properties.IMPEDANCE_FOOT_50KHZ_X, imp);
                            break;
                        }
                        case 0x6151: { // impedance foot 6.25kHz, Xc
                            final String imp = readDecimal(in);
                            info.putString(Properties.IMPEDANCE_FOOT_6250HZ_X, imp);
                            break;
                        }
                        case 0x6152: { // impedance foot 6.25kHz, Re
                            final String imp = readDecimal(in);
                            info.putString(Properties.IMPEDANCE_FOOT_6250HZ_R, imp);
                            break;
                        }
                        case 0x6A3B: { // activity level
                            // Like the body type, stored without the 0xFF-to-0 mapping the
                            // judgements use.
                            int level = in.read();

                            info.setActivityLevel(level);
                            break;
                        }
                        case 0x633A: { // stride length of walking
                            final String strideLenW = BtUtil.readVersion(in);

                            info.setStrideLengthWalking(strideLenW);
                            break;
                        }
                        case 0x633B: { // stride length of running
                            final String strideLenR = BtUtil.readVersion(in);

                            info.setStrideLengthRunning(strideLenR);
                            break;
                        }
                        case 0x6348: { // activity steps of walking
                            // getStepsWalkingArray returns the live list held in the map, creating
                            // it if absent, so readIntArray fills it in place. The other arrays
                            // below are built in a fresh list and copied in by setList instead.
                            final List steps = info.getStepsWalkingArray();
                            readIntArray(in, steps);
                            break;
                        }
                        case 0x6347: { // activity steps of running
                            final List steps = info.getStepsRunningArray();
                            readIntArray(in, steps);
                            break;
                        }
                        case 0x633E: { // activity energy expenditure of walking
                            // setList copies these entries into the stored list, so the instance
                            // does not keep this local list object.
                            final ArrayList energies = new ArrayList();
                            readDecimalArray(in, energies);

                            info.setList(Properties.ACTIVITY_ENERGY_EXPENDITURE_WALKING_ARRAY,
                                    energies);
                            break;
                        }
                        case 0x633D: { // activity energy expenditure of running
                            final ArrayList energies = new ArrayList();
                            readDecimalArray(in, energies);

                            info.setList(Properties.ACTIVITY_ENERGY_EXPENDITURE_RUNNING_ARRAY,
                                    energies);
                            break;
                        }
                        case 0x633F: { // activity energy expenditure of living
                            final ArrayList energies = new ArrayList();
                            readDecimalArray(in, energies);

                            info.setList(Properties.ACTIVITY_ENERGY_EXPENDITURE_LIVING_ARRAY,
                                    energies);
                            break;
                        }
                        case 0x6340: { // resting metabolism
                            final ArrayList bmrArray = new ArrayList();
                            readDecimalArray(in, bmrArray);

                            info.setList(Properties.RESTING_METABOLISM_ARRAY, bmrArray);
                            break;
                        }
                        case 0x6342: { // burning fat walking
                            final ArrayList sourceArray = new ArrayList();
                            // The burning fat arrays use readSignedDecimalArray, whose elements
                            // come from BtUtil.readUnsigned rather than readVersion.
                            readSignedDecimalArray(in, sourceArray);

                            info.setList(Properties.BURNING_FAT_WALKING_ARRAY, sourceArray);
                            break;
                        }
                        case 0x6341: { // burning fat running
                            final ArrayList sourceArray = new ArrayList();
                            readSignedDecimalArray(in, sourceArray);

                            info.setList(Properties.BURNING_FAT_RUNNING_ARRAY, sourceArray);
                            break;
                        }
                        case 0x6343: { // burning fat living
                            final ArrayList sourceArray = new ArrayList();
                            readSignedDecimalArray(in, sourceArray);

                            info.setList(Properties.BURNING_FAT_LIVING_ARRAY, sourceArray);
                            break;
                        }
                        case 0x6345: { // activity time walking
                            final ArrayList durations = new ArrayList();
                            readDecimalArray(in, durations);

                            info.setList(Properties.TIME_WALKING_ARRAY, durations);
                            break;
                        }
                        case 0x6344: {  // activity time running
                            final ArrayList durations = new ArrayList();
                            readDecimalArray(in, durations);

                            info.setList(Properties.TIME_RUNNING_ARRAY, durations);
                            break;
                        }
                        case 0x6346: { // activity time living
                            final ArrayList durations = new ArrayList();
                            readDecimalArray(in, durations);

                            info.setList(Properties.TIME_LIVING_ARRAY, durations);
                            break;
                        }
                        case 0x6A3E: { // body height
                            final String height = BtUtil.readVersion(in);
                            info.setHeight(height);
                            break;
                        }
                        case 0x6A32: { // days since 2000-01-01
                            final int day = BtUtil.readShort(in);
                            // Resets the calendar to the start of the base day given in this call
                            // (Calendar months count from 0), then adds the day count. This
                            // discards any time already on the calendar, including seconds added
                            // by an earlier 0x6A33 record.
                            info.calendar.set(2000, 0, 1, 0, 0, 0);
                            // Adding to DAY_OF_YEAR carries over into later months and years, so a
                            // count of 400 lands in the following year.
                            info.calendar.add(Calendar.DAY_OF_YEAR, day);
                            break;
                        }
                        case 0x6A33: { // seconds
                            // The raw count is halved with integer division and added to the time
                            // on the calendar, so 7201 adds 3600 seconds, one hour. This record
                            // must come after 0x6A32, because in the other order the day record
                            // resets the calendar and these seconds are lost.
                            final int seconds = BtUtil.readInt24(in) / 2;
                            info.calendar.add(Calendar.SECOND, seconds);
                            break;
                        }
                        case 0x6F21: { // temperature
                            // Stored as a whole-number string with no scaling; the JSON output
                            // labels it with COUNT_UNIT.
                            final int temp = BtUtil.readShort(in);
                            final String strTemp = String.format("%d", temp);
                            info.putString(Properties.TEMPERATURE, strTemp);
                            break;
                        }
                        case 0x6F22: { // weight zero
                            // Same plain integer formatting as the temperature, for example 12
                            // becomes "12".
                            final int weightZero = BtUtil.readShort(in);
                            final String strWeightZero = String.format("%d", weightZero);
                            info.putString(Properties.WEIGHT_ZERO, strWeightZero);
                            break;
                        }

                        default: {
                            // An unknown tag that Packet.isValidType rejects cannot be skipped,
                            // since its value length is not known. The exception is caught below
                            // and the whole parse returns null.
                            if (!Packet.isValidType(tag)) {
                                throw new IllegalStateException(String.format("found unsupported tag: %02X", tag));
                            }

                            // 追加データのパケットを読み込む
                            Packet p = Packet.read(in);
                            // A null packet is skipped, and the loop reads the next tag from
                            // wherever Packet.read left the stream.
                            if (p == null) {
                                continue;
                            }

                            final int type = p.getType();
                            final byte[] additionalData = p.getPayload();
                            // Packet types other than the two below are read and dropped.
                            switch (type) {
                                case 0x605B: { // muscle quality
                                    // Only a one-byte payload is accepted; a null or longer
                                    // payload leaves the key unset.
                                    if (additionalData == null || additionalData.length != 1) {
                                        break;
                                    }

                                    // Java bytes are signed, so a device byte of 0xFF arrives as
                                    // -1 and is stored as 0, while bytes 0x80 to 0xFE become -128
                                    // to -2.
                                    int muscleQuality = additionalData[0];
                                    if (muscleQuality == -1) {
                                        muscleQuality = 0;
                                    }
                                    info.putInt(Properties.MUSCLE_QUALITY, muscleQuality);
                                    break;
                                }
                                case 0x607E: { // muscle quality judgement
                                    if (additionalData == null || additionalData.length != 1) {
                                        break;
                                    }

                                    int judgement = additionalData[0];
                                    if (judgement == -1) {
                                        judgement = 0;
                                    }
                                    info.putInt(Properties.MUSCLE_QUALITY_JUDGEMENT, judgement);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                } catch (IOException | IllegalStateException e) {
                    // Logged at info level, then null is returned even if many records had already
                    // decoded.
                    BleLogger.logInfo(e, "failed to parse measurement information");

                    // 何らかの読み込み異常が発生した場合は失敗ととらえる
                    return null;
                }
            }
        } finally {
            try {
                // Closing a ByteArrayInputStream has no effect, so the empty catch below loses
                // nothing.
                in.close();
            } catch (IOException e) {
            }
        }
        return info;
    }

    /**
     * Always reads exactly 24 values after clearing the list, so an array record in the payload
     * must hold 24 entries for parsing to stay aligned. Each value is stored as a decimal string
     * such as "1024", not as an Integer.
     */
    private static void readIntArray(InputStream in, List list) throws IOException {
        list.clear();
        for (int i = 0; i < 24; ++i) {
            final int count = BtUtil.readShort(in);
            list.add(String.format("%d", count));
        }
    }

    /**
     * Same 24-entry shape after clearing, each element being the string BtUtil.readVersion
     * returns.
     */
    private static void readDecimalArray(InputStream in, List list) throws IOException {
        list.clear();
        for (int i = 0; i < 24; ++i) {
            final String str = BtUtil.readVersion(in);
            list.add(str);
        }
    }

    /**
     * Same 24-entry shape after clearing, each element taken from BtUtil.readUnsigned.
     */
    private static void readSignedDecimalArray(InputStream in, List list) throws IOException {
        list.clear();
        for (int i = 0; i < 24; ++i) {
            final String str = BtUtil.readUnsigned(in);
            list.add(str);
        }
    }

    /**
     * Returns 0 when the key is absent or holds a non-Integer, such as a key whose value was
     * stored as a String.
     */
    protected final int getInt(String key, int defValue) {
        if (!values.containsKey(key)) {
            return 0;
        }

        final Object value = values.get(key);
        if (!(value instanceof Integer)) {
            return 0;
        }
        return ((Integer) value).intValue();
    }

    /**
     * Returns null when the key is absent or its value is not a String, for example one of the
     * Integer judgements.
     */
    protected final String getString(String key, String defValue) {
        if (!values.containsKey(key)) {
            return null;
        }

        final Object value = values.get(key);
        if (!(value instanceof String)) {
            return null;
        }

        return (String) value;
    }

    /**
     * Always returns the list object held in the map, so callers that change it change the stored
     * data. A missing key, or one holding a non-List value, gets a new empty ArrayList stored in
     * its place. This means even read-only callers such as writeActivityJson add entries to the
     * map.
     */
    protected final List getOrCreateList(String key) {
        if (!values.containsKey(key)) {
            final List newList = new ArrayList();
            values.put(key, newList);
            return newList;
        }

        final Object value = values.get(key);
        if (!(value instanceof List)) {
            final List newList = new ArrayList();
            values.put(key, newList);
            return newList;
        }

        return (List) value;
    }

    /**
     * 体組成データをJsonで出力する。
     *
     * @param json 出力先Json
     *
     * @throws IOException Json形式出力時の異常
     * @hide
     */
    final void writeBodyComposition(JsonWriter json) throws IOException {
        // JsonWriter.beginArray returns the same writer, so the reassignment keeps writing to the
        // caller's stream. Eight items go out in a fixed order, and any value never set is passed
        // on as null.
        json = json.beginArray();
        {
            // 体重
            BtUtil.writeTextItem("Weight", getWeightUnit(), getWeight(), json);
            // 体脂肪
            BtUtil.writeTextItem("BodyFat", getBodyFatUnit(), getBodyFat(), json);
            // 体温
            BtUtil.writeTextItem("Temp", TNTUnit.COUNT_UNIT, getString(Properties.TEMPERATURE, null), json);
            // 体重ゼロ点判定
            BtUtil.writeTextItem("WeightZero", TNTUnit.COUNT_UNIT, getString(Properties.WEIGHT_ZERO, null), json);
            // インピーダンス(足・50kHz)抵抗
            BtUtil.writeTextItem("ImpFoot50R", TNTUnit.getImpedanceUnit(unitSystem), getString(Properties.IMPEDANCE_FOOT_50KHZ_R, null), json);
            // インピーダンス(足・50kHz)リアクタンス
            BtUtil.writeTextItem("ImpFoot50X", TNTUnit.getImpedanceUnit(unitSystem), getString(Properties.IMPEDANCE_FOOT_50KHZ_X, null), json);
            // インピーダンス(足・6.25kHz)抵抗
            BtUtil.writeTextItem("ImpFoot6.25R", TNTUnit.getImpedanceUnit(unitSystem), getString(Properties.IMPEDANCE_FOOT_6250HZ_R, null), json);
            // インピーダンス(足・6.25kHz)リアクタンス
            BtUtil.writeTextItem("ImpFoot6.25X", TNTUnit.getImpedanceUnit(unitSystem), getString(Properties.IMPEDANCE_FOOT_6250HZ_X, null), json);
        }
        json.endArray();
    }

    /**
     * Boxing to Integer is what lets getInt find the value; the int setters below get the same
     * boxing automatically.
     */
    protected final void putInt(String key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    protected final void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Copies the elements into the list held under the key instead of storing the caller's list.
     * Later changes to the argument do not reach this instance, and the stored list stays the same
     * object handed out earlier by getOrCreateList.
     */
    protected final void setList(String key, List list) {
        final List dst = getOrCreateList(key);
        dst.clear();
        dst.addAll(list);
    }

    /**
     * 活動量データをJsonで出力する。
     *
     * @param json 出力先Json
     *
     * @throws IOException Json形式出力時の異常
     * @hide
     */
    final void writeActivityJson(JsonWriter json) throws IOException {
        // Writes fourteen items: the two stride scalars, then the step, energy, burning fat and
        // time arrays. The arrays come through getOrCreateList, so any array absent from the
        // payload is passed as an empty list and is also left stored as one.
        json = json.beginArray();
        {
            // ストライド
            BtUtil.writeTextItem("StrideRun", getStrideLengthRunningUnit(), getStrideLengthRunning(), json);

            // ストライド
            BtUtil.writeTextItem("StrideWalk", getStrideLengthWalkingUnit(), getStrideLengthWalking(), json);

            // 歩数-ランニング
            BtUtil.writeListItem("StepsRun", getStepsRunningUnit(), getStepsRunningArray(), json);

            // 歩数-ウォーキング
            BtUtil.writeListItem("StepsWalk", getStepsWalkingUnit(), getStepsWalkingArray(), json);

            // エネルギー-ランニング
            BtUtil.writeListItem("EnergyRun", TNTUnit.getEnergyUnit(unitSystem), getOrCreateList(Properties.ACTIVITY_ENERGY_EXPENDITURE_RUNNING_ARRAY), json);

            // エネルギー-ウォーキング
            BtUtil.writeListItem("EnergyWalk", TNTUnit.getEnergyUnit(unitSystem), getOrCreateList(Properties.ACTIVITY_ENERGY_EXPENDITURE_WALKING_ARRAY), json);

            // エネルギー-生活
            BtUtil.writeListItem("EnergyLive", TNTUnit.getEnergyUnit(unitSystem), getOrCreateList(Properties.ACTIVITY_ENERGY_EXPENDITURE_LIVING_ARRAY), json);

            // 基礎代謝
            BtUtil.writeListItem("RestMetabo", TNTUnit.getEnergyUnit(unitSystem), getOrCreateList(Properties.RESTING_METABOLISM_ARRAY), json);

            // 脂肪消費-ランニング
            BtUtil.writeListItem("BurnFatRun", TNTUnit.getBurningFatUnit(unitSystem), getOrCreateList(Properties.BURNING_FAT_RUNNING_ARRAY), json);

            // 脂肪消費-ウォーキング
            BtUtil.writeListItem("BurnFatWalk", TNTUnit.getBurningFatUnit(unitSystem), getOrCreateList(Properties.BURNING_FAT_WALKING_ARRAY), json);

            // 脂肪消費-生活
            BtUtil.writeListItem("BurnFatLive", TNTUnit.getBurningFatUnit(unitSystem), getOrCreateList(Properties.BURNING_FAT_LIVING_ARRAY), json);

            // 時間-ランニング
            BtUtil.writeListItem("TimeRun", TNTUnit.getTimeUnit(unitSystem), getOrCreateList(Properties.TIME_RUNNING_ARRAY), json);

            // 時間-ウォーキング
            BtUtil.writeListItem("TimeWalk", TNTUnit.getTimeUnit(unitSystem), getOrCreateList(Properties.TIME_WALKING_ARRAY), json);

            // 時間-生活
            BtUtil.writeListItem("TimeLive", TNTUnit.getTimeUnit(unitSystem), getOrCreateList(Properties.TIME_LIVING_ARRAY), json);
        }
        json.endArray();
    }

    /**
     * Activity level is stored raw by parse, so 0 here means either unset or a device value of 0.
     */
    public int getActivityLevel() {
        return getInt(Properties.ACTIVITY_LEVEL, 0);
    }

    public String getBodyFat() {
        return getString(Properties.BODY_FAT, null);
    }

    /**
     * For a judgement, 0 covers three cases: unset, a device value of 0, and 0xFF mapped to 0 by
     * parse.
     */
    public int getBodyFatJudgement() {
        return getInt(Properties.BODY_FAT_JUDGEMENT, 0);
    }

    /**
     * The percent sign for every unit system, since TNTUnit.getRatioUnit ignores its argument.
     */
    public String getBodyFatUnit() {
        return TNTUnit.getRatioUnit(unitSystem);
    }

    public String getBodyMassIndex() {
        return getString(Properties.BODY_MASS_INDEX, null);
    }

    public int getBodyMassIndexJudgement() {
        return getInt(Properties.BODY_MASS_INDEX_JUDGE, 0);
    }

    /**
     * Calendar.getTime returns a new Date each call, so changing the result does not move the
     * stored time.
     */
    public Date getDate() {
        return calendar.getTime();
    }

    public int getFigure() {
        return getInt(Properties.FIGURE, 0);
    }

    public String getHeight() {
        return getString(Properties.HEIGHT, null);
    }

    /**
     * cm for KILOGRAM, ft-in for POUND and ST_POUND, and an empty string for NONE or any other
     * value.
     */
    public String getHeightUnit() {
        return TNTUnit.getLengthUnit(unitSystem);
    }

    /**
     * Creates and stores an empty list on the first call, so this getter never returns null.
     */
    public List getStepsRunningArray() {
        return getOrCreateList(Properties.STEPS_RUNNING_ARRAY);
    }

    public String getStepsRunningUnit() {
        return TNTUnit.STEP_UNIT;
    }

    public List getStepsWalkingArray() {
        return getOrCreateList(Properties.STEPS_WALKING_ARRAY);
    }

    public String getStepsWalkingUnit() {
        return TNTUnit.STEP_UNIT;
    }

    public String getStrideLengthRunning() {
        return getString(Properties.STRIDE_LENGTH_RUNNING, null);
    }

    public String getStrideLengthRunningUnit() {
        return TNTUnit.getLengthUnit(unitSystem);
    }

    public String getStrideLengthWalking() {
        return getString(Properties.STRIDE_LENGTH_WALKING, null);
    }

    public String getStrideLengthWalkingUnit() {
        return TNTUnit.getLengthUnit(unitSystem);
    }

    public String getWeight() {
        return getString(Properties.WEIGHT, null);
    }

    /**
     * kg, lb or st-lb by unit system, and an empty string for NONE or an unknown value; the weight
     * string itself is not converted.
     */
    public String getWeightUnit() {
        return TNTUnit.getWeightUnit(unitSystem);
    }

    /**
     * Autoboxed to Integer, so getActivityLevel reads it back; any int is accepted with no range
     * check.
     */
    public void setActivityLevel(int level) {
        values.put(Properties.ACTIVITY_LEVEL, level);
    }

    public void setBodyFat(String bodyFat) {
        values.put(Properties.BODY_FAT, bodyFat);
    }

    public void setBodyFatJudgement(int judgement) {
        values.put(Properties.BODY_FAT_JUDGEMENT, judgement);
    }

    public void setBodyMassIndex(String bmi) {
        values.put(Properties.BODY_MASS_INDEX, bmi);
    }

    public void setBodyMassIndexJudgement(int judgement) {
        values.put(Properties.BODY_MASS_INDEX_JUDGE, judgement);
    }

    /**
     * Replaces the instant the calendar holds; later changes to the passed Date do not affect it,
     * because setTime takes the time value.
     */
    public void setDate(Date date) {
        calendar.setTime(date);
    }

    public void setFigure(int figure) {
        values.put(Properties.FIGURE, figure);
    }

    public void setHeight(String height) {
        values.put(Properties.HEIGHT, height);
    }

    public void setStrideLengthRunning(String strideLength) {
        values.put(Properties.STRIDE_LENGTH_RUNNING, strideLength);
    }

    public void setStrideLengthWalking(String strideLength) {
        values.put(Properties.STRIDE_LENGTH_WALKING, strideLength);
    }

    public void setWeight(String weight) {
        values.put(Properties.WEIGHT, weight);
    }

    /**
     * Map keys for the values store. Each constant must have its own distinct text, because two
     * names with the same text would share one map entry and overwrite each other. The JSON
     * writers use their own item names, so changing a key's text does not change the JSON.
     */
    public static class Properties {

        public static final String BODY_WATER = "BodyWater";
        public static final String BODY_FAT = "BodyFat";
        public static final String BONE_MASS = "BoneMass";
        public static final String MUSCLE_MASS_SCORE = "MuscleMassScore";
        public static final String VISCERAL_FAT = "VisceralFat";
        public static final String METABOLIC_AGE = "MetabolicAge";
        public static final String BASAL_METABOLIC_RATE = "BasalMetabolicRate";
        public static final String MUSCLE_MASS = "MuscleMass";
        public static final String BODY_MASS_INDEX = "BodyMassIndex";
        public static final String WEIGHT = "Weight";
        public static final String HEIGHT = "Height";
        public static final String IMPEDANCE_FOOT_50KHZ_R = "ImpedanceFoot50KHzR";
        public static final String IMPEDANCE_FOOT_50KHZ_X = "ImpedanceFoot50KHzX";
        public static final String IMPEDANCE_FOOT_6250HZ_R = "ImpedanceFoot6250HzR";
        public static final String IMPEDANCE_FOOT_6250HZ_X = "ImpedanceFoot6250HzX";
        public static final String TEMPERATURE = "Temperature";
        public static final String WEIGHT_ZERO = "WeightZero";

        /**
         * Judgement, quality and figure keys hold Integer values and are read through getInt.
         */
        public static final String BODY_FAT_JUDGEMENT = "BodyFatJudgement";
        public static final String MUSCLE_MASS_JUDGEMENT = "MuscleMassJudgement";
        public static final String VISCERAL_FAT_JUDGEMENT = "VisceralFatJudgement";
        public static final String BASAL_METABOLIC_RATE_JUDGEMENT = "BasalMetabolicRateJudgement";
        public static final String BODY_MASS_INDEX_JUDGE = "BodyMassIndexJudgement";
        public static final String MUSCLE_QUALITY = "MuscleQuality";
        public static final String MUSCLE_QUALITY_JUDGEMENT = "MuscleQualityJudgement";
        public static final String BONE_MASS_JUDGEMENT = "BoneMassJudgement";
        public static final String FIGURE = "Figure";

        /**
         * ACTIVITY_LEVEL holds an Integer, the two stride keys hold Strings, and each ARRAY key
         * holds a List of 24 strings once parse has filled it.
         */
        public static final String ACTIVITY_LEVEL = "ActivityLevel";
        public static final String STRIDE_LENGTH_WALKING = "StrideLengthWalking";
        public static final String STRIDE_LENGTH_RUNNING = "StrideLengthRunning";
        public static final String STEPS_WALKING_ARRAY = "StepsWalkingArray";
        public static final String STEPS_RUNNING_ARRAY = "StepsRunningArray";
        public static final String ACTIVITY_ENERGY_EXPENDITURE_WALKING_ARRAY = "ActivityEnergyExpenditureWalkingArray";
        public static final String ACTIVITY_ENERGY_EXPENDITURE_RUNNING_ARRAY = "ActivityEnergyExpenditureRunningArray";
        public static final String ACTIVITY_ENERGY_EXPENDITURE_LIVING_ARRAY = "ActivityEnergyExpenditureLivingArray";
        public static final String RESTING_METABOLISM_ARRAY = "RestingMetabolismArray";
        public static final String BURNING_FAT_WALKING_ARRAY = "BurningFatWalkingArray";
        public static final String BURNING_FAT_RUNNING_ARRAY = "BurningFatRunningArray";
        public static final String BURNING_FAT_LIVING_ARRAY = "BurningFatLivingArray";
        public static final String TIME_WALKING_ARRAY = "TimeWalkingArray";
        public static final String TIME_RUNNING_ARRAY = "TimeRunningArray";
        public static final String TIME_LIVING_ARRAY = "TimeLivingArray";

        /**
         * Protected, so only code in this package or a subclass can call it.
         */
        protected Properties() {
        }
    }
}
