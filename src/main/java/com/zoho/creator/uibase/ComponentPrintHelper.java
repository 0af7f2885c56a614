/*
 * Holds the activity and fragment a component print runs in and declares two steps subclasses
 * supply: loading a ZCComponent and rendering it to PDF with a progress dialog. The shared helpers
 * turn a paper-size name and an orientation string into a PrintAttributes.MediaSize.
 */
package com.zoho.creator.uibase;

import android.app.ProgressDialog;
import android.print.PrintAttributes;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;

public abstract class ComponentPrintHelper {

    protected final ZCBaseActivity activity;
    protected final Fragment fragment;

    public ComponentPrintHelper(ZCBaseActivity zcBaseActivity, Fragment fragment) {
        this.activity = zcBaseActivity;
        this.fragment = fragment;
    }

    public abstract void loadComponentForPrintPDFAction(ZCComponent component) throws ZCException, CloneNotSupportedException;

    public abstract void doPrintPDFAction(ZCComponent zcComponent, PrintPDFActionParams printPDFActionParams, ProgressDialog progressDialog);

    /**
     * Names match exactly and case-sensitively: "A4", "Executive" and "Legal" map to their sizes,
     * while null, empty or any other name, such as "a4", falls back to North American Letter
     * before orientation is applied.
     */
    protected PrintAttributes.MediaSize getMediaSize(String mediaSize, String orientation) {
        PrintAttributes.MediaSize defaultSize;
        if(mediaSize != null && !mediaSize.isEmpty()) {
            switch (mediaSize) {
                case "A4":
                    defaultSize = PrintAttributes.MediaSize.ISO_A4;
                    break;
                case "Executive":
                    defaultSize = PrintAttributes.MediaSize.JIS_EXEC;
                    break;
                case "Legal":
                    defaultSize = PrintAttributes.MediaSize.NA_LEGAL;
                    break;
                default:
                    defaultSize = PrintAttributes.MediaSize.NA_LETTER;
                    break;
            }
        } else {
            defaultSize = PrintAttributes.MediaSize.NA_LETTER;
        }
        return getMediaSizeWithOrientation(defaultSize, orientation);
    }

    /**
     * Orientation matches ignoring case; null, empty or unrecognised values return the size
     * unchanged, e.g. "LANDSCAPE" rotates ISO A4 but "sideways" keeps it as given.
     */
    protected PrintAttributes.MediaSize getMediaSizeWithOrientation(PrintAttributes.MediaSize defaultSize, String orientation) {

        if(orientation != null && !orientation.isEmpty()) {
            switch (orientation.toLowerCase()) {
                case "portrait":
                    defaultSize = defaultSize.asPortrait();
                    break;
                case "landscape":
                    defaultSize = defaultSize.asLandscape();
                    break;
            }
        }

        return defaultSize;
    }
}
