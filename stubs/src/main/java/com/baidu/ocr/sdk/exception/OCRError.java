package com.baidu.ocr.sdk.exception;

/**
 * Stand-in for the Baidu OCR SDK's error type (the SDK is not served by a registry).
 * Carries an error code and a message.
 */
public class OCRError extends Exception {
    public final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
