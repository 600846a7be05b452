/*
 * Unit tests of the layout data that CommunityHome builds from tables that TableData.load fills
 * once before every test.
 */
package com.zoho.za.communityclient;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommunityHomeTest {

    @BeforeClass
    public static void loadTables() throws Exception {
        TableData.load();
    }

    @Test
    public void homeRowsAreGroupedByParentInRowOrder() {
        JSONObject home = CommunityHome.getHomeCustomizationData();
        // Home parents and children come as comma-joined strings in row order; the tiles child map
        // is keyed by row number, with one name as a plain string and more as an array.
        assertEquals("SupportTilesWrapper,PostsWrapper", home.getString("parent"));
        assertEquals("SixSupportTiles,ContactTile", home.getString("tileWrapperChild"));
        assertEquals("ForumPosts,Announcements", home.getString("postWrapperChild"));
        assertEquals("{\"1\":[\"UserGuide\",\"KnowledgeBase\"],\"2\":\"ScheduleDemo\"}", home.getString("sixSupportTilesChild"));
    }

    @Test
    public void complianceRowsOfOtherParentsAreGroupedPerRow() {
        JSONObject compliance = CommunityHome.getComplianceCustomizationData();
        // Compliance parents come as an array, and each parent's children are grouped per row,
        // always as arrays, even for a single name.
        assertEquals("[\"ActWrapper\",\"ReportsWrapper\"]", compliance.getJSONArray("parent").toString());
        assertEquals("{\"1\":[\"AuditReports\",\"ChangeReports\"],\"2\":[\"AccessReports\"]}", compliance.getJSONObject("ReportsWrapper").toString());
    }
}
