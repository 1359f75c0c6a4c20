package br.com.tordetec.cpfnanota.home;

import android.content.DialogInterface;

/**
 * Button that only closes the dialog, with no other effect.
 */
final class HomeActivity2$3 implements DialogInterface.OnClickListener
{
	final HomeActivity2 homeActivity;

	HomeActivity2$3(HomeActivity2 homeActivity)
	{
		this.homeActivity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button) {
		dialogInterface.dismiss();
	}
}
