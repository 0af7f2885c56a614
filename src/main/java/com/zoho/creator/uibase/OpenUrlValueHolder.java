/*
 * Holds the settings for opening a URL inside the app as one mutable bean: target app and
 * component names, a query string, flags for the kind and source of the request, a list of
 * ZCOpenUrl entries, a Fragment and a file name. Each field is read and written only through its
 * own getter and setter, with no checks and no link between fields. Callers fill in the fields
 * that apply and then pass the holder on.
 */
package com.zoho.creator.uibase;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;

import java.util.List;

public class OpenUrlValueHolder {
	
	private String appLinkName;
	private String appOwnerName;
	private String queryString;
	private String compLinkName;
	private boolean isOpenUrlContainsPage = false;
	/**
	 * Stays at -1 until setOpenUrlOtherAppRequestCode assigns a value, so -1 marks that no request
	 * code was given.
	 */
	private int openUrlOtherAppRequestCode = -1;
	private String openUrlOtherAppWindowType;
	/**
	 * The boolean flags all start false, and every object field starts null, so a fresh holder
	 * describes a plain request with nothing set.
	 */
	private boolean isOpenRecSummary = false;
	private boolean isRecordPdfOrPrint = false;
	private boolean isRecordPDFUrl = false;
	private boolean isFromHtmlView = false;
	/**
	 * Stays null unless setComponentType is called, so readers of getComponentType must handle
	 * null.
	 */
	private ZCComponentType compType = null;
	private List<ZCOpenUrl> openUrls;
	/**
	 * Keeps a reference to the given Fragment for as long as the holder lives.
	 */
	private Fragment fragment = null;
	private String fileName = null;
	
	public OpenUrlValueHolder(){
		
	}

	public boolean isOpenUrlContainsPage() {
		return isOpenUrlContainsPage;
	}

	public void setOpenUrlContainsPage(boolean isOpenUrlContainsPage) {
		this.isOpenUrlContainsPage = isOpenUrlContainsPage;
	}

	public String getAppLinkName() {
		return appLinkName;
	}

	public void setAppLinkName(String appLinkName) {
		this.appLinkName = appLinkName;
	}

	public String getAppOwnerName() {
		return appOwnerName;
	}

	public void setAppOwnerName(String appOwnerName) {
		this.appOwnerName = appOwnerName;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getCompLinkName() {
		return compLinkName;
	}

	public void setCompLinkName(String compLinkName) {
		this.compLinkName = compLinkName;
	}

	public int getOpenUrlOtherAppRequestCode() {
		return openUrlOtherAppRequestCode;
	}

	public void setOpenUrlOtherAppRequestCode(int openUrlOtherAppRequestCode) {
		this.openUrlOtherAppRequestCode = openUrlOtherAppRequestCode;
	}

	public String getOpenUrlOtherAppWindowType() {
		return openUrlOtherAppWindowType;
	}

	public void setOpenUrlOtherAppWindowType(String openUrlOtherAppWindowType) {
		this.openUrlOtherAppWindowType = openUrlOtherAppWindowType;
	}
	
	public boolean isOpenRecordSummary() {
		return isOpenRecSummary;
	}

	public void setOpenRecordSummary(boolean isOpenRecSummary) {
		this.isOpenRecSummary = isOpenRecSummary;
	}

	public boolean isRecordPdfOrPrint() {
		return isRecordPdfOrPrint;
	}

	public void setRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
		this.isRecordPdfOrPrint = isRecordPdfOrPrint;
	}

	public boolean isFromHtmlView() {
		return isFromHtmlView;
	}

	public void setFromHtmlView(boolean isFromHtmlView) {
		this.isFromHtmlView = isFromHtmlView;
	}

	/**
	 * Returns the same list reference that setOpenUrls stored, so changes to that list show up
	 * here.
	 */
	public List<ZCOpenUrl> getOpenUrlList() {
		return openUrls;
	}

	public void setOpenUrls(List<ZCOpenUrl> openUrls) {
		this.openUrls = openUrls;
	}

	public ZCComponentType getComponentType() {
		return compType;
	}

	public void setComponentType(ZCComponentType compType) {
		this.compType = compType;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * A separate flag from isRecordPdfOrPrint; setting one does not change the other.
	 */
	public void setRecordPDFUrl(boolean isRecordPDFUrl) {
		this.isRecordPDFUrl = isRecordPDFUrl;
	}
	
	public boolean isRecordPDFUrl() {
		return isRecordPDFUrl;
	}
}
