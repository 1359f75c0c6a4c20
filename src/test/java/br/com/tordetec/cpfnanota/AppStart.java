/*
 * Seeds the three caches with one note, one draw and one transaction, then starts the app's
 * launcher activity under Robolectric and prints each page's visible texts. Each store's
 * getInstance is called before its static replace method. The pager is moved one page at a time,
 * with the main looper drained each time, so every page is built before it is printed.
 */
package br.com.tordetec.cpfnanota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import br.com.tordetec.cpfnanota.home.contacorrente.Transacao;
import br.com.tordetec.cpfnanota.home.contacorrente.TransacaoStore;
import br.com.tordetec.cpfnanota.home.notas.Nota;
import br.com.tordetec.cpfnanota.home.notas.NotaStore;
import br.com.tordetec.cpfnanota.home.sorteios.Sorteio;
import br.com.tordetec.cpfnanota.home.sorteios.SorteioDao;

/**
 * The README's start example, not a test: it fills the local cache as the login's sync would,
 * launches the app through its MAIN/LAUNCHER intent, and prints the texts on screen, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Calendar today = Calendar.getInstance();
		// This uses the same rule as NotasFragment, so the seeded note falls in the semester the
		// notes page shows.
		int ano = today.get(Calendar.YEAR), semestre = today.get(Calendar.MONTH) < Calendar.JULY ? 1 : 2;
		// getInstance runs before replaceSemester, the same order that every seeding in these
		// tests keeps.
		NotaStore.getInstance(context);
		NotaStore.replaceSemester(new ArrayList<>(Arrays.asList(new Nota("2016/08/16", "2016/08/15", "A Calcular",
				"11222333000181", 12.34, "123", "Padaria Central", 123.4, ano, semestre))), ano, semestre);
		SorteioDao.getInstance(context);
		SorteioDao.replaceAll(new ArrayList<>(Arrays.asList(new Sorteio(75, "10/01/2016", "nao_premiado", 3, 0, 0))));
		TransacaoStore.getInstance(context);
		TransacaoStore.replaceAll(new ArrayList<>(Arrays.asList(new Transacao("05/03/2016", "Crédito liberado", 12.34, "Crédito"))));

		// Resolves the MAIN/LAUNCHER activity from the manifest, so the example starts whatever
		// class the manifest names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup drives the activity through create, start and resume, so the pager and its first
		// pages exist afterwards.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// false skips the scroll animation. idle then runs the queued work so that this page's
			// fragment has its views.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("--- page " + (page + 1));
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// getGlobalVisibleRect returns false for views that are off the screen, so the texts of
		// neighbouring pages the pager keeps are skipped.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			// ViewGroups are walked depth-first in child order, and that order sets the order of
			// the printed lines.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
