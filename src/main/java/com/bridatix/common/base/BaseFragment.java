/*
 * Gives page fragments shared helpers (toast, HTTP API, advert loader and a progress dialog built
 * on first use) and a fixed creation order. onAttach builds the helpers from the attaching
 * context, so they already exist when onCreateView runs the subclass hooks. onCreateView inflates
 * the layout, puts the fragment on the EventBus only when it declares a @Subscribe method, then
 * calls initView, initData and setListener. onDestroyView dismisses the dialog and undoes the
 * EventBus registration, so a recreated view starts fresh and registers again.
 */
package com.bridatix.common.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.braredor.wechat.adbaselib.advert.LoadAdvert;
import com.bridatix.common.dialog.ExportProgressDialog;
import com.bridatix.common.http.OkHttpApi;
import com.bridatix.common.http.OkHttpService;
import com.bridatix.common.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of every page fragment: inflates getLayoutId() into rootView, then runs initView,
 * initData and setListener. A fragment with @Subscribe methods is put on the EventBus.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The same storage permissions as BaseActivity's list, for a subclass to request.
     */
    protected String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    protected View rootView;
    protected Context context;
    protected int index;
    protected ToastUtil toastUtil;
    protected OkHttpApi okHttpApi;
    protected LoadAdvert mBaseLoadAdvert;
    /**
     * Null until the first showLoading and set back to null in onDestroyView, so each view gets a
     * dialog built on the activity it currently has.
     */
    private ExportProgressDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void setListener();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        toastUtil = new ToastUtil(context);
        okHttpApi = OkHttpService.getInstance().apiService(context);
        mBaseLoadAdvert = new LoadAdvert(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is assigned before initView runs, so the subclass can look up its views there;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // EventBus throws when asked to register an object with no @Subscribe methods, or one
        // already registered; hasSubscriber and isRegistered keep both cases out.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Subclasses can count on the views existing in initData and on the data being set before
        // setListener runs.
        initView();
        initData(savedInstanceState);
        setListener();
        return rootView;
    }

    private boolean hasSubscriber() {
        // getDeclaredMethods skips inherited methods, so each class is checked in turn; for
        // MyFragment extends ListFragment extends BaseFragment it checks MyFragment, then
        // ListFragment, and stops.
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showLoading(String message) {
        // Without an activity there is no window to show a dialog on, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ExportProgressDialog(getActivity());
        }
        loadingDialog.setMessage(message);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before its reference is dropped, so it does not stay on screen
        // after the view is gone.
        hideLoading();
        loadingDialog = null;
        // Pairs with the register call in onCreateView, leaving at most one registration per view
        // lifetime.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
