/*
 * Adds no members; pivot reports expose only the base lookups.
 */
package com.zoho.creator.report.base.interfaces;

public interface PivotReportInterface extends ReportBaseInterface{
}
