/*
 * Contract a view implements so callers can report errors, show short or long toasts, and show or
 * hide a loading indicator.
 */
package com.bridatix.common.mvp;

/**
 * Description: 基承类接口 若要使用自定义的View实现应继承此类
 */

public interface BaseView {

     void onError(String message);

     void onToast(String message, boolean isLong);

     void showLoading(String message);

     void showLoading(String message,boolean cancelable);

     void hideLoading();
}
