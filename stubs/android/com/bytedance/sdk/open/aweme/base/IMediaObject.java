// Stand-in for the Douyin open SDK (not served; sharing to an outside app, not rebuilt):
// what a MediaContent carries (images or videos).
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
