// Stand-in for the Dropbox SDK (see README): the error the cloud calls throw.
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
