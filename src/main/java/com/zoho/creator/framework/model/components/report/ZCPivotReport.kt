/*
 * Represents a pivot report component that adds a URL string to the base report data. It can be
 * passed between Android components as a Parcelable: writeToParcel writes the base fields first
 * and then urlString, and the Parcel constructor reads them back in the same order. CREATOR
 * rebuilds instances from a Parcel.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

class ZCPivotReport : ZCBaseReport, Parcelable {

    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, appAccessType: Int) : super(appOwner, appLinkName, type, componentName, componentLinkName, appAccessType)

    /**
     * Reads urlString only after super(parcel) has consumed the base fields, to match the write
     * order. A null string becomes "".
     */
    constructor(parcel: Parcel) : super(parcel) {
        urlString = parcel.readString() ?: ""
    }

    var urlString: String = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(urlString)
    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(parcel: Parcel): ZCComponent {
                return ZCPivotReport(parcel)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
