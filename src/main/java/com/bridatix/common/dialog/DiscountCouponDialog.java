/*
 * Shows a discount offer that compares a current price with an original price, and is built and
 * shown through the nested Builder. The Builder writes the prices into the public fields of a
 * single dialog instance. When the dialog is created, onActivityCreated looks up the views,
 * attaches listeners, and then renders the difference, a styled current price and a struck-through
 * original price. Closing and accepting both write false to the isShowDiscountCoupon preference,
 * and accepting also runs the caller's listener.
 */
package com.bridatix.common.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridatix.common.R;
import com.bridatix.common.base.BaseDialogFragment;
import com.bridatix.common.util.ScreenUtil;
import com.bridatix.common.util.SharedPreferencesUtil;
import com.bridatix.common.view.VerticalAlignTextSpan;

public class DiscountCouponDialog extends BaseDialogFragment {
    private AppCompatTextView mTvCurrentPrice;
    private AppCompatTextView mTvOriginalCost;
    /**
     * Both prices hold values already divided by 100 and stay 0 until a Builder setter runs; they
     * are read only in initData, so they must be set before the dialog is shown.
     */
    public float mCurrentPrice = 0;
    public float mOriginalCost = 0;
    private ImageView mIvClose;
    public View.OnClickListener onClickListener;
    private AppCompatTextView mTvImmediatelyOpened;
    private AppCompatTextView mTvPriceSpread;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_discount_coupon;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }


    private void initView() {
        mTvCurrentPrice = findViewById(R.id.tv_current_price);
        mTvOriginalCost = findViewById(R.id.tv_original_cost);
        mTvPriceSpread = findViewById(R.id.tv_price_spread);
        mTvImmediatelyOpened = findViewById(R.id.tv_immediately_opened);
        mIvClose = findViewById(R.id.iv_dialog_close);
    }

    private void initData() {
        // Casting to int drops the fraction: with 30.5 and 20.0, the difference 10.5 displays as
        // 10.
        int priceSpread = (int) (mOriginalCost - mCurrentPrice);
        mTvPriceSpread.setText(priceSpread + "");
        // Appending to an empty string gives the float's Java text, so 20 shows as 20.0 and 19.9
        // as 19.9.
        String currentPriceText = String.format(getString(R.string.str_current_price), mCurrentPrice + "");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(currentPriceText);
        // The span runs from index 5 up to, but not including, the last character of the formatted
        // text, so that text must be at least six characters long; those characters get an 18sp
        // size and the given colour.
        builder.setSpan(new VerticalAlignTextSpan(ScreenUtil.sp2px(getContext(), 18), Color.parseColor("#EA695F")), 5, currentPriceText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvCurrentPrice.setMovementMethod(LinkMovementMethod.getInstance());
        mTvCurrentPrice.setHintTextColor(Color.TRANSPARENT);
        mTvCurrentPrice.setText(builder);

        mTvOriginalCost.setText(String.format(getString(R.string.str_original_price), mOriginalCost + ""));
        // setFlags replaces the paint's whole flag set with only the strike-through flag rather
        // than adding it to the existing flags.
        mTvOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void initListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SharedPreferencesUtil.setBoolean(getContext(), "isShowDiscountCoupon", false);
            }
        });
        mTvImmediatelyOpened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener runs before dismiss, whereas the other dialogs close first.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
                SharedPreferencesUtil.setBoolean(getContext(), "isShowDiscountCoupon", false);
            }
        });

    }


    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        params.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 100);
        // Height is fixed at 420dp, while width follows the screen width less 100dp.
        params.height = ScreenUtil.dip2px(mContext, 420);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static class Builder {

        /**
         * Each Builder makes one dialog, so every setter and show call on the same Builder acts on
         * that instance.
         */
        private DiscountCouponDialog dialog = new DiscountCouponDialog();

        public Builder setCurrentPrice(float currentPrice) {
            // The argument is divided by 100 before it is stored, so 1990 becomes 19.9.
            dialog.mCurrentPrice = currentPrice / 100;
            return this;
        }


        public Builder setOriginalCost(float originalCost) {
            dialog.mOriginalCost = originalCost / 100;
            return this;
        }


        public Builder setOnImmediatelyOpenedListener(View.OnClickListener onClickListener) {
            dialog.onClickListener = onClickListener;
            return this;
        }

        public Builder show(@NonNull FragmentManager manager) {
            dialog.show(manager, "DiscountCouponDialog");
            return this;
        }


        /**
         * commitAllowingStateLoss lets the add go through even after the host state is saved, at
         * the cost that the dialog may not be restored with that state.
         */
        public Builder showAllowingStateLoss(@NonNull FragmentManager manager) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, "DiscountCouponDialog");
            ft.commitAllowingStateLoss();
            return this;
        }

        public Builder showAllowingStateLoss(@NonNull FragmentManager manager, @Nullable String tag) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }
    }
}
