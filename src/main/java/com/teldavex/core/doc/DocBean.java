package com.teldavex.core.doc;

/**
 * A document found on storage.
 */
public class DocBean {
}
