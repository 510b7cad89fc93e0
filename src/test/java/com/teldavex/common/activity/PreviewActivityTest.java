/*
 * Follows the path from the tool list through the camera preview to the crop screen. PhotoCamera
 * replaces Robolectric's camera shadow for this class: it remembers the last camera that started a
 * preview and, when given a JPEG, hands it to the picture callback. The test sets up a back camera
 * with flash modes, opens the preview from the tool list, creates the surface by hand, toggles the
 * flash, takes an empty and then a real picture, and checks the file passed to cropping. Back on
 * the preview, it picks a picture from the album through a content URI.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.fragment.ToolFragment;
import com.teldavex.core.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewActivityTest.PhotoCamera.class)
public class PreviewActivityTest {
    /**
     * Robolectric's camera keeps the focus callback until a test answers it and takes empty
     * pictures; this one hands over the JPEG the test gives it, if any.
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static so the test can set it before a tap; null falls back to Robolectric's own
         * takePicture.
         */
        static byte[] sJpeg;
        /**
         * Replaced on every startPreview, so after the preview reopens it points to the new camera
         * object.
         */
        static PhotoCamera sLast;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            sLast = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (sJpeg == null) {
                super.takePicture(shutter, raw, jpeg);
            } else {
                // Only the JPEG callback is invoked, with a null camera.
                jpeg.onPictureTaken(sJpeg, null);
            }
        }
    }

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    @Test
    public void toolOpensThePreviewWhosePhotoOrAlbumPickGoesOnToCropping() throws Exception {
        // Permissions are granted before launch so the preview can open the camera.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera mounted at 90 degrees, which the preview must copy as its display
        // orientation.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // the app's camera 0 shares these parameters
        Camera.Parameters parameters = Camera.open(0).getParameters();
        ((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes(
                Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);

        host.start(new Intent(AppHost.app(), MainActivity.class), false);
        host.top().findViewById(R.id.tv_tool).performClick();
        host.follow();
        RecyclerView groups = ((MainActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag(ToolFragment.class.getName()).requireView().findViewById(R.id.rv_content);
        host.waitFor("the tool list", 5000, () -> groups.getChildCount() > 0);
        RecyclerView tools = groups.getChildAt(0).findViewById(R.id.rv_content);
        // The second tool of the first group is the text tool, as the crop intent's FROM shows.
        tools.getChildAt(1).performClick();
        host.follow();
        Activity preview = host.top();
        assertTrue(preview instanceof PreviewActivity);
        SurfaceView surface = preview.findViewById(R.id.sv_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // a tap before the camera is open takes no picture
        preview.findViewById(R.id.iv_capture).performClick();
        // The fake holder has no real surface, so each callback's surfaceCreated is called by
        // hand; iterating over a copied array keeps the loop off the live list.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        PhotoCamera camera = PhotoCamera.sLast;
        assertTrue(camera.isPreviewing());
        assertEquals(90, camera.getDisplayOrientation());

        preview.findViewById(R.id.tv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
        preview.findViewById(R.id.tv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());

        // an empty picture is not kept: the preview starts again
        for (byte[] jpeg : new byte[][]{null, TestPictures.bytes(TestPictures.stripes(64, 48, 0x3366CC, 64), "jpg")}) {
            // On the second pass this proves the empty picture left the preview on top and
            // previewing.
            assertTrue(host.top() == preview && camera.isPreviewing());
            PhotoCamera.sJpeg = jpeg;
            preview.findViewById(R.id.iv_capture).performClick();
            assertTrue(camera.hasRequestedAutoFocus());
            camera.invokeAutoFocusCallback(true, null);
            host.follow();
        }
        Intent crop = host.top().getIntent();
        String photo = crop.getStringExtra(PreviewActivity.IMAGE_PATH);
        assertTrue(host.top() instanceof ImageCropActivity);
        assertEquals(R.id.text_recognize, crop.getIntExtra(PreviewActivity.FROM, 0));
        // The photo is saved in image/pic/ with a name ending "_picOri.jpg" and exactly the
        // camera's bytes.
        assertEquals(new File(FileUtil.getDir("image/pic/")), new File(photo).getParentFile());
        assertTrue(photo.endsWith("_picOri.jpg"));
        assertArrayEquals(PhotoCamera.sJpeg, Files.readAllBytes(new File(photo).toPath()));

        // back on the preview, a picture picked from the album
        host.top().finish();
        host.follow();
        // Returning reopens the camera, so a new camera object is previewing.
        assertTrue(PhotoCamera.sLast != camera && PhotoCamera.sLast.isPreviewing());
        preview.findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        // Also removes that start from the application's list of started intents.
        shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the JPEG for the picked URI, and the result delivers it as
        // the activity result's data.
        shadowOf(AppHost.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PhotoCamera.sJpeg));
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        host.follow();
        assertTrue(host.top() instanceof ImageCropActivity);
        String copy = host.top().getIntent().getStringExtra(PreviewActivity.IMAGE_PATH);
        // The crop screen gets its own file with the picked picture's bytes.
        assertArrayEquals(PhotoCamera.sJpeg, Files.readAllBytes(new File(copy).toPath()));
    }
}
