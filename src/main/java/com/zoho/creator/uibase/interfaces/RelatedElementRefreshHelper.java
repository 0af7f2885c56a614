/*
 * Single-method hook that is not a ModuleHelper. It takes an InlineFragment and the component
 * being refreshed and returns a boolean.
 */
package com.zoho.creator.uibase.interfaces;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.uibase.InlineFragment;

public interface RelatedElementRefreshHelper {
    boolean refreshRelatedElementsIfAvailableInPage(InlineFragment inlineFragment, ZCComponent componentBeingRefreshed);
}
