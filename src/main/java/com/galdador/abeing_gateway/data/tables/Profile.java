package com.galdador.abeing_gateway.data.tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * The user's own profile and those of the members they follow or who follow them. Filled by Gson
 * from the cloud's "profile" value, whose sip, thermometer and caregiver_info objects the callers
 * copy into the flat columns before the row is stored.
 */
@Entity(tableName = "profileTable")
public class Profile {
    private String version;
    @PrimaryKey
    private long id;
    private String userBeingId;
    private String firstName;
    private String lastName;
    private String gender;
    private String birthday;
    private String phone;
    private String address;
    private double height;
    private String bloodType;
    private double weight;
    private long created;
    private String emgName;
    private String emgPhone;
    private String caregiverContact;
    private String caregiverLevel;
    private String sipUsername;
    private String sipPassword;
    private String sipHost;
    private String role;
    private int memberType;
    /** The photo kept on this phone; the cloud sends none, so it starts empty, never null. */
    private String photoPath = "";
    private String email;
    private long followingCreated;
    private long followerCreated;
    private String bg_morning_l;
    private String bg_morning_h;
    private String bg_before_meal_l;
    private String bg_before_meal_h;
    private String bg_after_meal_l;
    private String bg_after_meal_h;
    private String bg_before_sleep_l;
    private String bg_before_sleep_h;
    private String bg_daybreak_l;
    private String bg_daybreak_h;
    private String time_bg_wakeup_b;
    private String time_bg_wakeup_e;
    private String time_before_breakfast_b;
    private String time_before_breakfast_e;
    private String time_after_breakfast_b;
    private String time_after_breakfast_e;
    private String time_before_lunch_b;
    private String time_before_lunch_e;
    private String time_after_lunch_b;
    private String time_after_lunch_e;
    private String time_before_dinner_b;
    private String time_before_dinner_e;
    private String time_after_dinner_b;
    private String time_after_dinner_e;
    private String time_sleep_b;
    private String time_sleep_e;
    private String time_bg_night_b;
    private String time_bg_night_e;
    private String sys_wakeup_l;
    private String sys_wakeup_h;
    private String dia_wakeup_l;
    private String dia_wakeup_h;
    private String sys_morning_l;
    private String sys_morning_h;
    private String dia_morning_l;
    private String dia_morning_h;
    private String sys_noon_l;
    private String sys_noon_h;
    private String dia_noon_l;
    private String dia_noon_h;
    private String sys_afternoon_l;
    private String sys_afternoon_h;
    private String dia_afternoon_l;
    private String dia_afternoon_h;
    private String sys_night_l;
    private String sys_night_h;
    private String dia_night_l;
    private String dia_night_h;
    private String time_bp_wake_b;
    private String time_bp_wake_e;
    private String time_morning_b;
    private String time_morning_e;
    private String time_noon_b;
    private String time_noon_e;
    private String time_afternoon_b;
    private String time_afternoon_e;
    private String time_bp_night_b;
    private String time_bp_night_e;
    private double thermomterEar;
    private double thermomterArmpit;
    private double thermomterOral;
    private double thermomterTemporal;
    private boolean activity_service;
    private boolean hasAbnormal;
    private long occurTimestamp;
    private int duration;

    @Ignore
    private SipEntity sip;
    @Ignore
    private ThermometerEntity thermometer;
    @Ignore
    private CaregiverInfoEntity[] caregiver_info;

    public static class SipEntity {
        public String sipHost;
        public String sipPassword;
        public String sipUsername;
    }

    public static class ThermometerEntity {
        public double ear;
        public double armpit;
        public double oral;
        public double temporal;
    }

    public static class CaregiverInfoEntity {
        public String name;
        public String telecom;
        public String branchRoleId;
    }

    public SipEntity getSip() {
        return sip;
    }

    public ThermometerEntity getThermometer() {
        return thermometer;
    }

