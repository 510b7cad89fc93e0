// Stand-in for the textin text recognition (handed to Debian's tesseract-ocr) and its PDF/Word
// conversion (done with Apache PDFBox and Apache POI, its scratchpad reading .doc).
package stub.server;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs the tesseract command on a temporary copy of the upload for text recognition, and converts
 * between PDF and Word with PDFBox and POI while carrying over plain text only. The PDF's images,
 * fonts and layout are not reproduced in the .docx, and Word formatting and pictures are dropped
 * when writing the PDF. The PDF draws each paragraph with whichever fonts under /usr/share/fonts
 * have glyphs for its characters.
 */
class DocWork {
    private static final float SIZE = 12, MARGIN = 56, WIDTH = PDRectangle.A4.getWidth() - 2 * MARGIN;

    /** Raw image body -> {"lines":[{"text":..}]}, the non-blank lines tesseract reads. */
    static Object recognize(byte[] body) throws Exception {
        if (body.length == 0) throw new BackendStub.Fail(40004, "图片为空");
        Path img = Files.createTempFile("ocr", ".img");
        try {
            Files.write(img, body);
            Process p = new ProcessBuilder("tesseract", img.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new BackendStub.Fail(40005, "文字识别失败");
            }
            List<Object> lines = new ArrayList<>();
            for (String line : out.split("\n")) {
                // tesseract puts spaces between Chinese characters
                line = line.replaceAll("(?<=\\p{IsHan}) +(?=\\p{IsHan})", "").trim();
                if (!line.isEmpty()) lines.add(Map.of("text", line));
            }
            return Map.of("lines", lines);
        } catch (IOException e) {
            throw new BackendStub.Fail(40005, "文字识别失败: " + e.getMessage());
        } finally {
            Files.deleteIfExists(img);
        }
    }

