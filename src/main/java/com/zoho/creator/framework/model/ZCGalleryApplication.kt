/*
 * Extends the application model with store-listing text, an image name and a list of AppInfo
 * feature entries, and keeps it Parcelable. Its writer calls the parent writer first and then
 * appends its own fields. The Parcel constructor lets the parent constructor read the base fields,
 * then reads these back in the same order. galleryAppCategories is not written, so it is null
 * after unparcelling.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class ZCGalleryApplication : ZCApplication  , Parcelable{

    var shortDescription: String? = null
    var longDescription: String? = null
    var appTagLine: String? = null
    private var appImageName: String? = null
    var infoList: List<AppInfo>? = null
    var galleryAppCategories: List<String>? = null

    /**
     * The installation link is stored as the parent's appLinkName; the app is marked not private
     * and has no creation time, which parcels as 0.
     */
    constructor(
        appOwner: String,
        appName: String,
        installationLink: String
    ) : super(appOwner, appName, installationLink, false, null) {
    }

    constructor(parcel: Parcel) : super(parcel) {
        appImageName = parcel.readString()
        shortDescription = parcel.readString()
        longDescription = parcel.readString()
        appTagLine = parcel.readString()
        // Fills a fresh ArrayList, so infoList is never null after unparcelling, even if it was
        // null when written.
        infoList = ArrayList<AppInfo>().also { parcel.readTypedList(it , AppInfo.CREATOR) }
    }

    fun setAppImageName(appImageName: String?) {
        this.appImageName = appImageName
    }

    /**
     * The order here must match the Parcel constructor exactly, after the base fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(appImageName)
        parcel.writeString(shortDescription)
        parcel.writeString(longDescription)
        parcel.writeString(appTagLine)
        parcel.writeTypedList(infoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Shadows the parent's CREATOR, so a parcel written by this class is rebuilt as
     * ZCGalleryApplication rather than the base type.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCGalleryApplication> =
            object : Parcelable.Creator<ZCGalleryApplication> {
                override fun createFromParcel(parcel: Parcel): ZCGalleryApplication {
                    return ZCGalleryApplication(parcel)
                }

                override fun newArray(size: Int): Array<ZCGalleryApplication?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * One feature entry with an icon name, title and description. Its setters are private, so
     * values come only from the two constructors and never change afterwards.
     */
    class AppInfo : Parcelable {
        var iconName: String? = null
           private set
        var title: String? = null
           private set
        var description: String? = null
           private set

        constructor(iconName: String, title: String, description: String) {
            this.iconName = iconName
            this.title = title
            this.description = description
        }

        constructor(parcel: Parcel) {
            iconName = parcel.readString()
            title = parcel.readString()
            description = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(iconName)
            parcel.writeString(title)
            parcel.writeString(description)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AppInfo> =
                object : Parcelable.Creator<AppInfo> {
                    override fun createFromParcel(parcel: Parcel): AppInfo {
                        return AppInfo(parcel)
                    }

                    override fun newArray(size: Int): Array<AppInfo?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
