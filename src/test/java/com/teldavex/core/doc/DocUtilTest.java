/*
 * Checks DocUtil's document search over external storage. Files match by their type's extensions
 * in any case, are found in subfolders, and are filtered by a name part in any case when one is
 * given. Results come back newest first.
 */
package com.teldavex.core.doc;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocUtilTest {
    private static List<String> names(List<DocType> types, String name) {
        List<String> names = new ArrayList<>();
        for (DocBean bean : DocUtil.searchDocListByType(types, name)) names.add(bean.getName());
        return names;
    }

    @Test
    public void findsTheTypesExtensionsAndTheNamePartNewestFirst() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        String[] files = {"a/b/Report_A.PDF", "report_b.docx", "x/REPORT_c.doc", "report.txt", "notes.pdf", "pdf"};
        for (int i = 0; i < files.length; i++) {
            File f = new File(root, files[i]);
            f.getParentFile().mkdirs();
            f.createNewFile();
            // Each file is one second newer than the one before, so the last in the array is the
            // newest.
            f.setLastModified(1_000_000_000_000L + i * 1000L);
        }
        assertEquals(Arrays.asList("REPORT_c.doc", "report_b.docx"), names(Collections.singletonList(DocType.WORD), "Report"));
        // A null name applies no filter. The bare file named pdf has no extension and does not
        // match.
        assertEquals(Arrays.asList("notes.pdf", "Report_A.PDF"), names(Collections.singletonList(DocType.PDF), null));
        assertEquals(Arrays.asList("notes.pdf", "REPORT_c.doc", "report_b.docx", "Report_A.PDF"),
                names(Arrays.asList(DocType.PDF, DocType.WORD), ""));
    }
}
