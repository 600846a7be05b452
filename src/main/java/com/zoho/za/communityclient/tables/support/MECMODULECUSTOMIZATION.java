package com.zoho.za.communityclient.tables.support;

/**
 * Holds the table name, column names and 1-based column indexes of MECModuleCustomization. Each
 * index has to match the column's position in the table definition.
 */
public final class MECMODULECUSTOMIZATION {
	/**
	 * Only constants are held here, so no instances are created.
	 */
	private MECMODULECUSTOMIZATION() {}
	
	// this is the stringified(entity/view) name "TABLE"
	public static final String TABLE="MECModuleCustomization";
	
	//This is a columnAlias in a Column in this table 
	public static final String PRODUCT_NAME="PRODUCT_NAME";
	
	//This is a columnIndex for the columnAlias PRODUCT_NAME in this table
	public static final int PRODUCT_NAME_IDX=1;

	//This is a columnAlias in a Column in this table 
	public static final String MODULE_NAME="MODULE_NAME";
	
	//This is a columnIndex for the columnAlias MODULE_NAME in this table
	public static final int MODULE_NAME_IDX=2;

	//This is a columnAlias in a Column in this table 
	public static final String COMPONENT_NAME="COMPONENT_NAME";
	
	//This is a columnIndex for the columnAlias COMPONENT_NAME in this table
	public static final int COMPONENT_NAME_IDX=3;

	//This is a columnAlias in a Column in this table 
	public static final String PARENT_COMPONENT="PARENT_COMPONENT";
	
	//This is a columnIndex for the columnAlias PARENT_COMPONENT in this table
	public static final int PARENT_COMPONENT_IDX=4;

	//This is a columnAlias in a Column in this table 
	public static final String ROW_ORDER="ROW_ORDER";
	
	//This is a columnIndex for the columnAlias ROW_ORDER in this table
	public static final int ROW_ORDER_IDX=5;

	//This is a columnAlias in a Column in this table 
	public static final String COLUMN_ORDER="COLUMN_ORDER";
	
	//This is a columnIndex for the columnAlias COLUMN_ORDER in this table
	public static final int COLUMN_ORDER_IDX=6;

	//This is a columnAlias in a Column in this table 
	public static final String CREATEDTIME="CREATEDTIME";
	
	//This is a columnIndex for the columnAlias CREATEDTIME in this table
	public static final int CREATEDTIME_IDX=7;
	
	//This is a columnAlias in a Column in this table 
	public static final String DESCRIPTION="DESCRIPTION";
	
	//This is a columnIndex for the columnAlias DESCRIPTION in this table
	public static final int DESCRIPTION_IDX=8;
	
}
