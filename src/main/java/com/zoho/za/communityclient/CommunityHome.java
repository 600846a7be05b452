/*
 * Turns the support tables into the JSON that drives a support home page. getSupportLinks splits
 * SupportLinks rows into update links and per-tab entries, and formats them with the resource
 * bundle and MessageFormat. It then prunes tabs by edition and premium support and attaches
 * contact details from getSupportContactDetails. The two customization methods regroup
 * MECModuleCustomization rows by parent component for the Home and Compliance layouts.
 * getForumData calls the remote community API with encrypted parameters, and getProductInfo
 * reports build, version and update-scheduler presence. Each method logs failures and returns what
 * it has built so far, or an error flag.
 */
package com.zoho.za.communityclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.manageengine.ads.fw.license.LicenseManager;
import com.manageengine.ads.fw.roboupdate.RoboUpdateHandler;
import com.manageengine.ads.fw.util.CommonUtil;
import com.zoho.za.community.server.util.EncryptionUtil;
import com.zoho.za.community.server.util.StringUtil;
import com.zoho.za.communityclient.connection.CSURLConnection;
import com.zoho.za.communityclient.util.CommunityUtil;
import com.zoho.za.communityclient.util.ProductClientUtil;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityHome {

	// Declare logger
	private static Logger logger = Logger.getLogger(CommunityHome.class.getName());

	public static JSONObject getSupportLinks(ResourceBundle communityResourceBundle, JSONObject params) {
		// Without a bundle, a fallback bundle that returns every key as its own value is used, so
		// lookups never throw and text falls back to the raw keys.
		if(communityResourceBundle == null)
		{
			communityResourceBundle = new ResourceBundle() {
				protected Object handleGetObject(String key)
				{
					return key;
				}
				public Enumeration<String> getKeys()
				{
					return null;
				}
			};
		}

		JSONObject responseJson = new JSONObject();
		JSONArray productUpdateLinks = new JSONArray();
		try
		{
			JSONArray supportLinks = CommunityHandler.getSupportLinksData();
			for(int index = 0; index < supportLinks.length(); index++){
				JSONObject linkRow = supportLinks.getJSONObject(index);
				String tabName = linkRow.getString("TAB_NAME".toLowerCase());
				// Any tab whose name contains "update" becomes an update link; every other row
				// becomes an entry keyed by its tab name.
				if(tabName.contains("update")){
					JSONObject updateJSONObject = new JSONObject();
					String linkKey = linkRow.getString("LINK".toLowerCase());
					// When the bundle returns the key itself, as the fallback bundle always does,
					// the link is left empty. A real bundle with no entry for the key throws
					// instead, and the whole loop ends in the catch.
					String customLink = (linkKey.equals(communityResourceBundle.getString(linkKey)))?"": communityResourceBundle.getString(linkKey);
					updateJSONObject.put("Product_name", tabName); // NO I18N
					// {0} is filled with the build number and {1} with the product version, so a
					// pattern "x/{0}/{1}" with build "B" and version "V" gives "x/B/V".
					updateJSONObject.put("Link", MessageFormat.format(customLink, CommonUtil.getBuildNumber(),CommonUtil.getProductVerion())); // NO I18N
					productUpdateLinks.put(updateJSONObject);
					JSONObject rowLinks = new JSONObject();
					String productKey = CommunityHandler.getCommunityPropertyByKey("product_key");
					String imageChange = linkRow.optString("IMAGE_CHANGE".toLowerCase(),null);
					rowLinks.put("imageChange",linkRow.optString("IMAGE_CHANGE".toLowerCase(),null)); // NO I18N
					// The image class and custom name are added only when IMAGE_CHANGE is "yes"
					// and the tab name contains the stored product key, ignoring case.
					if(imageChange!= null && imageChange.equalsIgnoreCase("yes")){ // NO I18N
						if(productKey!= null && tabName.toLowerCase().contains(productKey.toLowerCase())){
							rowLinks.put("imageClass", linkRow.optString("IMAGE_CLASS".toLowerCase(),null)); // NO I18N
							rowLinks.put("customName", communityResourceBundle.getString(linkRow.getString("CUSTOM_TEXT".toLowerCase()))); // NO I18N
						}
					}
					// Every update row writes this same key, so the entry from the last update row
					// read is the one kept.
					responseJson.put("ProductUpdateBuildText", rowLinks); // NO I18N
				}
				else{
					JSONObject rowLinks = new JSONObject();
					logger.log(Level.FINE,"SupportLinks Inside commnuityResourceBundle is not null"); // NO I18N
					String customName = communityResourceBundle.getString(linkRow.getString("CUSTOM_TEXT".toLowerCase())); // NO I18N
					logger.log(Level.FINE,"SupportLinks customName from resourceBundle : " + customName); // NO I18N
					String customLink = communityResourceBundle.getString(linkRow.getString("LINK".toLowerCase())); // NO I18N
					logger.log(Level.FINE,"SupportLinks customName from resourceBundle : " + customLink); // NO I18N
					// params must hold keys "0", "1", and so on up to its length minus one; a
					// missing key makes getString throw and abandons the remaining rows. For
					// example, {"0":"a","1":"b"} fills {0} with "a" and {1} with "b" in both the
					// link and the name.
					if(params != null) {
						String[] orderedParams = new String[params.length()];
						for(int i = 0; i < params.length(); i++) {
							orderedParams[i] = params.getString(String.valueOf(i));
						}
						customLink = MessageFormat.format(customLink, (Object[]) orderedParams);
						customName = MessageFormat.format(customName, (Object[]) orderedParams);
					}
					rowLinks.put("link", customLink); // NO I18N
					rowLinks.put("customName", customName); // NO I18N
					rowLinks.put("imageChange",linkRow.optString("IMAGE_CHANGE".toLowerCase(),null)); // NO I18N
					rowLinks.put("tileLink",linkRow.optString("TILE_LINK".toLowerCase(),null)); // NO I18N
					// optString without a default gives "" for a missing column, so this test
					// cannot hit a null.
					if(linkRow.optString("IMAGE_CHANGE".toLowerCase()).equalsIgnoreCase("yes")){ // NO I18N
						rowLinks.put("imageClass", linkRow.optString("IMAGE_CLASS".toLowerCase(),null)); // NO I18N
						rowLinks.put("imageLink", linkRow.optString("IMAGE_LINK".toLowerCase(),null)); // NO I18N
						rowLinks.put("imagePosition", linkRow.optString("IMAGE_POSITION".toLowerCase(),null)); // NO I18N
						rowLinks.put("borderColor", linkRow.optString("BORDER_COLOR".toLowerCase(),null)); // NO I18N
					}
					if(linkRow.optString("TILE_LINK".toLowerCase()).equalsIgnoreCase("yes")){ // NO I18N
						rowLinks.put("tileLinkRedirect", linkRow.optString("TILE_LINK_REDIRECT".toLowerCase(),null)); // NO I18N
					}

					// Rows that share a tab name overwrite each other here, and the last one read
					// is kept.
					responseJson.put(tabName,  rowLinks); // NO I18N
				}
			}

			// Tabs are removed after the loop, so these names must match TAB_NAME values exactly
			// to have any effect.
			if (CommunityUtil.isRegisteredEdition()) {
				responseJson.remove("ScheduleDemo");
			}
			boolean hasPremiumSupport = CommunityUtil.hasPremiumSupport();

			if (!hasPremiumSupport) {
				responseJson.remove("PremiumSupportContact");
				responseJson.remove("TalkToUs");
			}
			// The premium flag also picks which MECSupportContacts rows are loaded: SUPPORT_TYPE
			// "Premium" or "Classic".
			String supportType = hasPremiumSupport ? "Premium" : "Classic";
			responseJson.put("ContactDetails", getSupportContactDetails(communityResourceBundle, supportType));
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"Exception in getting support link from support table" + e.toString()); // NO I18N
		}
		// This put is outside the try, so "UpdateArray" is present even when reading links fails,
		// holding any update links collected before the failure.
		responseJson.put("UpdateArray", productUpdateLinks); // NO I18N

		return responseJson;
	}

	public static JSONObject getHomeCustomizationData(){

		// Home components are laid out in three ways. Names whose parent contains "no" go into
		// "parent". Names under SupportTilesWrapper and PostsWrapper go into comma-joined strings.
		// SixSupportTiles children go into an object keyed by ROW_ORDER.
		JSONObject responseJson = new JSONObject();
		JSONObject sixSupportTilesChild = new JSONObject();
		String parentString = ""; // NO I18N
		String postWrapperChildString = ""; // NO I18N
		String tileWrapperChildString = ""; // NO I18N

		try
		{
			JSONArray component = CommunityHandler.getCustomizationData("Home"); // NO I18N
			for(int index = 0; index < component.length(); index++){
				JSONObject row = component.getJSONObject(index);
				// The tests run in this order and the first match wins, so a parent name
				// containing "no" is always treated as top level.
				if(row.getString("PARENT_COMPONENT".toLowerCase()).contains("no")){ // NO I18N
					parentString += row.getString("COMPONENT_NAME".toLowerCase()) + ","; // NO I18N
				}
				else if(row.getString("PARENT_COMPONENT".toLowerCase()).contains("SupportTilesWrapper")){ // NO I18N
					tileWrapperChildString += row.getString("COMPONENT_NAME".toLowerCase()) + ","; // NO I18N
				}
				else if(row.getString("PARENT_COMPONENT".toLowerCase()).contains("SixSupportTiles")){ // NO I18N
					String rowOrder = String.valueOf(row.getInt("ROW_ORDER".toLowerCase())); // NO I18N
					// accumulate stores a single name as a string and turns a second name under
					// the same ROW_ORDER into an array. For example, "A" then "B" under row 1
					// gives {"1":["A","B"]}, and the object is later sent as a JSON string.
					sixSupportTilesChild.accumulate(rowOrder,row.getString("COMPONENT_NAME".toLowerCase()));
				}
				else if(row.getString("PARENT_COMPONENT".toLowerCase()).contains("PostsWrapper")){ // NO I18N
					postWrapperChildString += row.getString("COMPONENT_NAME".toLowerCase()) + ","; // NO I18N
				}
			}

		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"Exception in getting Home Customization from support table {0}", e); // NO I18N
		}
		// Names are joined with a trailing comma that is trimmed here, so components A and B give
		// "A,B". With no rows the value stays "". The trim runs after the catch, so partial
		// results are trimmed too.
		if(parentString.endsWith(",")){ // NO I18N
			parentString = parentString.substring(0,parentString.length() - 1);
		}
		if(tileWrapperChildString.endsWith(",")){ // NO I18N
			tileWrapperChildString = tileWrapperChildString.substring(0,tileWrapperChildString.length() - 1);
		}
		if(postWrapperChildString.endsWith(",")){ // NO I18N
			postWrapperChildString = postWrapperChildString.substring(0,postWrapperChildString.length() - 1);
		}
		responseJson.put("parent",parentString); // NO I18N
		responseJson.put("tileWrapperChild",tileWrapperChildString); // NO I18N
		responseJson.put("sixSupportTilesChild",sixSupportTilesChild.toString()); // NO I18N
		responseJson.put("postWrapperChild",postWrapperChildString); // NO I18N
		return responseJson;
	}

	public static JSONObject getComplianceCustomizationData(){
		JSONObject responseJson = new JSONObject();

		try
		{
			JSONArray component = CommunityHandler.getCustomizationData("Compliance"); // NO I18N
			for(int index = 0; index < component.length(); index++){
				JSONObject row = component.getJSONObject(index);
				String compName = row.getString("COMPONENT_NAME".toLowerCase()); // NO I18N
				String parentCompName = row.getString("PARENT_COMPONENT".toLowerCase()); // NO I18N
				// A parent of "no" is renamed "parent". append always produces arrays, so
				// top-level components A and B give {"parent":["A","B"]}.
				parentCompName = ("no".equals(parentCompName)) ? "parent" : parentCompName; // NO I18N
				if (parentCompName.equals("parent") || parentCompName.equals("ActWrapper") || parentCompName.equals("PrivacyWrapper")) { // NO I18N
					responseJson.append(parentCompName, compName);
				} else {
					// Other parents get a nested object keyed by ROW_ORDER. For example, component
					// C under parent P at row 2 gives {"P":{"2":["C"]}}, and names keep the
					// query's row and column sort.
					if (!responseJson.has(parentCompName)) {
						responseJson.put(parentCompName, new JSONObject());
					}
					String rowOrder = String.valueOf(row.getInt("ROW_ORDER".toLowerCase())); // NO I18N
					responseJson.getJSONObject(parentCompName).append(rowOrder, compName);
				}
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"Exception in getting Compliance Customization from support table {0}", e); // NO I18N
		}

		return responseJson;
	}

	public static JSONObject getForumData(JSONObject params) {

		JSONObject responseJson = new JSONObject();

		try {
			String forumName = CommunityHandler.getCommunityPropertyByKey("forum_name"); // NO I18N
			// Falls back to the stored product key when no forum name is set.
			forumName = StringUtil.isNullorEmpty(forumName) ? CommunityHandler.getCommunityPropertyByKey("product_key") : forumName; // NO I18N

			// The caller's params object is changed in place; a null params throws here and the
			// reply becomes {"error": 1}.
			params.put("requestURL", CommunityUtil.getCommunityLinkProperty("Server_forumData")); // NO I18N
			params.put("product", forumName); // NO I18N

			// The whole params JSON is passed through getEncryptedString and sent as the single
			// "params" query value of the community API URL.
			final String url = new	StringBuilder(CommunityUtil.getCommunityLinkProperty("communityAPIURL")).append("?params=").append(EncryptionUtil.getEncryptedString(params.toString())).toString();

			String result = CSURLConnection.getConnectionResult(url);

			// responseJson is only replaced on success, so any failure (connection, encryption or
			// a non-JSON reply) leaves just "error": 1.
			responseJson = new JSONObject(result);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while getting forum data : "+e.toString()); // NO I18N
			responseJson.put("error", 1); // NO I18N
		}

		return responseJson;
	}

	public static JSONObject getProductInfo() {
		JSONObject responseJson = new JSONObject();
		try {
			String productName = ProductClientUtil.getProductName();
			String currentBuild = CommonUtil.getBuildNumber();
			String productVersion = CommonUtil.getProductVerion();
			// If any of these reads throws, nothing has been put yet and the reply is only "no":
			// 1.
			JSONObject schedulerSettings = RoboUpdateHandler.getSchedulerSettings();

			responseJson.put("name", productName); // NO I18N
			responseJson.put("build", currentBuild); // NO I18N
			responseJson.put("version", productVersion); // NO I18N
			responseJson.put("no", 0); // NO I18N

			// True only when scheduler settings exist and have at least one entry.
			responseJson.put("isRoboUpdateAvailable",(schedulerSettings != null && schedulerSettings.length() != 0));

		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while fetching product info"+e.toString()); // NO I18N
			responseJson.put("no", 1); // NO I18N
		}
		return responseJson;
	}

	public static JSONObject getSupportContactDetails(ResourceBundle communityResourceBundle, String supportType) {
		JSONObject responseJson = new JSONObject();
		try {
			Criteria criteria = new Criteria(new Column("MECSupportContacts", "SUPPORT_TYPE"), supportType, QueryConstants.EQUAL); // NO I18N
			DataObject dataObject = CommonUtil.getPersistence().get("MECSupportContacts", criteria);
			Iterator<?> iterator = dataObject.getRows("MECSupportContacts");
			// Rows are grouped by CONTACT_TYPE, and each type holds an array of contact objects in
			// the order they are read.
			while(iterator.hasNext()) {
				Row row = (Row) iterator.next();
				JSONObject curDetails = new JSONObject();
				String contactType = (String)row.get("CONTACT_TYPE");
				String contactNumber = (String)row.get("CONTACT_NUMBER");
				curDetails.put("countryName",row.get("COUNTRY_NAME")); // NO I18N
				curDetails.put("countryCode",row.get("COUNTRY_DISPLAY_CODE")); // NO I18N
				// CONTACT_NUMBER is used as a bundle key. A null bundle throws here, and the reply
				// stays as built so far, without defaultContactPreference.
				curDetails.put("contactNumber",communityResourceBundle.getString(contactNumber)); // NO I18N
				curDetails.put("imageClass",row.get("IMAGE_CLASS")); // NO I18N
				curDetails.put("imageChange",row.get("IMAGE_CHANGE")); // NO I18N
				JSONArray contactDetailsArr = responseJson.has(contactType)? responseJson.getJSONArray(contactType) : new JSONArray();
				contactDetailsArr.put(curDetails);
				responseJson.put(contactType, contactDetailsArr);
			}

			JSONArray defaultContactPreference = new JSONArray();

			// Get the country of registration if exists as default preference
			String licenseCountry = LicenseManager.getPropertyValue("LicenseDetails","country");
			if (!StringUtil.isNullorEmpty(licenseCountry)) {
				defaultContactPreference.put(licenseCountry);
			}
			// United States is always added after the registration country
			defaultContactPreference.put("United States");

			responseJson.put("defaultContactPreference", defaultContactPreference);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while getting support contact details from DB : "+e.toString()); // NO I18N
		}
		return responseJson;
	}

}