    /** Each page's text lines become paragraphs of a .docx, a page break before each new page. */
    static String pdfToWord(byte[] body) throws Exception {
        try (PDDocument pdf = Loader.loadPDF(body); XWPFDocument doc = new XWPFDocument()) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                boolean first = true;
                for (String line : stripper.getText(pdf).split("\\r?\\n")) {
                    if (line.isBlank() && !first) continue;
                    XWPFParagraph par = doc.createParagraph();
                    if (first && page > 1) par.setPageBreak(true);
                    par.createRun().setText(line.trim());
                    first = false;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.write(out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new BackendStub.Fail(40006, "PDF文件无法读取");
        }
    }

    /** The .doc or .docx paragraphs written as PDF text on A4 pages, wrapped at the margin. */
    static String wordToPdf(byte[] body) throws Exception {
        List<String> paragraphs = new ArrayList<>();
        try {
            if (FileMagic.valueOf(body) == FileMagic.OLE2) {
                try (WordExtractor doc = new WordExtractor(new ByteArrayInputStream(body))) {
                    for (String p : doc.getParagraphText()) paragraphs.add(p.replaceAll("[\\r\\n]+$", "").replace('\t', ' '));
                }
            } else {
                try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(body))) {
                    for (XWPFParagraph p : doc.getParagraphs()) paragraphs.add(p.getText().replace('\t', ' '));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new BackendStub.Fail(40006, "Word文件无法读取");
        }
        try (PDDocument pdf = new PDDocument()) {
            Map<PDFont, Set<Integer>> fonts = fonts(pdf, String.join("", paragraphs));
            float y = 0;
            PDPageContentStream cs = null;
            for (String par : paragraphs) {
                for (String line : wrap(drawable(fonts, par), fonts)) {
                    if (cs == null || y < MARGIN) {
                        if (cs != null) cs.close();
                        PDPage page = new PDPage(PDRectangle.A4);
                        pdf.addPage(page);
                        cs = new PDPageContentStream(pdf, page);
                        y = PDRectangle.A4.getHeight() - MARGIN;
                    }
                    cs.beginText();
                    cs.newLineAtOffset(MARGIN, y);
                    // one run per stretch of characters drawn by the same font
                    for (int i = 0, j; i < line.length(); i = j) {
                        PDFont f = fontFor(fonts, line.charAt(i));
                        for (j = i + 1; j < line.length() && fontFor(fonts, line.charAt(j)) == f; ) j++;
                        cs.setFont(f, SIZE);
                        cs.showText(line.substring(i, j));
                    }
                    cs.endText();
                    y -= SIZE * 1.5f;
                }
            }
            if (cs != null) cs.close();
            if (pdf.getNumberOfPages() == 0) pdf.addPage(new PDPage(PDRectangle.A4));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }
    }

    /**
     * The TTFs under /usr/share/fonts that together have glyphs for the text, the one with most
     * first, each with the characters it draws; Helvetica if there are none.
     */
    private static Map<PDFont, Set<Integer>> fonts(PDDocument pdf, String text) throws IOException {
        Set<Integer> left = new HashSet<>();
        (text + "?").chars().forEach(left::add);
        Map<File, Set<Integer>> cover = new LinkedHashMap<>();
        try (Stream<Path> s = Files.walk(Paths.get("/usr/share/fonts"))) {
            for (Path p : s.filter(p -> p.toString().toLowerCase().endsWith(".ttf"))
                    .sorted(Comparator.comparing((Path p) -> p.getFileName().toString().length()).thenComparing(Path::toString))
                    .collect(Collectors.toList())) {
                try (TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBufferedFile(p.toFile()))) {
                    CmapLookup cmap = ttf.getUnicodeCmapLookup();
                    cover.put(p.toFile(), left.stream().filter(c -> cmap.getGlyphId(c) > 0).collect(Collectors.toSet()));
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
        Map<PDFont, Set<Integer>> fonts = new LinkedHashMap<>();
        while (true) {
            File best = null;
            long most = 0;
            for (Map.Entry<File, Set<Integer>> e : cover.entrySet()) {
                long n = e.getValue().stream().filter(left::contains).count();
                if (n > most) {
                    most = n;
                    best = e.getKey();
                }
            }
            if (best == null) break;
            left.removeAll(cover.get(best));
            fonts.put(PDType0Font.load(pdf, best), cover.remove(best));
        }
        if (fonts.isEmpty()) {
            fonts.put(new PDType1Font(Standard14Fonts.FontName.HELVETICA),
                    left.stream().filter(c -> c >= 32 && c < 127).collect(Collectors.toSet()));
        }
        return fonts;
    }

    private static PDFont fontFor(Map<PDFont, Set<Integer>> fonts, int c) {
        for (Map.Entry<PDFont, Set<Integer>> e : fonts.entrySet()) {
            if (e.getValue().contains(c)) return e.getKey();
        }
        return null;
    }

    /** Characters no font has become '?', or are left out if no font has '?' either. */
    private static String drawable(Map<PDFont, Set<Integer>> fonts, String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (fontFor(fonts, c) != null) sb.append(c);
            else if (fontFor(fonts, '?') != null) sb.append('?');
        }
        return sb.toString();
    }

    private static float width(Map<PDFont, Set<Integer>> fonts, CharSequence s) throws IOException {
        float w = 0;
        for (int i = 0; i < s.length(); i++) w += fontFor(fonts, s.charAt(i)).getStringWidth(String.valueOf(s.charAt(i))) * SIZE / 1000;
        return w;
    }

    private static List<String> wrap(String text, Map<PDFont, Set<Integer>> fonts) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        float w = 0;
        for (char c : text.toCharArray()) {
            float cw = width(fonts, String.valueOf(c));
            if (w + cw > WIDTH && line.length() > 0) {
                // break after the last space if the line has one, else between characters (CJK)
                int cut = line.lastIndexOf(" ") + 1;
                if (cut <= 0 || c == ' ') cut = line.length();
                lines.add(line.substring(0, cut));
                line.delete(0, cut);
                w = width(fonts, line);
            }
            line.append(c);
            w += cw;
        }
        lines.add(line.toString());
        return lines;
    }
}
