package com.zoho.za.communityclient;

import com.manageengine.ads.fw.util.CommonUtil;
import com.zoho.za.community.server.util.EncryptionUtil;
import com.zoho.za.community.server.util.StringUtil;
import com.zoho.za.communityclient.connection.CSURLConnection;
import com.zoho.za.communityclient.util.CommunityUtil;
import com.zoho.za.communityclient.util.SystemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The work behind each CommunityAction method. Every method writes the whole response itself:
 * local jobs write their handler's JSON, and the others send their params to the community server
 * and write its reply once CommunityUtil.checkSession has passed it.
 */
public class CommunityClientAPI {

	private static Logger logger = Logger.getLogger(CommunityClientAPI.class.getName());

	/**
	 * The class keeps no per-request state, so one instance serves every request.
	 */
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
		// If the property is null, org.json's put leaves the key out and the reply is {}.
		JSONObject link = new JSONObject().put("link", CommunityUtil.getCommunityLinkProperty(request.getParameter("key"))); // NO I18N
		CommonUtil.setResponseText(response, link.toString());
	}

	public void supportLinks(HttpServletRequest request, HttpServletResponse response) {
		// Both values come from the session as they are; nothing here sets them.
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
		// The whole init data is built only to take its key; a missing key gives {}.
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
		// Content jobs use getParams, so they carry no communityID and work before sign-in.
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
		// No communityID is sent, since the user has none until this call succeeds.
		JSONObject respJson = getServerResponse(getParams(request, "Server_user", "authUser", "email", "password")); // NO I18N
		// optString gives "" when STATUS is missing, so such a reply counts as a failure.
		if ("success".equals(respJson.optString("STATUS"))) { // NO I18N
			// A success reply must carry email, adcommunityID and communityID; getString throws
			// JSONException on a missing one before any cookie is set.
			String communityID = respJson.getString("communityID"); // NO I18N
			CommunityUtil.setCommunityCookies(response, respJson.getString("email"), respJson.getString("adcommunityID"), communityID); // NO I18N
			CommunityClientHandler.updateSystemDetails(communityID);
		}
		// Cookies travel in the headers, so they are set before the body is written.
		writeServerResponse(response, respJson);
	}

	public void checkUser(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_user", "checkUser"); // NO I18N
	}

	/**
	 * The cookies are removed whatever the server answers.
	 */
	public void signOut(HttpServletRequest request, HttpServletResponse response) {
		// getServerResponse never throws, so the cookies below are removed even when the server
		// cannot be reached.
		JSONObject respJson = getServerResponse(getUserParams(request, "Server_user", "signOut")); // NO I18N
		// Removed before the reply is written, while headers can still change.
		CommunityUtil.removeCookies(response);
		writeServerResponse(response, respJson);
	}

	public void addAlternateMailID(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_user", "addAlternateMailID", "mailID"); // NO I18N
	}

	public void loadSupportData(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_support", "loadSupportData"); // NO I18N
	}

	public void getDepartments(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_support", "getDepartments"); // NO I18N
	}

	public void getUserTickets(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_support", "getUserTickets", "status"); // NO I18N
	}

	public void getSupportTicketDetails(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_support", "getSupportTicketDetails", "ticketId"); // NO I18N
	}

	public void getSupportTicketThreads(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_support", "getSupportTicketThreads", "ticketId"); // NO I18N
	}

	public void createTicket(HttpServletRequest request, HttpServletResponse response) {
		// A multipart job: its fields and files are read by getUploadResponse.
		writeServerResponse(response, getUploadResponse(request, "createTicket", "departmentId", "subject", "description")); // NO I18N
	}

	public void replyToTicket(HttpServletRequest request, HttpServletResponse response) {
		writeServerResponse(response, getUploadResponse(request, "replyToTicket", "ticketId", "content")); // NO I18N
	}

	public void closeTicket(HttpServletRequest request, HttpServletResponse response) {
		sendUserRequest(request, response, "Server_support", "closeTicket", "ticketId"); // NO I18N
	}

	public void viewTicketAttachment(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// "inline" lets the browser show the file; downloadTicketAttachment below uses
		// "attachment".
		writeFile(response, getServerResponse(getUserParams(request, "Server_support", "viewTicketAttachment", "ticketId", "attachmentId")), "inline"); // NO I18N
	}

	public void downloadTicketAttachment(HttpServletRequest request, HttpServletResponse response) throws IOException {
		writeFile(response, getServerResponse(getUserParams(request, "Server_support", "downloadTicketAttachment", "ticketId", "attachmentId")), "attachment"); // NO I18N
	}

	/**
	 * One zip entry for each attachment of the ticket; a file name that comes again is prefixed
	 * with its attachment id.
	 */
	public void downloadTicketAttachmentsAsZip(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject respJson = getServerResponse(getUserParams(request, "Server_support", "downloadTicketAttachmentsAsZip", "ticketId")); // NO I18N
		// Checked before any header is set, so a failed reply still goes out as JSON.
		if (!"success".equals(respJson.optString("STATUS"))) { // NO I18N
			writeServerResponse(response, respJson);
			return;
		}
		response.setContentType("application/zip"); // NO I18N
		// The ticketId goes into the file name as given.
		response.setHeader("Content-Disposition", "attachment; filename=\"ticket_" + request.getParameter("ticketId") + ".zip\""); // NO I18N
		// Holds the plain names used so far; prefixed names are not added.
		Set<String> fileNames = new HashSet<String>();
		// Closing the zip writes its central directory and closes the response stream.
		try (ZipOutputStream zip = new ZipOutputStream(response.getOutputStream())) {
			for (Object file : respJson.getJSONArray("attachments")) { // NO I18N
				JSONObject attachment = (JSONObject) file;
				String fileName = attachment.getString("fileName"); // NO I18N
				// Set.add is false for a name already used. For example, two "log.txt" files with
				// ids 7 and 9 become "log.txt" and "9_log.txt".
				zip.putNextEntry(new ZipEntry(fileNames.add(fileName) ? fileName : attachment.get("attachmentId") + "_" + fileName)); // NO I18N
				// Each file is decoded whole into memory before it is written.
				zip.write(Base64.getDecoder().decode(attachment.getString("content"))); // NO I18N
				zip.closeEntry();
			}
		}
	}

	public void fetchLicenseDetails(HttpServletRequest request, HttpServletResponse response) {
		writeServerResponse(response, getLicenseResponse(request, "fetchLicenseDetails")); // NO I18N
	}

	/**
	 * A licence that the server gives is written as a download; any other reply as it is.
	 */
	public void downloadLicense(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The licence call carries the licence identifier; see getLicenseResponse.
		writeFile(response, getLicenseResponse(request, "downloadLicense"), "attachment"); // NO I18N
	}

	public void getLicenseFromServer(HttpServletRequest request, HttpServletResponse response) {
		writeServerResponse(response, getLicenseResponse(request, "getLicenseFromServer")); // NO I18N
	}

	public void renewalData(HttpServletRequest request, HttpServletResponse response) {
		writeServerResponse(response, getLicenseResponse(request, "renewalData")); // NO I18N
	}

	public void renewLicense(HttpServletRequest request, HttpServletResponse response) {
		writeServerResponse(response, getLicenseResponse(request, "renewLicense")); // NO I18N
	}

	/**
	 * The params of a job: the named request parameters, the requestURL link and the API method's
	 * name.
	 */
	private JSONObject getParams(HttpServletRequest request, String requestURL, String method, String... paramNames) {
		JSONObject params = CommunityUtil.getAsJSONParams(request, paramNames);
		// requestURL is a key such as "Server_user", turned into the link it names.
		params.put("requestURL", CommunityUtil.getCommunityLinkProperty(requestURL)); // NO I18N
		params.put("method", method); // NO I18N
		return params;
	}

	/**
	 * The params of a job on the user's own data: those of getParams and the communityID cookie.
	 */
	private JSONObject getUserParams(HttpServletRequest request, String requestURL, String method, String... paramNames) {
		// Added after getParams, so it replaces a request parameter of the same name.
		return getParams(request, requestURL, method, paramNames).put("communityID", CommunityUtil.getCommunityID(request.getCookies())); // NO I18N
	}

	/**
	 * A licence store call carries this install's licence identifier with the user's params.
	 */
	private JSONObject getLicenseResponse(HttpServletRequest request, String method) {
		// LICENSE_IDENTIFIER is put last, so it overrides any earlier value.
		return getServerResponse(getUserParams(request, "Server_license", method).put("LICENSE_IDENTIFIER", CommunityUtil.getLicenseID())); // NO I18N
	}

	/**
	 * Sends the encrypted params to the community server; a failed call becomes an error reply
	 * that carries the exception's message.
	 */
	private JSONObject getServerResponse(JSONObject params) {
		try {
			String apiURL = CommunityUtil.getCommunityLinkProperty("communityAPIURL"); // NO I18N
			// Everything is encrypted, method and requestURL included; only the API URL is plain.
			String encryptedParams = EncryptionUtil.getEncryptedString(params.toString());
			// Uploads go as a POST form body; every other call as the GET query.
			String result = params.has("files") ? CSURLConnection.getConnectionResult(apiURL, "params=" + encryptedParams) // NO I18N
				: CSURLConnection.getConnectionResult(apiURL + "?params=" + encryptedParams); // NO I18N
			// A reply that is not a JSON object throws JSONException and becomes an error reply
			// below.
			return new JSONObject(result);
		} catch (Exception e) {
			// Catches encryption, connection, non-200 and parse failures alike, so callers always
			// get a JSONObject.
			return getErrorResponse(e);
		}
	}

	private JSONObject getErrorResponse(Exception e) {
		// Only toString is logged, without the stack trace.
		logger.log(Level.WARNING, "Exception while calling the community server : " + e.toString()); // NO I18N
		// getMessage may be null. org.json's put then leaves STATUS_MESSAGE out, and the reply
		// holds only STATUS.
		return new JSONObject().put("STATUS", "error").put("STATUS_MESSAGE", e.getMessage()); // NO I18N
	}

	/**
	 * A multipart form's fields and files, the files base64 inside the params, sent as a POST.
	 */
	private JSONObject getUploadResponse(HttpServletRequest request, String method, String... paramNames) {
		JSONArray files = new JSONArray();
		try {
			// getParts throws when the request is not multipart/form-data, and that becomes an
			// error reply.
			for (Part part : request.getParts()) {
				// Parts without a file name are plain fields, read through paramNames instead.
				if (!StringUtil.isNullorEmpty(part.getSubmittedFileName())) {
					try (InputStream input = part.getInputStream()) {
						files.put(new JSONObject().put("fileName", part.getSubmittedFileName()).put("contentType", part.getContentType()) // NO I18N
							.put("content", Base64.getEncoder().encodeToString(input.readAllBytes()))); // NO I18N
					}
				}
			}
		} catch (Exception e) {
			// If any part cannot be read, nothing is sent to the server.
			return getErrorResponse(e);
		}
		// "files" is always present, even as an empty array, so uploads always go as a POST.
		return getServerResponse(getUserParams(request, "Server_support", method, paramNames).put("files", files)); // NO I18N
	}

	/**
	 * Writes the file of a successful reply with its content type, shown inline or as a download;
	 * any other reply is written as it is.
	 */
	private void writeFile(HttpServletResponse response, JSONObject respJson, String disposition) throws IOException {
		if (!"success".equals(respJson.optString("STATUS"))) { // NO I18N
			writeServerResponse(response, respJson);
			return;
		}
		byte[] content = Base64.getDecoder().decode(respJson.getString("content")); // NO I18N
		// Without a contentType the file goes out as application/octet-stream.
		response.setContentType(respJson.optString("contentType", "application/octet-stream")); // NO I18N
		// The server's fileName goes into the header as given.
		response.setHeader("Content-Disposition", disposition + "; filename=\"" + respJson.getString("fileName") + "\""); // NO I18N
		// The length is set before the body is written, while headers can still change.
		response.setContentLength(content.length);
		response.getOutputStream().write(content);
	}

	private void writeServerResponse(HttpServletResponse response, JSONObject respJson) {
		// Nothing is written here when checkSession returns false.
		if (CommunityUtil.checkSession(respJson, response)) {
			CommonUtil.setResponseText(response, respJson.toString());
		}
	}

	private void sendRequest(HttpServletRequest request, HttpServletResponse response, String requestURL, String method, String... paramNames) {
		writeServerResponse(response, getServerResponse(getParams(request, requestURL, method, paramNames)));
	}

	private void sendUserRequest(HttpServletRequest request, HttpServletResponse response, String requestURL, String method, String... paramNames) {
		// Same as sendRequest but with the communityID cookie, for jobs on the user's own data.
		writeServerResponse(response, getServerResponse(getUserParams(request, requestURL, method, paramNames)));
	}
}
