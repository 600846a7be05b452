/*
 * Static string helpers: blank checks, regex validation of mail addresses, phone numbers, digit
 * strings, dotted build numbers and character width, plus HTML tag stripping, entity unescaping,
 * collection joining and date parsing. The compiled patterns are shared by all calls. Most
 * validators first reject null or blank input through isNullorEmpty and then use matches(), so the
 * whole string must fit the pattern.
 */
package com.zoho.za.community.server.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * This pattern is used two ways: with matches() it demands digits only, and with find() it
     * only demands at least one digit somewhere.
     */
    private static final Pattern NUM_REGEX = Pattern.compile("[0-9]+");
    private static final Pattern BUILD_NUM_REGEX = Pattern.compile("^\\d+(\\.\\d+)*$");
    /**
     * Allows digits, '-', '+', parentheses and whitespace. A string such as "( - )" fits it with
     * no digit at all, which is why isValidPhone also runs a digit search.
     */
    private static final Pattern PH_NUM_REGEX = Pattern.compile("[0-9\\-+()\\s]+");
    private static final Pattern MAIL_REGEX = Pattern.compile("[a-z0-9]([a-z0-9_\\-.+]*)@([a-z0-9_\\-.]+)(\\.[a-z]{2,10}){1,2}", Pattern.CASE_INSENSITIVE);
    private static final Pattern FULL_WIDTH_REGEX = Pattern.compile("^[\\u3000-\\u303F\\u3040-\\u309F\\u30A0-\\u30FF\\u3190-\\u319F\\u31F0-\\u31FF\\u3200-\\u32FF\\u3400-\\u4DBF\\u4E00-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF]+$");
    private static final Pattern HALF_WIDTH_REGEX = Pattern.compile("^[\\u0020-\\u007E]+$");
    private static final Pattern ESCAPE_SEQUENCE_REGEX = Pattern.compile("[\"'\n\r\t\b\f\\\\]");
    /**
     * Matches any tag except a br tag, covering <br>, <br/> and forms with inner spaces. The
     * lookahead is case-sensitive, so <BR> is matched and removed.
     */
    private static final Pattern LINEBREAK_REGEX = Pattern.compile("<(?!\\s*br(\\s*/)?\\s*>)[^>]*>");
    private static final Pattern HTML_TAG_REGEX = Pattern.compile("<[^>]+>");

    public static boolean isNullorEmpty(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Unlike isNullorEmpty, this does not handle null: trim() on null throws NullPointerException,
     * so callers must pass a non-null value.
     */
    public static boolean isEmpty(String str) {
        return str.trim().isEmpty();
    }

    public static boolean isAnyNullOrEmpty(String... args) {
        for (String arg : args) {
            if (isNullorEmpty(arg)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllNullOrEmpty(String... args) {
        for (String arg : args) {
            if (!isNullorEmpty(arg)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String mailID) {
        return !isNullorEmpty(mailID) && MAIL_REGEX.matcher(mailID).matches();
    }

    public static boolean isValidPhone(String phNum) {
        // Example: "(12) 345-678" passes both checks, while "()-" passes the character check but
        // fails the digit search.
        return !isNullorEmpty(phNum) && PH_NUM_REGEX.matcher(phNum).matches() && NUM_REGEX.matcher(phNum).find();
    }

    public static boolean isValidNumber(String num) {
        return !isNullorEmpty(num) && NUM_REGEX.matcher(num).matches();
    }

    public static boolean isValidBuildNumber(String num) {
        return !isNullorEmpty(num) && BUILD_NUM_REGEX.matcher(num).matches();
    }

    /**
     * canEmpty decides whether null or blank arguments are skipped (true) or fail the whole check
     * (false). The trim only affects the blank test, so non-blank strings are matched untrimmed.
     */
    public static boolean isHalfWidth(boolean canEmpty, String... args) {
        for (String arg : args) {
            boolean isEmptyStr = isNullorEmpty(arg);
            if (!canEmpty && isEmptyStr) {
                return false;
            }
            if (!isEmptyStr && !HALF_WIDTH_REGEX.matcher(arg).matches()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFullWidth(boolean canEmpty, String... args) {
        for (String arg : args) {
            boolean isEmptyStr = isNullorEmpty(arg);
            if (!canEmpty && isEmptyStr) {
                return false;
            }
            if (!isEmptyStr && !FULL_WIDTH_REGEX.matcher(arg).matches()) {
                return false;
            }
        }
        return true;
    }

    public static String collectionToString(Collection<?> list) {
        return collectionToString(list, ',');
    }

    /**
     * Each value is appended followed by the separator, and then one trailing separator is
     * removed. For example, [a, b] gives "a,b," and then "a,b", and an empty collection gives "".
     * Null elements appear as "null".
     */
    public static String collectionToString(Collection<?> list, Character separator) {
        StringBuilder sb = new StringBuilder();
        for (Object value : list) {
            sb.append(value).append(separator);
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == separator) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * A new SimpleDateFormat is built on each call because that class keeps mutable state and must
     * not be shared across threads. Unparseable text throws ParseException.
     */
    public static Date stringToDate(String dateString, String pattern) throws Exception {
        DateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.parse(dateString);
    }

    public static String removeEscapeSequenceChars(String str) {
        return ESCAPE_SEQUENCE_REGEX.matcher(str).replaceAll("");
    }

    /**
     * HashSet accepts one null, so an array with two null entries counts as having duplicates. The
     * scan stops at the first repeat.
     */
    public static boolean containsDuplicates(String[] values) {
        Set<String> uniqueValues = new HashSet<>();
        for (String value : values) {
            if (uniqueValues.contains(value)) {
                return true;
            }
            uniqueValues.add(value);
        }
        return false;
    }

    public static Pattern getMailRegex() {
        return MAIL_REGEX;
    }

    /**
     * Replacement order matters. "&amp;" is decoded before "&lt;" and "&gt;", so "&amp;lt;" ends
     * up as "<". Entities not listed here are left unchanged.
     */
    public static String unEscapeHtml(String value) {
        return value.replace("&quot;", "\"").replace("&amp;", "&").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">");
    }

    /**
     * Example: "<p>a<br/>b</p>" becomes "a<br/>b" when allowLineBreaks is true and "ab" when it is
     * false.
     */
    public static String removeHTMLTags(String value, boolean allowLineBreaks) {
        Pattern regex = allowLineBreaks ? LINEBREAK_REGEX : HTML_TAG_REGEX;

        return regex.matcher(value).replaceAll("");
    }

    public static boolean containsHTMLTags(String... args) {
        for (String arg : args) {
            if (!isNullorEmpty(arg) && HTML_TAG_REGEX.matcher(arg).find()) {
                return true;
            }
        }
        return false;
    }
}
