/*
 * Lets the user recover a password by CPF, prefilling the field from the "cpfRecover" intent
 * extra. A click checks the network and the 11-digit check digits locally before starting
 * RecoverPasswordTask. That task's pre- and post-execute hooks share the progressDialog and
 * alertDialog fields with onDestroy, which dismisses whatever is still showing. The JSON "status"
 * then picks an error dialog, a success dialog that leaves the screen, or a retry toast.
 */
package br.com.tordetec.cpfnanota.esquecisenha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import br.com.tordetec.cpfnanota.CnNApplication;
import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.helpers.Analytics;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.DialogInterface;

public class EsqueciSenhaActivity extends AppCompatActivity {

	/**
	 * Set while the recovery request runs and cleared to null once it finishes, so a second tap
	 * cannot stack another progress dialog.
	 */
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	String currentAction = "";

	String currentView = "recover";

	/**
	 * Weights 11 down to 2; computeCpfDigit uses the rightmost ones so that a 9-digit prefix gets
	 * 10..2 and a 10-digit one gets 11..2.
	 */
	private final static int[] firstWeights = new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
	private final static int[] secondWeights = new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

	protected Analytics tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tracker = Analytics.getInstance(EsqueciSenhaActivity.this);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		setContentView(R.layout.recoverpassword_layout);

		String cpfRecover = "";

		// Extras may be absent, in which case the field starts empty.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			cpfRecover = b.getString("cpfRecover");
		}

		EditText cpfMask = (EditText) this.findViewById(R.id.cpfRecover);

		cpfMask.setText(cpfRecover);

		// Hides the soft keyboard whenever the CPF field gains or loses focus.
		cpfMask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hideKeyboard(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps a dialog from outliving its destroyed window.
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if ( alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void onClickRecover(final View view) {
		// Without a network connection the click does nothing, not even a message.
		if ( CnNApplication.isNetworkAvailable(EsqueciSenhaActivity.this)) {
			currentAction = "forgotPassword";
			EditText editText = ((EditText) this.findViewById(R.id.cpfRecover));
			// Only the ends are trimmed, so a CPF typed with dots or a dash fails the 11-character
			// length check below.
			final String cpf = editText.getText().toString().trim();

			if (cpf.isEmpty()) {
				Toast.makeText(getApplicationContext(), "Por favor informe o seu CPF.", Toast.LENGTH_SHORT).show();
			} else {
				boolean validCpf = false;

				// Cpf com tamanho diferente de 11 é inválido
				if (cpf != null && cpf.length() == 11) {

					// Calcula o digito verificador para conferir o CPF
					Integer digito1 = computeCpfDigit(cpf.substring(0, 9), firstWeights);
					// The second digit is computed over the nine digits plus the first digit, so
					// the 10-digit string gets weights 11..2.
					Integer digito2 = computeCpfDigit(cpf.substring(0, 9) + digito1, firstWeights);

					// Valid only when the typed CPF equals its first nine digits followed by both
					// recomputed digits.
					validCpf = cpf.equals(cpf.substring(0, 9) + digito1.toString() + digito2.toString());
				}

				if (!validCpf) {
					Toast.makeText(getApplicationContext(), "Por favor informe um CPF válido.", Toast.LENGTH_SHORT).show();
				} else {
					hideKeyboard(view);
					// The CPF goes in through the constructor, so the task is later run with an
					// empty parameter array.
					RecoverPasswordTask sync = new RecoverPasswordTask(this, view.getContext(), cpf) {

						@Override
						protected void onPostExecute(Object retorno) {
							JSONObject json = (JSONObject) retorno;
							// A null result makes json.getString throw, which lands in the generic
							// catch and shows the retry toast.
							super.onPostExecute(json);

							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							try {

								// Skips all UI when the activity is closing, avoiding dialogs on a
								// finishing window.
								if (!isFinishing()) {

									String status = json.getString("status");

									if (status.equalsIgnoreCase("falha")) {
										alertDialog = new AlertDialog.Builder(EsqueciSenhaActivity.this).create();
										alertDialog.setTitle("Erro");
										alertDialog.setMessage(json.getString("message"));
										alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												dialogInterface.dismiss();
											}
										});

										alertDialog.show();

									} else if (status.equalsIgnoreCase("ok")) {
										// Only on success does pressing OK also call
										// onBackPressed, closing this screen.
										alertDialog = new AlertDialog.Builder(EsqueciSenhaActivity.this).create();
										alertDialog.setTitle("Sucesso");
										alertDialog.setMessage(json.getString("message"));
										alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												dialogInterface.dismiss();
												onBackPressed();
											}
										});
										alertDialog.show();

										// Flags the analytics session parameters before sending
										// the success event with an empty data object.
										tracker.params.set("esqueceu_senha", true);

										JSONObject data = new JSONObject();

										tracker.trackEvent("Esqueci minha senha succeeded", data);

									} else {
										Toast toast = Toast.makeText(EsqueciSenhaActivity.this, "Problema ao recuperar sua senha. Por favor tente novamente mais tarde.", Toast.LENGTH_SHORT);
										toast.show();
									}
								}

							} catch (JSONException ex) {
								ex.printStackTrace();
								Toast toast = Toast.makeText(EsqueciSenhaActivity.this, "Problema ao recuperar sua senha. Por favor tente novamente mais tarde.", Toast.LENGTH_SHORT);
								toast.show();
							} catch (Exception ex) {
								ex.printStackTrace();
								Toast toast = Toast.makeText(EsqueciSenhaActivity.this, "Problema ao recuperar sua senha. Por favor tente novamente mais tarde.", Toast.LENGTH_SHORT);
								toast.show();
							}

						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// The null check pairs with the reset in onPostExecute, so each run
							// shows one progress dialog.
							if (!isFinishing() && progressDialog == null) {
								progressDialog = ProgressDialog.show(EsqueciSenhaActivity.this, "", getString(R.string.msg_recovering));
							}
						}
					};

					// Executa a tarefa pela instrumentação do New Relic
					String[] params = new String[0];
					if (!(sync instanceof AsyncTask)) {
						sync.execute(params);
					} else {
						AsyncTaskInstrumentation.execute(sync, params);
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under "currentViewing"; this class does not read it back.
		outState.putString("currentViewing", currentView);
		super.onSaveInstanceState(outState);
	}

	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view, so any view attached to this window works.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds one CPF check digit from str, which must contain only digits and be no longer than
	 * weights. Example: "111444777" with weights 10..2 sums 162, 162 % 11 = 8, and 11 − 8 = 3.
	 */
	private static int computeCpfDigit(String str, int[] weights) {
		int sum = 0;
		for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
			digito = Integer.parseInt(str.substring(indice, indice + 1));
			// Aligns the string's last digit with the last weight, which is always 2.
			sum += digito * weights[weights.length - str.length() + indice];
		}
		// A remainder of 0 or 1 gives 11 or 10, and both map to 0. For example, "1114447773" sums
		// 204, 204 % 11 = 6, and the digit is 5.
		sum = 11 - sum % 11;
		return sum > 9 ? 0 : sum;
	}
}
