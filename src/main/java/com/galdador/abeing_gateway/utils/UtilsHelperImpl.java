package com.galdador.abeing_gateway.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app service's calls that the sign-in and password screens make, as an object that their
 * presenters are handed.
 */
public class UtilsHelperImpl {

    /**
     * The JSON object that the url answers with status 200, or null for any other status. A
     * request that can't be sent, or an answer that isn't JSON, throws.
     */
    public JSONObject getHttpRespObject(String url, String method, String params, HashMap<String, String> header)
            throws IOException, JSONException {
        HttpURLConnection connection = Utils.openConnection(url, method, params, header);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }
}
