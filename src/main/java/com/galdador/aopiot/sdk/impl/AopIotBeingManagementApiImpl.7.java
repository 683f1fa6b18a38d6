package com.galdador.aopiot.sdk.impl;

import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public aopIotCloud* method wraps a private worker in the same pattern. It calls the worker,
 * refreshes credentials once on CLOUD_FORBIDDEN, then calls the worker again. The workers re-read
 * user info on every call, so the retry picks up the refreshed access token.
 */
public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {
    /**
     * The tag is taken from the interface name, not this class, so log lines appear under that
     * name.
     */
    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    private InternalBeingManagementApi mInternalApi;

    @Override
    public void aopIotCloudCancelPendingGroupInvitation(String invitationId) {
        try {
            cancelPendingGroupInvitation(invitationId);
        } catch (BeingManagementException ex) {
            // Only a 403 from the cloud, mapped to CLOUD_FORBIDDEN, leads to a credential refresh.
            // Every other error, including INVALID, INTERNET and FAIL, goes straight to the
            // caller.
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            // The retry runs once. If it fails again, even with CLOUD_FORBIDDEN, that exception
            // propagates with no further refresh.
            cancelPendingGroupInvitation(invitationId);
        }
    }

    /**
     * Deletes a pending group invitation. The user and the argument are checked before the
     * connectivity check, so bad input fails with INVALID and never touches the network. Only a
     * 204 counts as success. Any other status throws a BeingManagementException.
     */
    private void cancelPendingGroupInvitation(String invitationId) {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        // parameter - invite
        if (empty(invitationId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no invitationId", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // The invitation id is appended to the path as given, with no encoding.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/groupInvitations/"+invitationId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("DELETE");
            // Both connect and read wait up to 60 * 1000 = 60000 ms, one minute each.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Send request
            int responseCode = conn.getResponseCode();
            // getResponseCode() is what actually sends the request and waits for the status line.
            // Anything that must be in the request has to be set before it.
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent cancel request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 204 No Content
            if (responseCode == 204) {
                // done
            } else if (responseCode == 403) {
                // This 403 mapping is what lets the public wrapper refresh credentials and retry.
                // Mapping 403 to another error would disable that retry.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                // Any 5xx is reported as a cloud-side failure. Remaining 1xx to 4xx codes other
                // than 204 and 403 fall to the generic HTTP error.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }

        } catch (IOException e) {
            // I/O failures, including timeouts and connection errors, become FAIL. That code does
            // not trigger the credential retry.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * Same one-shot refresh-and-retry wrapper as the cancel call. Only CLOUD_FORBIDDEN is retried.
     */
    @Override
    public void aopIotCloudAcceptGroupInvitation(String invitationId, String invitationSecret) {
        try {
            acceptGroupInvitation(invitationId, invitationSecret);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            // The same invitation id and secret are sent again on the retry. Only the access token
            // read inside the worker can differ.
            acceptGroupInvitation(invitationId, invitationSecret);
        }
    }

    /**
     * Accepts a group invitation for the current user. The invitation secret is sent in the
     * X-invitationSecret header, the recipient being id in the JSON body.
     */
    private void acceptGroupInvitation(String invitationId, String invitationSecret) {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        // parameter - invite
        if (empty(invitationId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no invitationId", BeingManagementError.INVALID.getCode(), null, null);
        // The message says invitationCode, but the value checked is the invitation secret that
        // goes into the X-invitationSecret header.
        if (empty(invitationSecret)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no invitationCode", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/groupInvitations/"+invitationId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            conn.setRequestProperty("X-invitationSecret", invitationSecret);
            // Output must be enabled before getOutputStream() is called, or the body cannot be
            // written.
            conn.setDoOutput(true);

            // send recipientBeingId as body
            JSONObject jsonRequest = new JSONObject();
            // recipientBeingId is not checked for emptiness here, unlike in the group-creation
            // call. The JSON body is sent with whatever userBeingId holds.
            jsonRequest.put("recipientBeingId", userInfo.userBeingId);

            // The body must be fully written and the writer closed before getResponseCode() is
            // called below. That call commits the request.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(jsonRequest.toString());
            wr.flush();
            wr.close();

            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent accept invite request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 200
            if (responseCode == 200) {
                Log.i(TAG, "Successfully accepted invite: " + invitationId);
            } else {
                BeingManagementError err;
                // Accept distinguishes 400 and 404 from other client errors. The other workers
                // fold those into the generic HTTP error.
                if (responseCode == 400 /*Bad Request*/)
                    err = BeingManagementError.CLOUD_BAD_REQUEST;
                else if (responseCode == 403 /*Forbidden*/)
                    err = BeingManagementError.CLOUD_FORBIDDEN;
                else if (responseCode == 404 /*Not Found*/)
                    err = BeingManagementError.CLOUD_NOT_FOUND;
                else if (responseCode >= 500)
                    err = BeingManagementError.CLOUD;
                else
                    err = BeingManagementError.HTTP;

                // err.getCode() for a 403 is CLOUD_FORBIDDEN, which the public wrapper relies on
                // to retry.
                throw logAndReturnBeingManagementException(err.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, err.getCode(), null, conn);
            }

        } catch (IOException | JSONException e) {
            // A JSONException from building the body is reported the same way as an I/O failure,
            // as FAIL.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * One-shot refresh-and-retry wrapper. The retry issues a second POST, so it only helps when
     * the first one was rejected with 403.
     */
    @Override
    public CreateGenericGroupResponse aopIotCloudCreateGenericGroup(String groupType, String partnerId) throws BeingManagementException {
        try {
            return createGenericGroup(groupType, partnerId);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return createGenericGroup(groupType, partnerId);
        }
    }

    /**
     * Creates a sharing group of type "partnerId:groupType" with the current user as organizer.
     */
    private CreateGenericGroupResponse createGenericGroup(String groupType, String partnerId) throws BeingManagementException {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.userBeingId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        // Both userBeingId and accessToken are required here, because the body names the user as
        // organizer.
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        if (empty(groupType)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupType", BeingManagementError.INVALID.getCode(), null, null);
        // groupType and partnerId are joined as partnerId + ":" + groupType. For example,
        // partnerId "p1" and groupType "lamp" give "p1:lamp".
        if (empty(partnerId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no partnerId", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/sharingGroups");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            conn.setDoOutput(true);
            // The output stream is opened before the JSON is built, so a JSONException from put()
            // leaves the writer unclosed while being reported as FAIL.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("organizerBeingId", userInfo.userBeingId);
            // This string must match the one used by getGenericGroups for the group to be found
            // later.
            jsonRequest.put("groupType", partnerId+":"+groupType);
            wr.write(jsonRequest.toString());
            wr.flush();
            wr.close();
            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent create generic group POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 201 Created
            if (responseCode == 201) {
                // the new group's URL comes in the Location header
                Log.d(TAG, "Location: " + conn.getHeaderField("Location"));
                // the group id is read from the response body
                String responseJson = IOUtils.toString(conn.getInputStream(), "UTF-8");
                // Only groupId is taken from the body. The Location header is just logged.
                CreateGenericGroupResponse genericGroupResp = new CreateGenericGroupResponse();
                JSONObject jsonResp = new JSONObject(responseJson);
                // getString throws a JSONException if groupId is missing or null. That surfaces as
                // FAIL even though the status was 201.
                genericGroupResp.groupId = jsonResp.getString("groupId");
                return genericGroupResp;
            } else if (responseCode == 403) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }

        } catch (IOException | JSONException e) {
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * One-shot refresh-and-retry wrapper around getGenericGroup.
     */
    @Override
    public GenericGroup aopIotCloudGetGenericGroup(String groupId) throws BeingManagementException {
        try {
            return getGenericGroup(groupId);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return getGenericGroup(groupId);
        }
    }

    /**
     * Fetches a sharing group with its member and device lists.
     */
    private GenericGroup getGenericGroup(String groupId) throws BeingManagementException {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - group
        if (empty(groupId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        // parameter - user
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        // Unlike the other workers, error paths below pass null instead of the connection when
        // building the exception.
        try {
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/sharingGroups/" + groupId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent get generic group request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 200 OK
            if (responseCode == 200) {
                String responseJson = IOUtils.toString(conn.getInputStream(), "UTF-8");
                GenericGroup genericGroup = new GenericGroup();
                JSONObject jsonResp = new JSONObject(responseJson);
                // The returned groupId is the requested one, not a value read from the response.
                genericGroup.groupId = groupId;
                // memberCount and deviceCount are read as reported by the server. They are not
                // compared with the lengths of the lists that follow.
                genericGroup.memberCount = jsonResp.getInt("memberCount");
                JSONArray memberList = jsonResp.getJSONArray("memberList");
                genericGroup.memberList = new ArrayList<>(memberList.length());
                for (int i = 0; i < memberList.length(); i++) {
                    // Each list element is cast to JSONObject. A missing beingId or roles throws a
                    // JSONException, which becomes FAIL, and no partial group is returned.
                    JSONObject member = (JSONObject) memberList.get(i);
                    GenericGroupMember genericGroupMember = new GenericGroupMember();
                    genericGroupMember.beingId = member.getString("beingId");
                    // First and last names are optional. When absent they stay null, not empty
                    // strings.
                    genericGroupMember.firstName = member.optString("firstName", null);
                    genericGroupMember.lastName = member.optString("lastName", null);
                    // roles is required for every member. A member with no roles array fails the
                    // whole call.
                    JSONArray roles = member.getJSONArray("roles");
                    genericGroupMember.roles = new ArrayList<>(roles.length());
                    for (int n = 0; n < roles.length(); n++) {
                        genericGroupMember.roles.add(roles.getString(n));
                    }
                    genericGroup.memberList.add(genericGroupMember);
                }
                genericGroup.deviceCount = jsonResp.getInt("deviceCount");
                JSONArray deviceList = jsonResp.getJSONArray("deviceList");
                genericGroup.deviceList = new ArrayList<>(deviceList.length());
                for (int i = 0; i < deviceList.length(); i++) {
                    JSONObject device = (JSONObject) deviceList.get(i);
                    GenericGroupDevice genericGroupDevice = new GenericGroupDevice();
                    // Only beingId is kept for each device. Any other device fields in the
                    // response are ignored.
                    genericGroupDevice.beingId = device.getString("beingId");
                    genericGroup.deviceList.add(genericGroupDevice);
                }
                return genericGroup;
            } else if (responseCode == 403) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, null);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, null);
            }

        } catch (IOException | JSONException e) {
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * One-shot refresh-and-retry wrapper around getGenericGroups.
     */
    @Override
    public GetGenericGroupsResponse aopIotCloudGetGenericGroups(String groupType, String partnerId) throws BeingManagementException {
        try {
            return getGenericGroups(groupType, partnerId);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return getGenericGroups(groupType, partnerId);
        }
    }

    /**
     * Lists the sharing groups of type "partnerId:groupType" that the current user is a member of.
     */
    private GetGenericGroupsResponse getGenericGroups(String groupType, String partnerId) throws BeingManagementException {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.userBeingId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        if (empty(groupType)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupType", BeingManagementError.INVALID.getCode(), null, null);
        if (empty(partnerId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no partnerId", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // The query uses the same partnerId:groupType form as group creation. The values are
            // appended without URL encoding. For example, user "u1", partnerId "p1" and groupType
            // "lamp" give ?memberUserBeingId=u1&groupType=p1:lamp.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/sharingGroups?memberUserBeingId=" + userInfo.userBeingId+"&groupType="+partnerId+":"+groupType);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent get generic groups by member user being id request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 200
            if (responseCode == 200) {
                String responseJson = IOUtils.toString(conn.getInputStream(), "UTF-8");
                GetGenericGroupsResponse genericGroupsResponse = new GetGenericGroupsResponse();
                JSONObject jsonResp = new JSONObject(responseJson);
                // groupCount is taken from the server as reported. It is not compared with the
                // length of groupList.
                genericGroupsResponse.groupCount = jsonResp.getInt("groupCount");
                JSONArray groupList = jsonResp.getJSONArray("groupList");
                genericGroupsResponse.groupList = new ArrayList<>(groupList.length());
                for (int i = 0; i < groupList.length(); i++) {
                    GetGenericGroupsListItem groupItem = new GetGenericGroupsListItem();
                    JSONObject jsonItem = (JSONObject) groupList.get(i);
                    // Each list item contributes only its groupId. Fetch the group itself for
                    // members and devices.
                    groupItem.groupId = jsonItem.getString("groupId");
                    genericGroupsResponse.groupList.add(groupItem);
                }
                return genericGroupsResponse;
            } else if (responseCode == 403) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }

        } catch (IOException | JSONException e) {
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * One-shot refresh-and-retry wrapper. The same options and device list are passed unchanged to
     * the second attempt.
     */
    @Override
    public void aopIotCloudUpdateGenericGroup(String groupId, UpdateGroupOptions options, List<String> devicesGrantedAccess) throws BeingManagementException {
        try {
            updateGenericGroup(groupId, options, devicesGrantedAccess);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            updateGenericGroup(groupId, options, devicesGrantedAccess);
        }
    }

}
