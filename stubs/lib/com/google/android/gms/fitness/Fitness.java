/*
 * Stand-in for play-services-fitness' Fitness (com.google.android.gms.fitness, served by no
 * registry; Google Fit is a third-party service): hands out the history client, which answers
 * from the data points a run stores in it.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
