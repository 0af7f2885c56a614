/*
 * Click handler that empties the given search field whenever the view it is attached to is tapped.
 */
package com.dalbetix.daaaasi

import android.view.View
import android.widget.EditText

internal class ClearSearchTextClickListener(private val searchEditText: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        searchEditText.setText("")
    }
}
