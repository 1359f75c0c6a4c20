/*
 * Builds the current account page as a bare ListView whose adapter receives the stored
 * transactions and this fragment.
 */
package br.com.tordetec.cpfnanota.home.contacorrente;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Home page with the current account (the balance page), newest transaction first.
 */
public class ContaCorrenteFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// The rows are fetched from TransacaoStore once per onCreateView and passed to
		// TransacaoAdapter together with the fragment.
		listView.setAdapter(new TransacaoAdapter(getActivity(),
				TransacaoStore.getInstance(getActivity()).list(), this));
		return listView;
	}
}
