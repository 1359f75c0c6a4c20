/*
 * Shows one note in a NotaFragment. onCreate builds a Nota from the launching Intent's extras
 * "cnpj", "emitente", "data_emissao" and "numero", derives the note's year and semester from its
 * issue date, and places the fragment in the main_nota container. The content string is carried
 * across recreation through the saved-instance Bundle. The toolbar's Up button returns to
 * HomeActivity.
 */
package br.com.tordetec.cpfnanota.home.notas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.helpers.Analytics;
import br.com.tordetec.cpfnanota.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NotaActivity extends AppCompatActivity {
	private static final String tag = NotaActivity.class.getName();
	Nota nota;
	String content;
	Analytics tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		this.tracker = Analytics.getInstance(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.nota_activity_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

		setSupportActionBar(toolbar);

		Intent intent = getIntent();
		this.nota = new Nota();
		this.nota.cnpj = intent.getStringExtra("cnpj");
		this.nota.emitente = intent.getStringExtra("emitente");
		this.nota.dataEmissao = intent.getStringExtra("data_emissao");
		this.nota.numero = intent.getStringExtra("numero");

		// data_emissao must be non-null and slash-separated, with the year first and the month
		// second, or these lines throw. A month part of 6 gives semestre 1, and 7 gives 2.
		this.nota.ano = Integer.parseInt(this.nota.dataEmissao.split("/")[0]);
		this.nota.semestre = Integer.parseInt(this.nota.dataEmissao.split("/")[1]) < 7 ? 1 : 2;

		FragmentManager fragmentManager = getSupportFragmentManager();

		String NOTA_FRAGMENT_TAG = "nota";
		// After a recreation the fragment manager has already restored the tagged fragment, so
		// that fragment is reused instead of a new one being built from this Nota.
		NotaFragment notaFragment = (NotaFragment) fragmentManager.findFragmentByTag(NOTA_FRAGMENT_TAG);
		if (notaFragment == null) {
			fragmentManager.beginTransaction().replace(R.id.main_nota, NotaFragment.newInstance(this.nota), NOTA_FRAGMENT_TAG).commit();
		} else {
			fragmentManager.beginTransaction().replace(R.id.main_nota, notaFragment, NOTA_FRAGMENT_TAG).commit();
		}

		JSONObject customAttributes = new JSONObject();
		try {
			customAttributes.put("numero", this.nota.numero);
			customAttributes.put("emitente", this.nota.emitente);
			customAttributes.put("cnpj", this.nota.cnpj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("content")) {
			this.content = state.getString("content");
		} else {
			this.content = null;
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		state.putString("content", this.content);
		super.onSaveInstanceState(state);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// CLEAR_TOP makes Android finish every activity above an existing HomeActivity in
				// the task, so Up does not pile another home screen onto the stack.
				Intent upIntent = new Intent(this, HomeActivity.class);
				upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(upIntent);
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Devices at API 10 or lower read the back stack from the support fragment manager; newer
		// ones read it from the platform manager.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				finish();
			} else {
				getFragmentManager().popBackStack();
			}
		}

		this.finish();
		super.onBackPressed();
	}

}
