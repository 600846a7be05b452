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
 * memory.
 */
public class CommunityServerServlet extends HttpServlet {
    private JSONObject data;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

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
                return "authUser".equals(method) ? authUser(params.optString("email"), params.optString("password")) : user(method, params); // NO I18N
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

    private JSONObject user(String method, JSONObject params) {
        String email = sessions.get(params.optString("communityID")); // NO I18N
        if (email == null) {
            return error("Invalid Session"); // NO I18N
        }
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
