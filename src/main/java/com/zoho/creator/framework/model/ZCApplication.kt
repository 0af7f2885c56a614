/*
 * Holds one application's metadata and lets Android pass it between components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * subclasses such as ZCGalleryApplication append their own fields after calling the parent writer.
 * Only some properties travel through a parcel: font, fontSize, isAdmin, translation, errorMessage
 * and the other unwritten fields come back at their declared defaults.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

open class ZCApplication : Parcelable {
    var isOfflineSupported = false
    var translation: ZCTranslation? = null

    var dateFormat: String? = ""
    var timeZone: String? = ""
    var isAdmin = false
    /**
     * Has no public accessor; only toString and the parcel methods read it, and the gallery
     * constructor always passes false.
     */
    private var isPrivate = true

    var appOwner: String? = null
        private set

    var appName: String? = null
    var appLinkName: String? = null
        private set
    var createdTime: Date? = null
        private set
    var appIconType = 3
    var appIconText: String? = ""
    var applicationID = -1L

    var appCategory = 1
    var fontSize = 16
        private set
    var fontSizeLevel = 3
        private set
    var actualThemeColor = 1
    var themeColor = 1
    var font = "Default"

    var themeColorFromResponse = 1

    var errorMessage: String? = null
    var sectionListLayoutType = 1

    var appSharedGroupName : String ? = null

    var installationTaskId : String? = null

    /**
     * Sets the identity fields whose setters are private; every other property keeps its declared
     * default until assigned.
     */
    constructor(appOwner: String?, appName: String?,
                appLinkName: String?, isPrivate: Boolean,
                createdTime: Date?) : super() {
        this.appOwner = appOwner
        this.appName = appName
        this.appLinkName = appLinkName
        this.isPrivate = isPrivate
        this.createdTime = createdTime
    }

    var createdBy: String? = null

    fun setApplicationDomain(appDomain: Int) {}

    fun setCreatedWorkspaceName(stateParam: String?) {
    }

    /**
     * Joins name, link name, owner, creation time and privacy with " : ", printing "null" for any
     * missing value.
     */
    override fun toString(): String {
        return appName.toString() + " : " + appLinkName + " : " + appOwner + " : " + createdTime.toString() + " : " + isPrivate
    }

    /**
     * Must read values in the same sequence that writeToParcel writes them; reordering or adding a
     * field on only one side shifts every later read. A createdTime written as 0 comes back as
     * Date(0), the epoch, rather than null.
     */
    constructor(parcel: Parcel) {
        appOwner = parcel.readString()
        appName = parcel.readString()
        appLinkName = parcel.readString()
        dateFormat = parcel.readString()
        timeZone = parcel.readString()
        isPrivate = parcel.readByte().toInt() != 0
        createdTime = Date(parcel.readLong())
        themeColor = parcel.readInt()
        applicationID = parcel.readLong()
        appCategory = parcel.readInt()
        appIconType = parcel.readInt()
        appIconText = parcel.readString()
        appSharedGroupName = parcel.readString()
        installationTaskId = parcel.readString()
        themeColorFromResponse = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appOwner)
        dest.writeString(appName)
        dest.writeString(appLinkName)
        dest.writeString(dateFormat)
        dest.writeString(timeZone)
        dest.writeByte((if (isPrivate) 1 else 0).toByte())
        // Parcel has no nullable long, so a missing time is written as 0.
        if (createdTime != null) {
            dest.writeLong(createdTime!!.time)
        } else {
            dest.writeLong(0)
        }
        dest.writeInt(themeColor)
        dest.writeLong(applicationID)
        dest.writeInt(appCategory)
        dest.writeInt(appIconType)
        dest.writeString(appIconText)
        dest.writeString(appSharedGroupName)
        dest.writeString(installationTaskId)
        dest.writeInt(themeColorFromResponse)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCApplication> =
            object : Parcelable.Creator<ZCApplication> {
                override fun createFromParcel(parcel: Parcel): ZCApplication {
                    return ZCApplication(parcel)
                }

                override fun newArray(size: Int): Array<ZCApplication?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
