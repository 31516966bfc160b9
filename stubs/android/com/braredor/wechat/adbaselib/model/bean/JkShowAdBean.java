// Stand-in for the ad library's (com.braredor.wechat.adbaselib) JkShowAdBean, which can't be had: an
// in-house ad to show. The app reads none of it, so it is empty.
package com.braredor.wechat.adbaselib.model.bean;

public class JkShowAdBean {
}
