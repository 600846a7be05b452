/*
 * Tests two things. First, the community links load filtered by country: a private static cache is
 * reset through reflection so the links load again under a chosen default locale. Second, the
 * session check is driven through a proxied HttpServletResponse whose only working method is
 * getWriter.
 */
package com.zoho.za.communityclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.junit.Test;

public class CommunityUtilTest {

    /**
     * The cache is cleared before the call so the load happens under the new locale. It is cleared
     * again afterwards so no later caller gets links cached for this locale. The finally block
     * restores the default locale even when loading throws.
     */
    private static Properties linksFor(Locale locale) throws Exception {
        Locale before = Locale.getDefault();
        Field cache = CommunityUtil.class.getDeclaredField("communityLinksProperties");
        cache.setAccessible(true);
        try {
            Locale.setDefault(locale);
            cache.set(null, null);
            return CommunityUtil.getCommunityLinksProperties();
        } finally {
            Locale.setDefault(before);
            cache.set(null, null);
        }
    }

    @Test
    public void linksAreFilteredByCountry() throws Exception {
        // Under Locale.UK, the plain forum key keeps the general address and both country-suffixed
        // keys are dropped. Under Locale.JAPAN, the plain key holds the Japanese address.
        Properties india = linksFor(Locale.UK);
        assertEquals("https://community.example.com/forums", india.getProperty("forum"));
        assertEquals("/displayDetails", india.getProperty("Server_displayDetails"));
        assertNull(india.getProperty("forum_jp"));
        assertNull(india.getProperty("forum_in"));
        assertEquals("https://community.example.jp/forums", linksFor(Locale.JAPAN).getProperty("forum"));
    }

    private static HttpServletResponse responseInto(StringWriter body) {
        // Every method except getWriter returns null. That suits void methods such as
        // setContentType, but a method with a primitive return type would throw on unboxing. A
        // PrintWriter over a Writer adds no buffer, so written text reaches the StringWriter
        // without a flush.
        return (HttpServletResponse) Proxy.newProxyInstance(CommunityUtilTest.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                (proxy, method, args) -> method.getName().equals("getWriter") ? new PrintWriter(body) : null);
    }

    @Test
    public void checkSessionWritesTheLoginFormForAnInvalidSession() {
        StringWriter body = new StringWriter();
        // Only the "Invalid Session" message makes checkSession write the login form and return
        // false.
        assertFalse(CommunityUtil.checkSession(new JSONObject().put("STATUS", "error").put("STATUS_MESSAGE", "Invalid Session"), responseInto(body)));
        assertTrue(body.toString().startsWith("<form action=\"j_security_check\""));
    }

    @Test
    public void checkSessionPassesOtherReplies() {
        StringWriter body = new StringWriter();
        // Both calls share one body, so the empty check below shows that neither another error
        // message nor a success reply writes anything.
        assertTrue(CommunityUtil.checkSession(new JSONObject().put("STATUS", "error").put("STATUS_MESSAGE", "Ticket not found"), responseInto(body)));
        assertTrue(CommunityUtil.checkSession(new JSONObject().put("STATUS", "success"), responseInto(body)));
        assertEquals("", body.toString());
    }
}
