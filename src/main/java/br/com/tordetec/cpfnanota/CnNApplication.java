/*
 * Keeps the single Application instance in a static field so that any code can reach the "user"
 * preferences without a Context, and offers a connectivity check. onCreate must run before
 * getUserPreferences, and the platform runs it before any activity is created.
 */
package br.com.tordetec.cpfnanota;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.FacebookSdk;

/**
 * The app's Application. It keeps the user's preferences (the saved login data, such as "cpf")
 * and initialises the Facebook SDK that the draws page's share dialog uses.
 */
public class CnNApplication extends Application {

	private static CnNApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	public static SharedPreferences getUserPreferences() {
		// MODE_PRIVATE lets only this app read the file. Every call opens the same named file, so
		// an edit made through one reader is seen by all the others.
		return instance.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, for example in
		// airplane mode, and that counts as offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
