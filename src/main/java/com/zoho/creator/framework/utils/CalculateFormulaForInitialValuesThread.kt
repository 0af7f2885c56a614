package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

/**
 * Runs a field's formula script for the form's initial values on its own thread, then leaves
 * ZOHOCreatorFormUtil's formula pool and wakes the form loader once the pool is empty.
 */
class CalculateFormulaForInitialValuesThread(private val field: ZCField, private val zcForm: ZCForm) : Thread() {

    var threadName = ""

    override fun run() {
        try {
            if (field.isSubformField) {
                field.baseForm?.onUserInputForSubFormFieldForFormula(field, true, true, false)
            } else {
                field.onUserInputForFormula(zcForm, true, true)
            }
        } catch (exception: ZCException) {
            exception.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        ZOHOCreatorFormUtil.removeFromThreadPool(threadName)
        ZOHOCreatorFormUtil.checkFormulaThreadComplete()
    }
}
