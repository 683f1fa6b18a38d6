/*
 * Stand-in for play-services-fitness' FitnessOptions (com.google.android.gms.fitness, served by no
 * registry; Google Fit is a third-party service): the data types an app asks to read, as the
 * Google sign-in scopes they imply (the step types are all read under the activity scope).
 */
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class FitnessOptions implements GoogleSignInOptionsExtension {

    public static final int ACCESS_READ = 0;

    private static final String SCOPE_ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";

    private final List<Scope> mScopes;

    private FitnessOptions(List<Scope> scopes) {
        mScopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return new ArrayList<>(mScopes);
    }

    public static class Builder {
        private final List<Scope> mScopes = new ArrayList<>();

        public Builder addDataType(DataType type, int access) {
            Scope scope = new Scope(SCOPE_ACTIVITY_READ);
            if (!mScopes.contains(scope)) {
                mScopes.add(scope);
            }
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(mScopes);
        }
    }
}
