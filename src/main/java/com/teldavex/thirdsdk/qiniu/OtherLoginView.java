/*
 * Builds the row of other-login icons once, when the view is inflated, from the builder
 * QiniuManager holds at that moment; later changes to the builder's type or icons do not reach an
 * existing row. With no builder or a TYPE_NULL type the whole row is hidden. Otherwise each icon
 * is shown or hidden by its own bit. The privacy tick is read only when an icon is tapped.
 */
package com.teldavex.thirdsdk.qiniu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldavex.thirdsdk.R;

/**
 * The other logins on the one-key login page (view_other_login): the icons whose bits are set in
 * the type of QiniuManager's current builder. A tap goes to its other listener together with the
 * page's privacy tick.
 */
public class OtherLoginView extends LinearLayout {

    public OtherLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_other_login, this, true);
        QiniuManager.PageBuilder builder = QiniuManager.getInstance().getBuilder();
        // A missing builder counts as TYPE_NULL, so builder is dereferenced below only once it is
        // known to be non-null.
        int type = builder == null ? QiniuManager.TYPE_NULL : builder.getType();
        if (type == QiniuManager.TYPE_NULL) {
            setVisibility(GONE);
            return;
        }
        setup(findViewById(R.id.iv_wechat), type, QiniuManager.TYPE_SHOW_WECHAT, builder.getIconWechat(), builder);
        setup(findViewById(R.id.iv_alipay), type, QiniuManager.TYPE_SHOW_ALIPAY, builder.getIconAlipay(), builder);
        setup(findViewById(R.id.iv_phone), type, QiniuManager.TYPE_SHOW_PHONE, builder.getIconPhone(), builder);
    }

    private void setup(ImageView icon, int type, int bit, int iconRes, QiniuManager.PageBuilder builder) {
        // A hidden icon still gets its click listener, so it would respond if shown later.
        icon.setVisibility((type & bit) != 0 ? VISIBLE : GONE);
        // A zero resource id keeps the image set in the layout.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        icon.setOnClickListener(v -> {
            // The listener is fetched at tap time, so one set on the builder after inflation is
            // still used; with none, the tap does nothing.
            if (builder.getOtherListener() != null) {
                builder.getOtherListener().onClick(v, isPrivacyChecked());
            }
        });
    }

    private boolean isPrivacyChecked() {
        // Searched from the root view because the checkbox sits elsewhere on the page; if it is
        // absent, the tick counts as unchecked.
        CheckBox checkBox = getRootView().findViewById(R.id.qn_checkbox_privacy_status);
        return checkBox != null && checkBox.isChecked();
    }
}
