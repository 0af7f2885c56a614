/*
 * Adds no members; kanban reports expose only the base lookups.
 */
package com.zoho.creator.report.base.interfaces;

public interface KanbanReportInterface extends ReportBaseInterface {
}
