/*
 * Builds small JSON replies for a client page and sends system details to a remote community
 * service. getInitData gathers localized labels, the community path, a product key and the
 * session's language. checkNetworkConnection probes a remote display-details URL and reports
 * online or offline. updateSystemDetails sends license and system data as an encrypted "params"
 * query and only logs the reply. The calls share no state, and each one catches its own failures
 * instead of throwing.
 */
package com.zoho.za.communityclient;

import com.zoho.za.community.server.util.EncryptionUtil;
import com.zoho.za.community.server.util.StringUtil;
import com.zoho.za.communityclient.connection.CSURLConnection;
import com.zoho.za.communityclient.util.CommunityUtil;
import com.zoho.za.communityclient.util.ProductClientUtil;
import com.zoho.za.communityclient.util.SystemUtil;

import java.security.Principal;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class CommunityClientHandler {

	// Declare logger
	private static Logger logger = Logger.getLogger(CommunityClientHandler.class.getName());

	public static JSONObject getInitData(HttpServletRequest request) {
		JSONObject responseJson = new JSONObject();
		try {
			// If the session has no "communityResourceBundle", rb is null and rb.getLocale() throws,
			// so the response gets "error": 1 after the i18n and key entries already put.
			ResourceBundle rb = (ResourceBundle) request.getSession().getAttribute("communityResourceBundle");
			// responseJson is replaced here, so if getI18NProps throws, the reply is a fresh
			// object holding only "error": 1.
			responseJson = new JSONObject().put("i18n", CommunityUtil.getI18NProps(request));
			responseJson.put("communityPath", CommunityUtil.getCommunityPath());
			String productKey = CommunityHandler.getCommunityPropertyByKey("product_key");
			// The stored "product_key" property wins; without it the product name is lower-cased,
			// so a product named "Foo" yields key "foo".
			responseJson.put("key", productKey != null ? productKey : ProductClientUtil.getProductName().toLowerCase());// NO I18N
			responseJson.put("USER_LANG", rb.getLocale().getLanguage());
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception while getting init data", e); // NO I18N
			responseJson.put("error", 1); // NO I18N
		}
		return responseJson;

	}

	public static JSONObject checkNetworkConnection(Principal userPrincipal){
		JSONObject responseJson = new JSONObject();
		// getName is called before the try, so a null userPrincipal throws out of this method
		// instead of producing an offline reply.
		responseJson.put("user", userPrincipal.getName()); // NO I18N
		try
		{
			// The fetched content is discarded. Only whether the call returns without an exception
			// decides between "online" (no 1) and "offline-system" (no 2).
			CSURLConnection.getConnectionResult(CommunityUtil.getCommunityLinkProperty("displayDetails") + "?content=promotions");
			responseJson.put("result", "online"); // NO I18N
			responseJson.put("no", 1); // NO I18N
			logger.log(Level.FINE,"CheckNet Connection to adcommunity is success");
		}
		catch(Exception e)
		{
			responseJson.put("result", "offline-system"); // NO I18N
			responseJson.put("no", 2); // NO I18N
			logger.log(Level.WARNING,"CheckNet  System net connection is off " + e.toString());
		}
		return responseJson;
	}
	public static void updateSystemDetails(String communityID) {
		JSONObject responseJson = null;
		try {

			String licenseIdentifier = CommunityUtil.getLicenseID();

			// With no license identifier, no request is sent and the log line below prints a null
			// response.
			if (!StringUtil.isNullorEmpty(licenseIdentifier)) {
				JSONObject params = new JSONObject();

				params.put("LICENSE_IDENTIFIER", licenseIdentifier); // NO I18N
				params.put("communityID", communityID); // NO I18N
				params.put("requestURL", CommunityUtil.getCommunityLinkProperty("Server_ProductDetails")); // NO I18N
				params.put("method", "addAdditionalProductInformation"); // NO I18N
				params.put("ADDITIONAL_INFO", SystemUtil.getSystemDetails()); // NO I18N

				final String url = new StringBuilder(CommunityUtil.getCommunityLinkProperty("communityAPIURL")).append("?params=").append(EncryptionUtil.getEncryptedString(params.toString())).toString();


				String result = CSURLConnection.getConnectionResult(url);

				// A reply that is not valid JSON throws here and ends in the warning log rather
				// than the info log.
				responseJson = new JSONObject(result);
			}

			logger.log(Level.INFO, "License identifier : {0} | Add/Update system details response : {1}", new Object[]{licenseIdentifier, responseJson});
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "Exception while updating system details : ", e);
		}
	}

}
