/*
 * Tests cropping pictures. The first test saves a two-stripe JPEG tagged with a quarter turn and
 * opens the crop screen with it. It checks that the app writes an upright copy, and that dragging
 * each corner inward gives a smaller crop, which the app sends to ImageOperateActivity. Once an
 * extra use is recorded on the backend, the crop is refused. The second test uses ImageRectView
 * alone and checks that corners reported through its listener stay in picture pixels after a turn.
 * onView maps picture pixels to view pixels the way the view fits the picture, so touches can be
 * aimed at corners.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.api.WebApi;
import com.teldavex.common.api.request.UseRecordRequest;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.utils.FileUtil;
import com.teldavex.core.view.imageeditor.ImageRectView;
import com.teldavex.core.view.imageeditor.MagicRectInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    /**
     * Down time and event time are both now; the return value says whether the view handled the
     * touch.
     */
    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void drag(View view, float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /** Where picture pixel x, y of a w x h picture lies on the view: fitted into the padded box, centred. */
    private static float[] onView(View view, int w, int h, float x, float y) {
        float boxW = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float boxH = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        // Fit-inside scale: a 600 x 400 picture in a 300 x 400 box gets min(0.5, 1) = 0.5, and the
        // 200 px of spare height is split 100 above and 100 below.
        float scale = Math.min(boxW / w, boxH / h);
        return new float[]{view.getPaddingLeft() + (boxW - w * scale) / 2 + x * scale,
                view.getPaddingTop() + (boxH - h * scale) / 2 + y * scale};
    }

    private static void assertColour(int expected, int rgb) {
        // Compares the blue, green and red bytes in turn within 12, allowing for JPEG shifting
        // colours; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xFF, rgb >> shift & 0xFF, 12);
        }
    }

    @Test
    public void pictureTurnedUprightCroppedByTheServerToTheDraggedCornersGoesOnToTheTool() throws Exception {
        // 400 x 600 as stored, white left and blue right, to be shown turned a quarter clockwise:
        // 600 x 400, white above and blue below
        String path = TestPictures.file(TestPictures.bytes(TestPictures.stripes(400, 600, 0xFFFFFF, 200, 0x2255AA, 200), "jpg"), "page.jpg");
        // Only the EXIF tag asks for the turn; the stored pixels stay 400 x 600, so the app has to
        // apply the turn itself.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        host.start(new Intent(AppHost.app(), ImageCropActivity.class)
                .putExtra(PreviewActivity.FROM, R.id.doc_scan).putExtra(PreviewActivity.IMAGE_PATH, path), false);
        View view = host.top().findViewById(R.id.rv_image);
        float[] topLeft = onView(view, 600, 400, 0, 0);
        // A handled down on the top left corner is taken as the corners being shown; the up below
        // ends that touch.
        host.waitFor("corners shown", 10000, () -> touch(view, MotionEvent.ACTION_DOWN, topLeft[0], topLeft[1]));
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        // The upright copy's size and stripes, white in the top half and blue in the bottom, show
        // the turn was applied.
        BufferedImage upright = TestPictures.read(FileUtil.getDir("image/compress/") + "/page_compress.jpg");
        assertArrayEquals(new int[]{600, 400}, new int[]{upright.getWidth(), upright.getHeight()});
        assertColour(0xFFFFFF, upright.getRGB(300, 100));
        assertColour(0x2255AA, upright.getRGB(300, 300));

        // Each row is from x, from y, to x, to y in upright picture pixels: every corner moves 100
        // in and 50 in, leaving 100, 50 to 500, 350.
        int[][] moves = {{0, 0, 100, 50}, {600, 0, 500, 50}, {600, 400, 500, 350}, {0, 400, 100, 350}};
        for (int[] m : moves) {
            drag(view, onView(view, 600, 400, m[0], m[1]), onView(view, 600, 400, m[2], m[3]));
        }
        host.top().findViewById(R.id.tv_positive).performClick();
        // The longer timeout covers the crop request and the move to the next screen.
        host.waitFor("the tool's screen", 20000, () -> host.top() instanceof ImageOperateActivity);
        Intent tool = host.top().getIntent();
        assertEquals(R.id.doc_scan, tool.getIntExtra(PreviewActivity.FROM, 0));
        File crop = new File(tool.getStringExtra(PreviewActivity.IMAGE_PATH));
        // The crop is written to the crop folder, and that path is what the tool screen receives.
        assertEquals(new File(FileUtil.getDir("image/crop/")), crop.getParentFile());
        BufferedImage cropped = TestPictures.read(crop.getPath());
        // 500 − 100 = 400 wide, 350 − 50 = 300 high.
        assertArrayEquals(new int[]{400, 300}, new int[]{cropped.getWidth(), cropped.getHeight()});

        // crop and scan were two uses of three; after a third, the crop stops at the gate
        host.waitFor("the scan", 20000, () -> host.top().findViewById(R.id.tv_path).getVisibility() == View.VISIBLE);
        // The use is recorded straight on the backend through the app's own API, so no tool needs
        // to run again.
        UseRecordRequest use = new UseRecordRequest();
        use.setUser_id(UserBean.getInstance().getUid());
        ApiClient.getApi(WebApi.class).saveUseRecord(use).blockingFirst();
        // Closing the tool screen returns to the crop screen, whose confirm is pressed again.
        host.top().finish();
        host.follow();
        host.top().findViewById(R.id.tv_positive).performClick();
        String limit = AppHost.app().getString(R.string.over_try_count_limit);
        host.waitFor("the limit", 10000, () -> limit.equals(ShadowToast.getTextOfLatestToast()));
        // Refused, the app stays on the crop screen.
        assertTrue(host.top() instanceof ImageCropActivity);
    }

    @Test
    public void cornersAreReadInPicturePixelsAlsoWhenThePictureIsTurned() {
        ImageRectView view = new ImageRectView(AppHost.app(), null);
        view.layout(0, 0, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        MagicRectInterface[] rect = new MagicRectInterface[1];
        // A dynamic proxy implements the listener, keeping the first argument of whichever
        // callback fires as the current rect.
        view.setListener((ImageRectView.OnRectEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ImageRectView.OnRectEventListener.class}, (proxy, method, args) -> rect[0] = (MagicRectInterface) args[0]));
        view.createRect();
        // Before any turn, the corners span the whole 200 x 100 picture in corner order.
        assertArrayEquals(new float[]{0, 0, 200, 0, 200, 100, 0, 100}, rect[0].getPoints(), 0.01f);
        // turned a quarter clockwise and scaled by 2: the top left corner shows at 300, 0
        view.rotateImage(90);
        // The drag moves 50 left and 100 down on the view, that is 25 and 50 at scale 2. Turned
        // clockwise, down on the view runs along the picture's x and left along its y, so the top
        // left corner becomes 50, 25 while the others stay.
        drag(view, new float[]{300, 0}, new float[]{250, 100});
        assertArrayEquals(new float[]{50, 25, 200, 0, 200, 100, 0, 100}, rect[0].getPoints(), 0.01f);
    }
}
