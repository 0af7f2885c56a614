/*
 * Model of one section of an app: the names that identify it, its visibility and approval flags,
 * its icon data, and two component lists, one visible and one hidden. It moves between Android
 * components as a Parcelable. The parcel constructor has to read the fields in exactly the order
 * writeToParcel writes them. The visible list is final and grows only through the add methods,
 * while the hidden list can be replaced as a whole.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZCSection implements Parcelable {

    private String appOwner;
    private String appLinkName;
    private String sectionName;
    private String sectionLinkName;
    private boolean hidden = false;
    /**
     * -1 means that no id has been assigned; the four-argument constructor leaves it at that.
     */
    private long sectionID = -1;
    /**
     * May be null; it is parcelled as -1 in that case.
     */
    private Date modifiedTime;
    private boolean approvalTasksSection = false;
    private boolean allComponentsHidden = false;
    private String iconClassName;
    private String unicodeValueForIcon;
    /**
     * Stays 1 until setIconUnicodeValue sets it.
     */
    private int iconType = 1;
    /**
     * Final, so the parcel constructor fills it in place with readTypedList;
     * getComponentsWithSameInstance hands out this very list.
     */
    private final List<ZCComponent> components = new ArrayList<>();
    /**
     * Not final: setHiddenComponents can swap in a caller's list, which this section then shares.
     */
    private List<ZCComponent> hiddenComponents = new ArrayList<>();

    /**
     * Names come first in this constructor and owner and app link name last, the reverse of the
     * longer constructors.
     */
    public ZCSection(String sectionName, String sectionLinkName, String appOwner, String appLinkName) {
        this.sectionName = sectionName;
        this.sectionLinkName = sectionLinkName;
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
    }

    /**
     * Delegates to the four-argument constructor, reordering owner and app link name to fit its
     * order.
     */
    public ZCSection(String appOwner, String appLinkName, String sectionName, String sectionLinkName, boolean hidden, long sectionID, Date modifiedTime) {
        this(sectionName, sectionLinkName, appOwner, appLinkName);
        this.hidden = hidden;
        this.sectionID = sectionID;
        this.modifiedTime = modifiedTime;
    }

    /**
     * Adds only the approval-tasks flag on top of the seven-argument constructor.
     */
    public ZCSection(String appOwner, String appLinkName, String sectionName, String sectionLinkName, boolean hidden, long sectionID, Date modifiedTime, boolean approvalTasksSection) {
        this(appOwner, appLinkName, sectionName, sectionLinkName, hidden, sectionID, modifiedTime);
        this.approvalTasksSection = approvalTasksSection;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionLinkName() {
        return sectionLinkName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public long getSectionID() {
        return sectionID;
    }

    public void setSectionID(long sectionID) {
        this.sectionID = sectionID;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public boolean isApprovalTasksSection() {
        return approvalTasksSection;
    }

    public boolean isAllComponentsHidden() {
        return allComponentsHidden;
    }

    public void setAllComponentsHidden(boolean allComponentsHidden) {
        this.allComponentsHidden = allComponentsHidden;
    }

    public String getIconClassName() {
        return iconClassName;
    }

    /**
     * Hyphens in the icon class name are stored as underscores, as for components.
     */
    public void setIconClassName(String iconClassName) {
        // For example, "a-b-c" is stored as "a_b_c"; null stays null.
        this.iconClassName = iconClassName == null ? null : iconClassName.replace("-", "_");
    }

    public String getUnicodeValueForIcon() {
        return unicodeValueForIcon;
    }

    public int getIconType() {
        return iconType;
    }

    /**
     * A value longer than one character is a hex code point and becomes the character it names.
     */
    public void setIconUnicodeValue(String unicodeValue, int iconType) {
        // The value is prefixed with "&#x" and passed through Html.fromHtml; a null value or a
        // single character is stored unchanged.
        if (unicodeValue != null && unicodeValue.length() > 1) {
            this.unicodeValueForIcon = Html.fromHtml("&#x" + unicodeValue).toString();
        } else {
            this.unicodeValueForIcon = unicodeValue;
        }
        this.iconType = iconType;
    }

    /**
     * A copy of the visible components list; the components are the same objects.
     */
    public List<ZCComponent> getComponents() {
        // Adding to or removing from the returned list leaves this section's list unchanged.
        return new ArrayList<>(components);
    }

    /**
     * Returns the live list, so the caller's changes alter this section and what it parcels.
     */
    public List<ZCComponent> getComponentsWithSameInstance() {
        return components;
    }

    /**
     * Appends in the given order without checking for duplicates.
     */
    public void addComponents(List<? extends ZCComponent> newComponents) {
        components.addAll(newComponents);
    }

    /**
     * Adds one component to the same visible list that addComponents fills.
     */
    public void addofflinedComponents(ZCComponent component) {
        components.add(component);
    }

    public List<ZCComponent> getHiddenComponents() {
        return hiddenComponents;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setHiddenComponents(List<ZCComponent> hiddenComponents) {
        this.hiddenComponents = hiddenComponents;
    }

    /**
     * Mirrors writeToParcel field for field: -1 becomes a null date again and each byte becomes a
     * boolean (non-zero is true).
     */
    protected ZCSection(Parcel in) {
        appOwner = in.readString();
        appLinkName = in.readString();
        sectionName = in.readString();
        sectionLinkName = in.readString();
        hidden = in.readByte() != 0;
        sectionID = in.readLong();
        long time = in.readLong();
        modifiedTime = time == -1 ? null : new Date(time);
        approvalTasksSection = in.readByte() != 0;
        allComponentsHidden = in.readByte() != 0;
        iconClassName = in.readString();
        unicodeValueForIcon = in.readString();
        iconType = in.readInt();
        // The field initialisers have already created both empty lists, so readTypedList fills
        // them in place.
        in.readTypedList(components, ZCComponent.CREATOR);
        in.readTypedList(hiddenComponents, ZCComponent.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appOwner);
        dest.writeString(appLinkName);
        dest.writeString(sectionName);
        dest.writeString(sectionLinkName);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeLong(sectionID);
        // -1 stands for a null modifiedTime, and the reader turns it back into null.
        dest.writeLong(modifiedTime == null ? -1 : modifiedTime.getTime());
        dest.writeByte((byte) (approvalTasksSection ? 1 : 0));
        dest.writeByte((byte) (allComponentsHidden ? 1 : 0));
        dest.writeString(iconClassName);
        dest.writeString(unicodeValueForIcon);
        dest.writeInt(iconType);
        // Each component writes itself; ZCComponent.CREATOR rebuilds them on the reading side.
        dest.writeTypedList(components);
        dest.writeTypedList(hiddenComponents);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Parcelable needs this to rebuild sections from a parcel; newArray serves typed array
     * creation.
     */
    public static final Creator<ZCSection> CREATOR = new Creator<ZCSection>() {
        @Override
        public ZCSection createFromParcel(Parcel in) {
            return new ZCSection(in);
        }

        @Override
        public ZCSection[] newArray(int size) {
            return new ZCSection[size];
        }
    };
}
