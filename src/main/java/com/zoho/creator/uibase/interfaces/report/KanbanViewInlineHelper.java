/*
 * Declares callbacks for the start and the end of a drag gesture.
 */
package com.zoho.creator.uibase.interfaces.report;

public interface KanbanViewInlineHelper {
	public void onDragStart();
	
	public void onDragEnd();
}
