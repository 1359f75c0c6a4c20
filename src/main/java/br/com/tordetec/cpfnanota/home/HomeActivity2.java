package br.com.tordetec.cpfnanota.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.tordetec.cpfnanota.CnNApplication;
import br.com.tordetec.cpfnanota.helpers.Analytics;

/**
 * Builds the home screen's dialogs about the user's Nota Fiscal Paulista state, saved at login
 * under "status_nfp". Their buttons are HomeActivity2$1 to $7, so this class must have no
 * anonymous classes of its own: javac would give them the same names.
 */
public class HomeActivity2 {
	HomeActivity activity;
	Context context;
	Analytics tracker;
	SharedPreferences preferences;

	HomeActivity2(HomeActivity activity) {
		this.activity = activity;
		this.context = activity;
		this.tracker = Analytics.getInstance(activity);
		this.preferences = CnNApplication.getUserPreferences();
	}

	/**
	 * No state, or one without a dialog, shows nothing.
	 */
	void showStatusDialog() {
		String status = preferences.getString("status_nfp", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (status.equals("nao_ativado")) {
			builder.setTitle("Cadastro não ativado")
					.setMessage("Seu cadastro na Nota Fiscal Paulista ainda não foi ativado. Quer que avisemos você quando ele for ativado?")
					.setPositiveButton("Sim, me avise", new HomeActivity2$7(this))
					.setNegativeButton("Não, obrigado", new HomeActivity2$6(this))
					.setNeutralButton("Agora não", new HomeActivity2$3(this));
		} else if (status.equals("pre_ativado_com_saldo")) {
			builder.setTitle("Você já tem saldo")
					.setMessage("Seu cadastro na Nota Fiscal Paulista está pré-ativado e você já tem créditos. Veja o seu saldo na conta corrente.")
					.setPositiveButton("Ver saldo", new HomeActivity2$5(this))
					.setNegativeButton("Fechar", new HomeActivity2$4(this));
		} else if (status.equals("pre_ativado")) {
			builder.setTitle("Conclua a ativação")
					.setMessage("Seu cadastro na Nota Fiscal Paulista está pré-ativado. Veja como concluir a ativação.")
					.setPositiveButton("Ver como", new HomeActivity2$2(this))
					.setNegativeButton("Agora não", new HomeActivity2$1(this));
		} else {
			return;
		}
		builder.show();
	}
}
