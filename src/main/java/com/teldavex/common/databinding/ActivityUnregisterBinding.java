/*
 * Gives typed access to the unregister screen: the title bar, the tip texts, the reason rows with
 * their check boxes and labels, and the button. Here the private constructor does every lookup
 * itself from the raw root view, so bind only forwards to it, and inflate builds the tree with no
 * parent before binding. All fields are final and filled once from the one tree passed in.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_unregister: the tips, four reason rows with their check boxes, the button.
 */
public final class ActivityUnregisterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final TextView tvTipsOne;
    @NonNull
    public final TextView tvTipsTwo;
    @NonNull
    public final LinearLayout clReasonOne;
    @NonNull
    public final LinearLayout clReasonTwo;
    @NonNull
    public final LinearLayout clReasonThree;
    @NonNull
    public final LinearLayout clReasonFour;
    @NonNull
    public final CheckBox cbReasonOne;
    @NonNull
    public final CheckBox cbReasonTwo;
    @NonNull
    public final CheckBox cbReasonThree;
    @NonNull
    public final CheckBox cbReasonFour;
    @NonNull
    public final TextView tvReasonTwo;
    @NonNull
    public final TextView tvReasonThree;
    @NonNull
    public final TextView tvUnregister;

    /**
     * Takes a plain View and casts inside, so a root of any other type fails here with
     * ClassCastException rather than in bind.
     */
    private ActivityUnregisterBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        // The included title bar gets its own nested binding, built from the view found under
        // view_title.
        this.viewTitle = ViewTitleBinding.bind(rootView.findViewById(R.id.view_title));
        this.tvTipsOne = rootView.findViewById(R.id.tv_tips_one);
        this.tvTipsTwo = rootView.findViewById(R.id.tv_tips_two);
        this.clReasonOne = rootView.findViewById(R.id.cl_reason_one);
        this.clReasonTwo = rootView.findViewById(R.id.cl_reason_two);
        this.clReasonThree = rootView.findViewById(R.id.cl_reason_three);
        this.clReasonFour = rootView.findViewById(R.id.cl_reason_four);
        this.cbReasonOne = rootView.findViewById(R.id.cb_reason_one);
        this.cbReasonTwo = rootView.findViewById(R.id.cb_reason_two);
        this.cbReasonThree = rootView.findViewById(R.id.cb_reason_three);
        this.cbReasonFour = rootView.findViewById(R.id.cb_reason_four);
        this.tvReasonTwo = rootView.findViewById(R.id.tv_reason_two);
        this.tvReasonThree = rootView.findViewById(R.id.tv_reason_three);
        this.tvUnregister = rootView.findViewById(R.id.tv_unregister);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUnregisterBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller must attach getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_unregister, null, false));
    }

    @NonNull
    public static ActivityUnregisterBinding bind(@NonNull View rootView) {
        // Adds no checks of its own; every lookup and the cast happen in the constructor.
        return new ActivityUnregisterBinding(rootView);
    }
}
