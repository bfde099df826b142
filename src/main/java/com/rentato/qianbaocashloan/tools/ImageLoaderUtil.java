/*
 * Holds one shared setup of the Universal Image Loader. getInstance lazily creates the holder,
 * which takes the library's ImageLoader singleton, and initImageLoader configures that singleton
 * and builds displayImageOptions. initImageLoader has to run before any image is displayed:
 * displayImageOptions stays null until then, and the library needs init before use.
 */
package com.rentato.qianbaocashloan.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderUtil {
    private static ImageLoaderUtil imageLoaderUtil;
    /**
     * Public fields that callers read directly; imageLoader is the library singleton, not a
     * separate instance.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayImageOptions;
    public ImageLoadingListener animateFirstListener;

    private ImageLoaderUtil() {
        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * The holder is created on the first call and reused on every later call.
     */
    public static ImageLoaderUtil getInstance() {
        if (imageLoaderUtil == null) {
            imageLoaderUtil = new ImageLoaderUtil();
        }
        return imageLoaderUtil;
    }

    public void initImageLoader(Context ctx) {
        // The disk cache lives in an "imageloader/Cache" folder from
        // StorageUtils.getOwnCacheDirectory and keeps at most 100 files.
        File cacheDir = StorageUtils.getOwnCacheDirectory(ctx, "imageloader/Cache");
        // Uses five download threads and LIFO order, so the most recently requested images load
        // first. Cache files get MD5 names, and downloads use 5 s connect and 30 s read timeouts.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .threadPoolSize(5).threadPriority(1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024)).memoryCacheSize(5 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100).discCache(new FileCountLimitedDiscCache(cacheDir, 100)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(ctx, 5 * 1000, 30 * 1000)).build();
        ImageLoader.getInstance().init(config);

        // Images are cached both in memory and on disk and are decoded as RGB_565, which uses two
        // bytes per pixel instead of four.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))//设置圆角半径
                .displayer(new FadeInBitmapDisplayer(100))//设置图片渐显的时间
                .delayBeforeLoading(100)
                .build();
    }
}
