/*
 * Bundles the settings of a print or PDF action into one object whose values are fixed by the
 * constructor and exposed only through getters.
 */
package com.zoho.creator.uibase;

public class PrintPDFActionParams{
	private String filename = "";
	private String orientation = "";
	private String pdfSize = "";
	private String action = ""; 
	private boolean isReloadFormAfterPrint = false;
	private String windowType = "New window";
	
	/**
	 * The action comes first here, before the filename; arguments are stored as given, even null,
	 * and replace the field defaults, including the "New window" window type.
	 */
	public PrintPDFActionParams(String action,String filename,String orientation,String pdfSize,boolean isReloadFormAfterPrint,String windowType){
		this.filename = filename;
		this.orientation = orientation;
		this.pdfSize = pdfSize;
		this.action = action;
		this.isReloadFormAfterPrint = isReloadFormAfterPrint;
		this.windowType = windowType;
	}

	public String getFilename() {
		return filename;
	}
	public String getOrientation() {
		return orientation;
	}
	public String getPdfSize() {
		return pdfSize;
	}
	public String getAction() {
		return action;
	}
	
	public boolean isReloadFormAfterPrint() {
		return isReloadFormAfterPrint;
	}

	public String getWindowType() {
		return windowType;
	}
}
