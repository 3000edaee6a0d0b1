// Stand-in for the FinestWebView library, which no package registry here serves: only the members this app calls.
package com.thefinestartist.finestwebview;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private boolean useWideViewPort;
        private int textZoom = 100;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder webViewUseWideViewPort(boolean useWideViewPort) {
            this.useWideViewPort = useWideViewPort;
            return this;
        }

        public Builder toolbarColor(int color) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            return this;
        }

        public Builder webViewTextZoom(int textZoom) {
            this.textZoom = textZoom;
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            return this;
        }

        /**
         * This stub opens a fullscreen dialog and drops the toolbar, title colour and URL options,
         * whereas the library starts its own activity with a toolbar.
         */
        public void show(String url) {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            WebView webView = new WebView(context);
            webView.getSettings().setUseWideViewPort(useWideViewPort);
            webView.getSettings().setTextZoom(textZoom);
            webView.loadUrl(url);
            dialog.setContentView(webView);
            dialog.show();
        }
    }
}
