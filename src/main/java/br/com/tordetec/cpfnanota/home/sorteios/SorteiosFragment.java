/*
 * Shows the draws in a bare ListView and owns the Facebook CallbackManager that the adapter
 * registers its share callbacks on.
 */
package br.com.tordetec.cpfnanota.home.sorteios;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.CallbackManager;

/**
 * Home page with the user's draws, highest numero first. The share dialog's results come back
 * through onActivityResult to the CallbackManager that the adapter registers on.
 */
public class SorteiosFragment extends Fragment {
	/**
	 * There is one manager per fragment instance, created when the fragment is constructed so that
	 * it exists before the adapter needs it.
	 */
	CallbackManager callbackManager = CallbackManager.Factory.create();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new SorteioAdapter(callbackManager, getActivity(),
				SorteioDao.getInstance(getActivity()).getSorteios(), this));
		return listView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the share dialog's result would never reach the adapter's
		// callbacks. super runs first so the normal fragment handling still happens.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
