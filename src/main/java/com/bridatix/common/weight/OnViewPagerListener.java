package com.bridatix.common.weight;

/**
 * ViewPagerLayoutManager 的翻页回调
 */
public interface OnViewPagerListener {

    /** 第一页摆放完成 */
    void onInitComplete();

    /**
     * 停在了某一页
     *
     * @param isBottom 是否是最后一页
     */
    void onPageSelected(int position, boolean isBottom);

    /**
     * 某一页离开了屏幕
     *
     * @param isNext 是否是向后翻（该页在当前页之前）
     */
    void onPageRelease(boolean isNext, int position);
}
