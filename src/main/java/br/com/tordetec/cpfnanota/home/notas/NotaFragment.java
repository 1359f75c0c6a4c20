package br.com.tordetec.cpfnanota.home.notas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows one note, from the fragment's arguments, as a plain HTML page in a WebView.
 */
public class NotaFragment extends Fragment {
	WebView webView;

	public static NotaFragment newInstance(Nota nota) {
		Bundle args = new Bundle();
		args.putParcelable("nota", nota);
		NotaFragment fragment = new NotaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new NotaWebHolder(this).load((Nota) getArguments().getParcelable("nota"));
	}

	/**
	 * Static, because javac reserves the name this$0 in an inner class.
	 */
	static class NotaWebHolder {
		final NotaFragment this$0;

		NotaWebHolder(NotaFragment fragment) {
			this.this$0 = fragment;
		}

		WebView load(Nota nota) {
			WebView webView = new WebView(this$0.getActivity());
			webView.setWebViewClient(new NotaWebHolder$1(this));
			String html = "<html><body><h3>" + TextUtils.htmlEncode(String.valueOf(nota.emitente)) + "</h3>"
					+ "<p>CNPJ: " + TextUtils.htmlEncode(String.valueOf(nota.cnpj)) + "</p>"
					+ "<p>Número: " + TextUtils.htmlEncode(String.valueOf(nota.numero)) + "</p>"
					+ "<p>Data de emissão: " + TextUtils.htmlEncode(String.valueOf(nota.dataEmissao)) + "</p>"
					+ "</body></html>";
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			return webView;
		}
	}
}
