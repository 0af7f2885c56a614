/*
 * Empty class with no members; it defines no behaviour.
 */
package com.dalbetix.daaaasi;

public class ZCMapViewSearchActivity {
}
