/*
 * A button of a form: its name, its link name and a fixed type, plus flags for visibility,
 * disabling and click handling that can change after it is built. click picks one of three submit
 * paths by checking, in order, the isBookingsServiceApi switch, the V2 API switch and otherwise
 * the classic submit. Each path receives this button and the network flag.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorNew;

public class ZCButton {

    private final String name;
    private final String linkName;
    private final ZCButtonType buttonType;
    /**
     * Null until setForm is called.
     */
    private ZCForm form;
    private boolean onClickExists = false;
    private boolean buttonClickDisabled = false;
    private boolean hidden = false;
    private boolean disabled = false;
    private ZCRule buttonRule;

    public ZCButton(String name, String linkName, ZCButtonType buttonType) {
        this.name = name;
        this.linkName = linkName;
        this.buttonType = buttonType;
    }

    public String getName() {
        return name;
    }

    public String getLinkName() {
        return linkName;
    }

    public ZCButtonType getButtonType() {
        return buttonType;
    }

    public ZCForm getForm() {
        return form;
    }

    public void setForm(ZCForm form) {
        this.form = form;
    }

    public boolean isOnClickExists() {
        return onClickExists;
    }

    public void setOnClickExists(boolean onClickExists) {
        this.onClickExists = onClickExists;
    }

    public boolean isButtonClickDisabled() {
        return buttonClickDisabled;
    }

    /**
     * Reads the same field as isButtonClickDisabled.
     */
    public boolean getButtonClickDisabled() {
        return buttonClickDisabled;
    }

    public void setButtonClickDisabled(boolean buttonClickDisabled) {
        this.buttonClickDisabled = buttonClickDisabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public ZCRule getButtonRule() {
        return buttonRule;
    }

    public void setButtonRule(ZCRule buttonRule) {
        this.buttonRule = buttonRule;
    }

    /**
     * Submits (or resets) the button's form; without a network the entry is kept offline.
     */
    public ZCActionResult click(boolean isNetworkAvailable) throws ZCException {
        // Checked first, so the bookings path wins even when the V2 switch is also on.
        if (ZOHOCreator.INSTANCE.isBookingsServiceApi()) {
            return ZOHOCreatorFormUtil.INSTANCE.submitBookingsForm(this, isNetworkAvailable);
        }
        // Only reached when the bookings switch is off.
        if (ZOHOCreator.INSTANCE.isV2API()) {
            return ZOHOCreatorNew.Companion.submitFormV2(this, isNetworkAvailable);
        }
        // Classic path, taken when neither switch is on; a ZCException from any path goes to the
        // caller.
        return ZOHOCreatorFormUtil.INSTANCE.submitForm(this, isNetworkAvailable);
    }
}
