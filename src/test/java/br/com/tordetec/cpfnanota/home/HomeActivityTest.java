/*
 * Checks HomeActivity's pages and each StatusNfpDialog branch under Robolectric. startWithState
 * saves the NFP state and a CPF in the user preferences before building the activity, so
 * showStatusDialog reads them in onCreate. clickDialogButton taps the newest dialog, and
 * analyticsLog joins the Analytics log lines for text checks.
 */
package br.com.tordetec.cpfnanota.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import br.com.tordetec.cpfnanota.CnNApplication;
import br.com.tordetec.cpfnanota.helpers.Analytics;
import br.com.tordetec.cpfnanota.home.contacorrente.ContaCorrenteFragment;
import br.com.tordetec.cpfnanota.home.notas.NotasFragment;
import br.com.tordetec.cpfnanota.home.sorteios.SorteiosFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherShowsThePagesAndNoDialogWithoutState() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The launcher named in the manifest is HomeActivity itself.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(3, activity.viewPager.getAdapter().getCount());
		// At first the pager has made page 0 and its neighbour, page 1. Moving to page 2 makes
		// page 2, and getFragments keeps creation order, so index i is page i.
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NotasFragment);
		activity.viewPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof SorteiosFragment);
		assertTrue(activity.getSupportFragmentManager().getFragments().get(2) instanceof ContaCorrenteFragment);
		// Nothing saved status_nfp in this test, so showStatusDialog returned before showing
		// anything.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void meAviseButtonsTrackTheAnswerWithTheSavedCpf() {
		startWithState("nao_ativado");
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// The log text is the failure message, so a failed check prints every Analytics line.
		assertTrue(analyticsLog(), analyticsLog().contains("Me avise confirmed data={\"cpf\":\"52998224725\"}"));
		// The param set by the button appears inside the params JSON of the event line.
		assertTrue(analyticsLog().contains("\"[avisar_ativacao_nfp]\":true"));

		// A second activity shows its own dialog, and that dialog becomes the latest one, which is
		// tapped next.
		startWithState("nao_ativado");
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(analyticsLog().contains("Me avise rejected data={\"cpf\":\"52998224725\"}"));
		assertTrue(analyticsLog().contains("\"[avisar_ativacao_nfp]\":false"));
	}

	@Test
	public void balanceButtonMovesToTheCurrentAccountPage() throws Exception {
		HomeActivity activity = startWithState("pre_ativado_com_saldo");
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);

		// The button asked for page 4, and the pager clamps it to 2, the last page.
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertEquals("has_balance", Analytics.getInstance(activity).params.get("[preativado_nfp]"));
	}

	@Test
	public void activationButtonOpensTheLinkOrSaysThereIsNoBrowser() {
		HomeActivity activity = startWithState("pre_ativado");
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://goo.gl/ysjFT0", intent.getDataString());

		// With checkActivities on, startActivity throws when no activity resolves the intent,
		// which sends the listener to its toast branch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		startWithState("pre_ativado");
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ocorreu um problema ao abrir o navegador."));
	}

	private static HomeActivity startWithState(String status) {
		// commit writes synchronously, so the values are in place when onCreate reads them.
		CnNApplication.getUserPreferences().edit().putString("status_nfp", status).putString("cpf", "52998224725").commit();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void clickDialogButton(int button) {
		// Takes the most recent AlertDialog, so call it right after the activity for the state has
		// been built.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String analyticsLog() {
		StringBuilder log = new StringBuilder();
		// ShadowLog keeps every line logged during the test, so earlier events stay in the text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}
}
