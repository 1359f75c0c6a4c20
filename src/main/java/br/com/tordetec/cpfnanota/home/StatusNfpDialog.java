/*
 * Reads the saved NFP state, picks one of three AlertDialogs for it and attaches small listener
 * classes to its buttons. Each listener keeps the StatusNfpDialog that built it and reaches the
 * activity, the Analytics tracker and the preferences through it. The user's answers go to the
 * tracker's params and events and, as tags, to OneSignal; the balance button also moves the home
 * pager.
 */
package br.com.tordetec.cpfnanota.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.onesignal.OneSignal;

import br.com.tordetec.cpfnanota.CnNApplication;
import br.com.tordetec.cpfnanota.helpers.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the home screen's dialogs about the user's Nota Fiscal Paulista state, saved at login
 * under "status_nfp", with the listeners of their buttons.
 */
public class StatusNfpDialog {
	HomeActivity activity;
	Context context;
	Analytics tracker;
	SharedPreferences preferences;

	/**
	 * context is the same object as activity. The preferences come from CnNApplication, so its
	 * onCreate must have run first.
	 */
	StatusNfpDialog(HomeActivity activity) {
		this.activity = activity;
		this.context = activity;
		this.tracker = Analytics.getInstance(activity);
		this.preferences = CnNApplication.getUserPreferences();
	}

