// Stand-in for the textin image tools (crop and enhance, handwriting erase, watermark removal) and
// Baidu's plant and animal recognition: plain JDK imaging; recognition names candidates by the picture's colours.
package stub.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements each image tool with plain JDK pixel work. Cropping is a perspective warp of the four
 * given corners, and enhancement is a grayscale contrast stretch. Handwriting and watermark
 * removal turn every pixel that matches a fixed colour rule white, so they go by colour alone and
 * do not recognise ink or marks. Recognition samples up to about 200 points along the longer side
 * and counts them in ten colour bins. It then returns the fixed plant or animal name of each bin
 * holding at least 5 % of the samples, so the same colours always give the same names and scores.
 */
class ImageWork {
    // colour; plant candidate and its encyclopedia text; animal candidate and its text (null: no entry)
    private static final String[][] COLOURS = {
            {"绿", "绿萝", "天南星科常见观叶植物。", "绿鬣蜥", null},
            {"黄", "向日葵", "菊科植物，花序随太阳转动。", "金毛寻回犬", "大型犬，被毛金黄。"},
            {"红", "月季花", null, "金鱼", "鲫鱼的观赏变种。"},
            {"橙", "金盏花", "菊科植物，花橙黄色。", "橘猫", null},
            {"蓝", "蓝雪花", null, "蓝孔雀", "雉科鸟类，雄鸟尾屏华丽。"},
            {"紫", "薰衣草", "唇形科植物，花淡紫，芳香。", "紫翅椋鸟", null},
            {"棕", "多肉植物", null, "泰迪犬", "卷毛的贵宾犬。"},
            {"白", "茉莉花", "木樨科植物，花白色，香气浓郁。", "萨摩耶犬", "中型犬，被毛纯白。"},
            {"灰", "银叶菊", null, "狸花猫", "中国本土猫种。"},
            {"黑", "黑法师", "景天科多肉植物，叶片紫黑。", "黑猫", null}};

