package com.galdador.aopiot.sdk.impl;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

    private InternalBeingManagementApi mInternalApi;

    /* --- FAMILY GROUP MANAGEMENT --- */

    @Override
    public GetFamilyGroupsResponse aopIotCloudGetFamilyGroupsOfUser() {
        try {
            return getFamilyGroupsOfUser();
        } catch (BeingManagementException bme) {
            // Only CLOUD_FORBIDDEN is retried, and only once: the second call's exceptions
            // propagate unchanged, so a second 403 reaches the caller as CLOUD_FORBIDDEN with the
            // HTTP details rather than looping.
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    // The user info is re-read inside getFamilyGroupsOfUser, so the retry picks up
                    // the token stored by internalUpdateCredentials; caching iui across the retry
                    // would resend the old token.
                    return getFamilyGroupsOfUser();

                } else {
                    // The message and code here carry no HTTP response details, because the
                    // original 403 exception is dropped once the refresh fails.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    /**
     * Validation order decides which error the caller sees: a missing userBeingId is reported
     * before a missing token, and both are reported before connectivity is checked, so no request
     * is made without credentials.
     */
    private GetFamilyGroupsResponse getFamilyGroupsOfUser() {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;
        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                // homeDatacenterPrefix is used as the host with no check for empty, unlike
                // userBeingId and accessToken; userBeingId is appended to the query string
                // unencoded.
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/familyGroups?memberUserBeingId=" + iui.userBeingId);

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setRequestMethod("GET");

                // Both timeouts are in milliseconds, so each phase may block for up to 60 seconds;
                // this must not run on the main thread.
                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");

                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                // getResponseCode sends the request and blocks; any failure to connect or read
                // surfaces as an IOException and becomes FAIL below.
                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent get family groups by member user being id request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    GetFamilyGroupsResponse response = new GetFamilyGroupsResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);

                    // groupCount is taken from the server as given and is not checked against the
                    // length of groupList; callers should iterate the list, not the count.
                    response.groupCount = responseAsJson.getInt("groupCount");

                    JSONArray groupList = responseAsJson.getJSONArray("groupList");

                    // An empty groupList yields an empty, non-null list; a missing groupCount or
                    // groupList key throws JSONException and becomes FAIL.
                    response.groupList = new ArrayList<>(groupList.length());

                    for(int i = 0; i < groupList.length(); i++) {
                        GetFamilyGroupsListItem groupItem = new GetFamilyGroupsListItem();
                        // The cast throws ClassCastException, not JSONException, if an element is
                        // not an object, so that case escapes the catch below.
                        groupItem.groupId = ((JSONObject) groupList.get(i)).getString("groupId");
                        response.groupList.add(groupItem);
                    }

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // The connection is passed along with non-2xx results so the error can carry
                    // response details; network and parse failures pass null instead.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                // Both parse failures and network failures land here as FAIL with the cause
                // attached and no connection, so FAIL never triggers the credential-refresh retry
                // in the public wrappers.
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    @Override
    public InviteUserToGroupResponse aopIotCloudInviteUserToGroup(String groupId, String targetEmail, String appLink) {
        try {
            return inviteUserToGroup(groupId, targetEmail, appLink);
        } catch (BeingManagementException bme) {
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return inviteUserToGroup(groupId, targetEmail, appLink);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    @Override
    public InviteUserToGroupResponse aopIotCloudInviteUserToGroupByPushNotification(String groupId, String targetBeingName) throws BeingManagementException {
        try {
            return inviteUserToGroupByPushNotification(groupId, targetBeingName);
        } catch (BeingManagementException bme) {
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return inviteUserToGroupByPushNotification(groupId, targetBeingName);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    /**
     * A non-empty targetEmail selects invitation by email; an empty or null one falls back to
     * invitation by the caller, which sends only senderBeingId and groupId.
     */
    private InviteUserToGroupResponse inviteUserToGroup(String groupId, String targetEmail, String appLink) {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        } else if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                URL url;

                // The same empty(targetEmail) test chooses both the endpoint and the body fields
                // below, so the two must stay in step.
                if(!empty(targetEmail)) {
                    // invite by email address
                    url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitationsByEmail");
                } else {
                    // invite by the caller
                    url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitationsByCaller");
                }

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setRequestMethod("POST");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");
                httpConnection.setRequestProperty("Content-Type","application/json");

                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                // Write request parameters
                JSONObject requestParams = new JSONObject();
                requestParams.put("senderBeingId", iui.userBeingId);
                requestParams.put("groupId", groupId);

                if(!empty(targetEmail)) {
                    requestParams.put("targetEmail", targetEmail);

                    // appLink is sent only with an email invitation; for a caller invitation it is
                    // ignored even when given.
                    if(!empty(appLink)) {
                        // this parameter is optional
                        requestParams.put("appLink", appLink);
                    }
                }

                // The writer uses the platform default charset while the response is read as
                // UTF-8; on Android the default is UTF-8.
                OutputStreamWriter out = new OutputStreamWriter(httpConnection.getOutputStream());
                out.write(requestParams.toString());
                out.flush();
                // The body must be fully written and closed before getResponseCode, which is what
                // sends the request.
                out.close();

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent invite user to family group request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_CREATED) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    InviteUserToGroupResponse response = new InviteUserToGroupResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);
                    // Both fields are optional in the response and stay null when absent rather
                    // than failing the call.
                    response.invitationId = responseAsJson.optString("invitationId", null);
                    response.invitationSecret = responseAsJson.optString("invitationSecret", null);

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Unlike inviteUserToGroup, there is no fallback here: an empty targetBeingName is rejected
     * before any connectivity check or request.
     */
    private InviteUserToGroupResponse inviteUserToGroupByPushNotification(String groupId, String targetBeingName) {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(targetBeingName)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no user name", BeingManagementError.INVALID.getCode(), null, null);

        } else if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitationsByPushNotification");

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setRequestMethod("POST");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");
                httpConnection.setRequestProperty("Content-Type","application/json");

                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                // Write request parameters
                JSONObject requestParams = new JSONObject();
                requestParams.put("senderBeingId", iui.userBeingId);
                requestParams.put("groupId", groupId);
                requestParams.put("targetBeingName", targetBeingName);

                OutputStreamWriter out = new OutputStreamWriter(httpConnection.getOutputStream());
                out.write(requestParams.toString());
                out.flush();
                out.close();

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent invite user (by notification) to group request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_CREATED) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    InviteUserToGroupResponse response = new InviteUserToGroupResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);
                    response.invitationId = responseAsJson.optString("invitationId", null);
                    response.invitationSecret = responseAsJson.optString("invitationSecret", null);

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    @Override
    public GetPendingGroupInvitationsResponse aopIotCloudGetPendingGroupInvitations() {
        try {
            return getPendingGroupInvitations();
        } catch (BeingManagementException bme) {
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return getPendingGroupInvitations();

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    private GetPendingGroupInvitationsResponse getPendingGroupInvitations() {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                // The user is passed as the "from" query value, so this lists invitations sent by
                // the user, not received.
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitations?from=" + iui.userBeingId);

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setRequestMethod("GET");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");

                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent get pending invites request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    GetPendingGroupInvitationsResponse response = new GetPendingGroupInvitationsResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);

                    // count is copied as given and may differ from the list length.
                    response.count = responseAsJson.getInt("count");

                    JSONArray invitationList = responseAsJson.getJSONArray("invitationList");

                    response.invitationList = new ArrayList<>(invitationList.length());

                    for(int i = 0; i < invitationList.length(); i++) {
                        GetPendingGroupInvitationsListItem listItem = new GetPendingGroupInvitationsListItem();
                        // Every list field is mandatory: one item missing invitationId, groupId,
                        // toEmail or createTime fails the whole call with FAIL instead of skipping
                        // that item.
                        listItem.invitationId = ((JSONObject) invitationList.get(i)).getString("invitationId");
                        listItem.groupId = ((JSONObject) invitationList.get(i)).getString("groupId");
                        listItem.toEmail = ((JSONObject) invitationList.get(i)).getString("toEmail");
                        listItem.createTime = ((JSONObject) invitationList.get(i)).getLong("createTime");
                        response.invitationList.add(listItem);
                    }

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Unlike the other requests, only groupId and accessToken are checked; userBeingId is not
     * needed because the group id is in the path. groupId is appended to the path unencoded.
     */
    private FamilyGroup getFamilyGroup(String groupId) {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        if(empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/familyGroups/" + groupId);

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                httpConnection.setRequestMethod("GET");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");

                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent get family group request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    FamilyGroup familyGroup = new FamilyGroup();

                    JSONObject responseAsJson = new JSONObject(responseAsString);

                    // The id comes from the argument, not the response body.
                    familyGroup.groupId = groupId;

                    // memberCount and deviceCount are copied as given and not checked against the
                    // list lengths.
                    familyGroup.memberCount = responseAsJson.getInt("memberCount");
                    JSONArray memberList = responseAsJson.getJSONArray("memberList");
                    familyGroup.memberList = new ArrayList<>(memberList.length());

                    for(int i = 0; i < memberList.length(); i++) {
                        JSONObject jsonMember = (JSONObject) memberList.get(i);
                        FamilyGroupMember member = new FamilyGroupMember();
                        member.beingId = jsonMember.getString("beingId");
                        // Names are optional and stay null when missing, while beingId and roles
                        // are required for every member.
                        member.firstName = jsonMember.optString("firstName", null);
                        member.lastName = jsonMember.optString("lastName", null);
                        JSONArray roleList = jsonMember.getJSONArray("roles");
                        member.roles = new ArrayList<>(roleList.length());
                        for(int j = 0; j < roleList.length(); j++) {
                            member.roles.add(roleList.getString(j));
                        }
                        familyGroup.memberList.add(member);
                    }

                    familyGroup.deviceCount = responseAsJson.getInt("deviceCount");
                    JSONArray deviceList = responseAsJson.getJSONArray("deviceList");
                    familyGroup.deviceList = new ArrayList<>(deviceList.length());

                    for(int i = 0; i < deviceList.length(); i++) {
                        JSONObject jsonDevice = (JSONObject) deviceList.get(i);
                        FamilyGroupDevice device = new FamilyGroupDevice();
                        device.beingId = jsonDevice.getString("beingId");
                        familyGroup.deviceList.add(device);
                    }

                    return familyGroup;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // Unlike the other requests, null is passed in place of the connection, so
                    // these errors carry only the code and message in the text.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, null);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, null);
                }


            } catch (IOException | JSONException e) {
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();
}
