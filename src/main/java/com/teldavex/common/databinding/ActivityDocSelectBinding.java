/*
 * Typed view holder for the document selection screen. It holds a search box, a list, an
 * empty-state label and the shared title bar. inflate builds the layout without a parent and hands
 * it to bind, which finds each child by id, and the private constructor only stores them.
 * getRoot() is the view to set as content.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_doc_select.
 */
public final class ActivityDocSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final RecyclerView rvContent;
    @NonNull
    public final TextView tvEmpty;

    private ActivityDocSelectBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                     @NonNull EditText etSearch, @NonNull RecyclerView rvContent,
                                     @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.etSearch = etSearch;
        this.rvContent = rvContent;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDocSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller places the returned root.
        return bind(inflater.inflate(R.layout.activity_doc_select, null, false));
    }

    @NonNull
    public static ActivityDocSelectBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws. An id that the layout lacks leaves
        // its field null even though it is marked @NonNull.
        return new ActivityDocSelectBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.et_search), rootView.findViewById(R.id.rv_content),
                rootView.findViewById(R.id.tv_empty));
    }
}
