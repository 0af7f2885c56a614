/*
 * Item click listener for gallery app categories; its handler is empty, so selecting an item does
 * nothing.
 */
package com.dalbetix.daaaasi

import android.view.View
import android.widget.AdapterView

object GalleryAppCategoryItemClickListener : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
}
