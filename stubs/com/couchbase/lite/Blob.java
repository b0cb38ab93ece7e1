// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: binary content
// stored as a document value.
package com.couchbase.lite;

import java.util.Arrays;

/**
 * Unlike Couchbase Lite's Blob, this one has no length(), digest() or content stream.
 */
public final class Blob {
    private final String contentType;
    private final byte[] content;

    public Blob(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content.clone();
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Blob && Arrays.equals(content, ((Blob) other).content)
                && String.valueOf(contentType).equals(String.valueOf(((Blob) other).contentType));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }
}
