package com.example.demolibrary.demo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.demolibrary.R;
import com.lansosdk.aex.LSOAexText;

import java.util.List;

/**
 * Edit list of the template's replaceable texts. Each row shows the edited text, or the original
 * one while unedited. Only the selected row shows the edit button.
 */
public class AExTextEditAdapter extends BaseQuickAdapter<LSOAexText, BaseViewHolder> {

    public int selectedPos = -1;
    public int oldPos = -1;

    public AExTextEditAdapter(int layoutResId, List<LSOAexText> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LSOAexText item) {
        helper.setText(R.id.aex_text_edit_tv_pos, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.aex_text_edit_tv_text,
                item.getUpdateText() == null ? item.originalText : item.getUpdateText());
        helper.setVisible(R.id.aex_text_edit_iv_edit, selectedPos == helper.getAdapterPosition());
        helper.addOnClickListener(R.id.aex_text_edit_iv_edit);
    }

    /**
     * Moves the selection to currentPos, rebinding only the previous and the new row.
     */
    public void refreshItem(int currentPos) {
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = currentPos;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selectedPos);
    }

    public void cancelSelect() {
        oldPos = selectedPos;
        selectedPos = -1;
        if (oldPos < getItemCount() && oldPos > -1) {
            notifyItemChanged(oldPos);
        }
    }
}
