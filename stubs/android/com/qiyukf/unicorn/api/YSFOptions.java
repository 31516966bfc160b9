// Stand-in for the Qiyu (qiyukf) customer-service SDK (not served; a whole service, not rebuilt):
// init options.
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
}
