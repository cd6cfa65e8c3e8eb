/*
 * WebView subclass built from layout attributes; it adds a loading-dialog field and an isLoading
 * flag that starts true.
 */
package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valmero.dialog.LoadingDialog;

public class ProgressWebView extends WebView {

	LoadingDialog loading;
	boolean isLoading = true;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
