/*
 * Checks the settings page and the unregister page it leads to. The settings page shows the app
 * logo, name, version and record text, and its unregister button opens UnregisterActivity. That
 * page colours the start of two tips, keeps a single reason checked, and continues to WebActivity.
 * text() reads tv_desc inside a given row, since several rows reuse that child id.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.core.view.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private static String text(android.app.Activity activity, int parent, int id) {
        // The lookup is scoped to the parent row because tv_desc appears in more than one row.
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppAndLeadsToUnregister() {
        SettingActivity setting = (SettingActivity) host.start(new Intent(AppHost.app(), SettingActivity.class), false);
        assertNotNull(((ImageView) setting.findViewById(R.id.iv_logo)).getDrawable());
        assertEquals("慧扫描", ((TextView) setting.findViewById(R.id.tv_name)).getText().toString());
        // The version row shows "V1.0.4".
        assertEquals("V1.0.4", text(setting, R.id.view_version, R.id.tv_desc));
        assertEquals(AppHost.app().getString(R.string.network_recode_code), text(setting, R.id.view_record, R.id.tv_desc));

        setting.findViewById(R.id.tv_unregister).performClick();
        host.follow();
        assertEquals(UnregisterActivity.class, host.top().getClass());
    }

    @Test
    public void unregisterColoursItsTipsAndTakesOneReason() {
        UnregisterActivity page = (UnregisterActivity) host.start(new Intent(AppHost.app(), UnregisterActivity.class), false);
        Spanned tips = (Spanned) ((TextView) page.findViewById(R.id.tv_tips_one)).getText();
        // The first colour span of each tip ends at character 9 and 8, so only the opening words
        // are coloured.
        ForegroundColorSpan span = tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0];
        assertEquals(9, tips.getSpanEnd(span));
        tips = (Spanned) ((TextView) page.findViewById(R.id.tv_tips_two)).getText();
        assertEquals(8, tips.getSpanEnd(tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0]));

        int[] rows = {R.id.cl_reason_one, R.id.cl_reason_two, R.id.cl_reason_three, R.id.cl_reason_four};
        int[] boxes = {R.id.cb_reason_one, R.id.cb_reason_two, R.id.cb_reason_three, R.id.cb_reason_four};
        // Tapping rows two then four leaves only four checked: picking a row clears the earlier
        // pick, and the box follows its row.
        page.findViewById(rows[1]).performClick();
        page.findViewById(rows[3]).performClick();
        boolean[] checked = new boolean[4];
        for (int i = 0; i < 4; i++) {
            checked[i] = ((CheckBox) page.findViewById(boxes[i])).isChecked();
        }
        assertArrayEquals(new boolean[]{false, false, false, true}, checked);

        page.findViewById(R.id.tv_unregister).performClick();
        host.follow();
        assertEquals(WebActivity.class, host.top().getClass());
    }
}
