/*
 * Prompt dialog put together by its Builder: the setters only record choices, and show creates the
 * dialog, fills the layout's views from them and shows it in one go. The close icon, picture icon,
 * hint and button row stay hidden unless switched on; the title and each button are hidden when
 * their text is empty, and the icon also needs a drawable. A button without a listener just
 * dismisses the dialog, while one with a listener leaves dismissing to it. The hint may be plain
 * text or a span builder.
 */
package com.teldavex.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavex.core.R;

/**
 * The app's prompt dialog: optional icon, close button, title, hint and two buttons.
 */
public class AlterDialog extends Dialog {
    /**
     * Private, so dialogs come only from Builder.show; the transparent window background leaves
     * only the layout's own background drawn, not the default dialog frame.
     */
    private AlterDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alter);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public interface OnClickListener {
        void onClick(AlterDialog dialog, View view);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Back closes the dialog unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private boolean mShowClose;
        private boolean mShowIcon;
        private boolean mShowHint;
        private boolean mShowBottom;
        private Drawable mIcon;
        private String mTitle;
        private CharSequence mHint;
        private String mNegative;
        private String mPositive;
        private OnClickListener mNegativeListener;
        private OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            mShowClose = showClose;
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            mShowIcon = showIcon;
            return this;
        }

        public Builder setShowHint(boolean showHint) {
            mShowHint = showHint;
            return this;
        }

        public Builder setShowBottom(boolean showBottom) {
            mShowBottom = showBottom;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setHint(String hint) {
            mHint = hint;
            return this;
        }

        public Builder setHintSpanBuilder(SpannableStringBuilder hint) {
            mHint = hint;
            return this;
        }

        public Builder setNegative(String text, OnClickListener listener) {
            mNegative = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositive(String text, OnClickListener listener) {
            mPositive = text;
            mPositiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog, so calling show twice gives two dialogs.
         */
        public AlterDialog show() {
            AlterDialog dialog = new AlterDialog(mContext);
            dialog.setCancelable(mCancelable);
            ImageView close = dialog.findViewById(R.id.iv_close);
            close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
            // The close icon always dismisses, whatever button listeners are set.
            close.setOnClickListener(v -> dialog.dismiss());
            ImageView icon = dialog.findViewById(R.id.iv_icon);
            icon.setVisibility(mShowIcon && mIcon != null ? View.VISIBLE : View.GONE);
            icon.setImageDrawable(mIcon);
            TextView title = dialog.findViewById(R.id.tv_title);
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            title.setText(mTitle);
            TextView hint = dialog.findViewById(R.id.tv_hint);
            hint.setVisibility(mShowHint ? View.VISIBLE : View.GONE);
            hint.setText(mHint);
            // spans in the hint may be clickable links
            hint.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the coloured block that a tapped link span would
            // otherwise get.
            hint.setHighlightColor(Color.TRANSPARENT);
            // Hiding ll_bottom hides both buttons together when setShowBottom is off, whatever
            // their text.
            dialog.findViewById(R.id.ll_bottom).setVisibility(mShowBottom ? View.VISIBLE : View.GONE);
            bindButton(dialog, dialog.findViewById(R.id.tv_negative), mNegative, mNegativeListener);
            bindButton(dialog, dialog.findViewById(R.id.tv_positive), mPositive, mPositiveListener);
            dialog.show();
            return dialog;
        }

        private void bindButton(AlterDialog dialog, TextView button, String text, OnClickListener listener) {
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener receives the dialog so it can dismiss it when it chooses.
                    listener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
