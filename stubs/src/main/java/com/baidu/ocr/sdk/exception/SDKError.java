package com.baidu.ocr.sdk.exception;

/**
 * Stand-in for the Baidu OCR SDK's local (non-server) error.
 */
public class SDKError extends OCRError {
    public SDKError(int errorCode, String message, Throwable cause) {
        super(errorCode, message);
        initCause(cause);
    }
}
