/*
 * Binds notes to list rows that show the issuer, the issue date reordered for display, the value,
 * and the credit with its status. Rows are inflated through the hosting fragment, which also
 * supplies the money_unit string.
 */
package br.com.tordetec.cpfnanota.home.notas;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.helpers.CurrencyFormatter;

import java.util.List;

public class NotaAdapter extends ArrayAdapter<Nota> {
	private static final String tag = NotaAdapter.class.getName();
	private List<Nota> notas;
	private Fragment fragment;

	public static NotaAdapter instance;

	public NotaAdapter(Context context, List<Nota> objects, Fragment fragment) {
		super(context, R.layout.nota_item_preview, objects);
		this.notas = objects;
		this.fragment = fragment;
		// Keeps a reference to the most recently created adapter
		NotaAdapter.instance = this;
	}

	/**
	 * Inflates a new row per call, ignoring convertView. The date's three slash-separated parts
	 * are shown in reverse, so "Y/03/05" displays as "05/03/Y". A null valor or credito shows as
	 * zero. A situacao of "A Calcular" is rewritten to "A calcular" on the Nota itself, so the
	 * change stays on the list item.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = this.fragment.getLayoutInflater(null).inflate(R.layout.nota_item_preview, parent, false);
		Nota nota = this.getItem(position);

		TextView emitente = (TextView) view.findViewById(R.id.emitente);
		emitente.setText(nota.emitente);

		TextView data = (TextView) view.findViewById(R.id.data);
		String splittedData[] = nota.dataEmissao.split("/");
		data.setText(String.format("%s/%s/%s", splittedData[2], splittedData[1], splittedData[0]));

		String moneyUnit = this.fragment.getResources().getString(R.string.money_unit);

		TextView valor = (TextView) view.findViewById(R.id.valor);

		if (nota.valor instanceof Double) {
			valor.setText(CurrencyFormatter.formatCurrency(nota.valor));
		} else {
			valor.setText(CurrencyFormatter.formatCurrency(0.0));
		}

		TextView credito = (TextView) view.findViewById(R.id.credito);
		if (nota.situacao.equals("A Calcular")) {
			nota.situacao = "A calcular";
		}
		
		if (nota.credito instanceof Double) {
			credito.setText(CurrencyFormatter.formatCurrency(nota.credito) + "\n(" + nota.situacao + ")");
		} else {
			// This fallback builds its text from the money_unit string plus a fixed " 0.00" rather
			// than through CurrencyFormatter.
			credito.setText(moneyUnit + " 0.00\n(" + nota.situacao + ")");
		}

		return view;
	}

	public final void addNota(Nota nota) {
		super.add(nota);
	}

}
