/*
 * Collects open-URL entries in the order they are added; the getter returns the live list, so a
 * caller's changes to it are seen here.
 */
package com.zoho.creator.framework.model.components.page;

import com.zoho.creator.framework.model.components.ZCOpenUrl;

import java.util.ArrayList;
import java.util.List;

public class ZCClientTask {

    private final List<ZCOpenUrl> openUrls = new ArrayList<>();

    public List<ZCOpenUrl> getOpenUrls() {
        return openUrls;
    }

    public void addOpenUrl(ZCOpenUrl openUrl) {
        openUrls.add(openUrl);
    }
}
