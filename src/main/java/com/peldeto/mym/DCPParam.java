/*
 * Data holders for a form of choices: DCPParam carries page texts and a list of Item entries, each
 * Item describes one control with its labels, type string, mandatory flag and a list of ItemValue
 * options, and each ItemValue holds an option label with default and checked flags. The types only
 * keep what their setters are given; the is-methods of Item are the only logic, turning the type
 * string into a kind of control.
 */
package com.peldeto.mym;

import java.util.List;

public final class DCPParam {

	private String labelTitle;
	private String labelLegal;
	private String labelLegalLink;
	private String labelLegalDetail1;
	private String labelLegalDetail2;
	private String labelIntro;
	private String labelOutro;
	/**
	 * Null until setDcpList is called; the getter hands back the same list object that was set, so
	 * changes to it show through.
	 */
	private List<Item> dcpList;

	public String getLabelTitle() {
		return labelTitle;
	}

	public void setLabelTitle(String labelTitle) {
		this.labelTitle = labelTitle;
	}

	public String getLabelLegal() {
		return labelLegal;
	}

	public void setLabelLegal(String labelLegal) {
		this.labelLegal = labelLegal;
	}

	public String getLabelLegalLink() {
		return labelLegalLink;
	}

	public void setLabelLegalLink(String labelLegalLink) {
		this.labelLegalLink = labelLegalLink;
	}

	public String getLabelLegalDetail1() {
		return labelLegalDetail1;
	}

	public void setLabelLegalDetail1(String labelLegalDetail1) {
		this.labelLegalDetail1 = labelLegalDetail1;
	}

	public String getLabelLegalDetail2() {
		return labelLegalDetail2;
	}

	public void setLabelLegalDetail2(String labelLegalDetail2) {
		this.labelLegalDetail2 = labelLegalDetail2;
	}

	public String getLabelIntro() {
		return labelIntro;
	}

	public void setLabelIntro(String labelIntro) {
		this.labelIntro = labelIntro;
	}

	public String getLabelOutro() {
		return labelOutro;
	}

	public void setLabelOutro(String labelOutro) {
		this.labelOutro = labelOutro;
	}

	public List<Item> getDcpList() {
		return dcpList;
	}

	public void setDcpList(List<Item> dcpList) {
		this.dcpList = dcpList;
	}

	public static final class Item {


		private String id;

		private String label;

		private String type;

		/**
		 * Type strings matched without regard to case by isCheckbox, isCheckRadio and isRadio, so
		 * "checkbox" and "CheckBox" both count as TYPE_CHECKBOX.
		 */
		public  static final String TYPE_CHECKBOX ="CHECKBOX";
		public  static final String TYPE_CHECKED_RADIO ="CHECKRADIO";
		public  static final String TYPE_RADIO ="RADIOBUTTON";

		private String displayCondition;
		private List<ItemValue> values;

		private String labelDetails;
		private String labelTitle;
		private String labelLink;

		/**
		 * False unless setMandatory(true) is called, since Java starts boolean fields as false.
		 */
		private boolean mandatory;

		private String labelIntro;


		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getDisplayCondition() {
			return displayCondition;
		}

		public void setDisplayCondition(String displayCondition) {
			this.displayCondition = displayCondition;
		}

		public List<ItemValue> getValues() {
			return values;
		}

		public void setValues(List<ItemValue> values) {
			this.values = values;
		}

		/**
		 * Returns false when type is null, as equalsIgnoreCase never matches null; the three
		 * constants differ, so at most one is-method is true for a type, and a type like
		 * "DROPDOWN" makes all three false.
		 */
		public boolean isCheckbox(){
			return TYPE_CHECKBOX.equalsIgnoreCase(this.type);
		}

		public boolean isCheckRadio(){
			return TYPE_CHECKED_RADIO.equalsIgnoreCase(this.type);
		}

		public boolean isRadio(){
			return TYPE_RADIO.equalsIgnoreCase(this.type);
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getLabelDetails() {
			return labelDetails;
		}

		public void setLabelDetails(String labelDetails) {
			this.labelDetails = labelDetails;
		}

		public String getLabelTitle() {
			return labelTitle;
		}

		public void setLabelTitle(String labelTitle) {
			this.labelTitle = labelTitle;
		}

		public String getLabelLink() {
			return labelLink;
		}

		public void setLabelLink(String labelLink) {
			this.labelLink = labelLink;
		}

		public boolean isMandatory() {
			return mandatory;
		}

		public void setMandatory(boolean mandatory) {
			this.mandatory = mandatory;
		}

		public String getLabelIntro() {
			return labelIntro;
		}

		public void setLabelIntro(String labelIntro) {
			this.labelIntro = labelIntro;
		}
	}

	/**
	 * One option inside an Item, so a single control can offer several options, each with its own
	 * label and flags.
	 */
	public static final class ItemValue {

		private String label;
		/**
		 * Both flags start false; their getters use the get prefix rather than is.
		 */
		private boolean defaultState;
		private boolean checkedValue;
		private String checkedID;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean getDefaultState() {
			return defaultState;
		}

		public void setDefaultState(boolean defaultState) {
			this.defaultState = defaultState;
		}

		public boolean getCheckedValue() {
			return checkedValue;
		}

		public void setCheckedValue(boolean checkedValue) {
			this.checkedValue = checkedValue;
		}

		public String getCheckedID() {
			return checkedID;
		}

		public void setCheckedID(String checkedID) {
			this.checkedID = checkedID;
		}
	}
}
