package com.zoho.za.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The licence store jobs over HTTP: the store's refusal reaches the signed-in user.
 */
public class LicenseJobsIT {

    @Test
    public void everyLicenceStoreJobIsRefused() throws Exception {
        JobClient client = new JobClient();
        AccountJobsIT.signIn(client, "lee@example.com");
        for (String job : new String[] {"fetchLicenseDetails", "downloadLicense", "getLicenseFromServer", "renewalData", "renewLicense"}) {
            JSONObject reply = client.json(job);
            // The job name is the assertion message, so a failure names the job that wasn't
            // refused.
            assertEquals(job, "error", reply.getString("STATUS"));
            assertTrue(job, reply.getString("STATUS_MESSAGE").contains("refuse"));
        }
    }
}
