package com.zoho.za.communityclient;

import com.manageengine.ads.fw.util.CommonUtil;
import com.zoho.za.community.server.util.EncryptionUtil;
import com.zoho.za.communityclient.connection.CSURLConnection;
import com.zoho.za.communityclient.util.CommunityUtil;
import com.zoho.za.communityclient.util.SystemUtil;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The work behind each CommunityAction method. Every method writes the whole response itself:
 * local jobs write their handler's JSON, and the others send their params to the community server
 * and write its reply once CommunityUtil.checkSession has passed it.
 */
public class CommunityClientAPI {

	private static Logger logger = Logger.getLogger(CommunityClientAPI.class.getName());

	private static final CommunityClientAPI INSTANCE = new CommunityClientAPI();

	private CommunityClientAPI() {
	}

	public static CommunityClientAPI getInstance() {
		return INSTANCE;
	}

	public void getFormSubmitUrls(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, new JSONObject(CommunityUtil.getFormSubmitUrlProperties()).toString());
	}

	public void getCommunityProperties(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityHandler.getCommunityProperties().toString());
	}

	public void getCommunityLink(HttpServletRequest request, HttpServletResponse response) {
		JSONObject link = new JSONObject().put("link", CommunityUtil.getCommunityLinkProperty(request.getParameter("key"))); // NO I18N
		CommonUtil.setResponseText(response, link.toString());
	}

	public void supportLinks(HttpServletRequest request, HttpServletResponse response) {
		ResourceBundle rb = (ResourceBundle) request.getSession().getAttribute("communityResourceBundle"); // NO I18N
		JSONObject params = (JSONObject) request.getSession().getAttribute("communityParams"); // NO I18N
		CommonUtil.setResponseText(response, CommunityHome.getSupportLinks(rb, params).toString());
	}

	public void getInitData(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityClientHandler.getInitData(request).toString());
	}

	public void checkNet(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityClientHandler.checkNetworkConnection(request.getUserPrincipal()).toString());
	}

	public void homeCustomization(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityHome.getHomeCustomizationData().toString());
	}

	public void complianceCustomization(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityHome.getComplianceCustomizationData().toString());
	}

	public void getProductInfo(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityHome.getProductInfo().toString());
	}

	public void getEventKey(HttpServletRequest request, HttpServletResponse response) {
		JSONObject eventKey = new JSONObject().put("key", CommunityClientHandler.getInitData(request).opt("key")); // NO I18N
		CommonUtil.setResponseText(response, eventKey.toString());
	}

	public void localDetails(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, SystemUtil.getSystemDetails().toString());
	}

	public void promotionData(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, EventsClientHandler.getPromotionData(request.getParameter("key")).toString()); // NO I18N
	}

	public void forumData(HttpServletRequest request, HttpServletResponse response) {
		CommonUtil.setResponseText(response, CommunityHome.getForumData(CommunityUtil.getAsJSONParams(request, "count")).toString()); // NO I18N
	}

	public void displaydetails(HttpServletRequest request, HttpServletResponse response) {
		sendRequest(request, response, "Server_displayDetails", "displaydetails", "content", "key"); // NO I18N
	}

	public void getKnowledgeBaseData(HttpServletRequest request, HttpServletResponse response) {
		sendRequest(request, response, "Server_knowledgeBase", "getKnowledgeBaseData", "key", "search"); // NO I18N
	}

	public void getProductDetails(HttpServletRequest request, HttpServletResponse response) {
		sendRequest(request, response, "Server_ProductDetails", "getProductDetails", "key"); // NO I18N
	}

	public void getCommunityFields(HttpServletRequest request, HttpServletResponse response) {
		sendRequest(request, response, "Server_communityFields", "getCommunityFields", "key"); // NO I18N
	}

	/**
	 * A signed-in user gets the three community cookies, and this install's system details are sent
	 * for the new communityID.
	 */
	public void authUser(HttpServletRequest request, HttpServletResponse response) {
		JSONObject respJson = getServerResponse(getParams(request, "Server_user", "authUser", "email", "password")); // NO I18N
		if ("success".equals(respJson.optString("STATUS"))) { // NO I18N
			String communityID = respJson.getString("communityID"); // NO I18N
			CommunityUtil.setCommunityCookies(response, respJson.getString("email"), respJson.getString("adcommunityID"), communityID); // NO I18N
			CommunityClientHandler.updateSystemDetails(communityID);
		}
		writeServerResponse(response, respJson);
	}

	public void checkUser(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_user", "checkUser"); // NO I18N
	}

	/**
	 * The cookies are removed whatever the server answers.
	 */
	public void signOut(HttpServletRequest request, HttpServletResponse response) {
		JSONObject respJson = getServerResponse(getUserParams(request, "Server_user", "signOut")); // NO I18N
		CommunityUtil.removeCookies(response);
		writeServerResponse(response, respJson);
	}

	public void addAlternateMailID(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_user", "addAlternateMailID", "mailID"); // NO I18N
	}

	public void loadSupportData(HttpServletRequest request, HttpServletResponse response) {
	}

	public void getDepartments(HttpServletRequest request, HttpServletResponse response) {
	}

	public void getUserTickets(HttpServletRequest request, HttpServletResponse response) {
	}

	public void getSupportTicketDetails(HttpServletRequest request, HttpServletResponse response) {
	}

	public void getSupportTicketThreads(HttpServletRequest request, HttpServletResponse response) {
	}

	public void createTicket(HttpServletRequest request, HttpServletResponse response) {
	}

	public void replyToTicket(HttpServletRequest request, HttpServletResponse response) {
	}

	public void closeTicket(HttpServletRequest request, HttpServletResponse response) {
	}

	public void viewTicketAttachment(HttpServletRequest request, HttpServletResponse response) {
	}

	public void downloadTicketAttachment(HttpServletRequest request, HttpServletResponse response) {
	}

	public void downloadTicketAttachmentsAsZip(HttpServletRequest request, HttpServletResponse response) {
	}

	public void fetchLicenseDetails(HttpServletRequest request, HttpServletResponse response) {
	}

	public void downloadLicense(HttpServletRequest request, HttpServletResponse response) {
	}

	public void getLicenseFromServer(HttpServletRequest request, HttpServletResponse response) {
	}

	public void renewalData(HttpServletRequest request, HttpServletResponse response) {
	}

	public void renewLicense(HttpServletRequest request, HttpServletResponse response) {
	}

	/**
	 * The params of a job: the named request parameters, the requestURL link and the API method's
	 * name.
	 */
	private JSONObject getParams(HttpServletRequest request, String requestURL, String method, String... paramNames) {
		JSONObject params = CommunityUtil.getAsJSONParams(request, paramNames);
		params.put("requestURL", CommunityUtil.getCommunityLinkProperty(requestURL)); // NO I18N
		params.put("method", method); // NO I18N
		return params;
	}

	/**
	 * The params of a job on the user's own data: those of getParams and the communityID cookie.
	 */
	private JSONObject getUserParams(HttpServletRequest request, String requestURL, String method, String... paramNames) {
		return getParams(request, requestURL, method, paramNames).put("communityID", CommunityUtil.getCommunityID(request.getCookies())); // NO I18N
	}

	/**
	 * Sends the encrypted params to the community server; a failed call becomes an error reply
	 * that carries the exception's message.
	 */
	private JSONObject getServerResponse(JSONObject params) {
		try {
			String url = CommunityUtil.getCommunityLinkProperty("communityAPIURL") + "?params=" + EncryptionUtil.getEncryptedString(params.toString()); // NO I18N
			return new JSONObject(CSURLConnection.getConnectionResult(url));
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while calling the community server : " + e.toString()); // NO I18N
			return new JSONObject().put("STATUS", "error").put("STATUS_MESSAGE", e.getMessage()); // NO I18N
		}
	}

	private void writeServerResponse(HttpServletResponse response, JSONObject respJson) {
		if (CommunityUtil.checkSession(respJson, response)) {
			CommonUtil.setResponseText(response, respJson.toString());
		}
	}

	private void sendRequest(HttpServletRequest request, HttpServletResponse response, String requestURL, String method, String... paramNames) {
		writeServerResponse(response, getServerResponse(getParams(request, requestURL, method, paramNames)));
	}

	private void sendUserRequest(HttpServletRequest request, HttpServletResponse response, String requestURL, String method, String... paramNames) {
		writeServerResponse(response, getServerResponse(getUserParams(request, requestURL, method, paramNames)));
	}
}
