/*
 * Typed view holder for the document conversion screen. inflate builds the view tree without a
 * parent, bind looks up each child by id and wraps the root, and the private constructor only
 * stores the references. The title bar is bound through ViewTitleBinding.bind on its view_title
 * child. Callers use getRoot() as the content view and reach children through the public final
 * fields.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_doc_convert.
 */
public final class ActivityDocConvertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvFile;
    @NonNull
    public final TextView tvSelect;
    @NonNull
    public final TextView tvConvert;
    @NonNull
    public final TextView tvResult;

    private ActivityDocConvertBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                      @NonNull ImageView ivIcon, @NonNull TextView tvDesc, @NonNull TextView tvFile,
                                      @NonNull TextView tvSelect, @NonNull TextView tvConvert,
                                      @NonNull TextView tvResult) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.ivIcon = ivIcon;
        this.tvDesc = tvDesc;
        this.tvFile = tvFile;
        this.tvSelect = tvSelect;
        this.tvConvert = tvConvert;
        this.tvResult = tvResult;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDocConvertBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attach set to false means the root's layout params are not resolved
        // against any parent; the caller attaches the root itself.
        return bind(inflater.inflate(R.layout.activity_doc_convert, null, false));
    }

    @NonNull
    public static ActivityDocConvertBinding bind(@NonNull View rootView) {
        // The cast requires the layout root to be a LinearLayout and throws ClassCastException
        // otherwise. A child id missing from the layout makes findViewById return null for that
        // field.
        return new ActivityDocConvertBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.iv_icon), rootView.findViewById(R.id.tv_desc),
                rootView.findViewById(R.id.tv_file), rootView.findViewById(R.id.tv_select),
                rootView.findViewById(R.id.tv_convert), rootView.findViewById(R.id.tv_result));
    }
}
