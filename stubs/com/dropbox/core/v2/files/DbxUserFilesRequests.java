// Stand-in for the Dropbox SDK (see README): the file calls, on a folder of this machine. Cloud path
// /a/b is the file a/b under the root, matched without regard to case as the service does; a missing
// folder or file throws DbxException.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbxUserFilesRequests {
    private final File root;

    public DbxUserFilesRequests(File root) {
        this.root = root;
    }

    public ListFolderResult listFolder(String path) throws DbxException {
        // Folders come back as plain Metadata here, where the SDK gives FolderMetadata.
        File[] files = existing(path).listFiles();
        if (files == null) {
            throw new DbxException("path/not_folder/: " + path);
        }
        List<Metadata> entries = new ArrayList<>();
        for (File f : files) {
            String entryPath = (path + "/" + f.getName()).toLowerCase();
            entries.add(f.isFile() ? new FileMetadata(f.getName(), entryPath, f.length())
                    : new Metadata(f.getName(), entryPath));
        }
        // Every entry comes back in one result, whereas the SDK may split a listing into pages.
        return new ListFolderResult(entries);
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(resolve(path), path.toLowerCase());
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        File file = existing(path);
        if (!file.isFile()) {
            throw new DbxException("path/not_file/: " + path);
        }
        return new DbxDownloader<>(file, new FileMetadata(file.getName(), path.toLowerCase(), file.length()));
    }

    private File resolve(String path) {
        File file = root;
        for (String name : path.split("/")) {
            File match = new File(file, name);
            String[] children = file.list();
            for (int i = 0; children != null && i < children.length; i++) {
                if (children[i].equalsIgnoreCase(name)) {
                    match = new File(file, children[i]);
                }
            }
            file = name.isEmpty() ? file : match;
        }
        return file;
    }

    private File existing(String path) throws DbxException {
        File file = resolve(path);
        if (!file.exists()) {
            throw new DbxException("path/not_found/: " + path);
        }
        return file;
    }
}
