package com.teldavex.core.doc;

import java.util.Locale;

/**
 * The document kinds the app converts, each with the file extensions it covers.
 */
public enum DocType {
    PDF("pdf"),
    WORD("doc", "docx");

    private final String[] mExtensions;

    DocType(String... extensions) {
        mExtensions = extensions;
    }

    /**
     * Whether the file name ends with one of this kind's extensions, in any case.
     */
    public boolean matches(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String extension : mExtensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
