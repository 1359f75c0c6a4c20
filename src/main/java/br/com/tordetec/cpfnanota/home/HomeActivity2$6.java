package br.com.tordetec.cpfnanota.home;

import android.content.DialogInterface;

import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registra que o usuário recusou o aviso de ativação do NFP
 */
final class HomeActivity2$6 implements DialogInterface.OnClickListener
{
	final HomeActivity2 homeActivity;

	HomeActivity2$6(HomeActivity2 homeActivity)
	{
		this.homeActivity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button) {
		JSONObject data = new JSONObject();
		try {
			// The tracker param is set before cpf is read, so a failure on put still leaves it
			// recorded.
			homeActivity.tracker.params.set("[avisar_ativacao_nfp]", false);

			// With no saved cpf, put receives null and the key is left out of the event data.
			data.put("cpf", homeActivity.preferences.getString("cpf", null));

			try {
				JSONObject extra = new JSONObject();
				extra.put("avisar_ativacao", false);
				OneSignal.sendTags(extra);

			} catch (JSONException ex) {
				// Falha ao montar a tag é ignorada
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// The event is tracked even if building data failed, possibly with an empty object.
		homeActivity.tracker.trackEvent("Me avise rejected", data);

	}
}
