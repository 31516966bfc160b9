// Stand-in for the ad library's (com.braredor.wechat.adbaselib) JkAdvInfoModel, which can't be had:
// the app's ad configuration. The app reads none of it, so it is empty.
package com.braredor.wechat.adbaselib.model.bean;

public class JkAdvInfoModel {
}
