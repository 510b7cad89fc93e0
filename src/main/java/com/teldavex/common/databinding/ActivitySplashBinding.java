/*
 * Gives typed access to the splash screen's logo, name text and container frame. inflate builds
 * the tree with no parent and passes it to bind, which casts the root to RelativeLayout and looks
 * up the three children by id once.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_splash.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final FrameLayout flContainer;

    private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLogo,
                                  @NonNull TextView tvName, @NonNull FrameLayout flContainer) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.tvName = tvName;
        this.flContainer = flContainer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root stays detached and its layout_ attributes are ignored
        // until the caller places it.
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // A root that is not a RelativeLayout makes the cast throw; each of the three ids must
        // exist in the layout, since findViewById results are stored without checks.
        return new ActivitySplashBinding((RelativeLayout) rootView, rootView.findViewById(R.id.iv_logo),
                rootView.findViewById(R.id.tv_name), rootView.findViewById(R.id.fl_container));
    }
}
