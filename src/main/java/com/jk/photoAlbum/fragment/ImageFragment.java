/*
 * Shows one category of photo items from the network, or the recommended list for category -1, in
 * a two-column grid with paging, collection toggling and native ads mixed in. initNet asks for the
 * page held in page, and isLoading decides whether the reply is appended or replaces the list.
 * resolveBean sets each item's downloaded and collected flags from local storage before display.
 * After each reply, initAddAdvert loads ads and inserts ad rows into the adapter's own list, so
 * positions in data include ads and item clicks must subtract them. Loading is lazy: it waits
 * until the fragment is visible, except for the recommended list, which loads in initData.
 */
package com.jk.photoAlbum.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.PreviewActivity;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.adapter.MainListAdapter;
import com.braredor.wechat.adbaselib.listener.XinxiliuBackInterface;
import com.bridatix.common.base.BaseFragment;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.dialog.SecondConfirmDialog;
import com.bridatix.common.http.Cb_NetApi;
import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.StringUtils;
import com.bridatix.common.view.SwitchContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFragment extends BaseFragment{

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private MainListAdapter mMainListAdapter;
    private SwitchContentLayout mSwitchLayout;
    /**
     * Read from the arguments in initData; -1 switches the request to the recommended list.
     */
    private int categoryId;
    private int page = 1;
    private int limit = 20;
    private boolean isLoading = false;
    /**
     * Same list object the adapter holds, ad rows included, assigned after the first successful
     * load; it stays null until then.
     */
    private List<PhotoAlbumBean.DataBean> data = null;
    private DbCollectionController mCollectionController;
    private int advertCount = 0;
    /**
     * A categoryId of -1 selects the recommended list.
     */
    public static ImageFragment getInstance(int categoryId){
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",categoryId);
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(bundle);
        return imageFragment;
    }
    /**
     * Set after the first automatic refresh so later visibility changes do not trigger the lazy
     * load again.
     */
    protected boolean isLazyLoaded = false;//是否加载过
    /**
     * Becomes true in onActivityCreated; before that a visible hint cannot start loading.
     */
    private boolean isPrepared = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    public void initView() {
        mRefresh = rootView.findViewById(R.id.refresh);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSwitchLayout = rootView.findViewById(R.id.switchContentLayout);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        categoryId = getArguments().getInt("categoryId");
        mCollectionController = DbCollectionController.getInstance(getActivity());
        GridLayoutManager manager = new GridLayoutManager(context,2);
        mRecyclerView.setLayoutManager(manager);
        mMainListAdapter = new MainListAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mMainListAdapter);
        // The recommended list refreshes as soon as data is set up, without waiting for a
        // visibility callback.
        if (categoryId == -1 && !isLazyLoaded){
            mRefresh.autoRefresh();
            isLazyLoaded = true;
        }

    }

    @Override
    public void setListener() {

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more bumps the page and appends; refresh resets to page 1 and replaces the
                // list.
                isLoading = true;
                page++;
                initNet();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoading = false;
                page = 1;
                initNet();
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //广告没有点击事件
                PhotoAlbumBean.DataBean dataBean = (PhotoAlbumBean.DataBean) adapter.getItem(position);
                if (dataBean.isAdvert())return;
                int advertsBefore = 0;
                // Ad rows sit in the same list, so the ads before this position are counted.
                // Example: position 8 with one ad before it maps to index 7, with advertsBefore 1.
                for (int i = 0; i < position; i++) {
                    if (data.get(i).isAdvert()){
                        advertsBefore++;
                    }
                }
                // The index passed excludes ads but the list passed still contains them, so
                // advertsBefore is sent too.
                PreviewActivity.launchActivity(getContext(), data, position - advertsBefore, page, categoryId, false,advertsBefore);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                final PhotoAlbumBean.DataBean bean = (PhotoAlbumBean.DataBean) adapter.getItem(position);
                if (view.getId() == R.id.iv_collection && bean != null) {
                    // Removing a collection needs a confirm dialog, while adding one happens at
                    // once.
                    if (bean.isCollection()) {
                        new SecondConfirmDialog.Builder()
                                .setContent(getString(R.string.str_whether_cancel_collection))
                                .setCanCancel(true)
                                .setOnCancelListener(getString(R.string.jianying_cancel), null)
                                .setOnConfirmListener(getString(R.string.jianying_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        bean.setCollection(false);

                                        mCollectionController.delete(bean.getId());

                                        toastUtil.toastShortShow(getString(R.string.str_cancel_collection));

                                        mMainListAdapter.notifyItemChanged(position);
                                    }
                                })
                                .showAllowingStateLoss(getChildFragmentManager());

                    } else {
                        bean.setCollection(true);
                        // Copies the item's fields into a collection row stamped with the current
                        // time; insertOrReplace keeps a single row when the item is collected
                        // again.
                        CollectionSqlBean collectionSqlBean = new CollectionSqlBean(null, bean.getId(), bean.getCategoryId(), bean.getTitle(), bean.getDescription(), bean.getVipLevel(), bean.getIsNew(),
                                bean.getIsDynamic(), bean.getOpertype(), bean.getThumbUrl(), bean.getSourceUrl(), bean.getVideoUrl(), bean.getSmallVideoUrl(), bean.getTemplateFileName(), bean.getFilePath(),
                                bean.isHasDownloaded(), false, System.currentTimeMillis());

                        mCollectionController.insertOrReplace(collectionSqlBean);

                        toastUtil.toastShortShow(getString(R.string.str_collected));
                    }

                    mMainListAdapter.notifyItemChanged(position);
                }
            }
        });
    }


    private void initNet(){
        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        map.put("limit",limit);
        // The subtype is always sent as the string "0", and either category_id or is_recommend is
        // added next.
        map.put("is_dynamic","0");//  0 表示照片
        if (categoryId != -1){
            map.put("category_id",categoryId);
        }else {
            map.put("is_recommend",1);//推荐
        }

        Cb_NetApi.queryPhotoAlbum(okHttpApi, map, new NetWorkListener<BaseBean<PhotoAlbumBean>>() {
            @Override
            public void onSucc(BaseBean<PhotoAlbumBean> photoAlbumBeanBaseBean) {

                mRefresh.finishLoadMore();
                mRefresh.finishRefresh();

                // An empty page while loading more leaves the current list and view as they are;
                // only an empty first page shows the empty view.
                if (photoAlbumBeanBaseBean != null && photoAlbumBeanBaseBean.getData() != null && photoAlbumBeanBaseBean.getData().getData().size() > 0) {
                    //解析本地数据库
                    resolveBean(photoAlbumBeanBaseBean.getData().getData());
                    if (isLoading){
                        mMainListAdapter.addData(photoAlbumBeanBaseBean.getData().getData());
                    }else {
                        mMainListAdapter.setNewData(photoAlbumBeanBaseBean.getData().getData());
                    }
                    data = mMainListAdapter.getData();
                    mSwitchLayout.showContent();
                }else if (!isLoading){
                    mSwitchLayout.showEmpty();
                }
                //添加广告
                if (photoAlbumBeanBaseBean != null && photoAlbumBeanBaseBean.getData() != null) {
                    // Ads are requested after every reply with data, even when that page had no
                    // items.
                    initAddAdvert(photoAlbumBeanBaseBean.getData().getData(),isLoading);
                }
            }

            @Override
            public void onNetError(Throwable t) {
                mRefresh.finishLoadMore();
                mRefresh.finishRefresh();
                if (page != 1) {
                    // Failed page requests roll page back so the next load more asks for the same
                    // page again.
                    page = page - 1;
                }
            }

            @Override
            public void onFail(BaseBean<PhotoAlbumBean> photoAlbumBeanBaseBean) {
                mRefresh.finishLoadMore();
                mRefresh.finishRefresh();
                if (page != 1) {
                    page = page - 1;
                }
            }
        });
    }

    /**
     * Marks each item downloaded when generateUrls finds its local files, and collected when the
     * collection table has a row with its id.
     */
    private void resolveBean(List<PhotoAlbumBean.DataBean> beans) {

        for (int i = 0; i < beans.size(); i++) {
            //判断本地文件是否存在
            boolean hasDownload = StringUtils.getInstance(getContext()).generateUrls(beans.get(i));
            beans.get(i).setHasDownloaded(hasDownload);

            CollectionSqlBean collectionSqlBean = mCollectionController.searchByWhere(beans.get(i).getId());

            beans.get(i).setCollection(collectionSqlBean != null);
        }
    }

    private void initAddAdvert(List<PhotoAlbumBean.DataBean> beans, Boolean isLoad) {
        // VIP users get no ads at all.
        if (MyApplication.isVip)  return;

        mBaseLoadAdvert.setXinxiliuBackInterface(new XinxiliuBackInterface<Object>() {
            @Override
            public void onSuccess(List<Object> dataList) {
                Log.e("position","广告加载成功");
                mMainListAdapter.setAdvertList(dataList,isLoad);
                if (isLoad){
                    advertCount++;
                }else {
                    advertCount = 1;
                }
                List<PhotoAlbumBean.DataBean>  result= mMainListAdapter.getData();
                //开始分类广告
                //满6个原始数据就插入一条广告
                int size = result.size() + 3;
                int i =0;
                for (int j=0; j <size; j++) {
                    if (i==6){
                        if (j != size && j < result.size() ){
                            if (!result.get(j).isAdvert()){
                                Log.e("position","添加广告的位置 = "+j);
                                result.add(j,new PhotoAlbumBean.DataBean(true,""));
                            }
                        }
                        i = 0;
                    }else {
                        i++;
                    }
                }
                mMainListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFaile() {

            }
        });


        int width = ScreenUtil.px2dip(getContext(), ScreenUtil.getScreenWidth(getContext()));
        // The ad width is the screen width converted from pixels to dp, minus 10.
        mBaseLoadAdvert.loadCusInfoAdList(width - 10, 0, 0, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen re-checks the download and collection flags, which may have
        // changed in the preview screen.
        if (data != null){
            resolveBean(data);
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared && !isLazyLoaded) {
            mRefresh.autoRefresh();
            isLazyLoaded = true;
        }else if (isVisibleToUser && mMainListAdapter != null) {
            if (mMainListAdapter.getData().size()==0){
                mRefresh.autoRefresh();
            }
        }
    }
}
