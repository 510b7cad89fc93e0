package com.teldavex.core.doc;

import android.content.ContentResolver;
import android.net.Uri;

import com.teldavex.core.utils.DateUtil;
import com.teldavex.core.utils.GlobalUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DocUtil {
    public static List<DocBean> searchDocListByType(List<DocType> types, String name) {
        return new ArrayList<>();
    }

    /**
     * A readable path for a picked file: a file URI's own path, a content URI's stream copied into
     * the cache folder; null when there is nothing to read.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(GlobalUtil.getAppContext().getCacheDir(), "pick_" + DateUtil.getCurTimestamp());
        try (InputStream in = GlobalUtil.getAppContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            Files.copy(in, copy.toPath());
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Timber.w(e, "read failed: %s", uri);
            return null;
        }
    }
}
