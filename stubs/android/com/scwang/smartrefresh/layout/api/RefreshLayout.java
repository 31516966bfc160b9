/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served; the served 2.x kernel is
 * built on the old support library, so it cannot run in this AndroidX app): the layout as the
 * creators and listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colour resources: the first for the header/footer background, the second for their text. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
