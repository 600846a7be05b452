/*
 * Default ProductAdapter that returns the product name from CommonUtil; ProductClientUtil creates
 * it by class name when no adapter is configured.
 */
package com.zoho.za.communityclient.product;

import com.manageengine.ads.fw.util.CommonUtil;

import java.util.logging.Logger;

public class DefaultProductImpl implements ProductAdapter{
    private static final Logger LOGGER = Logger.getLogger(DefaultProductImpl.class.getName());

    public DefaultProductImpl() { }

    @Override
    public String getProductName() {
        return CommonUtil.getProductName();
    }
}
