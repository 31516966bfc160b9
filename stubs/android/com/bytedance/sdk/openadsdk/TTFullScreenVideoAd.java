// Stand-in for the Pangle ad SDK (not served; ads are not rebuilt): the full-screen video ad type,
// used only as a callback parameter.
package com.bytedance.sdk.openadsdk;

public interface TTFullScreenVideoAd {
}
