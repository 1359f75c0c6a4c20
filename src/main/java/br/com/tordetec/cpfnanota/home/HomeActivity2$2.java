package br.com.tordetec.cpfnanota.home;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Abre o link no navegador
 */
final class HomeActivity2$2 implements DialogInterface.OnClickListener
{
	final HomeActivity2 homeActivity;

	HomeActivity2$2(HomeActivity2 homeActivity)
	{
		this.homeActivity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button)
	{
		try {
			// The link opens in whatever browser app handles ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://goo.gl/ysjFT0"));

			homeActivity.activity.startActivity(intent);
		} catch( ActivityNotFoundException ex ) {
			Toast.makeText(homeActivity.context, "Ocorreu um problema ao abrir o navegador. Por favor, entre em contato conosco em contato@app.example.", Toast.LENGTH_LONG).show();
		}
	}
}
