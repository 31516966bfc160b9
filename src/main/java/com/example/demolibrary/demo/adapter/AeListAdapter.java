/*
 * Shows each preview asset as a cover image and a title in the adapter_ae_list layout, using an
 * empty string in place of a null cover path or title.
 */
package com.example.demolibrary.demo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.bridatix.common.bean.PreviewAssetItemBean;
import com.bridatix.common.util.GlideUtils;

import java.util.List;

public class AeListAdapter extends BaseQuickAdapter<PreviewAssetItemBean, BaseViewHolder> {

    public AeListAdapter(List<PreviewAssetItemBean> list) {
        super(R.layout.adapter_ae_list, list);
    }
    @Override
    protected void convert(BaseViewHolder helper, PreviewAssetItemBean item) {
        // Null items are skipped, so the row keeps whatever its recycled views last displayed.
        if (item != null) {
            String path = item.coverPath == null ? "" : item.coverPath;
            GlideUtils.loadImageNoDefault(mContext, path, helper.getView(R.id.iv_ae_list_img), true);
            helper.setText(R.id.tv_ae_list_title, item.title != null ? item.title : "");
        }
    }
}
