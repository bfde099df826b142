/*
 * Streams an OkHttp response body into a file named fileName inside directory path, copying in
 * 4096-byte chunks, and returns that File, or null when any read or write throws IOException. Both
 * streams are closed in the finally block whether or not the copy succeeded.
 */
package com.zl.mb.tools.core;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static File saveFile2Local(Response response, String path, String fileName) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        try {
            is = response.body().byteStream();
            file = new File(path,fileName);
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream; a pass may fill buf only partly, so only its first
            // len bytes are written.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
