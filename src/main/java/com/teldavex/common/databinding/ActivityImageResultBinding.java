/*
 * Typed view holder for the image result screen. It holds a title bar, an ImageRectView, a
 * divider, an editable text area and close and confirm labels. inflate builds the layout with no
 * parent, bind looks up every child by id, and the private constructor only stores them. Callers
 * show getRoot() and work on the children through the public final fields.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;
import com.teldavex.core.view.imageeditor.ImageRectView;

/**
 * Binding of layout activity_image_result.
 */
public final class ActivityImageResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ImageRectView rvImage;
    /**
     * Typed as a plain View, so only View methods are available on the divider without a cast.
     */
    @NonNull
    public final View viewDivider;
    @NonNull
    public final EditText etContent;
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView tvPositive;

    private ActivityImageResultBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                       @NonNull ImageRectView rvImage, @NonNull View viewDivider,
                                       @NonNull EditText etContent, @NonNull TextView tvClose,
                                       @NonNull TextView tvPositive) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.rvImage = rvImage;
        this.viewDivider = viewDivider;
        this.etContent = etContent;
        this.tvClose = tvClose;
        this.tvPositive = tvPositive;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent and left unattached, so placing the root is up to the caller.
        return bind(inflater.inflate(R.layout.activity_image_result, null, false));
    }

    @NonNull
    public static ActivityImageResultBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws. An id missing from the layout gives
        // null for that field, despite the @NonNull mark.
        return new ActivityImageResultBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.rv_image), rootView.findViewById(R.id.view_divider),
                rootView.findViewById(R.id.et_content), rootView.findViewById(R.id.tv_close),
                rootView.findViewById(R.id.tv_positive));
    }
}
