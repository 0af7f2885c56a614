/*
 * Declares a single back-press hook that implementers answer with a boolean.
 */
package com.zoho.creator.uibase;

public interface CustomActivityCallbackListener {

    boolean onBackPressed();
}
