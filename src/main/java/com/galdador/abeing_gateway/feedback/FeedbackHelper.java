/*
 * Declares sending a feedback ticket, with success reported as a boolean, and exporting the
 * database, each given a Context.
 */
package com.galdador.abeing_gateway.feedback;

import android.content.Context;

public interface FeedbackHelper {

    /**
     * Send feedback
     */
    boolean sendFeedback(Context context, String ticketType, String title, String desc);

    /**
     * Export database
     */
    void exportDatabase(Context context);
}
