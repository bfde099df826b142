/*
 * WebView subclass that adds only the constructor needed to inflate it from a layout.
 */
package com.rentato.qianbaocashloan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the in-app browser page, declared in its layout.
 */
public class MyWebView extends WebView {

    /**
     * The (Context, AttributeSet) form is the constructor used for inflation from XML.
     */
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
