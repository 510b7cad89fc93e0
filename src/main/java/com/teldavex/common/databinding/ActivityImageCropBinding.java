/*
 * Typed view holder for the image crop screen: a title bar, an ImageRectView for the picture and a
 * confirm label. bind finds each child by id under the given root, inflate builds the layout with
 * no parent first, and the constructor only stores the references.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;
import com.teldavex.core.view.imageeditor.ImageRectView;

/**
 * Binding of layout activity_image_crop.
 */
public final class ActivityImageCropBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ImageRectView rvImage;
    @NonNull
    public final TextView tvPositive;

    private ActivityImageCropBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                     @NonNull ImageRectView rvImage, @NonNull TextView tvPositive) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.rvImage = rvImage;
        this.tvPositive = tvPositive;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the caller must attach getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_image_crop, null, false));
    }

    @NonNull
    public static ActivityImageCropBinding bind(@NonNull View rootView) {
        // The cast fails with ClassCastException unless the layout root is a LinearLayout;
        // rv_image must be an ImageRectView for the implicit cast from findViewById.
        return new ActivityImageCropBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.rv_image), rootView.findViewById(R.id.tv_positive));
    }
}
