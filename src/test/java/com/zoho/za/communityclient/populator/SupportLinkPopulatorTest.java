/*
 * Loads the shared table data once, then edits one stored CommunityProperties row, adds a new one
 * and passes both to update. It checks that CommunityHandler shows the changed value and the new
 * key, and that the count grows by one. It also checks that populate and update report a null
 * input as ConfigurationPopulationException.
 */
package com.zoho.za.communityclient.populator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.ConfigurationPopulationException;
import com.manageengine.ads.fw.util.CommonUtil;
import com.zoho.za.communityclient.CommunityHandler;
import com.zoho.za.communityclient.TableData;

import org.junit.Test;

public class SupportLinkPopulatorTest {

    @Test
    public void updateChangesStoredRowsAndAddsNewOnes() throws Exception {
        // The load runs at most once per JVM, so this test sees whatever rows the data set and
        // earlier tests left in the store.
        TableData.load();
        int propertyCount = CommunityHandler.getCommunityProperties().length();
        // The in-memory store hands out copies that remember their stored row. On update, the
        // edited row replaces its original while the new Row, which has no stored row, is added.
        // That is why the count grows by exactly one.
        DataObject properties = CommonUtil.getPersistence().get("CommunityProperties", null);
        Row property = properties.getRows("CommunityProperties").next();
        property.set("VALUE", "changed-forum");
        Row location = new Row("CommunityProperties");
        location.set("KEY", "community_location");
        location.set("VALUE", "/community/");
        properties.addRow(location);

        new SupportLinkPopulator().update(properties);

        assertEquals("changed-forum", CommunityHandler.getCommunityPropertyByKey((String) property.get("KEY")));
        assertEquals("/community/", CommunityHandler.getCommunityPropertyByKey("community_location"));
        assertEquals(propertyCount + 1, CommunityHandler.getCommunityProperties().length());
        assertNotNull(CommonUtil.getPersistence().get("CommunityProperties", null).getRows("CommunityProperties").next().get("CREATEDTIME"));
    }

    @Test
    public void failuresReachTheCaller() {
        // assertThrows fails on any other exception type, so a null input must not escape as a
        // NullPointerException.
        assertThrows(ConfigurationPopulationException.class, () -> new SupportLinkPopulator().populate(null));
        assertThrows(ConfigurationPopulationException.class, () -> new SupportLinkPopulator().update(null));
    }
}