	/**
	 * No state, or one without a dialog, shows nothing.
	 */
	void showStatusDialog() {
		// The default "" matches no branch, so a user with no saved state sees nothing. The
		// comparison is exact and case-sensitive.
		String status = preferences.getString("status_nfp", "");
		// The builder is made before the state is checked, and for an unknown state it is dropped
		// without being shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (status.equals("nao_ativado")) {
			builder.setTitle("Cadastro não ativado")
					.setMessage("Seu cadastro na Nota Fiscal Paulista ainda não foi ativado. Quer que avisemos você quando ele for ativado?")
					.setPositiveButton("Sim, me avise", new NoticeConfirmedListener(this))
					.setNegativeButton("Não, obrigado", new NoticeRejectedListener(this))
					.setNeutralButton("Agora não", new DismissListener(this));
		} else if (status.equals("pre_ativado_com_saldo")) {
			builder.setTitle("Você já tem saldo")
					.setMessage("Seu cadastro na Nota Fiscal Paulista está pré-ativado e você já tem créditos. Veja o seu saldo na conta corrente.")
					.setPositiveButton("Ver saldo", new ShowBalanceListener(this))
					.setNegativeButton("Fechar", new DismissListener(this));
		} else if (status.equals("pre_ativado")) {
			builder.setTitle("Conclua a ativação")
					.setMessage("Seu cadastro na Nota Fiscal Paulista está pré-ativado. Veja como concluir a ativação.")
					.setPositiveButton("Ver como", new OpenActivationGuideListener(this))
					.setNegativeButton("Agora não", new IgnoreListener(this));
		} else {
			return;
		}
		// Only one branch ever reaches show. For example, "pre_ativado" gives two buttons and no
		// neutral one.
		builder.show();
	}

	/**
	 * Botão do diálogo que não executa nenhuma ação
	 */
	static final class IgnoreListener implements DialogInterface.OnClickListener
	{
		/**
		 * Click does nothing itself. AlertDialog buttons still close the dialog when tapped.
		 */
		final StatusNfpDialog statusDialog;

		IgnoreListener(StatusNfpDialog statusDialog)
		{
			this.statusDialog = statusDialog;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int button)
		{

		}
	}

	/**
	 * Abre o link no navegador
	 */
	static final class OpenActivationGuideListener implements DialogInterface.OnClickListener
	{
		final StatusNfpDialog statusDialog;

		OpenActivationGuideListener(StatusNfpDialog statusDialog)
		{
			this.statusDialog = statusDialog;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int button)
		{
			try {
				// The link opens in whatever browser app handles ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://goo.gl/ysjFT0"));

				// startActivity throws ActivityNotFoundException when no app handles the intent,
				// and the toast below reports that case.
				statusDialog.activity.startActivity(intent);
			} catch( ActivityNotFoundException ex ) {
				Toast.makeText(statusDialog.context, "Ocorreu um problema ao abrir o navegador. Por favor, entre em contato conosco em contato@app.example.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Button that only closes the dialog, with no other effect.
	 */
	static final class DismissListener implements DialogInterface.OnClickListener
	{
		final StatusNfpDialog statusDialog;

		DismissListener(StatusNfpDialog statusDialog)
		{
			this.statusDialog = statusDialog;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int button) {
			// AlertDialog also dismisses itself after a button's listener returns, so the dialog
			// closes either way.
			dialogInterface.dismiss();
		}
	}

	/**
	 * Marca o NFP como pré-ativado com saldo e envia a tag ao OneSignal
	 */
	static final class ShowBalanceListener implements DialogInterface.OnClickListener
	{
		final StatusNfpDialog statusDialog;

		ShowBalanceListener(StatusNfpDialog statusDialog)
		{
			this.statusDialog = statusDialog;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int button) {
			// The dialog closes first, before the page switch and the tag updates.
			dialogInterface.dismiss();

			// The page switch is skipped when activity is null. The tracker param and the tag are
			// still sent.
			if (statusDialog.activity != null) {
				// The pager has three pages, and ViewPager clamps an index past the end to the
				// last page, so 4 lands on page 2, the current account.
				statusDialog.activity.viewPager.setCurrentItem(4);
			}

			// Because params travel with every event, this value shows up in each later Analytics
			// log line rather than in a separate event.
			statusDialog.tracker.params.set("[preativado_nfp]", "has_balance");
			try {
				JSONObject extra = new JSONObject();
				extra.put("ativado", "has_balance");

				// sendTags attaches the key/value pairs to this device in OneSignal. The key here
				// is "ativado", not the tracker's name for the same answer.
				OneSignal.sendTags(extra);

			} catch (JSONException ex) {
				// Falha ao montar a tag é ignorada
			}

		}
	}

	/**
	 * Registra que o usuário recusou o aviso de ativação do NFP
	 */
	static final class NoticeRejectedListener implements DialogInterface.OnClickListener
	{
		final StatusNfpDialog statusDialog;

		NoticeRejectedListener(StatusNfpDialog statusDialog)
		{
			this.statusDialog = statusDialog;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int button) {
			JSONObject data = new JSONObject();
			try {
				// The tracker param is set before cpf is read, so a failure on put still leaves it
				// recorded.
				statusDialog.tracker.params.set("[avisar_ativacao_nfp]", false);

				// With no saved cpf, put receives null and the key is left out of the event data.
				data.put("cpf", statusDialog.preferences.getString("cpf", null));

				try {
					JSONObject extra = new JSONObject();
					// The OneSignal tag uses "avisar_ativacao" while the tracker uses
					// "[avisar_ativacao_nfp]", so both hold the same false answer under different
					// names.
					extra.put("avisar_ativacao", false);
					OneSignal.sendTags(extra);

				} catch (JSONException ex) {
					// Falha ao montar a tag é ignorada
				}

			} catch (JSONException ex) {
				// Only a JSONException lands here. It is printed, and the event below is still
				// sent.
				ex.printStackTrace();
			}

			// The event is tracked even if building data failed, possibly with an empty object.
			statusDialog.tracker.trackEvent("Me avise rejected", data);

		}
	}

	/**
	 * Registra que o usuário aceitou o aviso de ativação do NFP
	 */
	static final class NoticeConfirmedListener implements DialogInterface.OnClickListener
	{
		final StatusNfpDialog statusDialog;

		NoticeConfirmedListener(StatusNfpDialog statusDialog)
		{
			this.statusDialog = statusDialog;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int button) {
			JSONObject data = new JSONObject();
			try {
				// Here cpf is added first, so a failure on put skips both the tracker param and the
				// tag.
				data.put("cpf", statusDialog.preferences.getString("cpf", null));
				// params.set catches its own JSONException, so only the data.put above can make
				// this block skip the tag.
				statusDialog.tracker.params.set("[avisar_ativacao_nfp]", true);

				try {
					JSONObject extra = new JSONObject();
					extra.put("avisar_ativacao", true);
					// The confirmed answer reaches OneSignal as {"avisar_ativacao":true}.
					OneSignal.sendTags(extra);

				} catch (JSONException ex) {
					// Falha ao montar a tag é ignorada
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// The event is tracked even if building data failed, possibly with an empty object.
			statusDialog.tracker.trackEvent("Me avise confirmed", data);

		}
	}
}
