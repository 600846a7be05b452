/*
 * Fetches promotion content for a product key from the remote community API and wraps the raw
 * reply in JSON with an error flag. The key is first mapped through getIntegratedProductsKey, then
 * sent with the request URL and content type as an encrypted "params" query.
 */
package com.zoho.za.communityclient;

import com.zoho.za.community.server.util.EncryptionUtil;
import com.zoho.za.communityclient.connection.CSURLConnection;
import com.zoho.za.communityclient.util.CommunityUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class EventsClientHandler {

	// Declare logger
	private static Logger logger = Logger.getLogger(EventsClientHandler.class.getName());

	public static JSONObject getPromotionData(String key) {
		JSONObject responseJson = new JSONObject();
		String result = ""; // NO I18N
		try
		{
			logger.log(Level.FINE,"  PromotionData After getting key:" + key); // NO I18N
			JSONObject params = new JSONObject();
			key = CommunityUtil.getIntegratedProductsKey(key);
			params.put("requestURL", CommunityUtil.getCommunityLinkProperty("Server_displayDetails"));
			params.put("content", "promotions");
			params.put("key", key);
			logger.log(Level.FINE,"  PromotionData After creating HttpGet ob in promotion  " + System.getProperty("line.separator")); // NO I18N

			final String url = new	StringBuilder(CommunityUtil.getCommunityLinkProperty("communityAPIURL")).append("?params=").append(EncryptionUtil.getEncryptedString(params.toString())).toString();

			result = CSURLConnection.getConnectionResult(url);

			// The reply is stored as an unparsed string. On failure "promotion" is absent and
			// "error" is 1.
			responseJson.put("promotion", result);
			responseJson.put("error", 0);
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE," PromotionData  Exception while execution in promotion : " + e.toString()); //NO I18N
			responseJson.put("error", 1);
		}
		return responseJson;
	}

}
