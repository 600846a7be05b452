/*
 * Resolves and caches the ProductAdapter named by the community property product_adapter, falling
 * back to DefaultProductImpl, and forwards getProductName to it. The named class must implement
 * ProductAdapter and have an accessible no-argument constructor. If loading or creating it fails,
 * the error is logged, null is returned and the next call tries again.
 */
package com.zoho.za.communityclient.util;

import com.zoho.za.communityclient.CommunityHandler;
import com.zoho.za.communityclient.product.ProductAdapter;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductClientUtil {
    private static Logger logger = Logger.getLogger(ProductClientUtil.class.getName());
    private static final String DEFAULT_PRODUCT_ADAPTER = "com.zoho.za.communityclient.product.DefaultProductImpl";
    private static ProductAdapter adapter = null;

    public static ProductAdapter getProductAdapter() {
        try {
            // Only the first successful creation is kept, so a change to the property is not
            // picked up after that.
            if (adapter == null) {
                String className = CommunityHandler.getCommunityPropertyByKey("product_adapter");
                className = className == null ? DEFAULT_PRODUCT_ADAPTER : className;
                adapter = (ProductAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            }
        } catch(Exception e) {
            logger.log(Level.SEVERE, "Exception while getting product adapter ", e);
        }
        return adapter;
    }

    public static String getProductName(){
        return getProductAdapter().getProductName();
    }
}
