package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

public class ZCRecordAction implements Cloneable {

    private ZCRecordActionType recordActionType;
    private List<ZCAction> actions = new ArrayList<>();
    private boolean revealFirstAction = false;

    public ZCRecordAction(ZCRecordActionType recordActionType) {
        this.recordActionType = recordActionType;
    }

    /**
     * A list with one action performs it at once, a longer one is shown as a list.
     */
    public ZCRecordAction(List<ZCAction> actions) {
        this.actions = actions;
        this.recordActionType = actions.size() == 1 ? ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                : (actions.isEmpty() ? ZCRecordActionType.DO_NOTHING : ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
    }

    public ZCRecordActionType getRecordActionType() {
        return recordActionType;
    }

    public void setRecordActionType(ZCRecordActionType recordActionType) {
        this.recordActionType = recordActionType;
    }

    public List<ZCAction> getActions() {
        return actions;
    }

    public void addAction(ZCAction action) {
        actions.add(action);
    }

    /**
     * Removes the first action with the given id; true when one was removed.
     */
    public boolean removeAction(String actionId) {
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getId().equals(actionId)) {
                actions.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean isRevealFirstAction() {
        return revealFirstAction;
    }

    public void setRevealFirstAction(boolean revealFirstAction) {
        this.revealFirstAction = revealFirstAction;
    }

    /**
     * Copies the actions too, so their button positions can change without touching this one.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ZCRecordAction copy = (ZCRecordAction) super.clone();
        copy.actions = new ArrayList<>();
        for (ZCAction action : actions) {
            copy.actions.add(action.clone());
        }
        return copy;
    }
}
