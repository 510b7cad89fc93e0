/*
 * Typed view holder for the login screen. It holds a title bar, phone and code inputs, a timer
 * label, the login button, the consent checkbox, a privacy label and WeChat and one-key login
 * labels. inflate builds the tree with no parent, bind finds each of the ten children by id, and
 * the private constructor only stores them. Callers set getRoot() as content and wire listeners on
 * the public fields.
 */
package com.teldavex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.teldavex.common.R;

/**
 * Binding of layout activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final TextView tvTimer;
    @NonNull
    public final TextView tvLogin;
    @NonNull
    public final CheckBox cbAllow;
    @NonNull
    public final TextView tvPrivacy;
    @NonNull
    public final TextView tvWechat;
    @NonNull
    public final TextView tvOneKey;

    private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ViewTitleBinding viewTitle,
                                 @NonNull EditText etPhone, @NonNull EditText etCode, @NonNull TextView tvTimer,
                                 @NonNull TextView tvLogin, @NonNull CheckBox cbAllow, @NonNull TextView tvPrivacy,
                                 @NonNull TextView tvWechat, @NonNull TextView tvOneKey) {
        this.rootView = rootView;
        this.viewTitle = viewTitle;
        this.etPhone = etPhone;
        this.etCode = etCode;
        this.tvTimer = tvTimer;
        this.tvLogin = tvLogin;
        this.cbAllow = cbAllow;
        this.tvPrivacy = tvPrivacy;
        this.tvWechat = tvWechat;
        this.tvOneKey = tvOneKey;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Nothing is attached and no parent is given, so the caller is responsible for placing the
        // returned root.
        return bind(inflater.inflate(R.layout.activity_login, null, false));
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Arguments are passed in constructor order, so adding a view means changing both the
        // constructor and this call. The root must be a LinearLayout, or the cast throws.
        return new ActivityLoginBinding((LinearLayout) rootView,
                ViewTitleBinding.bind(rootView.findViewById(R.id.view_title)),
                rootView.findViewById(R.id.et_phone), rootView.findViewById(R.id.et_code),
                rootView.findViewById(R.id.tv_timer), rootView.findViewById(R.id.tv_login),
                rootView.findViewById(R.id.cb_allow), rootView.findViewById(R.id.tv_privacy),
                rootView.findViewById(R.id.tv_wechat), rootView.findViewById(R.id.tv_one_key));
    }
}
