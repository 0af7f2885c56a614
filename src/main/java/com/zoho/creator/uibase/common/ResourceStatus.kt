/*
 * The states a Resource reports, each set by its matching factory.
 */
package com.zoho.creator.uibase.common

enum class ResourceStatus {
    SUCCESS, ERROR, LOADING
}
