/*
 * Picks the current year and semester from the device clock, lists that semester's notes from
 * NotaStore, and on a tap sends the chosen note's fields to NotaActivity as string extras.
 */
package br.com.tordetec.cpfnanota.home.notas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Calendar;

/**
 * Home page with the notes of the current semester (months 1 to 6 are semester 1). Tapping a note
 * opens it in NotaActivity.
 */
public class NotasFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so JULY is 6. June (5) gives semester 1 and August (7)
		// gives semester 2.
		int semestre = today.get(Calendar.MONTH) < Calendar.JULY ? 1 : 2;

		ListView listView = new ListView(getActivity());
		listView.setAdapter(new NotaAdapter(getActivity(),
				NotaStore.getInstance(getActivity()).listBySemester(today.get(Calendar.YEAR), semestre), this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item at the tapped position is a Nota, which is cast back here.
				Nota nota = (Nota) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NotaActivity.class);
				// Only these four fields are sent. data_emissao goes in its stored form, for
				// example 2016/08/15, not in the form the list shows.
				intent.putExtra("cnpj", nota.cnpj);
				intent.putExtra("emitente", nota.emitente);
				intent.putExtra("data_emissao", nota.dataEmissao);
				intent.putExtra("numero", nota.numero);
				startActivity(intent);
			}
		});
		return listView;
	}
}
