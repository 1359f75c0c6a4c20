package br.com.tordetec.cpfnanota.home;

import android.content.DialogInterface;

/**
 * Botão do diálogo que não executa nenhuma ação
 */
final class HomeActivity2$1 implements DialogInterface.OnClickListener
{
	/**
	 * Click does nothing itself. AlertDialog buttons still close the dialog when tapped.
	 */
	final HomeActivity2 homeActivity;

	HomeActivity2$1(HomeActivity2 homeActivity)
	{
		this.homeActivity = homeActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button)
	{

	}
}
