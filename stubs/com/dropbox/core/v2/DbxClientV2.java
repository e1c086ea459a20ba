// Stand-in for the Dropbox SDK (see README): a client of the local cloud folder, whose root is the
// system property dropbox.stub.root (default: java.io.tmpdir/dropbox-stub).
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

import java.io.File;

public class DbxClientV2 {
    private final DbxUserFilesRequests files;

    public DbxClientV2(DbxRequestConfig config, String accessToken) {
        files = new DbxUserFilesRequests(new File(System.getProperty("dropbox.stub.root",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath())));
    }

    public DbxUserFilesRequests files() {
        return files;
    }
}
