/*
 * Typed view holder for the image operation screen. It holds a title bar, the picture, a path
 * label and a result list. inflate builds the tree without a parent, bind finds each child by id,
 * and the private constructor only keeps the references for callers to reach through the public
 * fields.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_image_operate.
 */
public final class ActivityImageOperateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextView tvPath;
    @NonNull
    public final RecyclerView rvResult;

    private ActivityImageOperateBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                        @NonNull ImageView ivImage, @NonNull TextView tvPath,
                                        @NonNull RecyclerView rvResult) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.ivImage = ivImage;
        this.tvPath = tvPath;
        this.rvResult = rvResult;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageOperateBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the root's own layout params are not applied until the
        // caller places it.
        return bind(inflater.inflate(R.layout.activity_image_operate, null, false));
    }

    @NonNull
    public static ActivityImageOperateBinding bind(@NonNull View rootView) {
        // Requires a LinearLayout root, or the cast throws. Each child's declared type must match
        // its field, because findViewById's result is cast implicitly to that type.
        return new ActivityImageOperateBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.iv_image), rootView.findViewById(R.id.tv_path),
                rootView.findViewById(R.id.rv_result));
    }
}
