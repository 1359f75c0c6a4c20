/*
 * Posts the CPF as a form field on a background thread and turns the reply body into a JSONObject.
 * Every failure, from connecting to parsing, is caught and becomes a null result, so onPostExecute
 * has one case for all errors.
 */
package br.com.tordetec.cpfnanota.esquecisenha;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import br.com.tordetec.cpfnanota.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Sends the CPF to the app's API (the string resource api_url) and returns its JSON reply,
 * {"status": "ok" | "falha", "message": ...}, or null when the request fails. The activity
 * supplies onPreExecute and onPostExecute.
 */
public class RecoverPasswordTask extends AsyncTask<String, Void, Object> {
	private final Context context;
	private final String cpf;

	public RecoverPasswordTask(Activity activity, Context context, String cpf) {
		this.context = context;
		this.cpf = cpf;
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			// The endpoint is the api_url resource with "esqueci_senha" appended directly, so
			// api_url has to end with a slash.
			HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.api_url) + "esqueci_senha").openConnection();
			// Turning on output makes the request a POST that carries the encoded body.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(("cpf=" + URLEncoder.encode(cpf, "UTF-8")).getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			// The "\\A" delimiter matches only at the start of the input, so next() returns the
			// whole body as one token. An empty body makes next() throw, which also ends in null.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// A non-2xx status makes getInputStream throw before this line, and text that is not a
			// JSON object fails here. Both cases return null.
			return new JSONObject(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
