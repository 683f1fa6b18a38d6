/*
 * Pairs the presenter-side actions with the screen callbacks of the feedback flow.
 * FeedbackActivity implements View and calls ActionsListener from its menu and from onResume.
 */
package com.galdador.abeing_gateway.feedback;

public class FeedbackContract {

    /**
     * The activity passes the issue's ticket type and a composed message body as the second
     * argument.
     */
    public interface ActionsListener {

        /**
         * Create feedback ticket
         * @param ticketType feedback ticket type
         * @param subjectType feedback subject
         */
        void createFeedbackIssue(String ticketType, String subjectType);

        /**
         * Check network connection
         */
        void checkNetworkConnection();

    }

    /**
     * Callbacks the presenter uses to drive the screen's dialog, progress and result states.
     */
    public interface View {

        /**
         * Create No Network dailog
         * @param isNetworkUnavailable true if network is unavailable
         */
        void showNoNetworkDialog(boolean isNetworkUnavailable);

        /**
         * Create Progress indicator dialog
         * @param isShow true if need to show progress dialog otherwise close dialog
         */
        void showProgressIndicator(boolean isShow);

        /**
         * Show feedback result
         * @param isSuccess true if need to show success status otherwise error status
         */
        void showFeedbackResultDialog(boolean isSuccess);

    }
}
