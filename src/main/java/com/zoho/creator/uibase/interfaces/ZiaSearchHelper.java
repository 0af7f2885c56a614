/*
 * Returned by UIProjectHelper.getZiaSearchHelper. It takes a query string and reports two
 * booleans.
 */
package com.zoho.creator.uibase.interfaces;

public interface ZiaSearchHelper {

    void doZiaSearch(String queryText);
    boolean isZiaSearchEnabled();
    boolean assertZiaSearchAppInstallation();
}
