/*
 * Declares a public class with no fields or methods.
 */
package com.dalbetix.daaaasi;

public class CalendarRecordsAction {
}
