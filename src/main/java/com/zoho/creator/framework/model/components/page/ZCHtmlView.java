/*
 * Wraps HTML content for a page component; the content is fixed at construction, and the component
 * identity goes to ZCComponent with a constant -1 as its last argument.
 */
package com.zoho.creator.framework.model.components.page;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

public class ZCHtmlView extends ZCComponent {

    private final String htmlContent;

    public ZCHtmlView(String appOwner, String appLinkName, ZCComponentType type, String componentName, String componentLinkName, String htmlContent) {
        super(appOwner, appLinkName, type, componentName, componentLinkName, -1);
        this.htmlContent = htmlContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }
}
