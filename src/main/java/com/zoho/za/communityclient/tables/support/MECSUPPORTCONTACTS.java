package com.zoho.za.communityclient.tables.support;

/**
 * Holds the table name, column names and 1-based column indexes of MECSupportContacts. Each index
 * has to match the column's position in the table definition.
 */
public final class MECSUPPORTCONTACTS {
	/**
	 * Only constants are held here, so no instances are created.
	 */
	private MECSUPPORTCONTACTS() {}
	
	// this is the stringified(entity/view) name "TABLE"
	public static final String TABLE="MECSupportContacts";
	
	//This is a columnAlias in a Column in this table 
	public static final String PRODUCT_NAME="PRODUCT_NAME";
	
	//This is a columnIndex for the columnAlias PRODUCT_NAME in this table
	public static final int PRODUCT_NAME_IDX=1;

	//This is a columnAlias in a Column in this table 
	public static final String SUPPORT_TYPE="SUPPORT_TYPE";
	
	//This is a columnIndex for the columnAlias SUPPORT_TYPE in this table
	public static final int SUPPORT_TYPE_IDX=2;

	//This is a columnAlias in a Column in this table 
	public static final String CONTACT_TYPE="CONTACT_TYPE";
	
	//This is a columnIndex for the columnAlias CONTACT_TYPE in this table
	public static final int CONTACT_TYPE_IDX=3;

	//This is a columnAlias in a Column in this table 
	public static final String CONTACT_NUMBER="CONTACT_NUMBER";
	
	//This is a columnIndex for the columnAlias CONTACT_NUMBER in this table
	public static final int CONTACT_NUMBER_IDX=4;

	//This is a columnAlias in a Column in this table 
	public static final String COUNTRY_NAME="COUNTRY_NAME";
	
	//This is a columnIndex for the columnAlias COUNTRY_NAME in this table
	public static final int COUNTRY_NAME_IDX=5;

	//This is a columnAlias in a Column in this table 
	public static final String COUNTRY_DISPLAY_CODE="COUNTRY_DISPLAY_CODE";
	
	//This is a columnIndex for the columnAlias COUNTRY_DISPLAY_CODE in this table
	public static final int COUNTRY_DISPLAY_CODE_IDX=6;

	//This is a columnAlias in a Column in this table 
	public static final String IMAGE_CLASS="IMAGE_CLASS";
	
	//This is a columnIndex for the columnAlias IMAGE_CLASS in this table
	public static final int IMAGE_CLASS_IDX=7;
	
	//This is a columnAlias in a Column in this table 
	public static final String IMAGE_CHANGE="IMAGE_CHANGE";
	
	//This is a columnIndex for the columnAlias IMAGE_CHANGE in this table
	public static final int IMAGE_CHANGE_IDX=8;
}
