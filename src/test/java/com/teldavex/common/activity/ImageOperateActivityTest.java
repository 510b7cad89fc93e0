/*
 * Drives the image tool screen against the test server, one user per test, checking what each tool
 * produces. run() starts ImageOperateActivity with a tool's view id as FROM and a picture path,
 * then waits up to 30 s for a caller's condition. picture() and recognize() build on run() and
 * read back the saved file or the result list. limited() expects a refusal toast instead of a
 * result. The first test spends the three free uses on three picture tools, so a fourth run is
 * refused; the second test buys VIP and then uses up the daily count before trying again.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.api.WebApi;
import com.teldavex.common.api.request.UseRecordRequest;
import com.teldavex.common.api.request.WepayOrderRequest;
import com.teldavex.common.api.response.ObjectRecognizeInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test is a new user on the server, who may use the tools three times before paying.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOperateActivityTest {
    /**
     * A fresh host per test instance; tearDown closes it through closeAll.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones.
        host.closeAll();
    }

    private Activity run(int from, String path, BooleanSupplier done) {
        Activity screen = host.start(new Intent(AppHost.app(), ImageOperateActivity.class)
                .putExtra(PreviewActivity.FROM, from).putExtra(PreviewActivity.IMAGE_PATH, path), false);
        // The wait is named after the id's resource entry name, so a timeout reads e.g. "the tool
        // doc_scan".
        host.waitFor("the tool " + AppHost.app().getResources().getResourceEntryName(from), 30000, done);
        return screen;
    }

    /** Runs the picture tool and returns its saved picture's grey levels at the stripes' middles (x). */
    private int[] picture(int from, String name, BufferedImage img, int... x) throws Exception {
        // The picture is written as name.jpg; the tool is done once the top screen's path view
        // becomes visible.
        Activity screen = run(from, TestPictures.file(TestPictures.bytes(img, "jpg"), name + ".jpg"),
                () -> host.top().findViewById(R.id.tv_path) != null && host.top().findViewById(R.id.tv_path).getVisibility() == View.VISIBLE);
        // The tool's output is read from image/result/ as name plus "_result.jpg", so each call
        // needs its own name.
        BufferedImage out = TestPictures.read(FileUtil.getDir("image/result/") + "/" + name + "_result.jpg");
        int[] grey = new int[x.length];
        for (int i = 0; i < x.length; i++) {
            // getRGB packs ARGB into an int, and & 0xFF keeps the blue byte, which equals the grey
            // level for grey pixels: 0x808080 gives 128.
            grey[i] = out.getRGB(x[i], out.getHeight() / 2) & 0xFF;
        }
        // Checked after reading, so a missing file fails first, then a wrong toast.
        assertEquals(AppHost.app().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Finished so the next run's condition reads the new screen through host.top().
        screen.finish();
        return grey;
    }

    /**
     * Runs the handwriting tool and waits only for the given toast; the path view must stay
     * hidden, so no result was shown.
     */
    private void limited(String path, int message) {
        run(R.id.erase_handwriting, path,
                () -> AppHost.app().getString(message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, host.top().findViewById(R.id.tv_path).getVisibility());
    }

    @Test
    public void pictureToolsSaveTheirNewPictureUntilTheTrialIsUsedUp() throws Exception {
        int[] scan = picture(R.id.doc_scan, "scan", TestPictures.stripes(200, 100, 0x808080, 100, 0xC0C0C0, 100), 50, 150);
        // Scanning pushes the grey stripes apart: 128 at x=50 must drop below 30 and 192 at x=150
        // must rise above 225.
        assertTrue(scan[0] < 30 && scan[1] > 225);
        int[] erased = picture(R.id.erase_handwriting, "ink", TestPictures.stripes(300, 100, 0xFFFFFF, 100, 0x1E3CDC, 100, 0, 100), 150, 250);
        // The blue ink stripe starts with a blue byte of 0xDC (220), so passing above 225 means it
        // was erased to near white, while the black stripe at 250 stays below 30.
        assertTrue(erased[0] > 225 && erased[1] < 30);
        int[] unmarked = picture(R.id.remove_watermark, "mark", TestPictures.stripes(200, 100, 0xC8C8C8, 100, 0, 100), 50, 150);
        // The watermark grey of 200 must become near white while the black text stripe stays dark.
        assertTrue(unmarked[0] > 225 && unmarked[1] < 30);
        // A fourth use, fed the scan's own result, exceeds the three free uses and gets the
        // trial-over message.
        limited(FileUtil.getDir("image/result/") + "/scan_result.jpg", R.string.over_try_count_limit);
    }

    private List<String> recognize(int from, String path) {
        // Waits until the result list has at least one item; the names are returned in adapter
        // order, which is what the assertions compare.
        Activity screen = run(from, path, () -> ((RecyclerView) host.top().findViewById(R.id.rv_result)).getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (Object info : ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv_result)).getAdapter()).getData()) {
            names.add(((ObjectRecognizeInfo) info).getName());
        }
        return names;
    }

    @Test
    public void textAndRecognitionToolsShowTheirResultsAndAVipUserMeetsTheDailyLimit() throws Exception {
        // White canvas with large bold black text, so the recognized text can be compared exactly.
        BufferedImage words = new BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = words.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 160);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        g.drawString("HELLO WORLD", 40, 105);
        // The text tool ends on ImageResultActivity instead of showing the path view.
        run(R.id.text_recognize, TestPictures.file(TestPictures.bytes(words, "jpg"), "words.jpg"), () -> host.top() instanceof ImageResultActivity);
        assertEquals("HELLO WORLD", ((EditText) host.top().findViewById(R.id.et_content)).getText().toString());

        // the server names candidates by colour (20 % green, 35 % white, 45 % red), best first; the
        // first of at least 0.3 with an encyclopedia entry comes first (the red plant has none)
        String colours = TestPictures.file(TestPictures.bytes(TestPictures.stripes(200, 100, 0x00C800, 40, 0xFFFFFF, 70, 0xDC0000, 90), "png"), "colours.png");
        // Plant and animal recognition run on the same colour picture; each expects three names in
        // this order.
        assertEquals(List.of("茉莉花", "月季花", "绿萝"), recognize(R.id.plant_recognize, colours));
        assertEquals(List.of("金鱼", "萨摩耶犬", "绿鬣蜥"), recognize(R.id.animal_recognize, colours));

        // Buys VIP for this user: places an order with code "yk", then the test server marks its
        // orders paid, expecting exactly one.
        WebApi api = ApiClient.getApi(WebApi.class);
        WepayOrderRequest order = new WepayOrderRequest();
        order.setUser_id(UserBean.getInstance().getUid());
        order.setCode("yk");
        api.wepayOrder(order).blockingFirst();
        assertEquals(1, AppHost.server().markOrdersPaid(Integer.parseInt(UserBean.getInstance().getUid())));
        UseRecordRequest use = new UseRecordRequest();
        use.setUser_id(UserBean.getInstance().getUid());
        // Keeps recording uses until the server's used count reaches 100, the daily limit this
        // test then hits.
        while (api.saveUseRecord(use).blockingFirst().getData().getUsed_counts() < 100) {
            Thread.yield();
        }
        // A VIP user at the limit gets the use-count message, not the trial message.
        limited(colours, R.string.over_use_count_limit);
    }
}
