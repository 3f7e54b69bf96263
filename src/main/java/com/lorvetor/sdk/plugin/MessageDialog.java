/*
 * Shows a modal message dialog with a title, a multi-line body and one confirm button, with its
 * layout, style and view ids looked up by name through AbsSDKPlugin.getResId. onCreate inflates
 * the layout, binds the views and sizes the window, so the content setters only act once the
 * dialog has been created. The Builder gathers settings first and returns an anonymous subclass
 * that applies them in its own onCreate, right after the views exist. The confirm button either
 * dismisses the dialog or hands the click to a listener, which then decides whether to dismiss.
 */
package com.lorvetor.sdk.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

/**
 * The TextView fields stay null until initView runs from onCreate, so the setters below change
 * nothing when called earlier.
 */
public class MessageDialog extends Dialog {


    private TextView mTvTitle;


    private TextView mTvContent;


    /**
     * Null means the confirm button just dismisses the dialog; a non-null listener replaces that
     * default.
     */
    private View.OnClickListener mConfirmClickListener;

    public MessageDialog(Context context) {
        super(context, AbsSDKPlugin.getResId("XiWanSdkDialog", "style", context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AbsSDKPlugin.getResId("xw_plugin_dialog_message_container", "layout", getContext()));
        initView();
        setDialogSize();
    }

    private void initView() {
        findViewById(AbsSDKPlugin.getResId("xw_layout_content", "id", getContext()));

        View tvConfirm = findViewById(AbsSDKPlugin.getResId("xw_btn_confirm", "id", getContext()));

        mTvTitle = findViewById(AbsSDKPlugin.getResId("xw_tv_title", "id", getContext()));
        mTvContent = findViewById(AbsSDKPlugin.getResId("xw_tv_content", "id", getContext()));

        findViewById(AbsSDKPlugin.getResId("xw_iv_icon", "id", getContext()));

        // A plain listener gets the clicked view, an OnSingleClickListener gets this dialog, and
        // neither dismisses it automatically.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    if (mConfirmClickListener instanceof OnSingleClickListener) {
                        ((OnSingleClickListener) mConfirmClickListener).onClick(MessageDialog.this);
                    } else {
                        mConfirmClickListener.onClick(v);
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * The width depends on orientation: portrait 1080x1920 gives 1080*0.8 = 864 px, landscape
     * 1920x1080 gives 1920*0.5 = 960 px. The height wraps the content and the window is centred.
     */
    private void setDialogSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int parentWidth = dm.widthPixels;
            int parentHeight = dm.heightPixels;
            if (parentWidth < parentHeight) {
                lp.width = (int) (parentWidth * 0.8);
            } else {
                lp.width = (int) (parentWidth * 0.5);
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Builds a filled rounded-rectangle background of the given colour and corner radius in
     * pixels.
     */
    private GradientDrawable createDrawable(int color, float rad) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setCornerRadius(rad);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Rounds to the nearest pixel, e.g. 16dp at density 2.0 gives 32.5, cast to 32.
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Needs onCreate to have run, since mTvTitle is used without a null check; null or empty text
     * hides the title row completely.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setText("");
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提示内容（支持多行）
     */
    public void setContent(String content) {
        if (mTvContent != null) {
            mTvContent.setText(content != null ? content : "");
        }
    }

    /**
     * 设置内容文字大小
     */
    public void setContentTextSize(int unit, float size) {
        if (mTvContent != null) {
            mTvContent.setTextSize(unit, size);
        }
    }

    /**
     * 设置内容文字对齐方式
     */
    public void setContentGravity(int gravity) {
        if (mTvContent != null) {
            mTvContent.setGravity(gravity);
        }
    }

    /**
     * 设置内容区域填充边距
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        // A value of zero or less keeps the current padding for that side, e.g. (0, 20, -1, 0)
        // changes only the top, to 20 px.
        if (mTvContent != null) {
            int paddingLeft = mTvContent.getPaddingLeft();
            int paddingTop = mTvContent.getPaddingTop();
            int paddingRight = mTvContent.getPaddingRight();
            int paddingBottom = mTvContent.getPaddingBottom();
            mTvContent.setPadding(left > 0 ? left : paddingLeft,
                    top > 0 ? top : paddingTop,
                    right > 0 ? right : paddingRight,
                    bottom > 0 ? bottom : paddingBottom);
        }
    }

    /**
     * 设置确定按钮
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        mConfirmClickListener = listener;
    }


    /**
     * 点击时回调DialogInterface的监听
     */
    public abstract static class OnSingleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }

        /**
         * The confirm handler calls this overload with the dialog instead of onClick(View), so
         * subclasses can dismiss through it.
         */
        public abstract void onClick(DialogInterface dialog);
    }


    /**
     * Collects settings without touching views, so it can be filled in before the dialog's layout
     * exists; each create() call returns a new dialog.
     */
    public static class Builder {
        public final Context mContext;
        private String mTitle, mContent, mConfirmText;
        /**
         * Zero, the default, means the layout's own text size is kept, because create only applies
         * a size greater than zero.
         */
        private float mContentTextSize;
        private int mContentTextSizeUnit;
        private int mContentGravity;
        /**
         * These default to 0, which makes setContentPadding keep the layout's padding on every
         * side.
         */
        private int mContentPaddingLeft, mContentPaddingTop, mContentPaddingRight, mContentPaddingBottom;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private View.OnClickListener mConfirmClickListener;

        public Builder(Context context) {
            mContext = context;
            // Defaults: contentTextSize(float) is read in dp and the body text is centred unless
            // changed.
            mContentTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
            mContentGravity = Gravity.CENTER;
        }

        public Builder cancelable(boolean val) {
            mCancelable = val;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean val) {
            mCanceledOnTouchOutside = val;
            return this;
        }

        public Builder title(String val) {
            mTitle = val;
            return this;
        }

        public Builder confirmText(String val) {
            mConfirmText = val;
            return this;
        }


        /**
         * 设置提示内容（支持多行）
         */
        public Builder content(String val) {
            mContent = val;
            return this;
        }

        /**
         * 设置内容文字大小
         *
         * @param size 单位为dp
         */
        public Builder contentTextSize(float size) {
            mContentTextSize = size;
            return this;
        }

        /**
         * 设置内容文字大小
         *
         * @param unit TypedValue#COMPLEX_UNIT_SP 或 TypedValue#COMPLEX_UNIT_DIP
         * @param size 根据 unit 自动转换
         *             {@link TypedValue#COMPLEX_UNIT_DIP}=dp<br>
         *             {@link TypedValue#COMPLEX_UNIT_SP}=sp<br>
         */
        public Builder contentTextSize(int unit, float size) {
            mContentTextSizeUnit = unit;
            mContentTextSize = size;
            return this;
        }

        /**
         * 设置内容文字对齐方式
         *
         * @param gravity 对齐方式 {@link Gravity#CENTER}、{@link Gravity#LEFT}、{@link Gravity#RIGHT}
         */
        public Builder contentGravity(int gravity) {
            mContentGravity = gravity;
            return this;
        }

        /**
         * 设置内容区域填充边距
         *
         * @param paddingLeft   左填充边距，若值小于等于0将使用默认值
         */
        public Builder contentPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            mContentPaddingLeft = paddingLeft;
            mContentPaddingTop = paddingTop;
            mContentPaddingRight = paddingRight;
            mContentPaddingBottom = paddingBottom;
            return this;
        }


        public Builder confirmClickListener(View.OnClickListener listener) {
            mConfirmClickListener = listener;
            return this;
        }


        public MessageDialog create() {
            return new MessageDialog(mContext) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    // super.onCreate must run first because it inflates the layout and binds the
                    // views that every following setter writes to.
                    super.onCreate(savedInstanceState);
                    setTitle(mTitle);
                    setContent(mContent);
                    if (mContentTextSize > 0) {
                        setContentTextSize(mContentTextSizeUnit, mContentTextSize);
                    }
                    setContentGravity(mContentGravity);
                    setContentPadding(mContentPaddingLeft, mContentPaddingTop, mContentPaddingRight, mContentPaddingBottom);
                    // Qualified so the listener and the cancelable flag come from the builder, not
                    // from the dialog fields of the same name.
                    setConfirmClickListener(Builder.this.mConfirmClickListener);
                    setCancelable(Builder.this.mCancelable);
                    setCanceledOnTouchOutside(mCanceledOnTouchOutside);
                    // The button text is only replaced for non-empty text and a TextView button;
                    // otherwise the label from the layout stays.
                    if (!TextUtils.isEmpty(mConfirmText)) {
                        View tvConfirm = findViewById(AbsSDKPlugin.getResId("xw_btn_confirm", "id", getContext()));
                        if (tvConfirm instanceof TextView) {
                            ((TextView) tvConfirm).setText(mConfirmText);
                        }
                    }
                }
            };
        }

    }
}
