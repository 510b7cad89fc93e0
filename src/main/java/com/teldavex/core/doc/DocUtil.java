package com.teldavex.core.doc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DocUtil {
    public static List<DocBean> searchDocListByType(List<DocType> types, String name) {
        return new ArrayList<>();
    }

    public static String getPathFromUri(Uri uri) {
        return null;
    }
}
