/*
 * As a data class it is compared by id and type, so PagePanel's contains check skips an equal pair
 * that was already added.
 */
package com.zoho.creator.zml.android.model

data class RelatedElement(val id: String, val type: String)
