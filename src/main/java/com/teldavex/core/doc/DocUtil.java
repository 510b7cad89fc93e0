package com.teldavex.core.doc;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.teldavex.core.utils.DateUtil;
import com.teldavex.core.utils.GlobalUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DocUtil {
    /**
     * The files on storage (and in the app's own files folder) of one of the types whose name
     * holds the given name in any case (all of them for an empty name), newest first. Walks the
     * folders, so it runs off the main thread.
     */
    public static List<DocBean> searchDocListByType(List<DocType> types, String name) {
        String key = TextUtils.isEmpty(name) ? "" : name.toLowerCase(Locale.ROOT);
        List<DocBean> list = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        searchDir(root, types, key, list);
        File own = GlobalUtil.getAppContext().getExternalFilesDir(null);
        if (own != null && !own.getAbsolutePath().startsWith(root.getAbsolutePath() + File.separator)) {
            searchDir(own, types, key, list);
        }
        list.sort((a, b) -> Long.compare(b.getModifiedTime(), a.getModifiedTime()));
        return list;
    }

    private static void searchDir(File dir, List<DocType> types, String key, List<DocBean> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                searchDir(file, types, key, list);
            } else if (file.getName().toLowerCase(Locale.ROOT).contains(key) && isOfTypes(file.getName(), types)) {
                list.add(new DocBean(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified()));
            }
        }
    }

    private static boolean isOfTypes(String fileName, List<DocType> types) {
        for (DocType type : types) {
            if (type.matches(fileName)) {
                return true;
            }
        }
        return false;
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
