/*
 * Describes one action button a report offers on its records. The type, display name and id are
 * fixed at construction; everything else (the target function or workflow, the button position,
 * and the confirmation texts for single and bulk records) is set afterwards through setters. clone
 * gives a shallow copy, so callers can change scalar settings such as the button position on the
 * copy alone.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZCAction implements Cloneable {

    private final ZCActionType type;
    private final String actionDisplayName;
    private final String id;
    /**
     * -1 until a custom action id is given, either through the four-argument constructor or the
     * setter.
     */
    private long customActionId = -1;
    private boolean criteriaSet = false;
    private List<String> actionFieldLinkNames = new ArrayList<>();
    /**
     * The field-to-value mapping attached to the action; it is not copied by clone.
     */
    private HashMap<String, String> fieldHashMap = new HashMap<>();
    private String actionName;
    /**
     * -1 while no position has been set.
     */
    private int buttonPosition = -1;
    private String pageActionDisplayName;
    private String contentString;
    private String customFunctionName;
    private String workflowLinkName;
    private String confirmationMessage;
    private String singleRecordConfirmMessage;
    private String singleRecordPositiveButtonLabel;
    private String singleRecordNegativeButtonLabel;
    private String bulkRecordConfirmMessage;
    private String bulkRecordPositiveButtonLabel;
    private String bulkRecordNegativeButtonLabel;

    public ZCAction(ZCActionType type, String actionDisplayName, String id) {
        this.type = type;
        this.actionDisplayName = actionDisplayName;
        this.id = id;
        // Both the action name and the page display name start out equal to the display name, so
        // they are never null unless the display name is null or they are set to null later.
        this.actionName = actionDisplayName;
        this.pageActionDisplayName = actionDisplayName;
    }

    public ZCAction(ZCActionType type, String actionDisplayName, String id, long customActionId) {
        // Chains to the three-argument constructor first, so the same name defaults apply before
        // the custom id is stored.
        this(type, actionDisplayName, id);
        this.customActionId = customActionId;
    }

    public ZCActionType getType() {
        return type;
    }

    public String getActionDisplayName() {
        return actionDisplayName;
    }

    public String getId() {
        return id;
    }

    public long getCustomActionId() {
        return customActionId;
    }

    public void setCustomActionId(long customActionId) {
        this.customActionId = customActionId;
    }

    public boolean isCriteriaSet() {
        return criteriaSet;
    }

    public void setCriteriaSet(boolean criteriaSet) {
        this.criteriaSet = criteriaSet;
    }

    public List<String> getActionFieldLinkNames() {
        return actionFieldLinkNames;
    }

    public void setActionFieldLinkNames(List<String> actionFieldLinkNames) {
        // The list is stored as given, so the caller and this action share it afterwards.
        this.actionFieldLinkNames = actionFieldLinkNames;
    }

    public HashMap<String, String> getFieldHashMap() {
        return fieldHashMap;
    }

    public void setFieldHashMap(HashMap<String, String> fieldHashMap) {
        // The map is stored as given, not copied.
        this.fieldHashMap = fieldHashMap;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getButtonPosition() {
        return buttonPosition;
    }

    public void setButtonPosition(int buttonPosition) {
        this.buttonPosition = buttonPosition;
    }

    public String getPageActionDisplayName() {
        return pageActionDisplayName;
    }

    public void setPageActionDisplayName(String pageActionDisplayName) {
        this.pageActionDisplayName = pageActionDisplayName;
    }

    public String getContentString() {
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getCustomFunctionName() {
        return customFunctionName;
    }

    public void setCustomFunctionName(String customFunctionName) {
        this.customFunctionName = customFunctionName;
    }

    public String getWorkflowLinkName() {
        return workflowLinkName;
    }

    public void setWorkflowLinkName(String workflowLinkName) {
        this.workflowLinkName = workflowLinkName;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public void setConfirmationMessage(String confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }

    public String getSingleRecordConfirmMessage() {
        return singleRecordConfirmMessage;
    }

    public void setSingleRecordConfirmMessage(String singleRecordConfirmMessage) {
        this.singleRecordConfirmMessage = singleRecordConfirmMessage;
    }

    public String getSingleRecordPositiveButtonLabel() {
        return singleRecordPositiveButtonLabel;
    }

    public void setSingleRecordPositiveButtonLabel(String singleRecordPositiveButtonLabel) {
        this.singleRecordPositiveButtonLabel = singleRecordPositiveButtonLabel;
    }

    public String getSingleRecordNegativeButtonLabel() {
        return singleRecordNegativeButtonLabel;
    }

    public void setSingleRecordNegativeButtonLabel(String singleRecordNegativeButtonLabel) {
        this.singleRecordNegativeButtonLabel = singleRecordNegativeButtonLabel;
    }

    public String getBulkRecordConfirmMessage() {
        return bulkRecordConfirmMessage;
    }

    public void setBulkRecordConfirmMessage(String bulkRecordConfirmMessage) {
        this.bulkRecordConfirmMessage = bulkRecordConfirmMessage;
    }

    public String getBulkRecordPositiveButtonLabel() {
        return bulkRecordPositiveButtonLabel;
    }

    public void setBulkRecordPositiveButtonLabel(String bulkRecordPositiveButtonLabel) {
        this.bulkRecordPositiveButtonLabel = bulkRecordPositiveButtonLabel;
    }

    public String getBulkRecordNegativeButtonLabel() {
        return bulkRecordNegativeButtonLabel;
    }

    public void setBulkRecordNegativeButtonLabel(String bulkRecordNegativeButtonLabel) {
        this.bulkRecordNegativeButtonLabel = bulkRecordNegativeButtonLabel;
    }

    @Override
    protected ZCAction clone() throws CloneNotSupportedException {
        // Object.clone copies only field values, so the copy shares the same actionFieldLinkNames
        // list and fieldHashMap with the original, while its strings, ids and positions can be
        // changed independently.
        return (ZCAction) super.clone();
    }
}
