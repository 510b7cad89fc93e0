/*
 * Immutable record of a found document, filled once by the constructor.
 */
package com.teldavex.core.doc;

/**
 * A document found on storage, as the picker lists it.
 */
public class DocBean {
    private final String name;
    private final String path;
    /**
     * The search fills size from File.length in bytes, and modifiedTime from File.lastModified in
     * milliseconds, which it sorts on, newest first.
     */
    private final long size;
    private final long modifiedTime;

    public DocBean(String name, String path, long size, long modifiedTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }
}
