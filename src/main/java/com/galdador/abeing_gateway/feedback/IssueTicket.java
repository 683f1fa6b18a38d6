/*
 * A JSON object filled at construction with fixed service, product and model-name values plus the
 * caller's issue type and description. Def.isShareDev() selects which of the two model names is
 * used. FeedbackHelperImpl sends the object's toString output as the upload description.
 */
package com.galdador.abeing_gateway.feedback;

import com.galdador.abeing_gateway.utils.Def;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueTicket extends JSONObject {
    private static final String DEFAULT_ISSUE_TYPE_NAME = "Technical Support";

    private static final String NAME_SERVICE = "service";
    private static final String NAME_PRODUCT = "product";
    private static final String NAME_MODEL_NAME = "modelName";
    private static final String NAME_ISSUE_TYPE = "issueType";
    private static final String NAME_DESCRIPTION = "description";
    private static final String NAME_JIRA_ISSUE_TYPE = "jiraIssueType";

    private static final String SERVICE_JIRA = "jira";
    private static final String PRODUCT_WELLNESS = "ABWELLNESS";
    private static final String MODEL_NAME_WELLNESS = "aBeing Wellness app";
    private static final String MODEL_NAME_SHARED_DEVICE = "Shared device app";

    public IssueTicket(String issueType, String description) {
        setupTicket(issueType, description);
    }

    private void setupTicket(String issueType, String description) {
        try {
            put(NAME_SERVICE, SERVICE_JIRA);
            put(NAME_PRODUCT, PRODUCT_WELLNESS);
            put(NAME_MODEL_NAME, (Def.isShareDev() ? MODEL_NAME_SHARED_DEVICE:MODEL_NAME_WELLNESS));
            put(NAME_ISSUE_TYPE, issueType);
            // With org.json, putting a null value removes the key, so a null issue type or
            // description is simply absent from the ticket.
            put(NAME_DESCRIPTION, description);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
