/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.zoho.creator.form;

public class SelectAddressInMapActivity {
}
