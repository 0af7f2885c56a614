/*
 * Parcelable notification model carrying a message, title and timestamp plus the app, component
 * and record identifiers used to act on it. The six-argument constructor sets the core fields and
 * the rest are assigned through public setters. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, which CREATOR relies on to rebuild instances.
 */
package com.zoho.creator.framework.model.components

import android.os.Parcel
import android.os.Parcelable

class ZCNotification : Parcelable {

    /**
     * Private setters mean these core fields, and themeColor, change only through the
     * constructors.
     */
    var notificationType: Short = 1
        private set
    var rfID: String? = ""
        private set
    var appOwnerName: String? = ""
        private set
    var notificationMessage: String? = ""
        private set
    var title: String? = ""
        private set
    var timeStamp: String? = ""
        private set
    var customMessage: String? = null
    var themeColor: Int = 1
        private set
    internal var applicationType: String? = null
    var appId: String? = null
    var appLinkName: String? = null
    var compLinkName: String? = null
    var appDisplayName: String? = null
    var recordId: String? = null
    var viewLinkName: String? = null
    var formLinkName: String? = null
    private var sharedBy: String? = null
    var urlToLoad: String? = null

    override fun toString(): String {
        // Null fields appear as "null" here through Kotlin string concatenation.
        return title + ":" + notificationMessage + ":" + timeStamp
    }
    constructor(
        rfID: String,
        appOwnerName: String?,
        notificationMessage: String?,
        title: String?,
        timeStamp: String?,
        notificationType: Short
    ) {
        this.rfID = rfID
        this.appOwnerName = appOwnerName
        this.notificationMessage = notificationMessage
        this.title = title
        this.timeStamp = timeStamp
        this.notificationType = notificationType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Short is widened to Int for the parcel and narrowed back on read. Field order here
        // is the wire format: adding or moving a field needs the same change in the Parcel
        // constructor, or later reads get shifted values.
        parcel.writeInt(notificationType.toInt())
        parcel.writeString(rfID)
        parcel.writeString(appOwnerName)
        parcel.writeString(notificationMessage)
        parcel.writeString(title)
        parcel.writeString(timeStamp)
        parcel.writeString(applicationType)
        parcel.writeString(appId)
        parcel.writeString(appLinkName)
        // themeColor sits between appLinkName and compLinkName as an Int; reading it elsewhere
        // would misalign every following field.
        parcel.writeInt(themeColor)
        parcel.writeString(compLinkName)
        parcel.writeString(appDisplayName)
        parcel.writeString(recordId)
        parcel.writeString(viewLinkName)
        parcel.writeString(formLinkName)
        parcel.writeString(sharedBy)
        parcel.writeString(urlToLoad)
    }

    fun setComponentType(componentType: Short) {
    }

    fun setNotificationDisplayType(notificationDisplayType: Short) {
    }

    /**
     * Zero: no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    constructor(`in`: Parcel) {
        // Reads mirror writeToParcel; customMessage is not parceled, so it comes back null after a
        // round trip.
        notificationType = `in`.readInt().toShort()
        rfID = `in`.readString()
        appOwnerName = `in`.readString()
        notificationMessage = `in`.readString()
        title = `in`.readString()
        timeStamp = `in`.readString()
        applicationType = `in`.readString()
        appId = `in`.readString()
        appLinkName = `in`.readString()
        themeColor = `in`.readInt()
        compLinkName = `in`.readString()
        appDisplayName = `in`.readString()
        recordId = `in`.readString()
        viewLinkName = `in`.readString()
        formLinkName = `in`.readString()
        sharedBy = `in`.readString()
        urlToLoad = `in`.readString()
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZCNotification> =
            object : Parcelable.Creator<ZCNotification> {
                override fun createFromParcel(`in`: Parcel): ZCNotification {
                    return ZCNotification(`in`)
                }

                // Gives the Parcelable framework an array of nulls to fill.
                override fun newArray(size: Int): Array<ZCNotification?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