    private static BufferedImage read(byte[] bytes) throws BackendStub.Fail {
        try {
            BufferedImage img = bytes.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) return img;
        } catch (IOException ignored) {
        }
        throw new BackendStub.Fail(40004, "图片格式不正确");
    }

    private static String jpeg(BufferedImage img) throws IOException {
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(img, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Query: enhance_mode (-1 none), size_and_positon "w,h,x1,y1..x4,y4" (w,h 0: own size), crop_image (0: no crop). */
    static String cropEnhance(Map<String, String> q, byte[] body) throws Exception {
        BufferedImage img = read(body);
        String[] s = q.getOrDefault("size_and_positon", "").split(",");
        try {
            if (!"0".equals(q.get("crop_image")) && s.length > 1) {
                if (s.length != 10) throw new NumberFormatException();
                double w = Double.parseDouble(s[0]), h = Double.parseDouble(s[1]);
                double sx = w > 0 ? img.getWidth() / w : 1, sy = h > 0 ? img.getHeight() / h : 1;
                double[][] p = new double[4][];
                for (int i = 0; i < 4; i++) {
                    p[i] = new double[]{Double.parseDouble(s[2 + 2 * i]) * sx, Double.parseDouble(s[3 + 2 * i]) * sy};
                }
                img = warp(img, p);
            }
            return jpeg(Integer.parseInt(q.getOrDefault("enhance_mode", "-1")) == -1 ? img : enhance(img));
        } catch (NumberFormatException e) {
            throw new BackendStub.Fail(40003, "参数错误");
        }
    }

    /** Perspective warp of the quad (any corner order, convex) onto an upright rectangle. */
    private static BufferedImage warp(BufferedImage src, double[][] p) throws BackendStub.Fail {
        double[] tl = p[0], tr = p[0], br = p[0], bl = p[0];
        for (double[] c : p) {
            if (c[0] + c[1] < tl[0] + tl[1]) tl = c;
            if (c[0] + c[1] > br[0] + br[1]) br = c;
            if (c[1] - c[0] < tr[1] - tr[0]) tr = c;
            if (c[1] - c[0] > bl[1] - bl[0]) bl = c;
        }
        int w = (int) Math.round(Math.max(Math.hypot(tr[0] - tl[0], tr[1] - tl[1]), Math.hypot(br[0] - bl[0], br[1] - bl[1])));
        int h = (int) Math.round(Math.max(Math.hypot(bl[0] - tl[0], bl[1] - tl[1]), Math.hypot(br[0] - tr[0], br[1] - tr[1])));
        // unit square (0,0),(1,0),(1,1),(0,1) -> tl, tr, br, bl
        double dx1 = tr[0] - br[0], dx2 = bl[0] - br[0], dx3 = tl[0] - tr[0] + br[0] - bl[0];
        double dy1 = tr[1] - br[1], dy2 = bl[1] - br[1], dy3 = tl[1] - tr[1] + br[1] - bl[1];
        double det = dx1 * dy2 - dx2 * dy1;
        if (w < 2 || h < 2 || det == 0) throw new BackendStub.Fail(40003, "裁剪区域无效");
        double g = (dx3 * dy2 - dx2 * dy3) / det, k = (dx1 * dy3 - dx3 * dy1) / det;
        double a = tr[0] - tl[0] + g * tr[0], b = bl[0] - tl[0] + k * bl[0];
        double d = tr[1] - tl[1] + g * tr[1], e = bl[1] - tl[1] + k * bl[1];
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double u = (x + 0.5) / w, v = (y + 0.5) / h, z = g * u + k * v + 1;
                int fx = (int) ((a * u + b * v + tl[0]) / z), fy = (int) ((d * u + e * v + tl[1]) / z);
                fx = Math.max(0, Math.min(src.getWidth() - 1, fx));
                fy = Math.max(0, Math.min(src.getHeight() - 1, fy));
                out.setRGB(x, y, src.getRGB(fx, fy));
            }
        }
        return out;
    }

    /** Grayscale, then the 1st..99th percentile of brightness stretched to black..white. */
    private static BufferedImage enhance(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight(), lo = 0, hi = 255;
        int[] px = img.getRGB(0, 0, w, h, null, 0, w), hist = new int[256];
        for (int i = 0; i < px.length; i++) {
            px[i] = (((px[i] >> 16) & 255) * 299 + ((px[i] >> 8) & 255) * 587 + (px[i] & 255) * 114) / 1000;
            hist[px[i]]++;
        }
        for (int n = 0; lo < 255 && (n += hist[lo]) < px.length / 100; ) lo++;
        for (int n = 0; hi > 0 && (n += hist[hi]) < px.length / 100; ) hi--;
        for (int i = 0; i < px.length; i++) {
            int v = hi <= lo ? px[i] : Math.max(0, Math.min(255, (px[i] - lo) * 255 / (hi - lo)));
            px[i] = v << 16 | v << 8 | v;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    private interface PixelRule {
        boolean toWhite(int r, int g, int b);
    }

    private static String whiten(byte[] body, PixelRule rule) throws Exception {
        BufferedImage img = read(body);
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < px.length; i++) {
            if (rule.toWhite((px[i] >> 16) & 255, (px[i] >> 8) & 255, px[i] & 255)) px[i] = 0xFFFFFF;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return jpeg(out);
    }

    /** Clearly coloured ink (blue or red pen) becomes paper white; black print stays. */
    static String eraseInk(byte[] body) throws Exception {
        return whiten(body, (r, g, b) -> Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 25
                && (b > r + 20 || r > g + 25));
    }

    /** Light, nearly colourless grey (a typical translucent watermark) becomes white. */
    static String removeWatermark(byte[] body) throws Exception {
        return whiten(body, (r, g, b) -> Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 25
                && (r + g + b) / 3 >= 150);
    }

    private static int colourOf(int r, int g, int b) {
        float[] hsb = java.awt.Color.RGBtoHSB(r, g, b, null);
        float hue = hsb[0] * 360, s = hsb[1], v = hsb[2];
        if (v < 0.2f) return 9;
        if (s < 0.15f) return v > 0.8f ? 7 : 8;
        if (hue < 15 || hue >= 330) return 2;
        if (hue < 45) return v < 0.6f ? 6 : 3;
        if (hue < 70) return 1;
        if (hue < 170) return 0;
        if (hue < 260) return 4;
        return 5;
    }

    /** Form: image (Base64), top_num, baike_num. Candidates best score first. */
    static Object classify(Map<String, String> form, boolean plant) throws Exception {
        String data = form.get("image");
        if (data == null || data.isEmpty()) throw new BackendStub.Fail(216200, "empty image");
        BufferedImage img;
        try {
            img = read(Base64.getMimeDecoder().decode(data));
        } catch (IllegalArgumentException | BackendStub.Fail e) {
            throw new BackendStub.Fail(216201, "image format error");
        }
        int[] count = new int[COLOURS.length];
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 200), total = 0;
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step, total++) {
                int c = img.getRGB(x, y);
                count[colourOf((c >> 16) & 255, (c >> 8) & 255, c & 255)]++;
            }
        }
        int top = Integer.parseInt(form.getOrDefault("top_num", "3"));
        int baike = Integer.parseInt(form.getOrDefault("baike_num", "0"));
        Integer[] best = new Integer[COLOURS.length];
        for (int i = 0; i < best.length; i++) best[i] = i;
        Arrays.sort(best, (x, y) -> count[y] - count[x]);
        List<Object> result = new ArrayList<>();
        for (int n = 0, i; n < best.length && result.size() < top; n++) {
            i = best[n];
            if (count[i] * 20 < total) break; // under 5 % of the picture, as all after it
            String name = COLOURS[i][plant ? 1 : 3], text = COLOURS[i][plant ? 2 : 4];
            Map<String, Object> r = BackendStub.obj("name", name, "score", String.format(Locale.ROOT, "%.2f", Math.min(0.99, count[i] / (double) total)));
            if (text != null && baike-- > 0) {
                r.put("baike_info", BackendStub.obj("baike_url", "https://baike.baidu.com/item/" + URLEncoder.encode(name, StandardCharsets.UTF_8),
                        "image_url", "", "description", text));
            }
            result.add(r);
        }
        return result;
    }
}
