package com.bridatix.common.util;

/** The editors' name for ScreenUtil: dip2px, getScreenWidth and getScreenHeight come from it. */
public class MeasureUtil extends ScreenUtil {
}
