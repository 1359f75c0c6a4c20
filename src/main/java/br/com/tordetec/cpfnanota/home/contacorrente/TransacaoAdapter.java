/*
 * Binds a list of Transacao items to list rows. Each row is inflated through the hosting fragment
 * and shows the description, the date text as given, and the value formatted as currency and
 * coloured by the operation. The fragment supplies both the inflater and the colour resources, so
 * it must stay attached while rows are drawn.
 */
package br.com.tordetec.cpfnanota.home.contacorrente;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.helpers.CurrencyFormatter;

import java.util.List;

public final class TransacaoAdapter extends ArrayAdapter<Transacao> {

	List<Transacao> transacoes;
	private Fragment fragment;

	public TransacaoAdapter(Context context, List<Transacao> objects, Fragment fragment) {
		super(context, R.layout.nota_item_preview, objects);
		this.fragment = fragment;
		this.transacoes = objects;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView. Only the exact operacao
	 * texts "Crédito" (green) and "Débito" (red) change the value colour; any other text keeps the
	 * layout's colour.
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = this.fragment.getLayoutInflater(null).inflate(R.layout.transacao_item_preview, parent, false);
		Transacao transacao = getItem(position);

		TextView emitente = (TextView) view.findViewById(R.id.emitente);
		emitente.setText(transacao.descricao);

		TextView data = (TextView) view.findViewById(R.id.data);
		data.setText(transacao.data);

		TextView valor = (TextView) view.findViewById(R.id.valor);
		valor.setText(CurrencyFormatter.formatCurrency(transacao.valor.doubleValue()));
		if (transacao.operacao.equals("Crédito")) {
			valor.setTextColor(this.fragment.getResources().getColor(R.color.green));
		} else if (transacao.operacao.equals("Débito")) {
			valor.setTextColor(this.fragment.getResources().getColor(R.color.red));
		}

		return view;
	}

	public final void addTransacao(Transacao transacao) {
		super.add(transacao);
	}

}
