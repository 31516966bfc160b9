// Stand-in for the Qiyu (qiyukf) customer-service SDK (not served; a whole service, not rebuilt):
// notification settings (none used).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
