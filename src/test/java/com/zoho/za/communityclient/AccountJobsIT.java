/*
 * Integration tests of the account jobs through JobClient against the running app. JUnit makes a
 * new instance for each test, so each test starts with an empty cookie jar. They check the cookies
 * authUser sets, their removal by signOut, and the stored alternate mail IDs.
 */
package com.zoho.za.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.Test;

/**
 * The community account jobs over HTTP, for a signed-in user.
 */
public class AccountJobsIT {
    private final JobClient client = new JobClient();

    /**
     * Fails the calling test unless the server accepts the sign-in, which sets the communityID
     * cookie the user jobs need.
     */
    static void signIn(JobClient client, String email) throws Exception {
        assertEquals("success", client.json("authUser&email=" + email + "&password=secret").getString("STATUS"));
    }

    @Test
    public void authUserSetsTheCookiesForAnHour() throws Exception {
        // Sent through send rather than json so that the Set-Cookie headers can be read.
        HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(URI.create(JobClient.BASE + "authUser&email=mira@example.com&password=secret")));
        List<String> cookies = response.headers().allValues("Set-Cookie");
        // Each cookie must start with its name and last one hour, 3600 seconds; the email cookie
        // must also hold the address.
        for (String name : new String[] {"adcommunityEmail=mira@example.com;", "adcommunityID=", "communityID="}) {
            assertTrue(cookies.stream().anyMatch(cookie -> cookie.startsWith(name) && cookie.contains("Max-Age=3600")));
        }
        assertEquals("mira@example.com", client.json("checkUser").getString("email"));
    }

    @Test
    public void authUserSetsNoCookieWhenRefused() throws Exception {
        // An address with no domain is refused with this message, and no communityID cookie is
        // then set.
        assertEquals("Invalid email or password", client.json("authUser&email=mira&password=secret").getString("STATUS_MESSAGE"));
        assertTrue(client.cookies.getCookieStore().getCookies().stream().noneMatch(cookie -> cookie.getName().equals("communityID")));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        signIn(client, "jon@example.com");
        assertEquals("success", client.json("signOut").getString("STATUS"));
        // The jar may keep a communityID cookie only with an empty value.
        assertTrue(client.cookies.getCookieStore().getCookies().stream().noneMatch(cookie -> cookie.getName().equals("communityID") && !cookie.getValue().isEmpty()));
        // Without the cookie, checkUser answers with a login form, so it is read as text rather
        // than JSON.
        assertTrue(client.text("checkUser").startsWith("<form action=\"j_security_check\""));
    }

    @Test
    public void addAlternateMailID() throws Exception {
        signIn(client, "ana@example.com");
        assertEquals("[\"ana.b@example.org\"]", client.json("addAlternateMailID&mailID=ana.b@example.org").getJSONArray("alternateMailIDs").toString());
        // An incomplete address gives an error and leaves the stored list as it was, as the next
        // checkUser shows.
        assertEquals("error", client.json("addAlternateMailID&mailID=ana.b@").getString("STATUS"));
        assertEquals("[\"ana.b@example.org\"]", client.json("checkUser").getJSONArray("alternateMailIDs").toString());
    }
}
