package com.bridatix.common.net.bean;

import java.util.List;

/**
 * An asset catalogue (a .json file on the resource CDN): {"assets": [...]}.
 */
public class AssetsInfoBean<T> {
    private List<T> assets;

    public List<T> getAssets() {
        return assets;
    }
}
