package com.teldavex.core.doc;

/**
 * The document kinds the app converts.
 */
public enum DocType {
    PDF,
    WORD
}
