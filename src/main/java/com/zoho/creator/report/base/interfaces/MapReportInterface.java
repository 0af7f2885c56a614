/*
 * Adds no members; map reports expose only the base lookups.
 */
package com.zoho.creator.report.base.interfaces;

public interface MapReportInterface extends ReportBaseInterface{
}
