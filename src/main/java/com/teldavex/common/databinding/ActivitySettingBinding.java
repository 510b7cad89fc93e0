/*
 * Holds typed references to the views of the settings screen so callers skip repeated lookups.
 * inflate builds the tree with no parent and hands it to bind, which casts the root, finds each
 * view by id and wraps the title bar and both option rows in their own nested bindings. The fields
 * are final and set once in the constructor, so a binding always reflects the one tree it was
 * built from.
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
 * Binding of layout activity_setting; version and record rows are view_option includes.
 */
public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ViewOptionBinding viewVersion;
    @NonNull
    public final ViewOptionBinding viewRecord;
    @NonNull
    public final TextView tvUnregister;

    private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                   @NonNull ImageView ivLogo, @NonNull TextView tvName,
                                   @NonNull ViewOptionBinding viewVersion, @NonNull ViewOptionBinding viewRecord,
                                   @NonNull TextView tvUnregister) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.ivLogo = ivLogo;
        this.tvName = tvName;
        this.viewVersion = viewVersion;
        this.viewRecord = viewRecord;
        this.tvUnregister = tvUnregister;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are not applied and nothing is
        // attached; the caller places getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_setting, null, false));
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws ClassCastException; lookups are
        // stored unchecked, so the layout must hold all six ids for the non-null fields to be
        // filled.
        return new ActivitySettingBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.iv_logo), rootView.findViewById(R.id.tv_name),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_version)),
                ViewOptionBinding.bind(rootView.findViewById(R.id.view_record)),
                rootView.findViewById(R.id.tv_unregister));
    }
}
