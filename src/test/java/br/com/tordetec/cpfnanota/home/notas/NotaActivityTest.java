/*
 * Robolectric tests for NotaActivity. Each test opens the screen through start(), which passes the
 * note's fields as intent extras, runs the activity through setup and drains the main looper. The
 * tests then check three things: the HTML the "nota" fragment's WebView received, the intent sent
 * when the toolbar's up arrow is pressed, and that a Nota survives a Parcel round trip.
 */
package br.com.tordetec.cpfnanota.home.notas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class NotaActivityTest {

	private static NotaActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotaActivity.class)
				.putExtra("cnpj", "11222333000181")
				.putExtra("emitente", "Padaria & Café")
				.putExtra("data_emissao", "2016/08/15")
				.putExtra("numero", "123");
		NotaActivity activity = Robolectric.buildActivity(NotaActivity.class, intent).setup().get();
		// Runs the tasks queued on the main looper during setup, so the tests see what they do.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void showsTheNoteFromTheIntent() {
		NotaActivity activity = start();
		WebView webView = (WebView) ((NotaFragment) activity.getSupportFragmentManager().findFragmentByTag("nota")).getView();
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;

		// The ampersand in the emitente extra must come out escaped as &amp;. The whole HTML is
		// passed as the failure message.
		assertTrue(html, html.contains("Padaria &amp; Café"));
		assertTrue(html.contains("11222333000181"));
		assertTrue(html.contains("123"));
		assertTrue(html.contains("2016/08/15"));
		// From the date 2016/08/15, the note is expected to get year 2016 and semester 2, since
		// August is in the second half.
		assertEquals(2016, activity.nota.ano);
		assertEquals(2, activity.nota.semestre);
	}

	@Test
	public void upArrowGoesBackHome() {
		NotaActivity activity = start();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
		assertNotNull(toolbar.getNavigationIcon());
		// The up arrow is drawn on an ImageButton child of the Toolbar, so clicking every such
		// child reaches it.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (child instanceof ImageButton) {
				child.performClick();
			}
		}

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// The mask checks only the CLEAR_TOP bit, so other flags may be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void noteKeepsEveryFieldThroughAParcel() {
		// The second is the screen's own note, which has no credito or valor.
		for (Nota nota : new Nota[] { new Nota("2016/08/16", "2016/08/15", "Liberado", "11222333000181", 1.5, "123", "Padaria", 15.0, 2016, 2), start().nota }) {
			Parcel parcel = Parcel.obtain();
			nota.writeToParcel(parcel, 0);
			// Rewinds to the start; otherwise createFromParcel would read from the end of what was
			// written.
			parcel.setDataPosition(0);

			// The check compares toString() output, so it covers only the fields that
			// Nota.toString includes.
			assertEquals(nota.toString(), Nota.CREATOR.createFromParcel(parcel).toString());
		}
	}
}
