package com.galdador.aopiot.sdk.impl;

import android.content.Context;

/**
 * Test helper: leaves the SDK's user cache as a completed sign-in leaves it, so that code reading
 * aopIotCacheGetUserInfo() sees that user.
 */
public final class SignedInUser {
    private SignedInUser() {
    }

    public static void put(Context context, String userBeingId) {
        InternalBeingManagementApi.InternalUserInfo info = new InternalBeingManagementApi.InternalUserInfo();
        info.userBeingId = userBeingId;
        new InternalBeingManagementApi(context).internalPutCache(info);
    }
}
