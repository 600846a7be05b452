/*
 * Static helpers for the community client's servlet side. They store a resource bundle and params
 * in the session, detect an expired session in a server JSON reply, and read request parameters
 * and cookies. They also set and clear the three community cookies, work out license and country
 * details, and load two properties files from under the web root. Both files are read lazily on
 * first use and cached in static fields behind synchronized getters. The country that getCountry
 * picks feeds both the license ID lookup and which country-suffixed links are kept.
 */
package com.zoho.za.communityclient.util;

import com.adventnet.tools.prevalent.Wield;
import com.manageengine.ads.fw.common.i18n.I18N;
import com.manageengine.ads.fw.i18n.I18NUtil;
import com.manageengine.ads.fw.license.LicenseManager;
import com.manageengine.ads.fw.util.CommonUtil;
import com.manageengine.ads.fw.util.jumpto.JumpToHandler;
import com.zoho.za.community.server.util.StringUtil;
import com.zoho.za.communityclient.CommunityHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityUtil{

	/**
	 * Filled once by getCommunityLinksProperties with only the current country's links and server
	 * entries; it stays non-null afterwards, even after a failed load.
	 */
	private static Properties communityLinksProperties = null;
    /**
     * Cached contents of FormSubmitUrls.properties, set on the first call to
     * getFormSubmitUrlProperties.
     */
    private static Properties formUrlProperties = null;

	private static Logger logger = Logger.getLogger(CommunityUtil.class.getName());
	
	public static final String VERSION_NUMBER = "4.0.41"; 
	public static final String BUILD_NUMBER = "4041"; 

	
	/**
	 * The bundle is stored under "communityResourceBundle", the attribute that getI18NProps reads
	 * back when merged i18n props are enabled.
	 */
	public static void initCommunityResourceBundle(ResourceBundle rb, HttpSession session){
		logger.log(Level.FINE,"initCommunityResourceBundle Inside setting commnuityResourceBundle in session: "+rb);
		session.setAttribute("communityResourceBundle", rb);
		logger.log(Level.INFO,"initCommunityResourceBundle After setting commnuityResourceBundle in session: "+rb);
	}

	public static void initCommunityParams(JSONObject params, HttpSession session){
		logger.log(Level.FINE,"initCommunityParams Inside setting commnunityParams in session: "+params);
		session.setAttribute("communityParams", params);
		logger.log(Level.INFO,"initCommunityParams After setting commnunityParams in session: "+params);
	}

	/**
	 * Example: {"STATUS":"error","STATUS_MESSAGE":"Invalid Session"} writes a login form as the
	 * response text and returns false. If either key is missing, optString gives an empty string,
	 * the null/empty check fails and the method returns true.
	 */
	public static boolean checkSession(JSONObject respJson, HttpServletResponse response) {
		String status = respJson.optString("STATUS");
        String statusMessage = respJson.optString("STATUS_MESSAGE");
        if(!StringUtil.isAnyNullOrEmpty(status,statusMessage) && status.equals("error") 
            && (statusMessage.equals("Invalid Session") || statusMessage.equals("Connection refused"))) {
            String html = "<form action=\"j_security_check\" method=\"POST\"><input type=\"text\" name=\"j_username\" /><input type=\"password\" name=\"j_password\" /></form>";
            CommonUtil.setResponseText(response, html);
            return false;
        }
		return true;
	}


	/**
	 * Each named request parameter becomes a key. org.json removes a key that is put with a null
	 * value, so parameters absent from the request do not appear in the result.
	 */
	public static JSONObject getAsJSONParams(HttpServletRequest request, String... paramNames){

		JSONObject jsonParams = new JSONObject();

		for(String paramName : paramNames){
			jsonParams.put(paramName, request.getParameter(paramName));
		}

		return jsonParams;
	}

	public static JSONObject getI18nContent(ResourceBundle rb){	
		JSONObject i18nContent = new JSONObject();	
		// keySet also returns keys inherited from parent bundles, so those are copied too.
		rb.keySet().forEach(key -> i18nContent.put(key, rb.getString(key)));
		return i18nContent;
	}

	public static String getCountry(){
		// Only a locale country of JP, in any case, maps to "jp"; every other country, including
		// an empty one, maps to "in".
		return I18NUtil.getLocale((Long)null).getCountry().equalsIgnoreCase("jp") ? "jp" : "in";
	}

	public static String getLicenseID(){
		return getLicenseID(getCountry());
	}

	/**
	 * Returns null for a null license code or for the codes F or T in either case. Otherwise the
	 * ID is the Wield user name for "jp", and the LicenseID property of the LicenseDetails module
	 * for any other country.
	 */
	public static String getLicenseID(String country){
		String licenseCode = LicenseManager.getLicenseCode();
		if((licenseCode!=null) && !(licenseCode.equalsIgnoreCase("F")) && !(licenseCode.equalsIgnoreCase("T")))
		{
		    if("jp".equalsIgnoreCase(country)){
                return Wield.getInstance().getUserName();
            } else {
                return Wield.getInstance().getModuleProperties("LicenseDetails").getProperty("LicenseID");
            }
		}
		return null;
	}

	public static boolean isRegisteredEdition(){
		String licenseCode = LicenseManager.getLicenseCode();
        // The check is case-sensitive, so only exactly "R" counts as registered.
        if (licenseCode != null && licenseCode.equals("R")) return true;
        else return false;
	}

	public static String getCommunityID(Cookie[] cookies){
		try{
			// getCookie returns null when the cookie is absent, so getValue throws; the catch
			// turns that into a null result.
			return getCookie(cookies,"communityID").getValue();
		}
		catch(Exception e){
			logger.log(Level.INFO, "Exception while getting communityID from cookie",e);
			return null;
		}
	}

	public static Cookie getCookie(Cookie[] cookies, String cookieName){
        Cookie respCookie = null;
        try{
        if(cookies != null) {
            // The first cookie whose name matches exactly wins; a null array or no match leaves
            // the result null.
            respCookie = Arrays.stream(cookies).filter(cookie -> cookie.getName().equals(cookieName)).findFirst().orElse(null);
        }
        } catch (Exception e) {
			logger.log(Level.INFO, "Exception while getting cookie", e);
		}
		return respCookie;
    }
    
    private static boolean isSameProduct(String key){
		// Compares the lowercased first word of the display name with key; unlike the product list
		// loop below, it does no trimming.
		return CommonUtil.getProductDisplayName().toLowerCase().split(" ")[0].equals(key);
	}

	/**
	 * Example: key "abc" with display names ["Abc Plus", "Xyz Tool"] builds ",abc,xyz", finds a
	 * match and returns "abc,abc,xyz". With no match from either the current product or the list,
	 * it returns just "abc". Product keys are lowercased, so a key containing uppercase letters
	 * can only match through isSameProduct. If an exception occurs, it is logged and whatever was
	 * built so far is used.
	 */
	public static String getIntegratedProductsKey(String key){
		String integratedProductsKey = "";
		boolean isPresent = false;
		try {
			logger.log(Level.FINE, "Getting integrated products");
			isPresent = isSameProduct(key);
			logger.log(Level.INFO, "Is Same Product : "+isPresent);
			JSONArray productList = JumpToHandler.getProductAttribute(true, false, "DISPLAY_NAME");
			if(productList!=null && productList.length()>0){
				for(int productIndex = 0; productIndex < productList.length(); productIndex++){
					// Keeps only the first word of each display name, lowercased and trimmed.
					String productKey = productList.getString(productIndex).toLowerCase().trim().split(" ")[0];
					if(productKey.equals(key)){
						isPresent = true;
					}
					integratedProductsKey  += ("," + productKey);
				}
				logger.log(Level.INFO, "List of integrated products:"+integratedProductsKey);
			} 
		}catch(Exception e){
			logger.log(Level.SEVERE, " GetIntegratedProductsKey - Exception while execution : "+e.toString());
		}
		logger.log(Level.INFO, "Is Integrated Product : "+isPresent);
		// The list is appended only when key matched the current product or one of the listed
		// products.
		return isPresent ? key+integratedProductsKey : key;
	}
 
	public static String getCommunityPath() {
        // configured community location, or the default one under the webapps root
        String defaultPath = File.separator + "community" + File.separator;
        String communityPath = CommunityHandler.getCommunityPropertyByKey("community_location");
        return !StringUtil.isNullorEmpty(communityPath) ? communityPath : defaultPath;
    }

    public static String getRootPath() {
        return System.getProperty("server.home") + File.separator + "webapps";
    }

    public static synchronized Properties getFormSubmitUrlProperties() {
        if (formUrlProperties == null) {
            formUrlProperties = new Properties();
            // Doubles each backslash in the directory path before the file name is appended; the
            // file is read only on the first call.
            String propertiesFileLocation =  (getRootPath() + getCommunityPath()).replace("\\", "\\\\") + "FormSubmitUrls.properties";
            try {
                loadPropertiesFile(propertiesFileLocation, formUrlProperties);
            }catch(Exception e) {
				logger.log(Level.SEVERE, "  Exception while getting form submit urls PropsFile : "+e.toString());
			}
        }
        return formUrlProperties;
	}

    public static synchronized Properties getCommunityLinksProperties(){
        if(communityLinksProperties==null){
            communityLinksProperties = new Properties();
            String propertiesFileLocation = (getRootPath() + getCommunityPath()).replace("\\", "\\\\") + "CommunityLinks.properties";
            try{

                Properties allCommunityLinks = new Properties();
                loadPropertiesFile(propertiesFileLocation, allCommunityLinks);

                // get country related links
                String countryKey = "_" + getCountry().toLowerCase();
                // Keeps keys that start with "Server" or end with the country suffix, and drops
                // the suffix where present. With country "in", "HelpLink_in" is stored as
                // "HelpLink", "ServerURL" is stored unchanged and "HelpLink_jp" is dropped.
                allCommunityLinks.forEach((key,value) -> {
                    String linkKey = key.toString();
                    if(linkKey.startsWith("Server") || linkKey.endsWith(countryKey)){
                        // A kept "Server" key that contains the suffix anywhere is cut at its last
                        // occurrence.
                        int keyIndex = linkKey.lastIndexOf(countryKey);
                        if(keyIndex != -1){
                            communityLinksProperties.put(linkKey.substring(0, keyIndex), value);
                        }
                        else{
                            communityLinksProperties.put(linkKey, value);
                        }
                    }
                });
            }catch(Exception e){
                logger.log(Level.SEVERE, "  Exception while getting community PropsFile : "+e.toString());
            }
        }
        return communityLinksProperties;
    }

    public static String getCommunityLinkProperty(String key){
        // The first call triggers the load; a key absent after filtering returns null.
        return getCommunityLinksProperties().getProperty(key);
    }

    /**
     * Load errors are logged and rethrown so each caller's own catch handles them. The stream is
     * closed in finally, and a failure to close is only logged.
     */
    private static void loadPropertiesFile(String propertiesFileLocation, Properties propertiesFile) throws Exception{

        InputStream propertiesFileInput = null;
        try{
            propertiesFileInput = new FileInputStream(propertiesFileLocation);
            propertiesFile.load(propertiesFileInput);
            logger.log(Level.FINE, "***************** getCommunityLinksProperties ************* propertiesFile : " + propertiesFile);
        }catch(Exception e){
			logger.log(Level.SEVERE, "  Exception while loading PropsFile : "+e.toString());
            throw e;
		}
		finally{
			// close file input stream
			if(propertiesFileInput != null){
				try{
					propertiesFileInput.close();
				}catch(Exception e){
					logger.log(Level.SEVERE, " Exception while closing inputStream used for link propFile : " + e.toString());
				}
			}
		}
    }

    // unescape some HTML entities
    public static String escapeStr(String str){
        // A null input is returned as is. replaceAll treats each key as a regular expression, and
        // these keys contain no special characters.
        if(str != null){
			String[] keys = {"&gt;", "&lt;", "&quot;"};
			String[] vals = {">", "<", "\""};
			for(int i=0;i<keys.length;i++){
				String s = keys[i];
				str = str.replaceAll(s, vals[i]);
            }
        }
        return str;
	}

	// check whether the license contains premium support or not
	public static boolean hasPremiumSupport(){
		
		boolean hasPremiumSupport = false;
		
		try{
			// Premium only when Type is exactly "Premium". When Expiry is present, the parsed date
			// must not be earlier than the current time. Exceptions are logged and not rethrown.
			String supportType = LicenseManager.getPropertyValue("SupportType", "Type");
			hasPremiumSupport = supportType != null && supportType.equals("Premium");
			String expiryDateStr = LicenseManager.getPropertyValue("SupportType", "Expiry");
			if(hasPremiumSupport && expiryDateStr != null){
				// check expiry date
				Date expiryDate = StringUtil.stringToDate(expiryDateStr, "yyyy-MM-dd");
				hasPremiumSupport = expiryDate.compareTo(new Date()) >= 0;
			}	
		}catch(Exception e){
			logger.log(Level.SEVERE, " Exception while checking license contains premium support or not : " + e.toString());
		}
		
		return hasPremiumSupport;
	}
	/**
	 * Adding 60 minutes and dividing the millisecond difference by 1000 gives 3600.
	 */
	public static int getCookieExpTime() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, 60);
        Date expirationDate = calendar.getTime();
        // The seconds from now to the expiration date, one hour ahead; addCookie uses it as the max age.
        return (int) ((expirationDate.getTime() - date.getTime()) / 1000);
	}

	/**
	 * The path, HttpOnly flag and max age are chosen on each call; the cookie is added to the
	 * response headers.
	 */
	public static void addCookie(HttpServletResponse response, String name, String value, String path, boolean httpOnly, int maxAge) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(path);
		cookie.setHttpOnly(httpOnly);
		cookie.setMaxAge(maxAge);
		response.addCookie(cookie);
	}

	public static void setCommunityCookies(HttpServletResponse response, String email, String adcommunityID, String communityID)
	{
	    // Gives the cookies the one-hour lifetime from getCookieExpTime.
	    setCommunityCookies(response, email, adcommunityID, communityID, getCookieExpTime());
	}

	public static void setCommunityCookies(HttpServletResponse response, String email, String adcommunityID, String communityID, int maxAge)
	{
		String path = "/";
		// The email cookie is not HttpOnly, so page scripts can read it; the two ID cookies are
		// HttpOnly. All three use path "/".
		addCookie(response,"adcommunityEmail",email, path, false, maxAge);
		addCookie(response, "adcommunityID", adcommunityID, path, true, maxAge);
		addCookie(response, "communityID", communityID, path, true, maxAge);
	}

	public static void removeCookies(HttpServletResponse response){
		// Overwrites all three cookies with empty values and max age -1, which under the Servlet
		// Cookie API means they are not stored persistently.
		setCommunityCookies(response, "", "", "", -1);
	}


	public static JSONObject getI18NProps(HttpServletRequest request){

		JSONObject i18nProps = new JSONObject();

		try{
			// getSession creates a session if none exists yet.
			ResourceBundle rb = (ResourceBundle) request.getSession().getAttribute("communityResourceBundle");
			String isMergedI18nPropsUsed = CommunityHandler.getCommunityPropertyByKey("use_merged_i18n_props");
			// A value of "true" in any case selects the session bundle; otherwise the I18N JS
			// bundle is parsed as JSON. A missing bundle or any other failure is logged and an
			// empty object is returned.
			i18nProps =  isMergedI18nPropsUsed != null && isMergedI18nPropsUsed.equalsIgnoreCase("true") ?
				getI18nContent(rb) : new JSONObject(I18N.getInstance().getJSBundle(request));
			
		}catch(Exception e){
			logger.log(Level.SEVERE, " Exception while fetching client I18N keys : ",e);
		}

		return i18nProps;
	}
}
