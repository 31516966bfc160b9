/*
 * Shows a two-column grid of album items for one category, fetched page by page from the network,
 * with collection toggling, preview launching and interleaved feed adverts. Pull-to-refresh and
 * load-more both lead into initNet, which builds its query from page, limit and categoryId. A
 * non-empty response gets download and collection flags from resolveBean, then replaces or is
 * appended to the adapter data, and tempData is reassigned from the adapter. Unless the user is
 * VIP, advert placeholders are then inserted into the adapter's list. The first load is lazy: it
 * runs at once in initData for categoryId -1, and otherwise when the fragment becomes visible
 * after onActivityCreated.
 */
package com.jk.photoAlbum.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.bridatix.common.util.FileKit;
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

public class VideoFragment extends BaseFragment {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page number. It is incremented before a load-more request and stepped back by one
     * when that request errors or fails, so the next load-more asks for the same page again.
     */
    private int page = 1;
    private int limit = 20;
    private SwitchContentLayout mSwitchLayout;
    private MainListAdapter mMainListAdapter;
    private int categoryId;
    /**
     * True while the current request is a load-more, so a successful response is appended rather
     * than replacing the list; onRefresh clears it.
     */
    private boolean isLoading = false;

    private String cachePath;
    /**
     * Reassigned from the adapter's getData() after each successful load. Click handling indexes
     * it by adapter position, and onResume re-checks its items.
     */
    private List<PhotoAlbumBean.DataBean> tempData = new ArrayList<>();
    private DbCollectionController mCollectionController;
    private int advertCount = 0;//加载的广告数量
    private int endAdvertCount = 0;//刷新时避免结尾广告重复多个添加

