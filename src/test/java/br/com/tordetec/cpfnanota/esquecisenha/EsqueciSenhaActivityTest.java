/*
 * Drives the forgot-password screen end to end. A local RecoverPasswordServer listens on api_url's
 * port and AsyncTask work runs inline. The toasts, the dialogs and the Analytics log show the
 * outcome for empty, invalid, registered, unregistered and unreachable cases.
 */
package br.com.tordetec.cpfnanota.esquecisenha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import br.com.tordetec.cpfnanota.R;
import stubs.RecoverPasswordServer;

@RunWith(RobolectricTestRunner.class)
public class EsqueciSenhaActivityTest {
	private HttpServer server;

	@After
	public void stopServer() {
		// Tests that never call startServer leave server null.
		if (server != null) {
			server.stop(0);
		}
	}

	private void startServer() throws Exception {
		// The server takes api_url's port, so the task's real HTTP call lands on it without any
		// change to the URL.
		server = RecoverPasswordServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort());
	}

	/** Starts the screen as the login screen does, with the typed CPF, and taps the button. */
	private static EsqueciSenhaActivity recover(String cpf) {
		// Running tasks inline puts doInBackground on the calling thread. onPostExecute still goes
		// through the main looper, hence the idle call below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EsqueciSenhaActivity.class).putExtra("cpfRecover", cpf);
		EsqueciSenhaActivity activity = Robolectric.buildActivity(EsqueciSenhaActivity.class, intent).setup().get();
		((ViewGroup) activity.findViewById(R.id.cpfRecover).getParent()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void emptyOrInvalidCpfIsRefusedOnTheDevice() {
		recover("");
		assertEquals("Por favor informe o seu CPF.", ShadowToast.getTextOfLatestToast());
		// This CPF differs from the registered one only in its last digit, and the check on the
		// device refuses it before any request is sent.
		recover("52998224724");
		assertEquals("Por favor informe um CPF válido.", ShadowToast.getTextOfLatestToast());
		// Neither refused CPF reached the server, so no dialog exists.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registeredCpfGetsTheServersMessageAndOkClosesTheScreen() throws Exception {
		startServer();
		EsqueciSenhaActivity activity = recover("52998224725");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		assertEquals("Sucesso", shadowOf(dialog).getTitle());
		assertEquals("As instruções para criar uma nova senha foram enviadas para ma*********@example.com.", shadowOf(dialog).getMessage());
		// The success event is the first Analytics line, logged before the dialog is tapped.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("Esqueci minha senha succeeded"));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button is the one that finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unregisteredCpfGetsAnError() throws Exception {
		startServer();
		recover("12345678909");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		assertEquals("Erro", shadowOf(dialog).getTitle());
		assertEquals("O CPF 12345678909 não está cadastrado.", shadowOf(dialog).getMessage());
	}

	@Test
	public void serverDownGivesTheGenericMessage() {
		// No server is running, so the connection fails, the task returns null and the screen
		// shows its generic toast.
		recover("52998224725");
		assertEquals("Problema ao recuperar sua senha. Por favor tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
	}
}
