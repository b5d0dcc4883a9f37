// Stand-in for iFlytek MSC's ErrorCode (not served): the result code of a call.
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
