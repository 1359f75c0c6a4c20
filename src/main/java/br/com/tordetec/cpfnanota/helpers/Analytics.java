/*
 * Keeps one Analytics for the process and logs each event together with a shared set of user
 * properties. A property set once, for example by a dialog button, therefore appears in every
 * later event line.
 */
package br.com.tordetec.cpfnanota.helpers;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracker per app. The analytics server can't be reached from here, so each event is written
 * to the Android log (tag "Analytics") with its data and the user's properties.
 */
public class Analytics {
	private static final String TAG = "Analytics";
	private static Analytics instance;

	/** The user's properties, sent along with every event. */
	public final Params params = new Params();

	/**
	 * synchronized so that two threads cannot both see null and create two instances.
	 */
	public static synchronized Analytics getInstance(Context context) {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	/** data may be null. */
	public void trackEvent(String name, JSONObject data) {
		// Both JSON objects print through toString, so a null data shows as "null" and params as
		// its JSON text.
		Log.i(TAG, name + " data=" + data + " params=" + params);
	}

	public static class Params extends JSONObject {

		public void set(String name, Object value) {
			try {
				// put replaces an earlier value under the same name. It throws for a null name or
				// a NaN or infinite number; that error is logged and the value is dropped.
				put(name, value);
			} catch (JSONException e) {
				Log.w(TAG, "Property " + name + " not set", e);
			}
		}

		public void setProperty(String name, Object value) {
			set(name, value);
		}
	}
}
