package com.zoho.creator.uibase.interfaces;

/**
 * Common base interface for the module helper interfaces.
 */

public interface ModuleHelper {
}
