package com.zoho.creator.zml.android.model;

/**
 * Element type 14: a widget page loaded from its URL in a WebView.
 */
public class PageWidget extends PageElement {

    private String widgetUrl = "";

    public PageWidget() {
        super(14);
    }

    public String getWidgetUrl() {
        return widgetUrl;
    }

    public void setWidgetUrl(String widgetUrl) {
        this.widgetUrl = widgetUrl;
    }
}
