/*
 * Tests the PDF-to-Word and Word-to-PDF tools end to end on files the test writes into the
 * emulated Download folder. The main screen is opened and the user's VIP lookup awaited. Each tool
 * is entered by tapping its visible label through find. pickAndConvert uses the picker's search to
 * select one file by part of its name, then convert presses the button and reads the output path
 * from the result text. The output files are opened with PDFBox and POI to check the text
 * survived. A further convert is then refused with a toast.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.bean.UserBean;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DocConvertActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    /** The view showing the text, or the tappable view holding it; null if none. */
    private static View find(View v, String text) {
        // Hidden views and all their children are skipped, so a label on a covered or gone view
        // does not match.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            // Returns the nearest ancestor with a click listener: a label without one inside a
            // clickable row yields the row, so performClick reaches what handles the tap.
            if (found != null) return found.hasOnClickListeners() || !v.hasOnClickListeners() ? found : v;
        }
        return null;
    }

    private void tap(String text) {
        // The label is awaited first because the screen may still be loading; follow afterwards
        // opens whatever screen the tap started.
        host.waitFor(text, 10000, () -> find(host.top().getWindow().getDecorView(), text) != null);
        find(host.top().getWindow().getDecorView(), text).performClick();
        host.follow();
    }

    /** Picks the file by part of its name and converts it; the path shown. */
    private String pickAndConvert(String part, String name) {
        // tv_select opens the file picker; follow brings it onto the stack.
        host.top().findViewById(R.id.tv_select).performClick();
        host.follow();
        RecyclerView list = host.top().findViewById(R.id.rv_content);
        // Waits until the storage scan has listed at least one document before filtering.
        host.waitFor("documents found", 10000, () -> list.getAdapter().getItemCount() > 0);
        EditText search = host.top().findViewById(R.id.et_search);
        search.setText(part);
        // The search is triggered as the keyboard's search key would trigger it, not by the text
        // change alone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Needs both exactly one row and the name shown. The second call passes "NOTES" for
        // "Meeting notes.docx", so the test expects the filter to ignore case.
        host.waitFor("the one document", 10000, () -> list.getAdapter().getItemCount() == 1 && find(list, name) != null);
        find(list, name).performClick();
        host.follow();
        // Picking a row closes the picker; the tool screen then shows the chosen name in tv_file.
        assertEquals(name, ((TextView) host.top().findViewById(R.id.tv_file)).getText().toString());
        return convert();
    }

    private String convert() {
        TextView result = host.top().findViewById(R.id.tv_result);
        // Hiding the result first means a visible result afterwards comes from this conversion and
        // not from an earlier one.
        result.setVisibility(View.GONE);
        host.top().findViewById(R.id.tv_convert).performClick();
        host.waitFor("converted", 20000, () -> result.getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
        String text = result.getText().toString();
        // The path is everything after the first newline: "line\n/a/word/x.docx" gives
        // "/a/word/x.docx"; text with no newline is returned whole, since indexOf gives -1 and +1
        // makes 0. A hidden result means the conversion was refused, so null.
        return result.getVisibility() == View.VISIBLE ? text.substring(text.indexOf('\n') + 1) : null;
    }

    @Test
    public void convertsPdfAndWordFoundOnStorageUntilTheTrialEnds() throws Exception {
        // Granted up front so the picker can read Download without a permission prompt.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // The page holds real text in a standard font, so the Word output can be searched for the
        // same words.
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(pdf, page)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                cs.newLineAtOffset(60, 700);
                cs.showText("Quarterly report text");
                cs.endText();
            }
            pdf.save(new File(dir, "Q3_Report.pdf"));
        }
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(new File(dir, "Meeting notes.docx"))) {
            doc.createParagraph().createRun().setText("Minutes of the meeting");
            doc.write(out);
        }
        // Opened directly with an explicit intent, not through the launcher.
        host.start(new Intent(AppHost.app(), MainActivity.class), false);
        // Waits until the user's VIP lookup has finished before entering a tool.
        host.waitFor("user", 10000, () -> UserBean.getInstance().isLoadVipFinished());
        // tv_tool brings up the tools list, where the labels tapped below are shown.
        host.top().findViewById(R.id.tv_tool).performClick();

        tap("PDF转Word");
        String docx = pickAndConvert("report", "Q3_Report.pdf");
        assertTrue(docx, docx.contains("/word/") && docx.endsWith(".docx"));
        try (XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(docx)))) {
            assertTrue(word.getText().contains("Quarterly report text"));
        }
        // Finishing the tool screen returns to the tools list for the next label.
        host.top().finish();
        host.follow();

        tap("Word转PDF");
        String pdf = pickAndConvert("NOTES", "Meeting notes.docx");
        assertTrue(pdf, pdf.contains("/word/") && pdf.endsWith(".pdf"));
        try (PDDocument doc = Loader.loadPDF(new File(pdf))) {
            assertTrue(new PDFTextStripper().getText(doc).contains("Minutes of the meeting"));
        }
        // the trial allows 3 uses, the 4th is refused with the presenter's message
        assertTrue(convert() != null);
        // With the uses spent, convert sees the toast instead of a result and returns null.
        assertEquals(null, convert());
        assertEquals(AppHost.app().getString(R.string.over_try_count_limit), ShadowToast.getTextOfLatestToast());
    }
}
