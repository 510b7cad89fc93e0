/*
 * Builds styled text for TextViews: colorSpan paints one range with a colour resource, and
 * clickSpan makes several ranges clickable with one colour and underline choice. Ranges are
 * start-inclusive and end-exclusive, and indices outside the text make setSpan throw.
 */
package com.teldavex.core.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class SpanUtil {
    /**
     * Colours [start, end) of the text with the colour resource.
     */
    public static SpannableStringBuilder colorSpan(String text, int colorResId, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(UIUtil.getColor(colorResId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Makes each range [starts[i], ends[i]) clickable in the given colour; a tap reports its index.
     */
    public static SpannableStringBuilder clickSpan(String text, int color, boolean underline, int[] starts, int[] ends,
                                                   OnSpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // starts and ends are read pairwise by the same index, so ends must be at least as long as
        // starts.
        for (int i = 0; i < starts.length; i++) {
            // A fresh, effectively final copy of i for each pass lets each span report its own
            // index to the listener.
            int index = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Taps only arrive if the TextView uses a link movement method, as
                    // AlterDialog's hint does.
                    listener.onClick(widget, index);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Overriding updateDrawState replaces the default link colour and underline
                    // with the given ones.
                    ds.setColor(color);
                    ds.setUnderlineText(underline);
                }
            }, starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public interface OnSpanClickListener {
        void onClick(View widget, int index);
    }
}
