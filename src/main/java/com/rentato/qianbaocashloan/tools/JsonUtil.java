/*
 * Converts between JSON and objects with a new Gson on every call, and reads text files from the
 * app's assets.
 */
package com.rentato.qianbaocashloan.tools;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gson 转换与 assets 读取
 */
public class JsonUtil {

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
        return new Gson().fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），失败返回 null
     */
    public static String readAssets(Context ctx, String name) {
        try {
            // The stream is copied in 4096-byte chunks until read returns -1.
            InputStream in = ctx.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // The bytes are decoded all at once, so a multi-byte UTF-8 character split across two
            // chunks still comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset or a read failure gives null, which callers have to check before
            // parsing.
            return null;
        }
    }
}
