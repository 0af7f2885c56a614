/*
 * Holds the int resource IDs of the app's two array resources.
 */
package com.zoho.creator.form;

public final class R$array {
    public static final int countrylist = 0x7f030000;
    public static final int custom_week_lables = 0x7f030001;
}
