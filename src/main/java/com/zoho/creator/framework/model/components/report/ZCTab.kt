/*
 * Holds one report tab with its name, layout type, custom-layout flag and a mutable list of cells.
 */
package com.zoho.creator.framework.model.components.report

class ZCTab(
		id: Long,
		val tabName: String,
		tabLayoutType: Int,
		isCustomLayout: Boolean
) {

	var components = mutableListOf<ZCCell>()

	var tabLayoutType = 1
		private set

	var isCustomLayout = false

	val customLayoutXML:String = ""

	/**
	 * Constructor values replace the defaults of 1 and false; after this, tabLayoutType can change
	 * only inside the class.
	 */
	init {
		this.tabLayoutType = tabLayoutType
		this.isCustomLayout = isCustomLayout
	}

	companion object {
	}

}
