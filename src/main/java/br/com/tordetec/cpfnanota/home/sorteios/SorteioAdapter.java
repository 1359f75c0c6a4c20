/*
 * Builds one row per draw (Sorteio) for a list shown inside a fragment, turning each draw's
 * status, ticket counts and prize amount into a message, a header and a value label. getView picks
 * the row text from the status string, and only the top row can get a click action. For a winning
 * top row, the action opens a Facebook share dialog, and a non-participant top row opens a browser
 * page instead. Each of these paths reports events through a shared Analytics instance. isPastDate
 * decides whether the top row's draw is still upcoming.
 */
package br.com.tordetec.cpfnanota.home.sorteios;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordetec.cpfnanota.CnNApplication;
import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.helpers.Analytics;
import br.com.tordetec.cpfnanota.helpers.CurrencyFormatter;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Adapter que exibe a lista de sorteios do usuário.
 */

public class SorteioAdapter extends ArrayAdapter<Sorteio> {

	private SharedPreferences preferences;
	private List<Sorteio> sorteios;
	/**
	 * Passed to every share dialog's registerCallback, so share results reach the callbacks set up
	 * in the winner row's click listener.
	 */
	CallbackManager callbackManager;
	/**
	 * Static, and reassigned by every constructor call, so all adapters use the instance built
	 * from the most recently passed context.
	 */
	private static Analytics analytics;
	private static final String TAG = SorteioAdapter.class.toString();
	/**
	 * Supplies the layout inflater, the color resources and the host for the share dialog.
	 */
	private Fragment fragment;
	/**
	 * Replaced by a new dialog on every click of the winning row.
	 */
	ShareDialog shareDialog;
	
	
	public SorteioAdapter(CallbackManager callbackManager, Context context, List<Sorteio> sorteios, Fragment fragment) {
		// getView inflates sorteio_item_preview itself, so the layout passed here does not shape
		// the rows this class returns.
		super(context, R.layout.nota_item_preview, sorteios);
		this.fragment = fragment;
		preferences = CnNApplication.getUserPreferences();
		this.callbackManager = callbackManager;
		this.sorteios = sorteios;
		analytics = Analytics.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate the layout for this row
		LayoutInflater inflater = fragment.getLayoutInflater(null);
		// A fresh view is inflated on every call instead of reusing convertView, so a row never
		// keeps a click listener set for a different position.
		View rowView = inflater.inflate(R.layout.sorteio_item_preview, parent, false);
		Sorteio s = getItem(position);
		String status = s.status;
		String data = s.data;
		String cupom;
		int num = s.numero;
		// Default header for a finished draw; the branches below switch it to the "previsto para"
		// form for draws still to come.
		String dataSorteio = "Sorteio #" + num + " realizado em " + data;
		int qtde_bilhetes = s.qtdeCuponsGerados;
		int qtde_bilhetes_premiados = s.qtdeCuponsPremiados;
		// The formatted prize stays on the row only in the prize branches; the other branches
		// replace it with "-".
		String valor = CurrencyFormatter.formatCurrency(s.valorTotalPremio);

		// Status checks ignore case, and a null status falls through to the final else branch.
		if (status != null && status.equalsIgnoreCase("nao_cadastrado")) {
			cupom = "Nenhum bilhete foi gerado, pois você não estava cadastrado na Nota Paulista no período vinculado a este sorteio.";
			valor = "-";
			// Se for o sorteio do último dia não sorteado provavelmente é um
			// sorteio para um participante cadastrado atualmente
			if (position == 0 && !isPastDate(data)){
				cupom = "Nenhum bilhete foi gerado, pois você não estava cadastrado na Nota Paulista no período vinculado a este sorteio.";
				dataSorteio = "Sorteio #" + num + " previsto para " + data;
				valor = "-";
			}
		} else if (status != null
				&& status.equalsIgnoreCase("nao_participante")) {
			cupom = "Nenhum bilhete foi gerado, pois você não realizou o aceite do regulamento dos sorteios da Nota Paulista antes deste sorteio.";
			valor = "-";
			// Only the first row gets the extra hint and the click action. When the list is in
			// SorteioDao.getSorteios order (numero descending), that row is the highest-numbered
			// draw.
			if (position == 0){
				cupom += "\n\nClique aqui e aprenda a realizar o aceite do regulamento.";	
				// Fired every time this row is built, so scrolling it back into view reports the
				// event again.
				analytics.trackEvent("Sorteio without register", new JSONObject());
				rowView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							analytics.trackEvent("Sorteio wants to register", new JSONObject());
							// If no installed app handles ACTION_VIEW for the link, startActivity
							// throws ActivityNotFoundException and a toast is shown instead.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://links.example/regulamento"));
							getContext().startActivity(intent);
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(v.getContext(),
									"Ocorreu um problema ao abrir o navegador. Por favor, entre em contato conosco em suporte@app.example.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} 
			// For the top row, a draw date later than now switches the header to the upcoming
			// form.
			if (position == 0 && !isPastDate(data)){
				dataSorteio = "Sorteio #" + num + " previsto para " + data;
				valor = "-";
			}
		} else if (status != null && status.equalsIgnoreCase("saldo_insuficiente")) {
			cupom = "Infelizmente você não pediu notas com seu CPF o suficiente para ter bilhetes para este sorteio.";
			valor = "-";
			// Se for o sorteio do último dia não sorteado provavelmente é um
			// sorteio para um participante cadastrado atualmente
			if (position == 0 && !isPastDate(data)){
				dataSorteio = "Sorteio #" + num + " previsto para " + data;
				valor = "-";
				cupom = "Infelizmente você não pediu notas com seu CPF o suficiente para ter bilhetes para este sorteio.";
			}
		} else if (status != null && status.equalsIgnoreCase("nao_sorteado")) {
			// Always uses the upcoming header, whatever the position or date. With 1 ticket the
			// text ends "1 bilhete."; with 3 it ends "3 bilhetes.".
			cupom = "Este sorteio ainda não foi realizado.\nVocê está concorrendo com "
					+ qtde_bilhetes + " bilhete";
			if (qtde_bilhetes > 1) {
				cupom += "s";
			}
			cupom = cupom + ".";
			dataSorteio = "Sorteio #" + num + " previsto para " + data;
			valor = "-";
		} else if (status != null && status.equalsIgnoreCase("nao_premiado")) {
			// valor is not replaced here, so the formatted amount is shown, and a zero "R$0,00"
			// skips the coloring at the end.
			cupom = "Não foi desta vez! :(\n\nVocê concorreu com " + qtde_bilhetes + " bilhete";
			if (qtde_bilhetes > 1) {
				cupom += "s, mas nenhum foi premiado. Continue pedindo notas com seu CPF para aumentar suas chances!";
			} else {
				cupom += ", mas nenhum foi premiado. Continue pedindo notas com seu CPF para aumentar suas chances!";
			}
		} else if (status != null
				&& (status.equalsIgnoreCase("premiado") || status.equalsIgnoreCase("premiado_mas_bloqueado"))) {
			// A plain win with fewer than 10 tickets gets the "apenas" wording, so 9 tickets reads
			// "apenas 9 bilhete" before the plural suffix is added.
			if(status.equalsIgnoreCase("premiado")){
				if(qtde_bilhetes < 10){
					cupom = "Parabéns!!! :)\n\nQue sorte hein? Você concorreu com apenas " + qtde_bilhetes + " bilhete";
				}
				else{
					cupom = "Parabéns!!! :)\n\nVocê concorreu com " + qtde_bilhetes + " bilhete";
				}
			}
			else{
				cupom = "";
				cupom += "Você ganhou neste sorteio, mas seu prêmio foi bloqueado.\n\n";
				cupom += "Você concorreu com " + qtde_bilhetes + " bilhete";
			}
			// Traced with 3 tickets and 1 prize: "...concorreu com 3 bilhetes e 1 foi sorteado. "
			// followed by the closing sentence.
			if (qtde_bilhetes > 1) {
				cupom += "s";
			}
			if (qtde_bilhetes_premiados > 1) {
				cupom += " e " + qtde_bilhetes_premiados
						+ " foram sorteados. ";
			} else {
				cupom += " e " + qtde_bilhetes_premiados
						+ " foi sorteado. ";
			}
			if (status.equalsIgnoreCase("premiado_mas_bloqueado")) {
				cupom += "Porém, a SEFAZ encontrou uma possível irregularidade nas notas usadas para gerar os bilhetes. Para mais detalhes, ligue para 0800-170110.";
			} else {
				cupom += "Continue pedindo notas com seu CPF para ganhar novamente!";
			}
			
			//Adiciona a opção de share caso seja o sorteio mais recente e o user ganhou
			if (position == 0 && status.equalsIgnoreCase("premiado")){
				analytics.trackEvent("FB sorteio winner", new JSONObject());
				cupom += "\n\nCompartilhe com seus amigos esta notícia e nos ajude dizendo que ficou sabendo através de nosso app! :)";
				
				rowView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						shareDialog = new ShareDialog(fragment);
						shareDialog.registerCallback(callbackManager, new FacebookCallback() {
		
							@Override
							public void onSuccess(Object result) {
								// The cast treats the callback's untyped result as a
								// Sharer.Result.
								Sharer.Result sharer 
									= (Sharer.Result) result;
								JSONObject params = new JSONObject();
								// With no post id, the whole result object is logged under
								// "result" and a different event name is used.
								if(sharer.getPostId() != null){
									try {
										params.put("postId", sharer.getPostId());
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									analytics.trackEvent("FB sorteio shared post", params);
								}
								else{
									try {
										params.put("result", sharer);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									analytics.trackEvent("FB sorteio shared without ID", params);	
								}
								
								// The share flag is set on analytics.params before the winner
								// event is tracked, so that event is sent after the flag is in
								// place.
								analytics.params.setProperty("[compartilha_vitoria]", true);
								analytics.trackEvent("FB sorteio shared winner", params);
								
							}
		
							@Override
							public void onError(FacebookException error) {
								error.printStackTrace();
								JSONObject params = new JSONObject();
								try {
									params.put("error", error.getMessage());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								analytics.trackEvent("FB sorteio post error", params);
							}
		
							@Override
							public void onCancel() {
								// Unlike the other events, this one is sent with null params.
								analytics.trackEvent("FB sorteio canceled post", null);
							}
						});
		
						// If the dialog cannot show Open Graph content, the click does nothing
						// beyond creating the dialog and registering the callback.
						if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
		
							ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
									.putString("og:type", "cpfnanota:aplicativo")
									.putString("og:title",
											"Recebi uma ótima notícia sobre o sorteio da Nota Fiscal Paulista através deste app!")
									.putString("og:url", "http://links.example/app")
									.putString("og:description",
											"Instale agora este aplicativo gratuito para acompanhar os seus créditos, sorteios e ainda fazer o saque da Nota Paulista.")
									.putString("og:image",
											"https://assets.example/sorteio-android.png")
									.putString("og:locale", "pt_BR").build();
		
							ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
									.setActionType("cpfnanota:recomenda")
									.putObject("cpfnanota:aplicativo", object).build();
		
							ShareOpenGraphContent.Builder builder = new ShareOpenGraphContent.Builder();
							// The preview property name must match the key used in putObject for
							// the action, "cpfnanota:aplicativo".
							builder.setPreviewPropertyName("cpfnanota:aplicativo");
							ShareOpenGraphContent content = builder.setAction(action).build();
							
							analytics.trackEvent("FB sorteio share intention", null);
		
							shareDialog.show(content);
						}
					}
				});
			}
		} else {
			// Reached for a null status or any status string not matched above.
			cupom = "Não conseguimos detectar o resultado deste sorteio. Por favor escreva para nós relatando este fato através da opção \"Fale conosco\" do aplicativo.";
			valor = "-";
			if (position == 0 && !isPastDate(data)){
				dataSorteio = "Sorteio #" + num + " previsto para " + data;
				valor = "-";
				cupom = "Não conseguimos detectar o resultado deste sorteio. Por favor escreva para nós relatando este fato através da opção \"Fale conosco\" do aplicativo.";
			}
		}

		TextView dadosSorteio = (TextView) rowView
				.findViewById(R.id.dadosSorteio);
		dadosSorteio.setText(cupom);
		TextView data_sorteio = (TextView) rowView
				.findViewById(R.id.dataSorteio);
		data_sorteio.setText(dataSorteio);
		TextView valor_sorteio = (TextView) rowView
				.findViewById(R.id.valorSorteio);
		valor_sorteio.setText(valor);
		// Only amounts other than "-" and the formatted zero get a colored background: red for a
		// blocked prize, green otherwise.
		if (!valor.equals("-") && !valor.equals("R$0,00")) {
			// Troca a sinalização do preço para mudar a cor
			if (status != null && status.equalsIgnoreCase("premiado_mas_bloqueado")) {
				valor_sorteio.setBackgroundColor(fragment.getResources()
						.getColor(R.color.red));
			} else {
				valor_sorteio.setBackgroundColor(fragment.getResources()
						.getColor(R.color.green));
			}
		}
		return rowView;
	}
	
	/**
	 * Appends through ArrayAdapter.add, which by default also notifies the list that the data
	 * changed.
	 */
	public final void addSorteio(Sorteio s){
		add(s);
	}
	
	/**
	 * Returns false only when the date parses and lies after the current moment.
	 */
	private static boolean isPastDate(String dateString){
		boolean isPast = true;
		try {
			// Expects day/month/year text such as two-digit day and month with a four-digit year,
			// parsed in the default time zone.
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			Date date = formatter.parse(dateString);
			Date today = new Date();
			// The parsed date is midnight at the start of that day, so a draw dated today is
			// already counted as past.
			if(today.before(date)){
				isPast = false;
			}
		} catch (ParseException e) {
			// On unparseable text, isPast stays true, so the row keeps its finished-draw header.
			e.printStackTrace();
		}
		return isPast;
	}
}
