// Stand-in for the Dropbox SDK (see README): writes a stream to a file of the local cloud folder.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadBuilder {
    private final File file;
    private final String pathLower;

    UploadBuilder(File file, String pathLower) {
        this.file = file;
        this.pathLower = pathLower;
    }

    public UploadBuilder withMode(WriteMode mode) {
        return this;
    }

    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        file.getParentFile().mkdirs();
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new FileMetadata(file.getName(), pathLower, file.length());
    }
}
