/*
 * Extends a component with a read-only viewType copied from the constructor's type argument and
 * carried through parceling. writeToParcel appends viewType after the superclass fields, and the
 * Parcel constructor reads it back from that same position, so both sides must keep this order.
 * CREATOR rebuilds only a plain ZCComponent and discards the viewType string.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

abstract class ZCBaseReport : ZCComponent, Parcelable {

    var viewType:ZCComponentType = ZCComponentType.UNKNOWN
        private set

    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, componentId: Int) : super(appOwner, appLinkName, type, componentName, componentLinkName, componentId) {
        this.viewType = type
    }

    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, componentId: Int, baseComponentId: String?) : super(appOwner, appLinkName, type, componentName, componentLinkName, componentId, baseComponentId) {
        this.viewType = type
    }

    constructor(`in`: Parcel) : super(`in`) {
        // Throws a NullPointerException if the parcel holds a null string at this position.
        this.viewType = ZCComponentType.getComponentType(`in`.readString()!!)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(viewType.typeConstant)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(`in`: Parcel): ZCComponent {
                // The result is a ZCComponent, not a ZCBaseReport, so the readString after it must
                // still consume viewType to leave the parcel at the next item.
                val component = ZCComponent(`in`)
                // viewType, always the component's own type
                `in`.readString()
                return component
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
