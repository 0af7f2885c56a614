/*
 * Button kinds, each with the integer it is known by: 1 submit, 2 reset and 3 plain button.
 * getButtonType maps a number back by scanning values().
 */
package com.zoho.creator.framework.model.components.form;

public enum ZCButtonType {
    SUBMIT(1), RESET(2), BUTTON(3);

    private final int typeConstant;

    ZCButtonType(int typeConstant) {
        this.typeConstant = typeConstant;
    }

    public int getTypeConstant() {
        return typeConstant;
    }

    /**
     * Returns null for a type number that names no button.
     */
    public static ZCButtonType getButtonType(int typeConstant) {
        // For example, 2 gives RESET and 0 matches nothing.
        for (ZCButtonType type : values()) {
            if (type.typeConstant == typeConstant) {
                return type;
            }
        }
        return null;
    }
}
