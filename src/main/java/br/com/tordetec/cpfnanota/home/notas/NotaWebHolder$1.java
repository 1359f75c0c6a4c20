package br.com.tordetec.cpfnanota.home.notas;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client for NotaFragment.NotaWebHolder. When a page finishes loading, the view is stored
 * in this$1.this$0.webView. Errors get only the default handling.
 */
final class NotaWebHolder$1 extends WebViewClient
{

    @Override
    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    @Override
    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        this$1.this$0.webView = webview;
    }

    final NotaFragment.NotaWebHolder this$1;

    NotaWebHolder$1(NotaFragment.NotaWebHolder notawebholder)
    {
        super();
        this.this$1 = notawebholder;
    }
}
