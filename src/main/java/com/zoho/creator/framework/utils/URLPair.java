/*
 * Holds one request's address, its name-value parameters and an optional ZCAPI, each set once in
 * the constructor; the getters hand back those same references, the parameter list included.
 */
package com.zoho.creator.framework.utils;

import java.util.List;

public class URLPair {
    private final String url;
    private final List<BasicNameValuePair> nvPair;
    private final ZCAPI zcApi;

    public URLPair(String url, List<BasicNameValuePair> nvPair, ZCAPI zcApi) {
        this.url = url;
        this.nvPair = nvPair;
        this.zcApi = zcApi;
    }

    public String getUrl() {
        return url;
    }

    public List<BasicNameValuePair> getNvPair() {
        return nvPair;
    }

    public ZCAPI getZcApi() {
        return zcApi;
    }
}
