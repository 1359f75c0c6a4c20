/*
 * Builds a WebView for one Nota passed as a Parcelable argument, rendering its emitente, CNPJ,
 * number and issue date into an inline HTML string. NotaWebHolder does the building, and its
 * WebViewClient writes the finished view back into the fragment.
 */
package br.com.tordetec.cpfnanota.home.notas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one note, from the fragment's arguments, as a plain HTML page in a WebView.
 */
public class NotaFragment extends Fragment {
	WebView webView;

	/**
	 * Create the fragment through this factory, because onCreateView reads the "nota" argument
	 * that is stored here.
	 */
	public static NotaFragment newInstance(Nota nota) {
		Bundle args = new Bundle();
		args.putParcelable("nota", nota);
		NotaFragment fragment = new NotaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments is null for a fragment built without newInstance, and this line then
		// throws.
		return new NotaWebHolder(this).load((Nota) getArguments().getParcelable("nota"));
	}

	static class NotaWebHolder {
		final NotaFragment fragment;

		NotaWebHolder(NotaFragment fragment) {
			this.fragment = fragment;
		}

		WebView load(Nota nota) {
			// The WebView is created on the fragment's activity, so load must run while the
			// fragment is attached.
			WebView webView = new WebView(fragment.getActivity());
			webView.setWebViewClient(new NotaWebViewClient(this));
			// String.valueOf turns a null field into "null", and htmlEncode escapes characters
			// such as < and &. A name like "A&B" therefore shows as text instead of being read as
			// markup.
			String html = "<html><body><h3>" + TextUtils.htmlEncode(String.valueOf(nota.emitente)) + "</h3>"
					+ "<p>CNPJ: " + TextUtils.htmlEncode(String.valueOf(nota.cnpj)) + "</p>"
					+ "<p>Número: " + TextUtils.htmlEncode(String.valueOf(nota.numero)) + "</p>"
					+ "<p>Data de emissão: " + TextUtils.htmlEncode(String.valueOf(nota.dataEmissao)) + "</p>"
					+ "</body></html>";
			// A null base URL loads the page as about:blank. The mime type and encoding match the
			// string built above.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			return webView;
		}

		/**
		 * When a page finishes loading, the view is stored in the fragment's webView. Errors get
		 * only the default handling.
		 */
		static final class NotaWebViewClient extends WebViewClient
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
				holder.fragment.webView = webview;
			}

			/**
			 * The holder links the client back to its fragment, because the client class is static
			 * and has no outer instance.
			 */
			final NotaWebHolder holder;

			NotaWebViewClient(NotaWebHolder holder)
			{
				super();
				this.holder = holder;
			}
		}
	}
}
