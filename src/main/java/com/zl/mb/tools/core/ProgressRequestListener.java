/*
 * Callback for request-side progress: bytes written so far, the total length, and whether writing
 * is done.
 */
package com.zl.mb.tools.core;

/**
 *  进度监听
 *
 */
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
