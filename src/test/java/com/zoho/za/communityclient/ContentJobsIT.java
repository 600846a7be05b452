/*
 * Integration tests that call each local and content job once through JobClient against the
 * running app and check one or two fields of its JSON. Local jobs answer from the app's own
 * properties, tables and system details; the others are passed on to the community server, so
 * their expected values depend on the data that server holds for the given key.
 */
package com.zoho.za.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The local and content jobs over HTTP, against the app as mvn jetty:run starts it.
 */
public class ContentJobsIT {
    private final JobClient client = new JobClient();

    @Test
    public void getFormSubmitUrls() throws Exception {
        // The submit URL is relative, a job path of this same app.
        assertEquals("community.do?methodToCall=createTicket", client.json("getFormSubmitUrls").getString("createTicket"));
    }

    @Test
    public void getCommunityProperties() throws Exception {
        JSONObject properties = client.json("getCommunityProperties");
        assertEquals("deskpilot-forum", properties.getString("forum_name"));
        // The properties carry an error field, expected to be 0 here.
        assertEquals(0, properties.getInt("error"));
    }

    @Test
    public void getCommunityLink() throws Exception {
        // The key names a community link property, and forum maps to the forum URL.
        assertEquals("https://community.example.com/forums", client.json("getCommunityLink&key=forum").getString("link"));
    }

    @Test
    public void supportLinks() throws Exception {
        JSONObject links = client.json("supportLinks");
        assertEquals("Schedule a demo of DeskPilot", links.getJSONObject("ScheduleDemo").getString("customName"));
        assertEquals("https://help.example.com/DeskPilot/5.2.0/user-guide.html", links.getJSONObject("UserGuide").getString("link"));
        // TalkToUs is expected to be absent from the links of this install.
        assertFalse(links.has("TalkToUs"));
        // Phone holds an array of contacts; index 1 is the second one.
        assertEquals("+91 555 0122", links.getJSONObject("ContactDetails").getJSONArray("Phone").getJSONObject(1).getString("contactNumber"));
        // The update link carries the build and version as query parameters, 5200 and 5.2.0, the
        // same build that getProductInfo reports.
        assertEquals("https://www.example.com/deskpilot/service-packs?build=5200&version=5.2.0", links.getJSONArray("UpdateArray").getJSONObject(0).getString("Link"));
    }

    @Test
    public void getInitData() throws Exception {
        JSONObject initData = client.json("getInitData");
        assertEquals("deskpilot", initData.getString("key"));
        assertEquals("Sign in", initData.getJSONObject("i18n").getString("community.signin"));
        // A successful init has no error key at all.
        assertFalse(initData.has("error"));
    }

    @Test
    public void checkNet() throws Exception {
        JSONObject net = client.json("checkNet");
        assertEquals("online", net.getString("result"));
        // The user is the signed-in principal, the admin account that JobClient logs in as.
        assertEquals("admin", net.getString("user"));
    }

    @Test
    public void homeCustomization() throws Exception {
        assertEquals("SupportTilesWrapper,PostsWrapper", client.json("homeCustomization").getString("parent"));
    }

    @Test
    public void complianceCustomization() throws Exception {
        // Compliance acts come as a JSON array, unlike the comma-joined parents of the home
        // layout.
        assertEquals("[\"GDPR\",\"HIPAA\"]", client.json("complianceCustomization").getJSONArray("ActWrapper").toString());
    }

    @Test
    public void getProductInfo() throws Exception {
        JSONObject info = client.json("getProductInfo");
        assertEquals("DeskPilot", info.getString("name"));
        // The build is compared as a string, and no automatic update is expected.
        assertEquals("5200", info.getString("build"));
        assertFalse(info.getBoolean("isRoboUpdateAvailable"));
    }

    @Test
    public void getEventKey() throws Exception {
        // getEventKey returns only the key of the init data, so it must match getInitData's key.
        assertEquals("deskpilot", client.json("getEventKey").getString("key"));
    }

    @Test
    public void localDetails() throws Exception {
        JSONObject details = client.json("localDetails");
        // The app reports its own JVM's details, so these match the test's values only when the
        // test and the app run on the same host.
        assertEquals(System.getProperty("os.name"), details.getString("OS_NAME"));
        assertEquals(Runtime.getRuntime().availableProcessors(), details.getInt("PROCESSORS"));
    }

    @Test
    public void promotionDataCoversIntegratedProducts() throws Exception {
        // The promotion text covers integrated products only, and a not-integrated entry must be
        // left out.
        String promotion = client.json("promotionData&key=deskpilot").getString("promotion");
        assertTrue(promotion.contains("Patch Runner monthly briefing"));
        assertFalse(promotion.contains("not integrated"));
    }

    @Test
    public void displaydetails() throws Exception {
        // Promotions content with this other key is expected to give exactly one item.
        JSONArray items = client.json("displaydetails&content=promotions&key=ledger").getJSONArray("items");
        assertEquals(1, items.length());
        assertEquals("Ledger Keeper audit trail tour", items.getJSONObject(0).getString("title"));
    }

    @Test
    public void forumDataGivesTheLatestPosts() throws Exception {
        // count limits the posts, the latest coming first.
        JSONArray posts = client.json("forumData&count=2").getJSONArray("posts");
        assertEquals(2, posts.length());
        assertEquals("How do I export the audit log?", posts.getJSONObject(0).getString("title"));
    }

    @Test
    public void getKnowledgeBaseData() throws Exception {
        // The search term narrows the articles to two.
        assertEquals(2, client.json("getKnowledgeBaseData&key=deskpilot&search=password").getJSONArray("articles").length());
    }

    @Test
    public void getProductDetails() throws Exception {
        // The server's build, 5301, is newer than the local 5200 that getProductInfo reports.
        assertEquals("5301", client.json("getProductDetails&key=deskpilot").getString("build"));
    }

    @Test
    public void getCommunityFields() throws Exception {
        // The first community field is expected to be organization.
        assertEquals("organization", client.json("getCommunityFields&key=deskpilot").getJSONArray("fields").getJSONObject(0).getString("name"));
    }
}
