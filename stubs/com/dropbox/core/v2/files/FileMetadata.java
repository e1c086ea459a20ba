// Stand-in for the Dropbox SDK (see README): a file entry with its size in bytes.
package com.dropbox.core.v2.files;

public class FileMetadata extends Metadata {
    private final long size;

    public FileMetadata(String name, String pathLower, long size) {
        super(name, pathLower);
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
