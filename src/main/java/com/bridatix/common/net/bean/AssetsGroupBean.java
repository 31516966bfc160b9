package com.bridatix.common.net.bean;

import java.util.List;

/**
 * A group of assets in a combined catalogue.
 */
public class AssetsGroupBean {
    private List<AssetsBean> assets;

    public List<AssetsBean> getAssets() {
        return assets;
    }
}
