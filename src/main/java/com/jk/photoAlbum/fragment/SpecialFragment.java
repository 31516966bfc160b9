/*
 * Shows a two-column grid of seven effect cards and a VIP icon, and at init sets
 * MyApplication.isVip from the stored VIP end date. A card click stores its position in
 * MyApplication.selectPosition and sets isItemClick. If AdvertUtils reports that no advert is
 * needed for that position and the user is logged in, SpecialPreviewActivity opens at once.
 * Otherwise the launch waits for an EventWatchAdvertFinish message, which opens it once and clears
 * the flag. Login, logout and payment messages toggle the VIP icon.
 */
package com.jk.photoAlbum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.event.FufeiCommonEventMessage;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.MyApplication;
import com.jk.photoAlbum.R;
import com.jk.photoAlbum.SpecialPreviewActivity;
import com.jk.photoAlbum.adapter.SpecialAdapter;
import com.bridatix.common.base.BaseFragment;
import com.bridatix.common.eventbus.event.EventWatchAdvertFinish;
import com.bridatix.common.util.AdvertUtils;
import com.bridatix.common.view.ItemDecoration;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.SelectPicUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialFragment extends BaseFragment {

    private List<Integer> mResList = new ArrayList<>();
    private RecyclerView mRvSpecial;
    private SpecialAdapter mAdapter;
    private ImageView mIvVip;
    /**
     * Set on card click and cleared by the advert-finish handler, so only a click made here can
     * trigger a deferred launch.
     */
    private boolean isItemClick = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special;
    }


    @Override
    public void initView() {
        mIvVip = rootView.findViewById(R.id.ic_vip);
        mRvSpecial = rootView.findViewById(R.id.rv_special);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!MyApplication.isPay) { // 此开关未打开，则不需要显示icon
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            mIvVip.setVisibility(View.INVISIBLE);
        }
        //页面初始化，检测vip到期时间
        String vipDate = FufeiCommonDataUtil.getUserVipEndDate(getContext());
        // The stored end date becomes a millisecond stamp. A date in the past yields a stamp below
        // currentTimeMillis, so isVip becomes false.
        long time = DateUtils.dateToStamp(vipDate);
        if (time > System.currentTimeMillis()) {
            MyApplication.isVip = true;
        } else {
            MyApplication.isVip = false;
        }
        if (MyApplication.isVip) {
            mIvVip.setVisibility(View.INVISIBLE);
        }
        // Two spans: the seven cards fill rows of 2, 2, 2 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        mRvSpecial.setLayoutManager(gridLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(context, 0, 10, 10);
        itemDecoration.setDrawBorderLeftAndRight(true);
        // The decoration only adds item spacing and draws no dividers.
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvSpecial.addItemDecoration(itemDecoration);
        // Insertion order fixes each card's position, which is stored in selectPosition and passed
        // to the advert check.
        mResList.add(R.mipmap.ic_special_grow_old_forecast);
        mResList.add(R.mipmap.ic_special_changed_hair_style);
        mResList.add(R.mipmap.ic_special_return_to_the_young);
        mResList.add(R.mipmap.ic_special_comic_effects);
        mResList.add(R.mipmap.ic_special_gender_call);
        mResList.add(R.mipmap.ic_special_cartoon_portraits);
        mResList.add(R.mipmap.ic_special_sky_background);
        mAdapter = new SpecialAdapter(mResList);
        mRvSpecial.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {

        mRvSpecial.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyApplication.selectPosition = position;  // 这里设置有个小小用处
                isItemClick = true;
                // When an advert is required, or the user is logged out, nothing launches here;
                // isItemClick stays set for the EventWatchAdvertFinish handler.
                if (!AdvertUtils.getInstance(getActivity()).isShowSpecialWatchAdvert(position) && MyApplication.isLogin) {
                    SelectPicUtils.launchActivity(getActivity(), false, SpecialPreviewActivity.class);
                }
            }
        });
        mIvVip.setOnClickListener(v -> {
            if (!MyApplication.isLogin) {
                FufeiCommonLoginActivity.Companion.launchActivity(getActivity());
            } else if (!MyApplication.isVip) {
                FufeiCommonVipActivity.Companion.launchActivity(getActivity());
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FufeiCommonEventMessage<?> eventBusBean) {
        switch (eventBusBean.getCode()) {
            case LOGOUT:
                // After logout the icon reappears only if payment is enabled.
                if (MyApplication.isPay) {
                    mIvVip.setVisibility(View.VISIBLE);
                }
                break;
            case LOGIN_SUCCESS:
                // Hides the icon only when the stored end date is still in the future;
                // MyApplication.isVip is not changed here.
                String userVipEndDate = FufeiCommonDataUtil.getUserVipEndDate(getContext());
                long time = DateUtils.dateToStamp(userVipEndDate);
                if (time > System.currentTimeMillis()) {
                    mIvVip.setVisibility(View.INVISIBLE);
                }
                break;
            case PAY_SUCCESS:
                // A completed payment hides the icon without checking any date.
                mIvVip.setVisibility(View.INVISIBLE);
                break;
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventWatchAdvertFinish eventWatchAdvertFinish) {
        // Clearing the flag before launching means each click opens the preview at most once, even
        // if several advert-finish messages arrive.
        if (isItemClick) {
            isItemClick = false;
            SelectPicUtils.launchActivity(getActivity(), false, SpecialPreviewActivity.class);
        }
    }

}
