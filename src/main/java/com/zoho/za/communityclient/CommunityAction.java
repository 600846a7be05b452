/*
 * Struts dispatch action that gives one public entry point per operation and hands each HTTP
 * request and response to the object returned by CommunityClientAPI.getInstance(). DispatchAction
 * picks the method whose name equals the value of the request parameter configured on the action
 * mapping, so each public method name is a value that requests send. Every dispatched method
 * returns null, which tells Struts not to forward anywhere, so whatever the client receives must
 * be written to the response by the delegate. No per-request state is kept on the instance; the
 * only field is a static logger.
 */
package com.zoho.za.communityclient;

import com.zoho.za.communityclient.util.CommunityUtil;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONObject;

/**
 * Struts normally reuses one action instance for concurrent requests, which is why the methods
 * keep everything in local variables.
 */
public class CommunityAction extends DispatchAction {
    private static final Logger LOGGER = Logger.getLogger(CommunityAction.class.getName());

    /**
     * Dispatch cannot reach this method: DispatchAction only invokes methods with the
     * (ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse) signature. It passes
     * the bundle and session straight to CommunityUtil.
     */
    @Deprecated
    public void initCommunityResourceBundle(ResourceBundle rb, HttpSession session) {
        CommunityUtil.initCommunityResourceBundle(rb, session);
    }

    /**
     * For the same signature reason, this can only be called directly from Java. The work is done
     * in CommunityUtil.
     */
    @Deprecated
    public void initCommunityParams(JSONObject params, HttpSession session) {
        CommunityUtil.initCommunityParams(params, session);
    }

    /**
     * Every dispatched method below follows this pattern: look up the API instance, pass the raw
     * request and response, and return null. The mapping and form arguments are not used.
     */
    public ActionForward getFormSubmitUrls(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
        // The instance is fetched on every call rather than stored in a field, so this class holds
        // no reference to it between requests.
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getFormSubmitUrls(request, response);
        // A null ActionForward ends Struts processing for this request. Returning a forward here
        // would make Struts try to render a view on top of what the delegate wrote.
        return null;
    }

    /**
     * Any exception from the delegate propagates through DispatchAction to the exception handling
     * configured for Struts.
     */
    public ActionForward getCommunityProperties(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getCommunityProperties(request, response);
        return null;
    }

    public ActionForward getCommunityLink(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getCommunityLink(request, response);
        return null;
    }

    public ActionForward supportLinks(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.supportLinks(request, response);
        return null;
    }

    /**
     * This is the only dispatched method without a throws clause, so the API method it calls
     * cannot declare checked exceptions.
     */
    public ActionForward getInitData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getInitData(request, response);
        return null;
    }

    public ActionForward checkNet(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.checkNet(request, response);
        return null;
    }

    public ActionForward authUser(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.authUser(request, response);
        return null;
    }

    public ActionForward checkUser(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.checkUser(request, response);
        return null;
    }

    public ActionForward signOut(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.signOut(request, response);
        return null;
    }

    public ActionForward loadSupportData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.loadSupportData(request, response);
        return null;
    }

    public ActionForward getDepartments(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getDepartments(request, response);
        return null;
    }

    public ActionForward getUserTickets(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getUserTickets(request, response);
        return null;
    }

    public ActionForward getSupportTicketDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getSupportTicketDetails(request, response);
        return null;
    }

    public ActionForward getSupportTicketThreads(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getSupportTicketThreads(request, response);
        return null;
    }

    public ActionForward closeTicket(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.closeTicket(request, response);
        return null;
    }

    public ActionForward replyToTicket(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.replyToTicket(request, response);
        return null;
    }

    /**
     * Operations that change data, such as this one, closeTicket and replyToTicket, take the same
     * dispatch path as reads. Nothing in this class restricts them to a particular HTTP method.
     */
    public ActionForward createTicket(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.createTicket(request, response);
        return null;
    }

    public ActionForward viewTicketAttachment(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.viewTicketAttachment(request, response);
        return null;
    }

    /**
     * Nothing in this class sets headers or writes a body, so the content type and the downloaded
     * bytes come entirely from the delegate.
     */
    public ActionForward downloadTicketAttachment(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.downloadTicketAttachment(request, response);
        return null;
    }

    public ActionForward downloadTicketAttachmentsAsZip(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.downloadTicketAttachmentsAsZip(request, response);
        return null;
    }

    public ActionForward fetchLicenseDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.fetchLicenseDetails(request, response);
        return null;
    }

    public ActionForward downloadLicense(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.downloadLicense(request, response);
        return null;
    }

    public ActionForward getLicenseFromServer(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getLicenseFromServer(request, response);
        return null;
    }

    public ActionForward renewalData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.renewalData(request, response);
        return null;
    }

    public ActionForward renewLicense(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.renewLicense(request, response);
        return null;
    }

    public ActionForward addAlternateMailID(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.addAlternateMailID(request, response);
        return null;
    }

    public ActionForward getProductDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getProductDetails(request, response);
        return null;
    }

    /**
     * The name is all lower case. Dispatch matches method names exactly and case-sensitively, so
     * the request must send "displaydetails" exactly.
     */
    public ActionForward displaydetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.displaydetails(request, response);
        return null;
    }

    public ActionForward localDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.localDetails(request, response);
        return null;
    }

    public ActionForward homeCustomization(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.homeCustomization(request, response);
        return null;
    }

    public ActionForward forumData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.forumData(request, response);
        return null;
    }

    public ActionForward getProductInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getProductInfo(request, response);
        return null;
    }

    public ActionForward getEventKey(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getEventKey(request, response);
        return null;
    }

    public ActionForward promotionData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.promotionData(request, response);
        return null;
    }

    public ActionForward getCommunityFields(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getCommunityFields(request, response);
        return null;
    }

    public ActionForward getKnowledgeBaseData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.getKnowledgeBaseData(request, response);
        return null;
    }

    /**
     * A new operation needs a public method with this same four-argument signature; otherwise
     * DispatchAction cannot find it by name.
     */
    public ActionForward complianceCustomization(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        CommunityClientAPI communityAPI = CommunityClientAPI.getInstance();
        communityAPI.complianceCustomization(request, response);
        return null;
    }
}
