package br.com.tordetec.cpfnanota.home;

import android.content.DialogInterface;

import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registra que o usuário aceitou o aviso de ativação do NFP
 */
final class HomeActivity2$7 implements DialogInterface.OnClickListener
{
	final HomeActivity2 homeActivity;

	HomeActivity2$7(HomeActivity2 homeActivity)
	{
		this.homeActivity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button) {
		JSONObject data = new JSONObject();
		try {
			// Here cpf is added first, so a failure on put skips both the tracker param and the
			// tag.
			data.put("cpf", homeActivity.preferences.getString("cpf", null));
			homeActivity.tracker.params.set("[avisar_ativacao_nfp]", true);

			try {
				JSONObject extra = new JSONObject();
				extra.put("avisar_ativacao", true);
				OneSignal.sendTags(extra);

			} catch (JSONException ex) {
				// Falha ao montar a tag é ignorada
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// The event is tracked even if building data failed, possibly with an empty object.
		homeActivity.tracker.trackEvent("Me avise confirmed", data);

	}
}
