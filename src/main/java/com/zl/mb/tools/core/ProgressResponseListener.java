/*
 * Callback for response-side progress: bytes read so far, the total length, and whether reading is
 * done.
 */
package com.zl.mb.tools.core;

/**
 * 进度监听
 *
 */
public interface ProgressResponseListener {

    void onResponseProgress(long bytesRead, long contentLength, boolean done);

}
