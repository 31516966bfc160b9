// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// the API it makes reports that sharing is not supported.
package com.bytedance.sdk.open.douyin;

import android.content.Context;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {

    public static DouYinOpenApi create(Context context) {
        return new DouYinOpenApi();
    }
}
