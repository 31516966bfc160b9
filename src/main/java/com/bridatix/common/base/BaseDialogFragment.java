package com.bridatix.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.braredor.wechat.adbaselib.advert.LoadAdvert;

/**
 * Base of the app's dialogs: inflates getLayoutId(), applies getDialogStyle() and canCancel(),
 * and lets the subclass size its window in setWindowAttributes.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;
    protected Dialog dialog;
    protected LoadAdvert mBaseLoadAdvert;
    private View rootView;

    protected abstract int getLayoutId();

    /**
     * Whether back and taps outside close the dialog.
     */
    protected boolean canCancel() {
        return true;
    }

    /**
     * The dialog's theme; 0 keeps the default.
     */
    protected int getDialogStyle() {
        return 0;
    }

    /**
     * Sizes and places the dialog's window; runs each time the dialog starts.
     */
    protected void setWindowAttributes(Window window) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mBaseLoadAdvert = new LoadAdvert(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = getDialog();
        setCancelable(canCancel());
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canCancel());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null && dialog.getWindow() != null) {
            setWindowAttributes(dialog.getWindow());
        }
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
