package com.zoho.za.communityclient.product;

/**
 * A wrapper interface for handling the product specific information.
 */
public interface ProductAdapter {
    /**
     * Returns the name of the product the community client is running inside.
     */
    String getProductName();
}
