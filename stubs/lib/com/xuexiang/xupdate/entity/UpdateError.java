// Stand-in for XUpdate's UpdateError (not served here): why an update check failed.
package com.xuexiang.xupdate.entity;

public class UpdateError extends Exception {
    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }
}