    public CaregiverInfoEntity[] getCaregiver_info() {
        return caregiver_info;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserBeingId() {
        return userBeingId;
    }

    public void setUserBeingId(String userBeingId) {
        this.userBeingId = userBeingId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getEmgName() {
        return emgName;
    }

    public void setEmgName(String emgName) {
        this.emgName = emgName;
    }

    public String getEmgPhone() {
        return emgPhone;
    }

    public void setEmgPhone(String emgPhone) {
        this.emgPhone = emgPhone;
    }

    public String getCaregiverContact() {
        return caregiverContact;
    }

    public void setCaregiverContact(String caregiverContact) {
        this.caregiverContact = caregiverContact;
    }

    public String getCaregiverLevel() {
        return caregiverLevel;
    }

    public void setCaregiverLevel(String caregiverLevel) {
        this.caregiverLevel = caregiverLevel;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    public void setSipUsername(String sipUsername) {
        this.sipUsername = sipUsername;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getSipHost() {
        return sipHost;
    }

    public void setSipHost(String sipHost) {
        this.sipHost = sipHost;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getFollowingCreated() {
        return followingCreated;
    }

    public void setFollowingCreated(long followingCreated) {
        this.followingCreated = followingCreated;
    }

    public long getFollowerCreated() {
        return followerCreated;
    }

    public void setFollowerCreated(long followerCreated) {
        this.followerCreated = followerCreated;
    }

    public String getBg_morning_l() {
        return bg_morning_l;
    }

    public void setBg_morning_l(String bg_morning_l) {
        this.bg_morning_l = bg_morning_l;
    }

    public String getBg_morning_h() {
        return bg_morning_h;
    }

    public void setBg_morning_h(String bg_morning_h) {
        this.bg_morning_h = bg_morning_h;
    }

    public String getBg_before_meal_l() {
        return bg_before_meal_l;
    }

    public void setBg_before_meal_l(String bg_before_meal_l) {
        this.bg_before_meal_l = bg_before_meal_l;
    }

    public String getBg_before_meal_h() {
        return bg_before_meal_h;
    }

    public void setBg_before_meal_h(String bg_before_meal_h) {
        this.bg_before_meal_h = bg_before_meal_h;
    }

    public String getBg_after_meal_l() {
        return bg_after_meal_l;
    }

    public void setBg_after_meal_l(String bg_after_meal_l) {
        this.bg_after_meal_l = bg_after_meal_l;
    }

    public String getBg_after_meal_h() {
        return bg_after_meal_h;
    }

    public void setBg_after_meal_h(String bg_after_meal_h) {
        this.bg_after_meal_h = bg_after_meal_h;
    }

    public String getBg_before_sleep_l() {
        return bg_before_sleep_l;
    }

    public void setBg_before_sleep_l(String bg_before_sleep_l) {
        this.bg_before_sleep_l = bg_before_sleep_l;
    }

    public String getBg_before_sleep_h() {
        return bg_before_sleep_h;
    }

    public void setBg_before_sleep_h(String bg_before_sleep_h) {
        this.bg_before_sleep_h = bg_before_sleep_h;
    }

    public String getBg_daybreak_l() {
        return bg_daybreak_l;
    }

    public void setBg_daybreak_l(String bg_daybreak_l) {
        this.bg_daybreak_l = bg_daybreak_l;
    }

    public String getBg_daybreak_h() {
        return bg_daybreak_h;
    }

    public void setBg_daybreak_h(String bg_daybreak_h) {
        this.bg_daybreak_h = bg_daybreak_h;
    }

    public String getTime_bg_wakeup_b() {
        return time_bg_wakeup_b;
    }

    public void setTime_bg_wakeup_b(String time_bg_wakeup_b) {
        this.time_bg_wakeup_b = time_bg_wakeup_b;
    }

    public String getTime_bg_wakeup_e() {
        return time_bg_wakeup_e;
    }

    public void setTime_bg_wakeup_e(String time_bg_wakeup_e) {
        this.time_bg_wakeup_e = time_bg_wakeup_e;
    }

    public String getTime_before_breakfast_b() {
        return time_before_breakfast_b;
    }

    public void setTime_before_breakfast_b(String time_before_breakfast_b) {
        this.time_before_breakfast_b = time_before_breakfast_b;
    }

    public String getTime_before_breakfast_e() {
        return time_before_breakfast_e;
    }

    public void setTime_before_breakfast_e(String time_before_breakfast_e) {
        this.time_before_breakfast_e = time_before_breakfast_e;
    }

    public String getTime_after_breakfast_b() {
        return time_after_breakfast_b;
    }

    public void setTime_after_breakfast_b(String time_after_breakfast_b) {
        this.time_after_breakfast_b = time_after_breakfast_b;
    }

    public String getTime_after_breakfast_e() {
        return time_after_breakfast_e;
    }

    public void setTime_after_breakfast_e(String time_after_breakfast_e) {
        this.time_after_breakfast_e = time_after_breakfast_e;
    }

    public String getTime_before_lunch_b() {
        return time_before_lunch_b;
    }

    public void setTime_before_lunch_b(String time_before_lunch_b) {
        this.time_before_lunch_b = time_before_lunch_b;
    }

    public String getTime_before_lunch_e() {
        return time_before_lunch_e;
    }

    public void setTime_before_lunch_e(String time_before_lunch_e) {
        this.time_before_lunch_e = time_before_lunch_e;
    }

    public String getTime_after_lunch_b() {
        return time_after_lunch_b;
    }

    public void setTime_after_lunch_b(String time_after_lunch_b) {
        this.time_after_lunch_b = time_after_lunch_b;
    }

    public String getTime_after_lunch_e() {
        return time_after_lunch_e;
    }

    public void setTime_after_lunch_e(String time_after_lunch_e) {
        this.time_after_lunch_e = time_after_lunch_e;
    }

    public String getTime_before_dinner_b() {
        return time_before_dinner_b;
    }

    public void setTime_before_dinner_b(String time_before_dinner_b) {
        this.time_before_dinner_b = time_before_dinner_b;
    }

    public String getTime_before_dinner_e() {
        return time_before_dinner_e;
    }

    public void setTime_before_dinner_e(String time_before_dinner_e) {
        this.time_before_dinner_e = time_before_dinner_e;
    }

    public String getTime_after_dinner_b() {
        return time_after_dinner_b;
    }

    public void setTime_after_dinner_b(String time_after_dinner_b) {
        this.time_after_dinner_b = time_after_dinner_b;
    }

    public String getTime_after_dinner_e() {
        return time_after_dinner_e;
    }

    public void setTime_after_dinner_e(String time_after_dinner_e) {
        this.time_after_dinner_e = time_after_dinner_e;
    }

    public String getTime_sleep_b() {
        return time_sleep_b;
    }

    public void setTime_sleep_b(String time_sleep_b) {
        this.time_sleep_b = time_sleep_b;
    }

    public String getTime_sleep_e() {
        return time_sleep_e;
    }

    public void setTime_sleep_e(String time_sleep_e) {
        this.time_sleep_e = time_sleep_e;
    }

    public String getTime_bg_night_b() {
        return time_bg_night_b;
    }

    public void setTime_bg_night_b(String time_bg_night_b) {
        this.time_bg_night_b = time_bg_night_b;
    }

    public String getTime_bg_night_e() {
        return time_bg_night_e;
    }

    public void setTime_bg_night_e(String time_bg_night_e) {
        this.time_bg_night_e = time_bg_night_e;
    }

    public String getSys_wakeup_l() {
        return sys_wakeup_l;
    }

    public void setSys_wakeup_l(String sys_wakeup_l) {
        this.sys_wakeup_l = sys_wakeup_l;
    }

    public String getSys_wakeup_h() {
        return sys_wakeup_h;
    }

    public void setSys_wakeup_h(String sys_wakeup_h) {
        this.sys_wakeup_h = sys_wakeup_h;
    }

    public String getDia_wakeup_l() {
        return dia_wakeup_l;
    }

    public void setDia_wakeup_l(String dia_wakeup_l) {
        this.dia_wakeup_l = dia_wakeup_l;
    }

    public String getDia_wakeup_h() {
        return dia_wakeup_h;
    }

    public void setDia_wakeup_h(String dia_wakeup_h) {
        this.dia_wakeup_h = dia_wakeup_h;
    }

    public String getSys_morning_l() {
        return sys_morning_l;
    }

    public void setSys_morning_l(String sys_morning_l) {
        this.sys_morning_l = sys_morning_l;
    }

    public String getSys_morning_h() {
        return sys_morning_h;
    }

    public void setSys_morning_h(String sys_morning_h) {
        this.sys_morning_h = sys_morning_h;
    }

    public String getDia_morning_l() {
        return dia_morning_l;
    }

    public void setDia_morning_l(String dia_morning_l) {
        this.dia_morning_l = dia_morning_l;
    }

    public String getDia_morning_h() {
        return dia_morning_h;
    }

    public void setDia_morning_h(String dia_morning_h) {
        this.dia_morning_h = dia_morning_h;
    }

    public String getSys_noon_l() {
        return sys_noon_l;
    }

    public void setSys_noon_l(String sys_noon_l) {
        this.sys_noon_l = sys_noon_l;
    }

    public String getSys_noon_h() {
        return sys_noon_h;
    }

    public void setSys_noon_h(String sys_noon_h) {
        this.sys_noon_h = sys_noon_h;
    }

    public String getDia_noon_l() {
        return dia_noon_l;
    }

    public void setDia_noon_l(String dia_noon_l) {
        this.dia_noon_l = dia_noon_l;
    }

    public String getDia_noon_h() {
        return dia_noon_h;
    }

    public void setDia_noon_h(String dia_noon_h) {
        this.dia_noon_h = dia_noon_h;
    }

    public String getSys_afternoon_l() {
        return sys_afternoon_l;
    }

    public void setSys_afternoon_l(String sys_afternoon_l) {
        this.sys_afternoon_l = sys_afternoon_l;
    }

    public String getSys_afternoon_h() {
        return sys_afternoon_h;
    }

    public void setSys_afternoon_h(String sys_afternoon_h) {
        this.sys_afternoon_h = sys_afternoon_h;
    }

    public String getDia_afternoon_l() {
        return dia_afternoon_l;
    }

    public void setDia_afternoon_l(String dia_afternoon_l) {
        this.dia_afternoon_l = dia_afternoon_l;
    }

    public String getDia_afternoon_h() {
        return dia_afternoon_h;
    }

    public void setDia_afternoon_h(String dia_afternoon_h) {
        this.dia_afternoon_h = dia_afternoon_h;
    }

    public String getSys_night_l() {
        return sys_night_l;
    }

    public void setSys_night_l(String sys_night_l) {
        this.sys_night_l = sys_night_l;
    }

    public String getSys_night_h() {
        return sys_night_h;
    }

    public void setSys_night_h(String sys_night_h) {
        this.sys_night_h = sys_night_h;
    }

    public String getDia_night_l() {
        return dia_night_l;
    }

    public void setDia_night_l(String dia_night_l) {
        this.dia_night_l = dia_night_l;
    }

    public String getDia_night_h() {
        return dia_night_h;
    }

    public void setDia_night_h(String dia_night_h) {
        this.dia_night_h = dia_night_h;
    }

    public String getTime_bp_wake_b() {
        return time_bp_wake_b;
    }

    public void setTime_bp_wake_b(String time_bp_wake_b) {
        this.time_bp_wake_b = time_bp_wake_b;
    }

    public String getTime_bp_wake_e() {
        return time_bp_wake_e;
    }

    public void setTime_bp_wake_e(String time_bp_wake_e) {
        this.time_bp_wake_e = time_bp_wake_e;
    }

    public String getTime_morning_b() {
        return time_morning_b;
    }

    public void setTime_morning_b(String time_morning_b) {
        this.time_morning_b = time_morning_b;
    }

    public String getTime_morning_e() {
        return time_morning_e;
    }

    public void setTime_morning_e(String time_morning_e) {
        this.time_morning_e = time_morning_e;
    }

    public String getTime_noon_b() {
        return time_noon_b;
    }

    public void setTime_noon_b(String time_noon_b) {
        this.time_noon_b = time_noon_b;
    }

    public String getTime_noon_e() {
        return time_noon_e;
    }

    public void setTime_noon_e(String time_noon_e) {
        this.time_noon_e = time_noon_e;
    }

    public String getTime_afternoon_b() {
        return time_afternoon_b;
    }

    public void setTime_afternoon_b(String time_afternoon_b) {
        this.time_afternoon_b = time_afternoon_b;
    }

    public String getTime_afternoon_e() {
        return time_afternoon_e;
    }

    public void setTime_afternoon_e(String time_afternoon_e) {
        this.time_afternoon_e = time_afternoon_e;
    }

    public String getTime_bp_night_b() {
        return time_bp_night_b;
    }

    public void setTime_bp_night_b(String time_bp_night_b) {
        this.time_bp_night_b = time_bp_night_b;
    }

    public String getTime_bp_night_e() {
        return time_bp_night_e;
    }

    public void setTime_bp_night_e(String time_bp_night_e) {
        this.time_bp_night_e = time_bp_night_e;
    }

    public double getThermomterEar() {
        return thermomterEar;
    }

    public void setThermomterEar(double thermomterEar) {
        this.thermomterEar = thermomterEar;
    }

    public double getThermomterArmpit() {
        return thermomterArmpit;
    }

    public void setThermomterArmpit(double thermomterArmpit) {
        this.thermomterArmpit = thermomterArmpit;
    }

    public double getThermomterOral() {
        return thermomterOral;
    }

    public void setThermomterOral(double thermomterOral) {
        this.thermomterOral = thermomterOral;
    }

    public double getThermomterTemporal() {
        return thermomterTemporal;
    }

    public void setThermomterTemporal(double thermomterTemporal) {
        this.thermomterTemporal = thermomterTemporal;
    }

    public boolean getActivity_service() {
        return activity_service;
    }

    public void setActivity_service(boolean activity_service) {
        this.activity_service = activity_service;
    }

    public boolean getHasAbnormal() {
        return hasAbnormal;
    }

    public void setHasAbnormal(boolean hasAbnormal) {
        this.hasAbnormal = hasAbnormal;
    }

    public long getOccurTimestamp() {
        return occurTimestamp;
    }

    public void setOccurTimestamp(long occurTimestamp) {
        this.occurTimestamp = occurTimestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
