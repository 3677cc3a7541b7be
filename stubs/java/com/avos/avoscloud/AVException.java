// Stand-in for LeanCloud's AVException: an error code with the server's message.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AVException(Throwable cause) {
        super(cause);
        this.code = -1;
    }

    public int getCode() { return code; }
}
