package com.galdador.aopiot.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface AopIotBeingManagementApi {

    // UserInfo object contains information of users.
    class UserInfo {
        public String userBeingId;
        public String username;
        public String password;
        public String primaryEmail;
        public String primaryPhone;
        public String firstName;
        public String lastName;
        public String displayName;
        public String locale;
        public String timezone;
        public String country;
        public Map externalProviderIds;
        public Map<String, String> attributeList;
        public String partnerId;
        public String appId;
    }

    class EmailEntry implements Serializable {
        public String label;
        public String emailAddress;
    }

    class PhoneEntry implements Serializable {
        public String label;
        public String phoneNumber;
    }

    // SecurityQuestion object contains information of security question.
    class SecurityQuestion {
        public String questionAsAsked;
        public String securityQuestionAnswer;
        public String questionTag;
    }

    // PASSWORD_RESET_TOKEN_VERIFICATION password reset (of email type) is done using an email verification code.
    // PASSWORD_PIN_CODE_VERIFICATION password reset is done using an email PIN code.
    // PASSWORD_CONFIRMATION_CODE_VERIFICATION: password reset of "sms" verify type is supported
    enum PasswordResetVerificationMethod {
        PASSWORD_RESET_TOKEN_VERIFICATION("email"),
        PASSWORD_PIN_CODE_VERIFICATION("email_pincode"),
        PASSWORD_CONFIRMATION_CODE_VERIFICATION("sms");
        private String value;

        PasswordResetVerificationMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    class CreateFamilyGroupResponse {
        public String groupId;
    }

    class FamilyGroupMember {
        public String beingId;
        public String firstName;
        public String lastName;
        public ArrayList<String> roles;
    }

    class FamilyGroupDevice {
        public String beingId;
    }

    // Family group entity.
    class FamilyGroup {
        public String groupId;
        public ArrayList<FamilyGroupMember> memberList;
        public Integer memberCount;
        public ArrayList<FamilyGroupDevice> deviceList;
        public Integer deviceCount;
    }

    class GetFamilyGroupsListItem {
        public String groupId;
    }

    class GetFamilyGroupsResponse {
        public int groupCount;
        public ArrayList<GetFamilyGroupsListItem> groupList;
    }

    class InviteUserToGroupResponse {
        public String invitationId;
        public String invitationSecret;
    }

    class GetPendingGroupInvitationsListItem {
        public String invitationId;
        public String groupId;
        public String toEmail;
        public long createTime;
    }

    // Pending group invitations.
    class GetPendingGroupInvitationsResponse {
        public int count;
        public ArrayList<GetPendingGroupInvitationsListItem> invitationList;
    }

    // Generic group member info.
    class GenericGroupMember {
        public String beingId;
        public String firstName;
        public String lastName;
        public ArrayList<String> roles;
    }

    class GenericGroupDevice {
        public String beingId;
    }

    // Provides generic group info and device list.
    class GenericGroup {
        public String groupId;
        public ArrayList<GenericGroupMember> memberList;
        public Integer memberCount;
        public ArrayList<GenericGroupDevice> deviceList;
        public Integer deviceCount;
    }

    class GetGenericGroupsListItem {
        public String groupId;
    }

    class GetGenericGroupsResponse {
        public int groupCount;
        public ArrayList<GetGenericGroupsListItem> groupList;
    }

    class CreateGenericGroupResponse {
        public String groupId;
    }

    // Update group with remove user, add device and remove device option.
    enum UpdateGroupOptions {
        REMOVE_USER("usersToRemove"),
        ADD_DEVICE("devicesToAdd"),
        REMOVE_DEVICE("devicesToRemove");
        private String actionKeyName;

        UpdateGroupOptions(String actionKeyName) {
            this.actionKeyName = actionKeyName;
        }

        public String getActionKeyName() {
            return actionKeyName;
        }
    }

    // DeviceInfo object returned from devices
    class DeviceInfo {
        public String deviceBeingId;
        public String beingName;
        public String displayName;
        public String country;
        public String timezone;
        public TimezoneInfo timezoneInfo;
        public String appId;
        public Map<String, String> attributeList;
        public String partnerId;
        public String secureDeviceClass;
        public String serialNumber;
        public String manufacturerCode;
        public String modelCode;
        public long createTime;
        public long versionTime;
        public String deviceSecret;
        public String deviceLocation;
        public String beingInfoLink;
        public String ipAddr;
        public int port;
        public String provisioningUrl;
        public String provisioningToken;
        public String homeDatacenterPrefix;
        public String homeMqttPrefix;
    }

    // ConnectionInfo object returned from cloud
    class ConnectionInfo {
        public String homeDatacenterPrefix;
        public String homeMqttPrefix;
        public String mqttClientId;
    }

    class DeviceProvisionInfo {
        public String provisioningUrl;
        public String provisioningToken;
    }

    class TransitionTimeInfo {
        public long startTime;
        public int dstOffset;
        public long endTime;
    }

    class TimezoneInfo {
        public List<TransitionTimeInfo> nextTransitionTimes;
        public long standardTimeOffset;
        public int dstOffset;
    }

    // Command object contains information of device received command.
    class Command {
        public String channel;
        public String receiverId;
        public String senderId;
        public String sentTime;
        public String commandPayload;
        public String commandAckPayload;
    }

    // DeviceRcmdHistory object contains device command history information.
    class DeviceRcmdHistory {
        public boolean hasMore;
        public String nextPosition;
        public int count;
        public List<Command> commands;
    }

    /**
     * Get user information from the device cache.
     *
     * @return UserInfo if found or null if not found.
     */
    UserInfo aopIotCacheGetUserInfo();

    /**
     * Get information of device from the device cache.
     *
     * @param deviceId device beingId
     * @return DeviceInfo if found or null if not found.
     */
    DeviceInfo aopIotCacheGetDeviceInfo(String deviceId);

    /**
     * Get information of device from the device cache.
     *
     * @param appId     app id string
     * @param partnerId partner id string
     * @return DeviceInfo if found or null if not found.
     */
    DeviceInfo aopIotCacheGetDeviceInfo(String deviceId, String appId, String partnerId);

    /**
     * Get list of known devices from the device cache.
     *
     * @return empty list if not found.
     */
    public ArrayList<String> aopIotCacheGetDeviceList();

    /**
     * Check if user is logged in.
     *
     * @return true if logged, false if not logged
     */
    boolean aopIotIsUserLoggedIn();

    /**
     * Get user info from the cloud.
     *
     * @return UserInfo object.
     * @throws BeingManagementException
     */
    UserInfo aopIotCloudGetUserInfo() throws BeingManagementException;

    /**
     * List the ID of all devices that this user is allowed to access.
     *
     * @return an array of device being ids.
     * @throws BeingManagementException
     */
    ArrayList<String> aopIotCloudGetDeviceList() throws BeingManagementException;

    /**
     * Get security questions from the cloud.
     *
     * @return SecurityQuestion array.
     * @throws BeingManagementException
     */
    ArrayList<SecurityQuestion> aopIotCloudGetSecurityQuestions() throws BeingManagementException;

    /**
     * Set security questions to the cloud.
     *
     * @param securityQuestions security questions with answers
     * @throws BeingManagementException
     */
    void aopIotCloudSetSecurityQuestions(ArrayList<SecurityQuestion> securityQuestions) throws BeingManagementException;

    /**
     * Reset the password of a user.
     *
     * @param beingId            user being id
     * @param password           new password
     * @param verificationMethod password reset verification method
     * @param passwordResetToken a password reset token that is received by the user
     * @param securityQuestions  security questions with answers
     * @throws BeingManagementException
     */
    void aopIotCloudResetUserPassword(String beingId, String password, PasswordResetVerificationMethod verificationMethod, String passwordResetToken, ArrayList<SecurityQuestion> securityQuestions) throws BeingManagementException;

    /**
     * Get information of device from the cloud.
     *
     * @param deviceId device being id string
     * @return DeviceInfo object.
     * @throws BeingManagementException
     */
    DeviceInfo aopIotCloudGetDeviceInfo(String deviceId) throws BeingManagementException;

    /**
     * Get connection info of a being.
     *
     * @param beingId being id string
     * @return ConnectionInfo object
     */
    ConnectionInfo aopIotCloudGetConnectionInfoFromBeingId(String beingId);

    /**
     * Get device provisioning info.
     *
     * @param deviceInfo DeviceInfo object
     * @return DeviceProvisionInfo object
     * @throws BeingManagementException
     */
    DeviceProvisionInfo aopIotCloudGetDeviceProvisioningInfo(DeviceInfo deviceInfo) throws BeingManagementException;

    /**
     * Get device secret key.
     *
     * @param deviceInfo DeviceInfo object
     * @return device secret key
     * @throws BeingManagementException
     */
    String aopIotCloudGetDeviceSecret(DeviceInfo deviceInfo) throws BeingManagementException;

    /**
     * Update the push notification token.
     *
     * @param notificationToken a token that is used by the push notification service
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateNotificationToken(String notificationToken) throws BeingManagementException;

    /**
     * Update the password of the authenticated user.
     *
     * @param oldPassword current password
     * @param newPassword new password
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateUserPassword(String oldPassword, String newPassword) throws BeingManagementException;

    /**
     * Verify a password reset security code.
     *
     * @param userName           user name
     * @param userVerificationId user verification id
     * @param password           The password for the User Being ID.
     * @throws BeingManagementException
     */
    String aopIotCloudVerifyPssswordResetSecurityCode(String userName, String userVerificationId, String password) throws BeingManagementException;

    /**
     * Verify a password reset security code with security questions.
     *
     * @param UserBeingID        user being id string
     * @param userVerificationId user verification id
     * @param password           The password for the User Being ID.
     * @param securityQuestions  security questions with answers
     * @throws BeingManagementException
     */
    String aopIotCloudVerifyPssswordResetSecurityCode(String UserBeingID, String userVerificationId, String password, ArrayList<SecurityQuestion> securityQuestions) throws BeingManagementException;

    /**
     * Create a family group for the authenticated user.
     *
     * @return CreateFamilyGroupResponse object.
     * @throws BeingManagementException
     */
    CreateFamilyGroupResponse aopIotCloudCreateFamilyGroupForUser() throws BeingManagementException;

    /**
     * Delete a family group.
     *
     * @param groupId group id string
     * @return true: succeeded, false: failed.
     * @throws BeingManagementException
     */
    boolean aopIotCloudDeleteFamilyGroup(String groupId) throws BeingManagementException;

    /**
     * Get an existing family Group.
     *
     * @param groupId group id string
     * @return FamilyGroup object.
     * @throws BeingManagementException
     */
    FamilyGroup aopIotCloudGetFamilyGroup(String groupId) throws BeingManagementException;

    /**
     * List all of the available family groups.
     *
     * @return GetFamilyGroupsResponse object.
     * @throws BeingManagementException
     */
    GetFamilyGroupsResponse aopIotCloudGetFamilyGroupsOfUser() throws BeingManagementException;

    /**
     * List the pending group invitations.
     *
     * @return GetPendingGroupInvitationsResponse object.
     * @throws BeingManagementException
     */
    GetPendingGroupInvitationsResponse aopIotCloudGetPendingGroupInvitations() throws BeingManagementException;

    /**
     * Authenticate with the cloud.
     *
     * @param userInfo UserInfo object contains user being id or user name.
     * @throws BeingManagementException
     */
    void aopIotCloudLoginUser(UserInfo userInfo) throws BeingManagementException;

    /**
     * Authenticate with the cloud.
     *
     * @param userInfo UserInfo object contains user information.
     * @param prevUsername :previous username (if changed) for password storage to work with password managers.Can be null
     * @param prevPassword :previous password (if changed) for password storage to work with password managers .Can be null
     * @throws BeingManagementException
     */
    void aopIotCloudLoginUser(UserInfo userInfo, String prevUsername, String prevPassword) throws BeingManagementException;

    /**
     * Update the profile of the authenticated user.
     *
     * @param userInfo UserInfo object includes updated data.
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateUserInfo(UserInfo userInfo) throws BeingManagementException;

    /**
     * Update the profile of the authenticated user with the confirmation code (for SMS identities).
     *
     * @param userInfo         UserInfo object includes updated data
     * @param confirmationCode confirmation code
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateUserInfoWithConfirmationCode(UserInfo userInfo, String confirmationCode) throws BeingManagementException;

    /**
     * Get a generic group.
     *
     * @param groupId group being id string
     * @return GenericGroup object
     * @throws BeingManagementException
     */
    GenericGroup aopIotCloudGetGenericGroup(String groupId) throws BeingManagementException;

    /**
     * List all of the available generic groups for the given role (optional).
     *
     * @param groupType filters generic groups to only this type
     * @param role      filters generic groups for which the Being has this role
     * @return GetGenericGroupsResponse object.
     * @throws BeingManagementException
     */
    GetGenericGroupsResponse aopIotCloudGetGenericGroups(String groupType, String role) throws BeingManagementException;

    /**
     * Create a generic group.
     *
     * @param groupType type to assign to the group
     * @param role      role to assign to the user
     * @return CreateGenericGroupResponse object.
     * @throws BeingManagementException
     */
    CreateGenericGroupResponse aopIotCloudCreateGenericGroup(String groupType, String role) throws BeingManagementException;

    /**
     * Delete a generic group.
     *
     * @param groupId group id string
     * @return true: succeeded, false: failed.
     * @throws BeingManagementException
     */
    boolean aopIotCloudDeleteGenericGroup(String groupId) throws BeingManagementException;

    /**
     * Invite the user to a group.
     *
     * @param groupId        group id string
     * @param targetBeingId id of the being to invite
     * @param role            user role of the invitee in group
     * @return InviteUserToGroupResponse object.
     * @throws BeingManagementException
     */
    InviteUserToGroupResponse aopIotCloudInviteUserToGroup(String groupId, String targetBeingId, String role) throws BeingManagementException;

    /**
     * Invite the user to a group by push notification through cloud.
     *
     * @param groupId     group id string
     * @param inviteeData email of invitee or beingId
     * @return InviteUserToGroupResponse object.
     * @throws BeingManagementException
     */
    InviteUserToGroupResponse aopIotCloudInviteUserToGroupByPushNotification(String groupId, String inviteeData) throws BeingManagementException;

    /**
     * Change the email address to be verified.
     *
     * @param userBeingId user being id string
     * @param email       user email address
     * @throws BeingManagementException
     */
    void aopIotCloudEmailVerificationChange(String userBeingId, String email, String newEmail, String oldPassword, String password, String userName) throws BeingManagementException;

    /**
     * Update the verification PIN code of an email address.
     *
     * @param userBeingId  user being id string
     * @param email       user email address
     * @param secondEmail email address to which the new verification PIN must be sent
     * @param oldPIN      the current PIN code, which was previously mailed to the user
     * @throws BeingManagementException
     */
    void aopIotCloudEmailPinCodeVerificationChange(String userBeingId, String email, String secondEmail, String oldPIN, String userName) throws BeingManagementException;

    /**
     * Resend the verification email PIN code.
     *
     * @param userBeingId  user being id string
     * @param email       user email address
     * @param userPassword password of email
     * @throws BeingManagementException
     */
    void aopIotCloudEmailPinCodeVerificationResend(String userBeingId, String email, String userPassword) throws BeingManagementException;

    /**
     * Resend the verification email.
     *
     * @param userBeingId  user being id string
     * @param email       user email address
     * @param userPassword password of email
     * @throws BeingManagementException
     */
    void aopIotCloudEmailVerificationResend(String userBeingId, String email, String userPassword, String userName) throws BeingManagementException;

    /**
     * Change the phone number to be verified.
     *
     * @param userBeingId  user being id string
     * @param fromPhone    phone number
     * @param token        verification token
     * @param userPassword password
     * @throws BeingManagementException
     */
    void aopIotCloudSmsVerificationChange(String userBeingId, String fromPhone, String token, String userPassword) throws BeingManagementException;

    /**
     * Resend the verification SMS.
     *
     * @param userBeingId user being id string
     * @param userPhone   user phone number
     * @throws BeingManagementException
     */
    void aopIotCloudSmsVerificationResend(String userBeingId, String userPhone) throws BeingManagementException;

    /**
     * Remove one or more user being from an existing family group.
     *
     * @param groupId     group being id string
     * @param userBeingId array of user being ids
     * @throws BeingManagementException
     */
    void aopIotCloudRemoveUserFromFamilyGroup(String groupId, String[] userBeingId) throws BeingManagementException;

    /**
     * Update the information of a family group.
     *
     * @param groupId     group being id string
     * @param groupOption update action
     * @param userBeingID being ids the action applies to
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateFamilyGroup(String groupId, UpdateGroupOptions groupOption, List<String> userBeingID) throws BeingManagementException;

    /**
     * Remove one or more user being from an existing generic group.
     *
     * @param groupId     group being id string
     * @param userBeingId array of user being ids
     * @throws BeingManagementException
     */
    void aopIotCloudRemoveUserFromGenericGroup(String groupId, String[] userBeingId) throws BeingManagementException;

    /**
     * Update the information of a generic group.
     *
     * @param groupId     group being id string
     * @param groupOption update action
     * @param deviceList  being ids the action applies to
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateGenericGroup(String groupId, UpdateGroupOptions groupOption, List<String> deviceList) throws BeingManagementException;

    /**
     * Cancel an invitation to join a group, if the invitation is still pending (it was not yet accepted or refused).
     *
     * @param invitationId group invitation id string
     * @throws BeingManagementException
     */
    void aopIotCloudCancelPendingGroupInvitation(String invitationId) throws BeingManagementException;

    /**
     * Create a new user account with a verification token.
     *
     * @param userInfo           UserInfo object contains user information.
     * @param passwordResetToken a password reset token that is received by the user. The user uses a customer
     *                           application to enter it
     * @throws BeingManagementException
     */
    void aopIotCloudCreateUserWithEmailVerificationToken(UserInfo userInfo, String passwordResetToken) throws BeingManagementException;

    /**
     * Create a new user account with a PIN code verification method.
     *
     * @param userInfo UserInfo object contains user information.
     * @param pinCode  pin code which will be provided by the UI for the user to type in.
     * @throws BeingManagementException
     */
    void aopIotCloudCreateUserWithPinCode(UserInfo userInfo, String pinCode) throws BeingManagementException;

    /**
     * Create a new user account with an SMS verification code.
     *
     * @param userInfo UserInfo object contains user information.
     * @param sipPin   SMS verification code
     * @throws BeingManagementException
     */
    void aopIotCloudCreateUserWithSmsVerificationCode(UserInfo userInfo, String sipPin) throws BeingManagementException;

    /**
     * Log out the user.
     *
     * @throws BeingManagementException
     */
    void aopIotCloudLogoutUser() throws BeingManagementException;

    /**
     * Accept a user invitation to a given group.
     *
     * @param groupId          group id string
     * @param invitationSecret invitation secret associated with the invitation ID
     * @throws BeingManagementException
     */
    void aopIotCloudAcceptGroupInvitation(String groupId, String invitationSecret) throws BeingManagementException;

    /**
     * Sign up the user with an SMS verification method.
     *
     * @param userInfo UserInfo object contains user information.
     * @throws BeingManagementException
     */
    void aopIotCloudSignupUserWithSms(UserInfo userInfo) throws BeingManagementException;

    /**
     * Create a new user account with a PIN code verification method.
     *
     * @param userInfo UserInfo object contains user information.
     * @throws BeingManagementException
     */
    void aopIotCloudSignupUserWithPinCode(UserInfo userInfo) throws BeingManagementException;

    /**
     * Sign up the user.
     *
     * @param userInfo           UserInfo object contains user information.
     * @param passwordResetToken a password reset token that is received by the user. The user uses a customer
     *                           application to enter it
     * @throws BeingManagementException
     */
    void aopIotCloudSignupUser(UserInfo userInfo, String passwordResetToken) throws BeingManagementException;

    /**
     * Unpair device.
     *
     * @param deviceBeingId device being id
     * @throws BeingManagementException
     */
    void aopIotCloudUnpairDevice(String deviceBeingId) throws BeingManagementException;

    /**
     * Unprovision device.
     *
     * @param deviceBeingId device being id
     * @throws BeingManagementException
     */
    void aopIotCloudUnprovisionDevice(String deviceBeingId) throws BeingManagementException;

    /**
     * Update the information of an existing device.
     *
     * @param deviceInfo DeviceInfo object includes updated data.
     * @throws BeingManagementException
     */
    void aopIotCloudUpdateDeviceInfo(DeviceInfo deviceInfo) throws BeingManagementException;

    /**
     * Request a password reset for a user.
     *
     * @param userName The username provided should be a previously verified email address.
     * @param method   password reset verification method
     * @param locale   locale string
     * @param appId    app id string
     * @throws BeingManagementException
     */
    void aopIotCloudRequestUserPasswordReset(String userName, PasswordResetVerificationMethod method, String locale, String appId) throws BeingManagementException;

    /**
     * Get the remote command history of a device.
     *
     * @param deviceBeingId device being id
     * @return DeviceRcmdHistory object
     */
    DeviceRcmdHistory aopIotDeviceGetRcmdHistory(String deviceBeingId,  String reqPath, Integer limit, String startPosition, String direction);

    /**
     * Returns restricted access tokens (JWT) for the requested resources.
     *
     * @param resources an array of resources for which access is requested
     * @return JWT token string
     * @throws BeingManagementException
     */
    String aopIotGetRestrictedAccessToken(String bid, ArrayList<String> resources) throws BeingManagementException;
}
