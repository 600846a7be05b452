/*
 * Unit tests that pin the StringUtil helpers by example: emptiness, mail, phone, number and build
 * formats, half- and full-width text, joining and escaping, HTML tags and duplicates.
 */
package com.zoho.za.community.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void emptinessChecks() {
        // Text of only whitespace is expected to count as empty, while text with surrounding
        // spaces is not.
        assertTrue(StringUtil.isNullorEmpty("  \t"));
        assertFalse(StringUtil.isNullorEmpty(" a "));
        assertTrue(StringUtil.isAnyNullOrEmpty("a", null, "b"));
        // With no arguments, the any-check gives false and the all-check gives true.
        assertFalse(StringUtil.isAnyNullOrEmpty());
        assertTrue(StringUtil.isAllNullOrEmpty());
        assertFalse(StringUtil.isAllNullOrEmpty(null, "x"));
    }

    @Test
    public void emailPhoneNumberAndBuildChecks() {
        assertTrue(StringUtil.isValidEmail("mira.k+help@mail.example.co.uk"));
        assertTrue(StringUtil.isValidEmail("Mira.K@Example.COM"));
        // A leading space makes an address invalid, and so does a domain with no dot.
        assertFalse(StringUtil.isValidEmail(" mira@example.com"));
        assertFalse(StringUtil.isValidEmail("mira@example"));
        assertTrue(StringUtil.isValidPhone("+1 (555) 010"));
        // A phone of only sign and bracket characters fails, and a leading minus makes a number
        // invalid.
        assertFalse(StringUtil.isValidPhone("+-()"));
        assertTrue(StringUtil.isValidNumber("0042"));
        assertFalse(StringUtil.isValidNumber("-42"));
        assertTrue(StringUtil.isValidBuildNumber("1.2.30"));
        // An empty part between two dots fails the build check.
        assertFalse(StringUtil.isValidBuildNumber("1..2"));
    }

    @Test
    public void widthChecks() {
        // A null argument still passes with the flag true; an empty one fails with it false.
        assertTrue(StringUtil.isHalfWidth(true, "abc ~", null));
        assertFalse(StringUtil.isHalfWidth(false, "abc", ""));
        assertFalse(StringUtil.isHalfWidth(true, "caf\u00e9"));
        assertTrue(StringUtil.isFullWidth(false, "\u30c6\u30b9\u30c8"));
        assertFalse(StringUtil.isFullWidth(false, "test"));
    }

    @Test
    public void conversions() {
        // A null element is joined as the text null, and an empty list gives an empty string.
        assertEquals("a;null;b", StringUtil.collectionToString(Arrays.asList("a", null, "b"), ';'));
        assertEquals("", StringUtil.collectionToString(Arrays.asList()));
        assertEquals("ab", StringUtil.removeEscapeSequenceChars("a\"\n\\b"));
        // The double-escaped input is expected to decode fully, down to the less-than sign.
        assertEquals("<b", StringUtil.unEscapeHtml("&amp;lt;b"));
    }

    @Test
    public void htmlTags() {
        // With the flag true a self-closing br stays but a br with attributes is removed; with it
        // false a plain br goes.
        assertEquals("a<br/>b", StringUtil.removeHTMLTags("<p>a<br/>b</p>", true));
        assertEquals("ab", StringUtil.removeHTMLTags("<p>a<br class=\"x\">b</p>", true));
        assertEquals("ab", StringUtil.removeHTMLTags("a<br>b", false));
        assertTrue(StringUtil.containsHTMLTags(null, "a<b>c"));
        // A less-than sign followed by a space is not taken as a tag.
        assertFalse(StringUtil.containsHTMLTags("a < b"));
    }

    @Test
    public void duplicates() {
        // Two nulls count as duplicates, and the comparison is case-sensitive.
        assertTrue(StringUtil.containsDuplicates(new String[] {null, "a", null}));
        assertFalse(StringUtil.containsDuplicates(new String[] {"a", "A"}));
    }
}