    /**
     * Stores categoryId in the arguments, where initData reads it back; -1 selects the recommended
     * feed instead of a category.
     */
    public static VideoFragment getInstance(int categoryId) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    public void initView() {
        mRefresh = rootView.findViewById(R.id.refresh);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSwitchLayout = rootView.findViewById(R.id.switchContentLayout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the fragment having been built through getInstance; without arguments,
        // getArguments() returns null here.
        categoryId = getArguments().getInt("categoryId");
        cachePath = FileKit.getAssetsCachePath(context, "/images");

        mCollectionController = DbCollectionController.getInstance(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mMainListAdapter = new MainListAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mMainListAdapter);

        // The recommended tab (-1) refreshes straight away, while other categories wait for
        // setUserVisibleHint. Setting isLazyLoaded keeps that later hook from loading a second
        // time.
        if (categoryId == -1 && !isLazyLoaded) {
            mRefresh.autoRefresh();
            isLazyLoaded = true;
        }
    }

    @Override
    public void setListener() {
        mRefresh.setEnableLoadMore(true);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoading = true;
                page++;
                initNet();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 and replaces the whole list, advert placeholders
                // included.
                isLoading = false;
                endAdvertCount = 0;
                page = 1;
                initNet();
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Advert rows open nothing.
                if (((PhotoAlbumBean.DataBean) adapter.getItem(position)).isAdvert()) {
                    return;
                }
                // This counts ads only before the tapped position.
                int advertsBefore = 0;
                //判断point前面有几个广告，前面多少个广告title内容需要+几
                for (int i = 0; i < position; i++) {
                    //判断前面是否有广告，有多少个 先计算出来
                    if (tempData.get(i).isAdvert()) {
                        // For example, a tap at position 8 with one advert at position 6 gives
                        // advertsBefore 1, so PreviewActivity gets index 7 in the advert-free
                        // sequence.
                        advertsBefore++;
                    }
                }
                //跳转预览页面的时候需要剔除广告数量，跳转之后广告从新添加进去，否则预览页面的下标是有问题的
                PreviewActivity.launchActivity(getContext(), tempData, position - advertsBefore, page, categoryId, true, advertsBefore);
            }

            /**
             * 子控件的点击
             */
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                PhotoAlbumBean.DataBean bean = (PhotoAlbumBean.DataBean) adapter.getItem(position);
                switch (view.getId()) {
                    //收藏功能
                    case R.id.iv_collection:
                        if (bean != null) {
                            //之前做过收藏操作，收藏改成false,进行删除数据
                            if (bean.isCollection()) {
                                // Uncollecting asks for confirmation first. The flag, the database
                                // row and the row view change only when confirm is pressed, while
                                // the shared notifyItemChanged below the branch runs at once in
                                // either case.
                                new SecondConfirmDialog.Builder().setContent(getString(R.string.str_whether_cancel_collection))
                                        .setCanCancel(true)
                                        .setOnCancelListener(getString(R.string.jianying_cancel), null)
                                        .setOnConfirmListener(getString(R.string.jianying_confirm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //做取消收藏的操作
                                                bean.setCollection(false);
                                                // Deletes by item id, the same key resolveBean
                                                // passes to searchByWhere.
                                                mCollectionController.delete(bean.getId());
                                                toastUtil.toastShortShow(getString(R.string.str_cancel_collection));
                                                mMainListAdapter.notifyItemChanged(position);
                                            }
                                        }).showAllowingStateLoss(getChildFragmentManager());
                            } else {
                                //之前没有做过收藏操作，收藏改成true,进行添加数据
                                //设置收藏状态
                                bean.setCollection(true);
                                //添加入数据库
                                CollectionSqlBean collectionSqlBean = new CollectionSqlBean(null, bean.getId(), bean.getCategoryId(), bean.getTitle()
                                        , bean.getDescription(), bean.getVipLevel(), bean.getIsNew(), bean.getIsDynamic(), bean.getOpertype(), bean.getThumbUrl(), bean.getSourceUrl()
                                        , bean.getVideoUrl(), bean.getSmallVideoUrl(), bean.getTemplateFileName(), bean.getFilePath(), bean.isHasDownloaded(), bean.isCollection(), System.currentTimeMillis());
                                // Collecting takes effect at once, with no confirmation. The
                                // stored row copies the bean's fields and adds the current time.
                                mCollectionController.insertOrReplace(collectionSqlBean);
                                toastUtil.toastShortShow(getString(R.string.str_collected));
                            }

                            //刷新每列的收藏状态
                            mMainListAdapter.notifyItemChanged(position);
                        }
                        break;
                }
            }
        });
    }

    /**
     * For example, a load-more on category 5 after two loaded pages sends page=3, limit=20,
     * is_dynamic="1" and category_id=5. For -1, is_recommend=1 is sent instead of category_id.
     */
    private void initNet() {
        //主页面数据源
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        map.put("is_dynamic", "1");
        if (categoryId != -1) {
            //数字
            map.put("category_id", categoryId);
        } else {
            //0：否，1：是 查询主页专属数据所需参数
            map.put("is_recommend", 1);
        }
        Cb_NetApi.queryPhotoAlbum(okHttpApi, map, new NetWorkListener<BaseBean<PhotoAlbumBean>>() {
            @Override
            public void onNetError(Throwable e) {
                // Both finish calls run whichever gesture started the request. The page is rolled
                // back unless it is the first, so a failed page is requested again.
                mRefresh.finishLoadMore();
                mRefresh.finishRefresh();
                if (page != 1) {
                    page--;
                }
            }

            @Override
            public void onSucc(BaseBean<PhotoAlbumBean> photoAlbumBeanBaseBean) {
                mRefresh.finishLoadMore();
                mRefresh.finishRefresh();
                // A missing or empty list counts as no data. On refresh the empty view is shown;
                // on load-more the current list stays and page keeps its incremented value.
                if (photoAlbumBeanBaseBean != null && photoAlbumBeanBaseBean.getData() != null && photoAlbumBeanBaseBean.getData().getData().size() > 0) {
                    //首先判断下载和收藏状态，避免每次点击进去都判断，只需要判断一次
                    resolveBean(photoAlbumBeanBaseBean.getData().getData());
                    // Flags are resolved before the data reaches the adapter, so added rows
                    // already carry download and collection state when bound.
                    if (isLoading) {
                        mMainListAdapter.addData(photoAlbumBeanBaseBean.getData().getData());
                    } else {
                        mMainListAdapter.setNewData(photoAlbumBeanBaseBean.getData().getData());
                    }

                    // Taken after the adapter has the new items and before adverts are inserted
                    // into the adapter's list.
                    tempData = mMainListAdapter.getData();
                    mSwitchLayout.showContent();
                    initAddAdvert(photoAlbumBeanBaseBean.getData().getData(), isLoading);
                } else {
                    if (!isLoading) {
                        mSwitchLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onFail(BaseBean<PhotoAlbumBean> photoAlbumBeanBaseBean) {
                mRefresh.finishLoadMore();
                mRefresh.finishRefresh();
                if (page != 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 添加广告，每几个item添加一条广告
     */
    private void initAddAdvert(List<PhotoAlbumBean.DataBean> list, Boolean isLoadMore) {
        // VIP users get no adverts, so the list holds only fetched items.
        if (MyApplication.isVip) {
            //是vip不需要添加广告
            return;
        }
        // Each call replaces the loader's callback, so only the most recently set one handles
        // results.
        mBaseLoadAdvert.setXinxiliuBackInterface(new XinxiliuBackInterface<Object>() {
            @Override
            public void onSuccess(List<Object> strings) {
                Log.e("advert", "广告加载成功");
                mMainListAdapter.setAdvertList(strings, isLoadMore);
                if (isLoadMore) {
                    advertCount += 1;
                } else {
                    // A load-more adds one to the advert count; a refresh resets it to 1.
                    advertCount = 1;
                }
                //每一条广告的间隔是6条
                List<PhotoAlbumBean.DataBean> data = mMainListAdapter.getData();

                //每个广告之间差六条 初始化默认值为0
                int temp = 0;
                // Scans the whole current list, not just the new page. Every seventh index gets a
                // placeholder: temp counts six items, then fires. With 20 items, size is 23 and
                // inserts happen at i = 6, 13 and 20, each shifting later items right. The bound
                // is fixed before the loop. On load-more, a slot that already holds an advert is
                // left as is.
                int size = data.size() + 3;
                for (int i = 0; i < size; i++) {

                    //先创建，然后再添加
                    if (temp == 6) {
                        //进入if条件，临时值 = 0，代表需要添加
                        temp = 0;
                        //获取当前位置的bean信息 不能是广告，并且不能是 index = size的数据，因为index是从0开始的，所以不需要-1
                        if (i != size && i < data.size() && !data.get(i).isAdvert()) {
                            Log.e("position", "添加广告的位置 = " + i);
                            // The placeholder's advert flag is true, so clicks ignore it and count
                            // it when mapping positions for preview.
                            data.add(i, new PhotoAlbumBean.DataBean(true, ""));
                        }
                    } else {
                        temp++;
                    }
                }
                mMainListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFaile() {
                Log.e("advert", "首页信息流广告加载失败");
            }
        });
        // Ad width is the screen width in dp minus 10; the other arguments are passed through as
        // given.
        int dpW = ScreenUtil.px2dip(getContext(), ScreenUtil.getScreenWidth(getContext()));
        mBaseLoadAdvert.loadCusInfoAdList(dpW - 10, 0, 0, 3);
    }

    /**
     * 更新列表中每一项的下载状态和收藏状态
     */
    private void resolveBean(List<PhotoAlbumBean.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            //在数据库取到对应的数据
            boolean hasFile = StringUtils.getInstance(getActivity()).generateUrls(list.get(i));
            list.get(i).setHasDownloaded(hasFile);
            CollectionSqlBean collectionSqlBean = mCollectionController.searchByWhere(list.get(i).getId());
            list.get(i).setCollection(collectionSqlBean != null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both flags for every item on each resume, so changes made elsewhere show up.
        // tempData starts as an empty list, so before the first load nothing is resolved.
        if (tempData != null) {
            //重新判断下载和收藏状态并刷新列表
            resolveBean(tempData);
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set in onActivityCreated, so the first lazy load waits until the activity has been created.
     */
    private boolean isPrepared = false;
    protected boolean isLazyLoaded = false;//第一次加载是否已加载完毕（避免重新加载）

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visibility after preparation triggers the one-off load. Later visibility
        // reloads only if the list is empty, for instance after an empty first response.
        if (isVisibleToUser && isPrepared && !isLazyLoaded) {
            mRefresh.autoRefresh();
            isLazyLoaded = true;
        } else if (isVisibleToUser) {
            if (mMainListAdapter != null && mMainListAdapter.getData().size() == 0) {
                mRefresh.autoRefresh();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }
}
