/*
 * Sets up a three-page ViewPager whose adapter builds a new fragment for each position, then asks
 * StatusNfpDialog to show whatever the saved NFP state calls for. viewPager stays package-visible
 * because the dialog's balance button and the tests move it.
 */
package br.com.tordetec.cpfnanota.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.home.contacorrente.ContaCorrenteFragment;
import br.com.tordetec.cpfnanota.home.notas.NotasFragment;
import br.com.tordetec.cpfnanota.home.sorteios.SorteiosFragment;

/**
 * The launcher: pages with the notes of the semester, the draws and the current account, in that
 * order, over the local cache. On start it shows the dialog that the user's NFP state asks for.
 */
public class HomeActivity extends AppCompatActivity {
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// FragmentPagerAdapter calls getItem only when the manager has no fragment for that
		// position yet, and then keeps it, so each page is created once per activity.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						return new NotasFragment();
					case 1:
						return new SorteiosFragment();
					// With getCount at 3, only position 2 reaches this branch.
					default:
						return new ContaCorrenteFragment();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});

		// This runs after the adapter is set, so a button that changes the page finds the pager
		// ready.
		new StatusNfpDialog(this).showStatusDialog();
	}
}
