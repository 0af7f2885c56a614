/*
 * Runs a field's user-input handlers on a worker thread and reports back to the thread pool kept
 * in JSONParserKt. A ZCException raises the shared failure flag and passes the exception to
 * clearThreadPoolAndthrowException. Otherwise the thread removes itself from the pool under
 * threadName and calls checkComplete, so setThreName must be called before start.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

class OnUserInputThread @Throws(ZCException::class) constructor(private var field: ZCField, private var zcForm: ZCForm?) : Thread() {

    /**
     * Read only on the subform path, where it is passed on to the base form's formula handler.
     */
    private var isGetFormulaValuesToStoreInDefaultRecord: Boolean = false
    private var threadName = ""

    fun setFormulaValuesToStoreInDefaultRecord(isGetFormulaValuesToStoreInDefaultRecord: Boolean) {
        this.isGetFormulaValuesToStoreInDefaultRecord = isGetFormulaValuesToStoreInDefaultRecord
    }

    fun setThreName(threadName: String) {
        this.threadName = threadName
    }

    override fun run() {
        try {
            if (!field.isSubformField) {
                if (field.isHasOnUserInputForFormula) {
                    field.onUserInputForFormula(zcForm,true,false)
                }

                if (field.isHasOnUserInput) {
                    field.onUserInput(zcForm,true)
                }
            } else {
                val baseForm = field.baseForm
                if (field.isHasOnUserInputForFormula)
                    // A null baseForm raises NullPointerException, which the generic catch below
                    // only prints.
                    baseForm!!.onUserInputForSubFormFieldForFormula(
                        field,
                        true,
                        isGetFormulaValuesToStoreInDefaultRecord,
                        false
                    )
            }

        } catch (exception: ZCException) {
            exception.printStackTrace()
            JSONParserKt.isExceptionOccurredMultiThreading = true
            JSONParserKt.clearThreadPoolAndthrowException(exception)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // The flag is shared, so a failure in any worker also skips this deregistration.
        if (!JSONParserKt.isExceptionOccurredMultiThreading) {
            JSONParserKt.removeFromThreadPool(threadName)
            JSONParserKt.checkComplete()
        }
    }
}
