/*
 * Shows the locally saved media records as a three-column grid grouped under per-day headers, with
 * search, refresh and delete. queryData reads every record from DbFileMediaController, resolveBean
 * sorts and groups them, and the result is both cached in fileLibraryBeans and handed to the
 * adapter. A search shows its own grouped results, and an empty search box restores the cached
 * full list without querying again. Deleting a record removes the file, the database row, the
 * adapter row and the cached row, so both views stay in step. Login events and visibility changes
 * decide whether to reload or show the empty view.
 */
package com.jk.photoAlbum.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.photoAlbum.FileMediaDetailsActivity;
import com.jk.photoAlbum.MainActivity;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.FileLibraryAdapter;
import com.bridatix.common.base.BaseFragment;
import com.bridatix.common.bean.FileLibraryBean;
import com.bridatix.common.bean.PhotoAlbumSqlBean;
import com.bridatix.common.dialog.SecondConfirmDialog;
import com.bridatix.common.sqlite.DbFileMediaController;
import com.bridatix.common.util.FileKit;
import com.bridatix.common.view.ItemDecoration;
import com.bridatix.common.view.SwitchContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileLibraryFragment extends BaseFragment {

    private AppCompatEditText mEtSearch;
    private SwitchContentLayout mSwitchContentLayout;
    private RecyclerView mRvFile;
    private SmartRefreshLayout mSmartRefreshLayout;
    private FileLibraryAdapter mAdapter;
    private DbFileMediaController mDbFileMediaController;
    private AppCompatTextView mTvMake;
    /**
     * Full grouped list from the last queryData call; the search box falls back to it when
     * cleared, so it must be kept in sync with deletions.
     */
    private List<FileLibraryBean> fileLibraryBeans;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_library;
    }

    @Override
    public void initView() {
        index = 4;
        mEtSearch = rootView.findViewById(R.id.et_search);
        mSwitchContentLayout = rootView.findViewById(R.id.swithContentLayout);
        mRvFile = rootView.findViewById(R.id.rv_file);
        mSmartRefreshLayout = rootView.findViewById(R.id.file_refresh);
        // The make button lives inside the empty view of the switch layout, so it only shows while
        // that empty view is displayed.
        mTvMake = mSwitchContentLayout.getEmptyView().findViewById(R.id.tv_make);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The controller is set in initData, so this null check skips reloads for visibility
            // changes that arrive before the view is set up.
            if (mDbFileMediaController != null) {
                if (MyApplication.isLogin) {
                    queryData();
                } else {
                    mSwitchContentLayout.showEmpty();
                }
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mRvFile.setNestedScrollingEnabled(false);


        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRvFile.setLayoutManager(layoutManager);

        ItemDecoration itemDecoration = new ItemDecoration(context, 0, 5, 5);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(true);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);

        mRvFile.addItemDecoration(itemDecoration);

        mTvMake.setVisibility(View.VISIBLE);


        mDbFileMediaController = DbFileMediaController.getInstance(getContext());

        mAdapter = new FileLibraryAdapter(new ArrayList<>());
        mRvFile.setAdapter(mAdapter);

        mSmartRefreshLayout.setEnableLoadMore(false);


        queryData();
    }


    @Override
    public void setListener() {

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Logged-out users always get the empty view, and the refresh spinner is finished
                // on both paths.
                if (MyApplication.isLogin) {
                    queryData();
                } else {
                    mSwitchContentLayout.showEmpty();
                }
                mSmartRefreshLayout.finishRefresh();
            }
        });

        mTvMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                // Moves the host activity to its first tab; this cast assumes the fragment is
                // hosted by MainActivity.
                activity.updateTab(0);
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = mEtSearch.getText().toString();
                // A non-empty keyword queries the database directly, while an empty one reuses the
                // cached list instead of calling queryData.
                if (!TextUtils.isEmpty(keyWord)) {
                    List<PhotoAlbumSqlBean> beans = mDbFileMediaController.searchByWhere(keyWord);
                    if (beans != null && beans.size() > 0) {
                        mSwitchContentLayout.showContent();
                        List<FileLibraryBean> fileLibraryBeans = resolveBean(beans);
                        mAdapter.setNewData(fileLibraryBeans);
                    } else {
                        mSwitchContentLayout.showEmpty();
                        // The make button is hidden for an empty search result and shown again
                        // once the box is cleared.
                        mTvMake.setVisibility(View.GONE);
                    }
                } else {
                    if (fileLibraryBeans != null && fileLibraryBeans.size() > 0) {
                        mSwitchContentLayout.showContent();
                    } else {
                        mSwitchContentLayout.showEmpty();
                    }
                    mAdapter.setNewData(fileLibraryBeans);
                    mTvMake.setVisibility(View.VISIBLE);
                }
            }
        });

        mRvFile.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileLibraryBean item = (FileLibraryBean) adapter.getItem(position);
                // Header rows carry only a date title, so taps on them are ignored.
                if (item != null && !item.isHeader) {
                    FileMediaDetailsActivity.launchActivity(context, item);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final FileLibraryBean item = (FileLibraryBean) adapter.getItem(position);

                int itemId = view.getId();
                if (itemId == R.id.iv_delete) {

                    new SecondConfirmDialog
                            .Builder()
                            .setContent("您确定要删除此文件？")
                            .setCanCancel(true)
                            .setOnCancelListener("取消", null)
                            .setOnConfirmListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Type 0 records keep their file at the video path, and every
                                    // other type keeps it at the media path.
                                    if (item.getType() == 0) {
                                        FileKit.deleteFile(item.getVideoPath());

                                    } else {
                                        FileKit.deleteFile(item.getMediaPath());
                                    }

                                    mDbFileMediaController.delete(item.getId());

                                    if (item.getType() == 0) {
                                        FileKit.deleteFile(item.getVideoPath());

                                    } else {
                                        FileKit.deleteFile(item.getMediaPath());
                                    }
                                    mAdapter.getData().remove(item);
                                    // Removing by id from the cache keeps a deleted record from
                                    // coming back when the search box is cleared.
                                    fileLibraryBeans.removeIf(bean -> item.getId().equals(bean.getId()));

                                    mAdapter.notifyDataSetChanged();
                                    // A size below 2 means at most one row remains, which is
                                    // treated as nothing left to show and switches to the empty
                                    // view.
                                    if (mAdapter.getData().size() < 2) {
                                        mSwitchContentLayout.showEmpty();
                                    }

                                }
                            })
                            .showAllowingStateLoss(getChildFragmentManager());

                }
            }
        });
    }


    /**
     * Loads every record, caches the grouped list and shows it. An empty result leaves the
     * previous adapter data and cache in place and only switches to the empty view.
     */
    private void queryData() {
        List<PhotoAlbumSqlBean> beans = mDbFileMediaController.searchAll();


        if (beans != null && beans.size() > 0) {
            mSwitchContentLayout.showContent();
            fileLibraryBeans = resolveBean(beans);
            mAdapter.setNewData(fileLibraryBeans);
        } else {
            mSwitchContentLayout.showEmpty();
            mTvMake.setVisibility(View.VISIBLE);
        }

        mSmartRefreshLayout.finishRefresh();
    }

    /*
     * 转化为 FileLibraryBean
     * 实现分组效果
     */
    private List<FileLibraryBean> resolveBean(List<PhotoAlbumSqlBean> photoAlbumSqlBeans) {

        List<FileLibraryBean> fileLibraryBeanList = new ArrayList<>();


        // newest first
        photoAlbumSqlBeans.sort(new Comparator<PhotoAlbumSqlBean>() {
            @Override
            public int compare(PhotoAlbumSqlBean o1, PhotoAlbumSqlBean o2) {
                return Long.compare(o2.getTimestamp(), o1.getTimestamp());
            }
        });


        PhotoAlbumSqlBean photoAlbumSqlBean = photoAlbumSqlBeans.get(0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        String lastDay = sdf.format(photoAlbumSqlBean.getTimestamp());

        // Only the first header can be labeled today; later headers always show the formatted
        // date.
        String headerTitle = lastDay.equals(sdf.format(System.currentTimeMillis())) ? "今日" : lastDay;

        // Header rows have a title and null or zero in every other field.
        FileLibraryBean headerBean = new FileLibraryBean(headerTitle, null, null, null, 0, 0, null);

        fileLibraryBeanList.add(headerBean);


        for (PhotoAlbumSqlBean bean : photoAlbumSqlBeans) {

            FileLibraryBean fileLibraryBean = new FileLibraryBean(null, bean.getId(), bean.getMediaPath(), bean.getTitle(), bean.getTimestamp(), bean.getType(), bean.getVideoPath());

            String time = sdf.format(bean.getTimestamp());
            // Because the list is sorted newest first, a change in the formatted day marks the
            // start of a new group, and the header is added before that group's first record.
            if (!lastDay.equals(time)) {

                FileLibraryBean dayHeaderBean = new FileLibraryBean(time, null, null, null, 0, 0, null);
                fileLibraryBeanList.add(dayHeaderBean);

                lastDay = time;
            }

            fileLibraryBeanList.add(fileLibraryBean);
        }


        return fileLibraryBeanList;

    }

    /**
     * Handles login state events on the main thread: logout switches to the empty view, and a
     * successful login reloads from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> eventMessage) {

        switch (eventMessage.getCode()) {
            case LOGOUT:
                mSwitchContentLayout.showEmpty();
                break;
            case LOGIN_SUCCESS:
                mSwitchContentLayout.showContent();
                queryData();
                break;
        }

    }
}
