package com.zoho.creator.zml.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Element type 3. Remembers the related elements found among its children, so a refresh need not
 * search the panel again.
 */
public class PagePanel extends PageElementContainer {

    private String dspZMLId = "";
    private final List<RelatedElement> relatedChildElements = new ArrayList<>();

    public PagePanel() {
        super(3);
    }

    public String getDspZMLId() {
        return dspZMLId;
    }

    public void setDspZMLId(String dspZMLId) {
        this.dspZMLId = dspZMLId;
    }

    public boolean hasRelatedChildElement(RelatedElement relatedElement) {
        return relatedChildElements.contains(relatedElement);
    }

    public void addRelatedChildElements(RelatedElement relatedElement) {
        if (!relatedChildElements.contains(relatedElement)) {
            relatedChildElements.add(relatedElement);
        }
    }
}
