/*
 * Fills NotaStore, TransacaoStore and SorteioDao with chosen rows, starts HomeActivity and reads
 * the rows that each page's ListView shows. ano and semestre follow the same rule as
 * NotasFragment, so the saved notes land on the notes page. page looks a fragment up by type,
 * which works only for pages the pager has already made.
 */
package br.com.tordetec.cpfnanota.home;

import static br.com.tordetec.cpfnanota.home.HomeActivityTest.analyticsLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import br.com.tordetec.cpfnanota.R;
import br.com.tordetec.cpfnanota.home.contacorrente.ContaCorrenteFragment;
import br.com.tordetec.cpfnanota.home.contacorrente.Transacao;
import br.com.tordetec.cpfnanota.home.contacorrente.TransacaoStore;
import br.com.tordetec.cpfnanota.home.notas.Nota;
import br.com.tordetec.cpfnanota.home.notas.NotaActivity;
import br.com.tordetec.cpfnanota.home.notas.NotaStore;
import br.com.tordetec.cpfnanota.home.notas.NotasFragment;
import br.com.tordetec.cpfnanota.home.sorteios.Sorteio;
import br.com.tordetec.cpfnanota.home.sorteios.SorteioDao;
import br.com.tordetec.cpfnanota.home.sorteios.SorteiosFragment;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final int ano = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, so July and the months after it give semester 2.
	 */
	private final int semestre = Calendar.getInstance().get(Calendar.MONTH) < Calendar.JULY ? 1 : 2;

	@Test
	public void notesPageShowsTheNotesOfTheCurrentSemester() {
		saveNotes();
		ListView list = page(start(), NotasFragment.class);

		// Two notes were saved, one of them for last year, and only the current semester's note
		// shows.
		assertEquals(1, list.getChildCount());
		assertEquals("Padaria Central", text(list, 0, R.id.emitente));
		// The stored issue date 2016/08/15 is shown reordered as 15/08/2016.
		assertEquals("15/08/2016", text(list, 0, R.id.data));
		// 1234.5 is formatted with the pt-BR pattern, which groups thousands with a dot.
		assertEquals("R$1.234,50", text(list, 0, R.id.valor));
		// The credit 12.345 shows rounded to two places as R$12,35. The state "A Calcular" appears
		// below it, in parentheses and lower case.
		assertEquals("R$12,35\n(A calcular)", text(list, 0, R.id.credito));
	}

	@Test
	public void tappingANoteOpensIt() {
		saveNotes();
		HomeActivity activity = start();
		ListView list = page(activity, NotasFragment.class);
		// Tapping row 0 runs the fragment's item listener with that row's Nota.
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotaActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("11222333000181", intent.getStringExtra("cnpj"));
		assertEquals("Padaria Central", intent.getStringExtra("emitente"));
		// The date is sent in its stored form, not in the form the list shows.
		assertEquals("2016/08/15", intent.getStringExtra("data_emissao"));
		assertEquals("123", intent.getStringExtra("numero"));
	}

	@Test
	public void creditSumsLeaveOutOtherSemestersAndReleasedNotes() {
		NotaStore.getInstance(context);
		// All three notes go in through the 2016 semester 2 call, yet note C carries semester 1.
		NotaStore.replaceSemester(new ArrayList<>(Arrays.asList(
				new Nota("2016/08/16", "2016/08/15", "Liberado", "1", 10.0, "1", "A", 100.0, 2016, 2),
				new Nota("2016/08/16", "2016/08/15", "A calcular", "2", 2.5, "2", "B", 25.0, 2016, 2),
				new Nota("2016/03/16", "2016/03/15", "A calcular", "3", 7.0, "3", "C", 70.0, 2016, 1))), 2016, 2);

		// Only A and B belong to semester 2 of 2016: 10.0 plus 2.5 gives 12.5, and C's 7.0 is left
		// out.
		assertEquals(12.5, NotaStore.sumCredito(2016, 2), 0.001);
		// A is "Liberado", so only B's 2.5 counts as pending.
		assertEquals(2.5, NotaStore.sumCreditoPending(2016, 2), 0.001);
		// No note has the year 2015, so both sums are zero.
		assertEquals(0, NotaStore.sumCredito(2015, 2), 0.001);
		assertEquals(0, NotaStore.sumCreditoPending(2015, 2), 0.001);
	}

	@Test
	public void currentAccountShowsNewestFirstInTheOperationColours() {
		TransacaoStore.getInstance(context);
		TransacaoStore.replaceAll(new ArrayList<>(Arrays.asList(
				new Transacao("05/03/2016", "Crédito liberado", 12.5, "Crédito"),
				new Transacao("10/04/2016", "Transferência para conta", 10.0, "Débito"),
				new Transacao(null, "Sem data", 1.0, "Crédito"),
				new Transacao(null, "Sem data", 2.0, "Crédito"))));
		HomeActivity activity = start();
		// The current account is page 2, which the pager makes only once it is the current page or
		// next to it.
		activity.viewPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = page(activity, ContaCorrenteFragment.class);

		// The newest date comes first: 10/04 is listed before 05/03 even though it was saved
		// second.
		assertEquals("10/04/2016", text(list, 0, R.id.data));
		// The description appears in the view with the id emitente.
		assertEquals("Transferência para conta", text(list, 0, R.id.emitente));
		// A "Débito" value is shown in red, and a "Crédito" value in green.
		assertEquals(context.getResources().getColor(R.color.red), ((TextView) list.getChildAt(0).findViewById(R.id.valor)).getCurrentTextColor());
		assertEquals("05/03/2016", text(list, 1, R.id.data));
		assertEquals("R$12,50", text(list, 1, R.id.valor));
		assertEquals(context.getResources().getColor(R.color.green), ((TextView) list.getChildAt(1).findViewById(R.id.valor)).getCurrentTextColor());
		// The two rows without a date are still listed, after the dated ones, which gives four
		// rows.
		assertEquals(4, list.getChildCount());
	}

	@Test
	public void drawsShowHighestNumberFirstWithTheTextOfTheirStatus() {
		// The draws are saved out of order, and one has a status outside the known codes.
		saveDraws(new Sorteio(3, "10/01/2016", "premiado", 5, 1, 100.0),
				new Sorteio(5, "01/01/2099", "nao_sorteado", 2, 0, 0),
				new Sorteio(4, "10/02/2016", "desconhecido", 1, 0, 0));
		ListView list = page(start(), SorteiosFragment.class);

		// Numero 5 is the highest, so it comes first. "nao_sorteado" reads "previsto para" with
		// the date and shows "-" instead of a value.
		assertEquals("Sorteio #5 previsto para 01/01/2099", text(list, 0, R.id.dataSorteio));
		assertEquals("Este sorteio ainda não foi realizado.\nVocê está concorrendo com 2 bilhetes.", text(list, 0, R.id.dadosSorteio));
		assertEquals("-", text(list, 0, R.id.valorSorteio));
		assertEquals("Sorteio #4 realizado em 10/02/2016", text(list, 1, R.id.dataSorteio));
		// An unknown status gets the text saying the result could not be detected.
		assertTrue(text(list, 1, R.id.dadosSorteio).startsWith("Não conseguimos detectar o resultado deste sorteio."));
		assertEquals("Sorteio #3 realizado em 10/01/2016", text(list, 2, R.id.dataSorteio));
		assertEquals("Parabéns!!! :)\n\nQue sorte hein? Você concorreu com apenas 5 bilhetes e 1 foi sorteado. Continue pedindo notas com seu CPF para ganhar novamente!",
				text(list, 2, R.id.dadosSorteio));
		// A won draw shows its prize in reais on a green background.
		assertEquals("R$100,00", text(list, 2, R.id.valorSorteio));
		assertEquals(context.getResources().getColor(R.color.green),
				((ColorDrawable) list.getChildAt(2).findViewById(R.id.valorSorteio).getBackground()).getColor());
	}

	@Test
	public void lastDrawWithoutTheRegulamentoOpensItsLink() {
		// Draw 7, with status nao_participante, is the only draw and so the latest one.
		saveDraws(new Sorteio(7, "10/01/2016", "nao_participante", 0, 0, 0));
		HomeActivity activity = start();
		// Tapping the latest draw's row acts on its status. For nao_participante it opens a link
		// and logs an event.
		page(activity, SorteiosFragment.class).getChildAt(0).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://links.example/regulamento", intent.getDataString());
		assertTrue(analyticsLog().contains("Sorteio wants to register"));
	}

	@Test
	public void lastDrawWonSharesOnFacebookAndTracksTheResult() {
		saveDraws(new Sorteio(8, "10/01/2016", "premiado", 3, 1, 50.0));
		// Android grants the manifest's normal permissions at install; Robolectric leaves it to the test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		HomeActivity activity = start();
		// For a won latest draw, the tap opens the Facebook share dialog and waits for its result.
		page(activity, SorteiosFragment.class).getChildAt(0).performClick();

		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());

		Bundle results = new Bundle();
		results.putString("postId", "42");
		// The result Intent built by the Facebook protocol carries postId 42 and goes back through
		// the activity to the fragment's CallbackManager.
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share.intent, results, null));
		shadowOf(Looper.getMainLooper()).idle();
		// One successful share shows up as two events with the same data, and the params gain
		// [compartilha_vitoria] set to true.
		assertTrue(analyticsLog(), analyticsLog().contains("FB sorteio shared post data={\"postId\":\"42\"}"));
		assertTrue(analyticsLog().contains("FB sorteio shared winner data={\"postId\":\"42\"} params={"));
		assertTrue(analyticsLog().contains("\"[compartilha_vitoria]\":true"));
	}

	private void saveNotes() {
		NotaStore.getInstance(context);
		NotaStore.replaceSemester(new ArrayList<>(Arrays.asList(new Nota("2016/08/16", "2016/08/15", "A Calcular",
				"11222333000181", 12.345, "123", "Padaria Central", 1234.5, ano, semestre))), ano, semestre);
		// A note from the previous year, in the same semester, which the page must leave out.
		NotaStore.replaceSemester(new ArrayList<>(Arrays.asList(new Nota("2015/08/16", "2015/08/15", "Liberado",
				"11222333000181", 1.0, "99", "Outro semestre", 10.0, ano - 1, semestre))), ano - 1, semestre);
	}

	private void saveDraws(Sorteio... sorteios) {
		SorteioDao.getInstance(context);
		SorteioDao.replaceAll(new ArrayList<>(Arrays.asList(sorteios)));
	}

	private static HomeActivity start() {
		// setup runs the activity up to resume, and idle lets the pager attach its first pages.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView page(HomeActivity activity, Class<? extends Fragment> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				// Each page's view is the bare ListView that its fragment returned.
				return (ListView) fragment.getView();
			}
		}
		// Fails when the pager has not made that page yet, for example page 2 before it has been
		// selected.
		throw new AssertionError("no page " + type);
	}

	private static String text(ListView list, int row, int id) {
		// getChildAt counts only rows that have been laid out, so the row must be on screen.
		View view = list.getChildAt(row).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
