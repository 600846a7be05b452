/*
 * Reads support configuration tables through the persistence layer and returns them as JSON.
 * getCommunityProperties turns every key/value row into one object, and getCommunityPropertyByKey
 * fetches a single value. getSupportLinksData and getCustomizationData return whole tables as
 * arrays converted with Do2JsonConverter. CommunityHome and CommunityClientHandler build their
 * replies on these reads. Failures are logged, and an empty or partial result is returned rather
 * than thrown.
 */
package com.zoho.za.communityclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.json.Do2JsonConverter;
import com.manageengine.ads.fw.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityHandler {

	// Declare logger
	private static Logger logger = Logger.getLogger(CommunityHandler.class.getName());

	public static JSONObject getCommunityProperties(){
		JSONObject responseJson = new JSONObject();
		try
		{
			Persistence persistence = CommonUtil.getPersistence();
			DataObject dataObject = persistence.get("CommunityProperties", (Criteria) null); // NO I18N
			Iterator<?> propertiesIterator = dataObject.getRows("CommunityProperties"); // NO I18N
			// "error": 0 is only set inside the loop, so an empty table yields an object with
			// neither properties nor an "error" key.
			while(propertiesIterator.hasNext()){
				Row propertiesRow = (Row)propertiesIterator.next();
				// Each KEY becomes a property name; if two rows share a KEY, the row read later
				// overwrites the earlier one.
				responseJson.put((String)propertiesRow.get("KEY"), propertiesRow.get("VALUE")); // NO I18N
				responseJson.put("error", 0); // NO I18N
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"communityProperties  Exception in getting communityProperties from support table" + e.toString()); // NO I18N
			responseJson.put("error", 1); // NO I18N
		}
		return responseJson;
	}

	public static JSONArray getSupportLinksData(){
		JSONArray respJsonArray = new JSONArray();
		try
		{
			Persistence persistence = CommonUtil.getPersistence();
			DataObject dataObject = persistence.get("SupportLinks", (Criteria) null);
			// The converted object is keyed by the lower-cased table name, hence "supportlinks".
			// On any failure the empty array created above is returned.
			respJsonArray = Do2JsonConverter.getJsonObject(dataObject).getJSONArray("SupportLinks".toLowerCase());
		}
		catch (Exception e)
		{
			logger.log(Level.INFO, "Exception while getting support links data", e);
		}
		return respJsonArray;
	}

	public static JSONArray getCustomizationData(String moduleName){
		JSONArray respJsonArray = new JSONArray();

		// The query is built outside the try, so only the fetch and the conversion are guarded by
		// the catch below.
		SelectQuery query = new SelectQueryImpl(Table.getTable("MECModuleCustomization")); // NO I18N
		query.addSelectColumn(Column.getColumn("MECModuleCustomization", "*")); // NO I18N

		ArrayList<SortColumn> sortList = new ArrayList<SortColumn>(); // NO I18N
		// Rows come back ordered by ROW_ORDER and then COLUMN_ORDER, and the customization callers
		// keep that order when they group component names.
		sortList.add(new SortColumn(Column.getColumn("MECModuleCustomization","ROW_ORDER"),true)); // NO I18N
		sortList.add(new SortColumn(Column.getColumn("MECModuleCustomization","COLUMN_ORDER"),true)); // NO I18N
		query.addSortColumns(sortList);

		Criteria cri= new Criteria(new Column("MECModuleCustomization","MODULE_NAME"),moduleName,QueryConstants.EQUAL); // NO I18N
		query.setCriteria(cri);

		try
		{
			Persistence persistence = CommonUtil.getPersistence();
			DataObject dataObject = persistence.get(query);
			respJsonArray = Do2JsonConverter.getJsonObject(dataObject).getJSONArray("MECModuleCustomization".toLowerCase());
		}
		catch (Exception e)
		{
			logger.log(Level.INFO, "Exception while getting customization data", e);
		}
		return respJsonArray;
	}

	public static String getCommunityPropertyByKey(String key){
		String keyValue = null;
		Persistence persistence = null;
		try
		{
			persistence = CommonUtil.getPersistence();
			Criteria propertiesCriteria = new Criteria(new Column("CommunityProperties","KEY"),key,QueryConstants.EQUAL); // NO I18N
			DataObject propertiesDO = persistence.get("CommunityProperties",propertiesCriteria); // NO I18N
			Iterator<?> propertiesIterator = propertiesDO.getRows("CommunityProperties"); // NO I18N
			// Only the first matching row is read. With no match, or on an exception, null is
			// returned, which callers treat as the property not being set.
			if(propertiesIterator.hasNext()){
				Row propertiesRow = (Row)propertiesIterator.next();
				keyValue = (String)propertiesRow.get("VALUE"); // NO I18N
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"Exception in getting Products key from CommunityProprties in support" + e.toString()); // NO I18N
		}
		return keyValue;
	}
}
