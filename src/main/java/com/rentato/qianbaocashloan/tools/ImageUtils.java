/*
 * Prepares bitmaps for upload or storage. compressImageByKB re-encodes a bitmap as JPEG at falling
 * quality until it fits a byte limit, and resizeImage scales down wide bitmaps. BitmapToBase64
 * runs that compression plus Base64 encoding for a batch on a background HandlerThread and reports
 * back through OnBTBListener. saveByteImageToFile writes a byte array to a file, replacing any
 * existing one.
 */
package com.rentato.qianbaocashloan.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zl.mb.tools.crypt.CryptTool;
import com.zl.mb.tools.log.LogTool;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static OnBTBListener btbListener;
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * 将bitmap图片压缩至小于size字节
     */
    public static byte[] compressImageByKB(Bitmap image, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and falls by 20 per pass: 80, 60, 40, 20, then 0. Quality 0 is the
        // last attempt because the loop needs options of at least 20 to run again, so the result
        // can still exceed size.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        byte[] bitArray = baos.toByteArray();
        if (bitArray.length > size) {
            while (bitArray.length >= size && options >= 20) {
                baos.reset();//重置baos，即清空baos
                options -= 20;
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options% ,把压缩后的数据显示在baos中
                bitArray = baos.toByteArray();
            }
            // The bitmap is recycled only when the first encoding was over the limit, so after an
            // oversized input the caller can no longer draw it.
            image.recycle();
        }
        return bitArray;
    }

    /**
     * 按规定宽度调整bitmap大小
     *
     * @param bitmap
     * @param w      期望大小
     * @param h      期望大小
     * @return
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Only bitmaps wider than w are scaled, and width and height scale independently to
        // exactly w by h. For example, 2000x1000 with w 1000 and h 800 becomes 1000x800, so the
        // aspect ratio can change. Narrower bitmaps come back as the same object.
        if (width > w) {
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            bitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * bitmap转s64，压缩图片大小，运行在子线程
     * @param ctx
     * @param bitmap
     * @param btbListener
     */
    public static void BitmapToBase64(Activity ctx,final Bitmap[] bitmap, final OnBTBListener btbListener) {
        if (bitmap != null && bitmap.length != 0) {
            final HandlerThread bitmapThread = new HandlerThread("bitmapThread");
            bitmapThread.start();
            Handler childHandler = new Handler(bitmapThread.getLooper());
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one; onFinish then runs on that thread.
            final Handler mainHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String[] infos= (String[]) msg.obj;
                    if(btbListener!=null){
                        btbListener.onFinish(infos);
                    }
                }
            };
            Runnable childRunnable = new Runnable() {
                @Override
                public void run() {
                    // Results keep the input order, and a null bitmap leaves a null entry.
                    String[] infos = new String[bitmap.length];
                    for (int i = 0; i < bitmap.length; i++) {
                        if (bitmap[i] != null) {
                            // Each bitmap is limited to 500*1024 bytes before encoding, and
                            // compressImageByKB may recycle the caller's bitmap.
                            byte[] bitArray = compressImageByKB(bitmap[i], 500 * 1024);
                            infos[i] = CryptTool.Base64.encodeBase64(bitArray);
                        }
                    }
                    Message mainMsg=new Message();
                    mainMsg.arg1=1;
                    mainMsg.obj=infos;
                    mainHandler.sendMessage(mainMsg);
                    // Quitting after the result is sent ends this worker thread; each call starts
                    // its own thread.
                    bitmapThread.quit();
                }
            };

            childHandler.post(childRunnable);
        } else {
            // A null or empty array fails synchronously on the caller's thread without starting a
            // worker.
            LogTool.e("TAG", "没有传入");
            if (null != btbListener) {
                btbListener.onFail("bmp为null");
            }
        }
    }

    /**
     * onFinish receives one Base64 string per input bitmap; onFail is called only for a null or
     * empty array.
     */
    public interface OnBTBListener {
        void onFinish(String[] s64);

        void onFail(String msg);
    }

    public static void saveByteImageToFile(byte[] bytes, File saveFile) {
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Any existing file is deleted and recreated, so the bytes replace the old contents
            // rather than being appended.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();

            outputStream = new FileOutputStream(saveFile);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(bytes);
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On success the flush in the try has already pushed the buffered bytes, so closing
            // the raw stream before the buffered wrapper loses no data.
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufferedOutputStream) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
