/*
 * Entry activity for Douyin open SDK callbacks. It hands the launch intent to the SDK, shows a
 * toast for a successful share or a bad intent, and then finishes.
 */
package com.jk.photoAlbum.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    //需要先声明一个DouYinOpenApi对象
    DouYinOpenApi douYinOpenApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // Causes the SDK to call onResp or onErrorIntent on this activity.
        douYinOpenApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            //【分享】 接收分享响应
            case 4: {
                Share.Response response = (Share.Response)baseResp;
                // Only error code 0 gets a toast; a failed or cancelled share closes silently.
                if (response.errorCode == 0) {
                    //分享成功，展示分享成功Toast
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
        //结束当前页面返回调用方
        this.finish();
    }
    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
        // Finishes here too, so the page never stays open after an error.
        this.finish();
    }

}
