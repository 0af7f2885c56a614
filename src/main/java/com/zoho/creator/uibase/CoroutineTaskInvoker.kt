/*
 * Empty marker type; executeAsync checks each implementer's concrete class to find a view.
 */
package com.zoho.creator.uibase

interface CoroutineTaskInvoker {
}
