/*
 * Defines the framework's error type, which carries an integer type code, an optional log message
 * and optional API action details. The three-argument constructor remaps some codes to 6 and flags
 * a no-network message. The cause-based constructor keeps the cause's message, class name and
 * stack trace under code 14, which message then formats. setApiDetails attaches the action and
 * ZCAPI that getApiDetailsForCodesignedApp reads back.
 */
package com.zoho.creator.framework.exception

import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.PrintWriter
import java.io.StringWriter

class ZCException : Exception {

    var type: Int = 2
        private set

    private var customMessageToApped = ""
    private var exceptionOccurredClassName = ""
    private var apiAction: String? = null
    var zcApi: ZCAPI? = null
        private set
    var logMessage: String? = null
        private set
    var isNetworkUnAvailableException: Boolean = false
        private set

    /**
     * For code 14, custom text "Sync failed" wrapping a java.io.IOException whose message is
     * "timeout" yields "Sync failed\nOriginal Exception:\njava.io.IOException: timeout".
     */
    override val message: String?
        get() = if (type == 14)
            "$customMessageToApped\nOriginal Exception:\n$exceptionOccurredClassName: ${super.message}"
        else super.message

    constructor(message: String, type: Int) : this(message, type, null) {
        
    }

    /**
     * ZOHOCreator.accessedComponents must be non-null here, or !! throws. While it is true, type 5
     * becomes 6, but type 1 stays 1.
     */
    constructor(message: String, type: Int, logMessage: String?) : super(message) {

        // While accessed components are in use, these error types are reported as type 6
        if (ZOHOCreator.accessedComponents!! && (type == 2 || type == 5 || type == 7 || type == 8)) {
            this.type = 6
        } else {
            this.type = type
        }
        this.logMessage = logMessage
        if (type == 1 && ZOHOCreator.resourceString.getString("no_network_connection") == message) {
            isNetworkUnAvailableException = true
        }
    }

    /**
     * The cause is not chained. Only its message, class name and stack trace are copied, so
     * getTrace prints the cause's frames.
     */
    constructor(customMessageToAppend: String, cause: Throwable) : super(cause.message) {
        customMessageToApped = customMessageToAppend
        exceptionOccurredClassName = cause.javaClass.name
        stackTrace = cause.stackTrace
        type = 14
    }

    /**
     * Returns null until setApiDetails has supplied both an action and a non-null ZCAPI.
     */
    fun getApiDetailsForCodesignedApp(): String? {

        var logMessageString: String? = null
        if (zcApi != null && apiAction != null) {
            logMessageString = "--------------- User Action Info ---------------\nAction: $apiAction"
            logMessageString += "\n" + zcApi!!.getZCAPIDetails(true)
        }
        return logMessageString
    }

    /**
     * Returns this, so the call can be chained straight onto the constructor.
     */
    fun setApiDetails(apiAction: String, zcApi: ZCAPI?): ZCException {
        this.apiAction = apiAction
        this.zcApi = zcApi
        return this
    }

    companion object {

        fun getTrace(ex: Exception): String {

            val errors = StringWriter()
            ex.printStackTrace(PrintWriter(errors))
            return errors.toString()
        }
    }
}
