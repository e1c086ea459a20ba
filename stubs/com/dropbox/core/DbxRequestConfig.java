// Stand-in for the Dropbox SDK (see README): the client's name, which the local cloud does not need.
package com.dropbox.core;

public class DbxRequestConfig {
    public DbxRequestConfig(String clientIdentifier) {
    }
}
