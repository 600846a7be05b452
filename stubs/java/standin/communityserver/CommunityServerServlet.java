package standin.communityserver;

import com.zoho.za.community.server.util.EncryptionUtil;
import com.zoho.za.community.server.util.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote community server. GET /displayDetails?content=C answers that content as
 * plain JSON; /api takes the encrypted params (in the query or a form body), routes on requestURL
 * and method, and answers JSON with STATUS and STATUS_MESSAGE. Content comes from
 * stubs/communityserver/data.json under server.home. Sign-in is a plain stand-in: a valid address
 * and a non-empty password open a session, with no password store. Users and sessions are kept in
 * memory, and so are the support tickets, their threads and attachments. The licence store and
 * its billing always refuse.
 */
public class CommunityServerServlet extends HttpServlet {
    private JSONObject data;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> tickets = new LinkedHashMap<String, JSONObject>();
    private long lastID = 0;

    public void init() throws ServletException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("server.home"), "stubs", "communityserver", "data.json")), StandardCharsets.UTF_8)); // NO I18N
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if ("/displayDetails".equals(request.getPathInfo())) { // NO I18N
            String content = request.getParameter("content"); // NO I18N
            write(response, new JSONObject().put("content", content).put("items", data.opt(content))); // NO I18N
        } else {
            doPost(request, response);
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (!"/api".equals(request.getPathInfo())) { // NO I18N
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        JSONObject params;
        try {
            params = new JSONObject(decrypt(request.getParameter("params"))); // NO I18N
        } catch (Exception e) {
            write(response, error("The params could not be read")); // NO I18N
            return;
        }
        write(response, answer(params));
    }

    private static String decrypt(String encrypted) throws Exception {
        byte[] message = Base64.getUrlDecoder().decode(encrypted);
        Cipher cipher = Cipher.getInstance(EncryptionUtil.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, EncryptionUtil.KEY, new IvParameterSpec(message, 0, 16));
        return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8);
    }

    private synchronized JSONObject answer(JSONObject params) {
        String method = params.optString("method"); // NO I18N
        String email = sessions.get(params.optString("communityID")); // NO I18N
        switch (params.optString("requestURL")) { // NO I18N
            case "/displayDetails": // NO I18N
                return success().put("items", itemsOf(params.optString("content"), params.optString("key"))); // NO I18N
            case "/forumData": // NO I18N
                return forumPosts(params.optString("product"), params.optString("count")); // NO I18N
            case "/knowledgeBase": // NO I18N
                return success().put("articles", matchingTitles(itemsOf("articles", params.optString("key")), params.optString("search"))); // NO I18N
            case "/productDetails": // NO I18N
                return "getProductDetails".equals(method) ? latestRelease(params.optString("key")) : error("Unknown method " + method); // NO I18N
            case "/communityFields": // NO I18N
                return success().put("fields", itemsOf("fields", params.optString("key"))); // NO I18N
            case "/user": // NO I18N
                if ("authUser".equals(method)) { // NO I18N
                    return authUser(params.optString("email"), params.optString("password")); // NO I18N
                }
                return email == null ? error("Invalid Session") : user(email, method, params); // NO I18N
            case "/license": // NO I18N
                return error("The licence store and its billing are a stand-in here and refuse every request"); // NO I18N
            case "/support": // NO I18N
                return email == null ? error("Invalid Session") : support(email, method, params); // NO I18N
            default:
                return error("Unknown request URL " + params.optString("requestURL")); // NO I18N
        }
    }

    /**
     * The items of one content for each comma-separated product key; content that belongs to no
     * product is given whole.
     */
    private JSONArray itemsOf(String content, String keys) {
        Object items = data.opt(content);
        if (items instanceof JSONArray) {
            return (JSONArray) items;
        }
        JSONArray found = new JSONArray();
        if (items instanceof JSONObject) {
            for (String key : keys.split(",")) {
                JSONArray productItems = ((JSONObject) items).optJSONArray(key.trim());
                if (productItems != null) {
                    productItems.forEach(found::put);
                }
            }
        }
        return found;
    }

    private JSONObject forumPosts(String forum, String count) {
        List<JSONObject> posts = new ArrayList<JSONObject>();
        itemsOf("forumPosts", forum).forEach(post -> posts.add((JSONObject) post)); // NO I18N
        posts.sort(Comparator.comparing((JSONObject post) -> post.getString("posted")).reversed()); // NO I18N
        int limit = count.isEmpty() ? posts.size() : Math.min(Integer.parseInt(count), posts.size());
        return success().put("posts", new JSONArray(posts.subList(0, limit))); // NO I18N
    }

    private static JSONArray matchingTitles(JSONArray articles, String search) {
        JSONArray found = new JSONArray();
        for (int index = 0; index < articles.length(); index++) {
            JSONObject article = articles.getJSONObject(index);
            if (article.getString("title").toLowerCase().contains(search.toLowerCase())) { // NO I18N
                found.put(article);
            }
        }
        return found;
    }

    private JSONObject latestRelease(String key) {
        JSONObject latest = null;
        for (Object release : itemsOf("releases", key)) { // NO I18N
            JSONObject candidate = (JSONObject) release;
            if (latest == null || candidate.getLong("build") > latest.getLong("build")) { // NO I18N
                latest = candidate;
            }
        }
        return latest == null ? error("No release of " + key) : success().put("version", latest.get("version")).put("build", latest.get("build")); // NO I18N
    }

    private JSONObject authUser(String email, String password) {
        if (!StringUtil.isValidEmail(email) || password.isEmpty()) {
            return error("Invalid email or password"); // NO I18N
        }
        JSONObject user = users.computeIfAbsent(email, key -> new JSONObject().put("adcommunityID", UUID.randomUUID().toString()).put("alternateMailIDs", new JSONArray())); // NO I18N
        String communityID = UUID.randomUUID().toString();
        sessions.put(communityID, email);
        return success().put("email", email).put("communityID", communityID).put("adcommunityID", user.getString("adcommunityID")); // NO I18N
    }

    private JSONObject user(String email, String method, JSONObject params) {
        JSONArray alternateMailIDs = users.get(email).getJSONArray("alternateMailIDs"); // NO I18N
        switch (method) {
            case "checkUser": // NO I18N
                return success().put("email", email).put("alternateMailIDs", alternateMailIDs); // NO I18N
            case "signOut": // NO I18N
                sessions.remove(params.optString("communityID")); // NO I18N
                return success();
            case "addAlternateMailID": // NO I18N
                String mailID = params.optString("mailID"); // NO I18N
                if (!StringUtil.isValidEmail(mailID)) {
                    return error("Invalid email address " + mailID); // NO I18N
                }
                if (!alternateMailIDs.toList().contains(mailID)) {
                    alternateMailIDs.put(mailID);
                }
                return success().put("alternateMailIDs", alternateMailIDs); // NO I18N
            default:
                return error("Unknown method " + method); // NO I18N
        }
    }

    private JSONObject support(String email, String method, JSONObject params) {
        switch (method) {
            case "getDepartments": // NO I18N
                return success().put("departments", data.getJSONArray("departments")); // NO I18N
            case "loadSupportData": // NO I18N
                return success().put("departments", data.getJSONArray("departments")).put("tickets", userTickets(email, "")); // NO I18N
            case "getUserTickets": // NO I18N
                return success().put("tickets", userTickets(email, params.optString("status"))); // NO I18N
            case "createTicket": // NO I18N
                return createTicket(email, params);
            default:
                break;
        }
        JSONObject ticket = tickets.get(params.optString("ticketId")); // NO I18N
        if (ticket == null || !email.equals(ticket.getString("email"))) { // NO I18N
            return error("No such ticket of this user"); // NO I18N
        }
        switch (method) {
            case "getSupportTicketDetails": // NO I18N
                return success().put("ticket", details(ticket)); // NO I18N
            case "getSupportTicketThreads": // NO I18N
                return success().put("threads", ticket.getJSONArray("threads")); // NO I18N
            case "replyToTicket": // NO I18N
                if (params.optString("content").trim().isEmpty()) { // NO I18N
                    return error("The reply has no content"); // NO I18N
                }
                addThread(ticket, params.getString("content"), params.optJSONArray("files")); // NO I18N
                return success().put("threads", ticket.getJSONArray("threads")); // NO I18N
            case "closeTicket": // NO I18N
                ticket.put("status", "Closed"); // NO I18N
                return success().put("ticket", details(ticket)); // NO I18N
            case "viewTicketAttachment": // NO I18N
            case "downloadTicketAttachment": // NO I18N
                JSONArray attachments = ticket.getJSONArray("attachments"); // NO I18N
                for (int index = 0; index < attachments.length(); index++) {
                    JSONObject attachment = attachments.getJSONObject(index);
                    if (attachment.getString("attachmentId").equals(params.optString("attachmentId"))) { // NO I18N
                        return success().put("fileName", attachment.get("fileName")).put("contentType", attachment.opt("contentType")).put("content", attachment.get("content")); // NO I18N
                    }
                }
                return error("No such attachment of this ticket"); // NO I18N
            case "downloadTicketAttachmentsAsZip": // NO I18N
                return success().put("attachments", ticket.getJSONArray("attachments")); // NO I18N
            default:
                return error("Unknown method " + method); // NO I18N
        }
    }

    /**
     * The user's tickets of the given status (any status when empty), newest first.
     */
    private JSONArray userTickets(String email, String status) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject ticket : tickets.values()) {
            if (email.equals(ticket.getString("email")) && (status.isEmpty() || status.equalsIgnoreCase(ticket.getString("status")))) { // NO I18N
                found.add(0, details(ticket));
            }
        }
        return new JSONArray(found);
    }

    private JSONObject createTicket(String email, JSONObject params) {
        JSONObject department = null;
        for (Object candidate : data.getJSONArray("departments")) { // NO I18N
            if (((JSONObject) candidate).getString("departmentId").equals(params.optString("departmentId"))) { // NO I18N
                department = (JSONObject) candidate;
            }
        }
        if (StringUtil.isAnyNullOrEmpty(params.optString("subject"), params.optString("description"))) { // NO I18N
            return error("A ticket needs a subject and a description"); // NO I18N
        }
        if (department == null) {
            return error("Unknown department " + params.optString("departmentId")); // NO I18N
        }
        JSONObject ticket = new JSONObject().put("ticketId", String.valueOf(++lastID)).put("email", email).put("status", "Open") // NO I18N
                .put("departmentId", department.get("departmentId")).put("departmentName", department.get("name")) // NO I18N
                .put("subject", params.getString("subject")).put("description", params.getString("description")) // NO I18N
                .put("createdTime", System.currentTimeMillis()).put("attachments", new JSONArray()).put("threads", new JSONArray()); // NO I18N
        tickets.put(ticket.getString("ticketId"), ticket); // NO I18N
        addThread(ticket, ticket.getString("description"), params.optJSONArray("files")); // NO I18N
        return success().put("ticket", details(ticket)); // NO I18N
    }

    /**
     * A thread of the conversation with its files; the files are kept with the ticket's
     * attachments, and the thread lists them without their content.
     */
    private void addThread(JSONObject ticket, String content, JSONArray files) {
        JSONArray threadAttachments = new JSONArray();
        for (int index = 0; files != null && index < files.length(); index++) {
            JSONObject attachment = files.getJSONObject(index).put("attachmentId", String.valueOf(++lastID)); // NO I18N
            ticket.getJSONArray("attachments").put(attachment); // NO I18N
            threadAttachments.put(withoutContent(attachment));
        }
        ticket.getJSONArray("threads").put(new JSONObject().put("threadId", String.valueOf(++lastID)).put("content", content) // NO I18N
                .put("createdTime", System.currentTimeMillis()).put("attachments", threadAttachments)); // NO I18N
    }

    private static JSONObject details(JSONObject ticket) {
        JSONObject details = new JSONObject(ticket, "ticketId", "departmentId", "departmentName", "subject", "description", "status", "createdTime"); // NO I18N
        details.put("attachments", new JSONArray()); // NO I18N
        for (Object attachment : ticket.getJSONArray("attachments")) { // NO I18N
            details.append("attachments", withoutContent((JSONObject) attachment)); // NO I18N
        }
        return details;
    }

    private static JSONObject withoutContent(JSONObject attachment) {
        return new JSONObject(attachment, "attachmentId", "fileName", "contentType"); // NO I18N
    }

    private static JSONObject success() {
        return new JSONObject().put("STATUS", "success").put("STATUS_MESSAGE", "Done"); // NO I18N
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("STATUS", "error").put("STATUS_MESSAGE", message); // NO I18N
    }

    private static void write(HttpServletResponse response, JSONObject json) throws IOException {
        response.setContentType("application/json;charset=UTF-8"); // NO I18N
        response.getWriter().write(json.toString());
    }
}
