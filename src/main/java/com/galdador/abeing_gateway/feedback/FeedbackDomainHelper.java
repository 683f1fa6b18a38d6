/*
 * Builds the feedback service URL. It picks the production or rc host by comparing ConfigApi's
 * mitosisHost with the production host, then hands that host and the feedback path to
 * Utils.getServerUrl.
 */
package com.galdador.abeing_gateway.feedback;

import android.content.Context;

import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.impl.ConfigApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackDomainHelper {
    
    private Context mContext;
    private Logger mLogger = LoggerFactory.getLogger(FeedbackDomainHelper.class);

    public FeedbackDomainHelper(Context ctx){
        mContext = ctx;
    }

    public String getFeedbackDomain(){
        return getGlobalDomain();
    }

    private String getGlobalDomain(){
        String domain = isMitosisHostProduction() ?
            "www.prod-service.example" : "www.rc-service.example";
        return Utils.getServerUrl(domain, "/byoc/v1/feedback");
    }

    private boolean isMitosisHostProduction() {
        // Exact, case-sensitive match; any other configured host yields the rc feedback URL.
        return ConfigApi.get(mContext).mitosisHost.equals("www.prod-service.example");
    }
}
