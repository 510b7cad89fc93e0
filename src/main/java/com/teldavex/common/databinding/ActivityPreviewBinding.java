/*
 * Typed view holder for the camera preview screen. A SurfaceView and a FinderView from the camera
 * package sit with cancel, flash and album labels and a capture button under a FrameLayout root.
 * inflate builds the tree with no parent, bind finds each child by id, and the private constructor
 * only stores the references. There is no title bar.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;
import com.teldavex.core.camera.FinderView;

/**
 * Binding of layout activity_preview.
 */
public final class ActivityPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final SurfaceView svPreview;
    @NonNull
    public final FinderView fvRender;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvFlash;
    @NonNull
    public final TextView tvAlbum;
    @NonNull
    public final ImageView ivCapture;

    private ActivityPreviewBinding(@NonNull FrameLayout rootView, @NonNull SurfaceView svPreview,
                                   @NonNull FinderView fvRender, @NonNull TextView tvCancel, @NonNull TextView tvFlash,
                                   @NonNull TextView tvAlbum, @NonNull ImageView ivCapture) {
        this.rootView = rootView;
        this.svPreview = svPreview;
        this.fvRender = fvRender;
        this.tvCancel = tvCancel;
        this.tvFlash = tvFlash;
        this.tvAlbum = tvAlbum;
        this.ivCapture = ivCapture;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // Returns the FrameLayout root, the one binding here whose root is not a LinearLayout.
        return rootView;
    }

    @NonNull
    public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent or attachment, so the caller places the root.
        return bind(inflater.inflate(R.layout.activity_preview, null, false));
    }

    @NonNull
    public static ActivityPreviewBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout, or the cast throws. fv_render must be a FinderView for
        // the implicit cast to succeed.
        return new ActivityPreviewBinding((FrameLayout) rootView, rootView.findViewById(R.id.sv_preview),
                rootView.findViewById(R.id.fv_render), rootView.findViewById(R.id.tv_cancel),
                rootView.findViewById(R.id.tv_flash), rootView.findViewById(R.id.tv_album),
                rootView.findViewById(R.id.iv_capture));
    }
}
