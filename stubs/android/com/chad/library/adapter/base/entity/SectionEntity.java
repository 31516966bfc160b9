/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): a row of a
 * BaseSectionQuickAdapter, either a header (isHeader, header) or an item (t). Serializable, since
 * the app's section beans travel as intent extras.
 */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
