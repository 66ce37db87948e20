/*
 * A plain holder for five nullable strings: heading, description, summary, detail info and notes.
 * Each has a getter and setter, and none is validated or copied.
 */
package com.valdatix.eventpediabeta;

public class AdditionalInfo {

	/**
	 * The fields have package access, so code in this package can read or write them without the
	 * setters. Each one stays null until it is set.
	 */
	String  AdditionalInfoHeading= null;;
	String AdditionalInfoDescription = null;;
	String AdditionalInfoSummery= null;;
	String AdditionalInfoDetailInfo= null;;
	String AdditionalInfoNotes= null;;
	
	public String getAdditionalInfoHeading() {
		return AdditionalInfoHeading;
	}
	public void setAdditionalInfoHeading(String additionalInfoHeading) {
		AdditionalInfoHeading = additionalInfoHeading;
	}
	public String getAdditionalInfoDescription() {
		return AdditionalInfoDescription;
	}
	public void setAdditionalInfoDescription(String additionalInfoDescription) {
		AdditionalInfoDescription = additionalInfoDescription;
	}
	public String getAdditionalInfoSummery() {
		return AdditionalInfoSummery;
	}
	public void setAdditionalInfoSummery(String additionalInfoSummery) {
		AdditionalInfoSummery = additionalInfoSummery;
	}
	public String getAdditionalInfoDetailInfo() {
		return AdditionalInfoDetailInfo;
	}
	public void setAdditionalInfoDetailInfo(String additionalInfoDetailInfo) {
		AdditionalInfoDetailInfo = additionalInfoDetailInfo;
	}
	public String getAdditionalInfoNotes() {
		return AdditionalInfoNotes;
	}
	public void setAdditionalInfoNotes(String additionalInfoNotes) {
		AdditionalInfoNotes = additionalInfoNotes;
	}
	
	
}
