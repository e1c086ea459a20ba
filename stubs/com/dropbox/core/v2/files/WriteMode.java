// Stand-in for the Dropbox SDK (see README): uploads always replace a file of the same name.
package com.dropbox.core.v2.files;

public enum WriteMode {
    OVERWRITE
}
