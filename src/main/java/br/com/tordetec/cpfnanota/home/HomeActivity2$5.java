package br.com.tordetec.cpfnanota.home;

import android.content.DialogInterface;

import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marca o NFP como pré-ativado com saldo e envia a tag ao OneSignal
 */
final class HomeActivity2$5 implements DialogInterface.OnClickListener
{
	final HomeActivity2 homeActivity;

	HomeActivity2$5(HomeActivity2 homeActivity)
	{
		this.homeActivity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button) {
		// The dialog closes first, before the page switch and the tag updates.
		dialogInterface.dismiss();

		// The page switch is skipped when activity is null. The tracker param and the tag are
		// still sent.
		if (homeActivity.activity != null) {
			homeActivity.activity.viewPager.setCurrentItem(4);
		}

		homeActivity.tracker.params.set("[preativado_nfp]", "has_balance");
		try {
			JSONObject extra = new JSONObject();
			extra.put("ativado", "has_balance");

			OneSignal.sendTags(extra);

		} catch (JSONException ex) {
			// Falha ao montar a tag é ignorada
		}

	}
}
