/*
 * Enumerates the numeric status subcodes for BAS errors, pairing each fixed integer code with a
 * human-readable description. Each constant passes its code and text to the constructor, and
 * callers read them back through getCode and getDescription or together through toString. Codes
 * are assigned explicitly rather than taken from declaration order, so they start at 1, run
 * without gaps to 60, then jump to 98 through 121, to the 6241 to 6245 range and finally to 10004.
 * The code, not ordinal(), is the value to compare against a numeric subcode; the enum itself
 * offers no lookup from a number back to a constant.
 */
package com.galdador.aopiot.sdk;

/**
 * Numeric status subcodes for AOP IoT BAS errors.
 */
public enum AopIotBASStatusSubcodes {
    /**
     * The first constant has code 1 while its ordinal() is 0, so the two never line up; any
     * mapping from a received number must go through getCode.
     */
    USER_BEING_SAVE_FAILED(1, "Save to UserBeing repository failed due to a conflict"),
    EMAIL_CONFIRM_FAILED(2, "Mismatched email confirmation"),
    PASSWORD_UPDATE_FAILED(3, "Updating password failed with mismatched old password"),
    PASSWORD_RESET_FAILED(4, "Password reset information mismatched"),
    USER_BEING_UPDATED(5, "UserBeing update was successful"),
    PRIMARY_EMAIL_UNLISTED(6, "Primary email was not in the listed emails"),
    PRIMARY_PHONE_UNLISTED(7, "Primary phone was not listed in the phone list"),
    USER_BEING_NOT_FOUND(8, "Username was not found, or password was incorrect"),
    /**
     * Adjacent string literals joined with + are folded into one constant description, so this
     * entry's text is a single string covering both the device-info mismatch and the missing
     * provisioning token.
     */
    UNMATCHED_DEVICE_INFO(9, "The manufacturerCode, modelCode, or serialNumber from the request " +
                    "doesn't match what was passed in when creating the provisioning token." +
                    " Or provisioning token not found"),
    DEVICE_SECRET_UNLISTED(10, "Secure device type secret not found"),
    SESSION_SAVE_FAILED(11, "Session repository save failed due to conflict"),
    REFRESH_TOKEN_SAVE_FAILED(12, "Refresh repository save failed"),
    ACCESS_TOKEN_INVALID(13, "Access Token is expired or malformed"),
    PROVISIONING_TOKEN_INVALID(14, "Provisioning token malformed"),
    REFRESH_TOKEN_INVALID(15, "Refresh token expired or malformed"),
    SESSION_NOT_FOUND(16, "Specified session not found in repository"),
    RELATIONSHIP_CREATION_FAILED(17, "Relationship creation failed"),
    DEVICE_BEING_UPDATED(18, "Device updated successfully"),
    DEVICE_BEING_UPDATE_FAILED(19, "Device update failed"),
    INVALID_COUNTRY_CODE(20, "Country code is not a valid country code"),
    DEVICE_BEING_SAVE_FAILED(21, "Save to DeviceBeing repository failed"),
    GROUP_NOT_FOUND(22, "GroupId not found"),
    DATACENTER_NOT_FOUND(23, "Datacenter/country mapping not found"),
    INVALID_TIMEZONE(24, "The timezone value provided is not a valid time zone record"),
    GROUP_INVITATION_NOT_FOUND(25, "GroupInvitationId not found"),
    ALREADY_IN_GROUP(26, "Already in group"),
    GROUP_TYPE_UNSUPPORTED(27, "Group type unsupported"),
    USER_DOES_NOT_OWN_DEVICE(28, "User does not own the device"),
    NOT_AUTHORIZED(29, "The Access Token is valid"),
    PARTNER_NOT_FOUND(30, "Can't find partner data"),
    DEVICE_PROVISION_INVALID_MODEL_CODE(31, "Can't find secureDeviceClass entry " +
                        "by modelCode from partner data"),
    INVALID_DEVICE_SECRET(32, "Device secret malformed"),
    INVALID_DEVICE_SECRET_SIGNATURE(33, "Invalid device secret signature"),
    NO_VALIDATED_PHONE_NUMBER(34, "No validated phone number for user"),
    TIMEZONEINFO_IS_READONLY(35, "TimezoneInfo can not be modified"),
    UNSUPPORTED_NOTIFICATION_SYSTEM(36, "Unsupported notification system specified in request"),
    UNMATCHED_USER_FOR_DEVICE_PROVISIONING(37, "The device was previously provisioned " +
                                                                "by a different user"),
    INVALID_LOCALE(38, "The language value provided is not a valid locale language-tag"),
    INVALID_PERMISSION_PARAMETER(39, "The permission query parameter is missing or " +
                                                        "its value is unrecognized"),
    PRIMARY_EMAIL_MUST_BE_VERIFIED(40, "When user update their primary email attribute, " +
                                                        "the email has to be verified one"),
    EMAIL_VERIFICATION_FAILED(41, "Fail to verify user's email during signup flow"),
    EMAIL_VERIFICATION_NOT_FOUND(42, "Can't find the corresponding email verification token " +
                                     "in token repository during user being sign-up flow"),
    USER_ALREADY_EXISTS(43, "When user tries to sign-up by providing their primary email, " +
                    "and we found this user already exists in our system"),
    INVALID_SUBJECT_BEING_ID_PARAMETER(44, "The subjectBeingId query parameter is " +
                    "missing or invalid"),
    ACL_CHECK_ALLOWED_BUT_FALSE(45, "The Being that owns the access token does not have " +
                    "the specified permission for the specified resource"),
    EMAIL_VERIFICATION_WRONG_SECRET(46, "The wrong token secret was used to verify the " +
                                                        "current email verification token"),
    EMAIL_VERIFICATION_WRONG_PASSWORD(47,"The wrong password was provided to verify the " +
                                                        "current email verification token"),
    USER_ALREADY_SIGNUP(48, "The user tried to sign-up but there is already a pending " +
                                 "(but not activated) signup in our system for this email address"),
    USER_EMAIL_UNVERIFIED(49, "The user tried to login but there is already a pending " +
                                  "(but not activated) signup in our system for this email address"),
    UNSUPPORTED_API(50, "Unsupported api"),
    NOT_AN_OPERATOR(51, "Being is not an operator"),
    OPERATOR_NOT_SUPPORTED(52, "Operator not supported"),
    APP_ID_INVALID(53, "AppId is missing or invalid"),
    USER_ALREADY_CREATED_GROUP(54, "User has already created a Family Sharing Group in the past"),
    CANNOT_UPDATE_MULTIPLE_FIELD_GROUPS(55, "Only one set of fields for updating a being "
                    + "may be provided at one time"),
    NO_CHANGE_REQUESTED(56, "No change was requested"),
    DUPLICATE_EMAIL_ADDRESSES_NOT_SUPPORTED(57, "User may not store duplicate email addresses"),
    DUPLICATE_PHONE_NUMBERS_NOT_SUPPORTED(58, "User may not store duplicate phone numbers"),
    USER_PASSWORD_TOO_SHORT(59, "User password too short"),
    PROVISIONING_TOKEN_NOT_FOUND(60, "Provisioning token not found"),
    /**
     * The numbering jumps here from 60 to 98, so this constant has ordinal 60 but code 98; code
     * values 61 through 97 belong to no constant in this enum.
     */
    INTERNAL_ERROR(98, "Internal error"),
    FIELD_VALIDATION_ERROR(99, "Field validation error"),
    /**
     * Codes 100 through 104 cover the UserBeing fields whose size limit can be exceeded, one code
     * per field (name, first name, last name, display name, password).
     */
    USER_NAME_EXCEED_MAX_SIZE_LIMIT(100, "UserBeing name exceeds the length limit"),
    USER_FIRST_NAME_EXCEED_MAX_SIZE_LIMIT(101, "UserBeing first name exceeds the length limit"),
    USER_LAST_NAME_EXCEED_MAX_SIZE_LIMIT(102, "UserBeing last name exceeds the length limit"),
    USER_DISPLAY_NAME_EXCEED_MAX_SIZE_LIMIT(103, "UserBeing display name exceeds the length limit"),
    USER_PASSWORD_EXCEED_MAX_SIZE_LIMIT(104, "UserBeing password exceeds the length limit"),
    INVALID_PHONE_NUMBER(105, "Invalid phone number"),
    INVALID_APP_LINK(106, "Invalid app link"),
    /**
     * Codes 107 through 113 belong to the get-user-devices query: four parameters that must parse
     * as long values, then the limit range check and the two paging-state failures.
     */
    DELETE_STATE_NOT_LONG(107, "Delete-state not a long (get user devices query parameter)"),
    CREATED_TIME_NOT_LONG(108, "Created-time not a long (get user devices query parameter)"),
    STATUS_TIME_NOT_LONG(109, "Status-time not a long (get user devices query parameter)"),
    VERSION_TIME_NOT_LONG(110, "Version-time not a long (get user devices query parameter)"),
    LIMIT_OUT_OF_RANGE(111, "Specified limit is not positive or is over maximum (get user " +
                                                         "devices paging parameter)"),
    MALFORMED_PAGING_STATE(112, "Page parameter did not deserialize (get user " +
                                                         "devices paging parameter)"),
    PAGING_STATE_NOT_APPLICABLE(113, "Page parameter could not be applied to query " +
                                                         "(get user devices paging parameter)"),
    ORGANIZER_CANNOT_LEAVE_GROUP(114, "Current policy prevents the organizer of a " +
                                                        "group from being removed from the group"),
    SECURITY_CODE_NOT_FOUND(115, "There is no active security code for the specified " +
                    "user and user caseThe security code may have already been used or has " +
                    "expired (it is only valid for a limited time and limited number " +
                    "of incorrect inputs)"),
    WRONG_SECURITY_CODE(116, "Provided security code was entered incorrectly." +
                    "The user should be prompted to enter the code again."),
    INVALID_ACCESS_TOKEN_HEADER_PARAMETER(117, "The \"accessTokenHeader\" query " +
                                               "parameter is missing or its value is unrecognized"),
    USER_PHONE_UNVERIFIED(118,"The user tried to login using their phone number, " +
                                         "and there is a pending (but not activated) signup " +
                                         "in our system for this phone number"),
    SMS_RESEND_THROTTLED(119, "The operation would send an SMS message to a phone number that " +
                                       "already received one recently. The client must wait to send " +
                                       "another message."),
    SMS_SIGNUP_VERIFICATION_WRONG_PASSWORD(120,"The wrong password was provided to verify the " +
                                               "current SMS verification code."),
    SMS_SIGNUP_VERIFICATION_WRONG_CODE(121,"The provided verification code was entered " +
                                                    "incorrectly."),
    /**
     * Codes jump from 121 to 6241 for the external login provider entries; 6243 is skipped, so
     * only four of the five numbers from 6241 to 6245 are used.
     */
    INVALID_EXTERNAL_LOGIN_PROVIDER(6241, "Invalid external login provider"),
    NO_CONNECTION_TO_EXTERNAL_PROVIDER(6242, "Can't connect to provider"),
    INVALID_PROVIDER_CREDENTIALS(6244, "Invalid provider credentials"),
    RETRIEVE_EMAIL_FROM_EXTERNAL_PROVIDER_FAILED(6245, "Failed to retrieve email from external provider"),
    /**
     * This is the largest code in the enum, 10004, and the semicolon after it ends the constant
     * list before the fields and methods.
     */
    REQUEST_PASSWORD_RESET_TOO_SOON(10004, "Request password reset too soon.");

    /**
     * Human-readable text fixed at construction; it is the same string for every use of the
     * constant and appears after the colon in toString.
     */
    private final String description;

    /**
     * Numeric subcode fixed at construction; values are unique across the constants shown but not
     * consecutive, so it cannot be used as an index.
     */
    private final int code;

    /**
     * Enum constructors are implicitly private, so the constants declared above are the only
     * instances and their code and description never change after class loading.
     */
    AopIotBASStatusSubcodes(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns the stored description unchanged, without the numeric prefix that toString adds.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the explicit numeric subcode, which differs from ordinal(); for example
     * INTERNAL_ERROR returns 98 although it is the sixty-first constant.
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Joins code and description with a colon and a space, so USER_BEING_NOT_FOUND prints as
        // "8: Username was not found, or password was incorrect" instead of the default constant
        // name.
        return code + ": " + description;
    }
}
