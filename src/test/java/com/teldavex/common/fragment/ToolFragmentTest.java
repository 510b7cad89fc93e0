/*
 * Checks the tools tab. The outer list holds four groups, and each group's inner list is a
 * two-column grid. Its first tool asks for storage and then for the camera, and once both are
 * granted the second tool starts the preview screen. Grants go through Robolectric's application
 * shadow, so each tap sees the grants made before it.
 */
package com.teldavex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.activity.MainActivity;
import com.teldavex.common.activity.PreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private RecyclerView groups() {
        // Starts a fresh main screen and opens the tools tab. The outer list may have no rows yet,
        // so this waits until one is laid out.
        MainActivity main = (MainActivity) host.start(new Intent(AppHost.app(), MainActivity.class), false);
        main.findViewById(R.id.tv_tool).performClick();
        host.follow();
        RecyclerView groups = main.getSupportFragmentManager().findFragmentByTag(ToolFragment.class.getName())
                .requireView().findViewById(R.id.rv_content);
        host.waitFor("the tool list", 5000, () -> groups.getChildCount() > 0);
        return groups;
    }

    @Test
    public void listsTheGroupsInTwoColumnsAndAsksForPermissionsBeforeTheCamera() {
        RecyclerView groups = groups();
        // The adapter count covers all groups, not only the rows laid out as children.
        assertEquals(4, groups.getAdapter().getItemCount());
        RecyclerView scan = groups.getChildAt(0).findViewById(R.id.rv_content);
        assertEquals(2, ((GridLayoutManager) scan.getLayoutManager()).getSpanCount());
        assertEquals("文档扫描", ((TextView) scan.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        scan.getChildAt(0).performClick();
        Dialog storage = ShadowDialog.getLatestDialog();
        String storageName = AppHost.app().getString(R.string.storage_permission);
        // The permission dialog's title wraps the permission name in longer text, so it is checked
        // with contains.
        assertTrue(((TextView) storage.findViewById(R.id.tv_title)).getText().toString().contains(storageName));

        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same tool with storage granted now names the camera.
        scan.getChildAt(0).performClick();
        Dialog camera = ShadowDialog.getLatestDialog();
        String cameraName = AppHost.app().getString(R.string.camera_permission);
        assertTrue(((TextView) camera.findViewById(R.id.tv_title)).getText().toString().contains(cameraName));

        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        // With both permissions granted, the second tool starts the preview, its FROM naming text
        // recognition.
        scan.getChildAt(1).performClick();
        Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(R.id.text_recognize, preview.getIntExtra(PreviewActivity.FROM, 0));
    }
}
