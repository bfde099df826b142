/*
 * Fades an image in the first time it loads into an ImageView, and records its URI in a shared
 * static list so later loads of the same URI appear without animation.
 */
package com.rentato.qianbaocashloan.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时渐显，同一地址再次显示不再动画
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Static, so every instance shares one record of shown URIs for the life of the process;
     * entries are never removed.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load (null bitmap) or a target that is not an ImageView is neither animated nor
        // recorded, so a later successful load still fades in.
        if (loadedImage != null && view instanceof ImageView && !displayedImages.contains(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
            displayedImages.add(imageUri);
        }
    }
}
