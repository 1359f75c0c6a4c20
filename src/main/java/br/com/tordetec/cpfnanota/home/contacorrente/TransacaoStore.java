/*
 * Keeps the current-account transactions in the "transacoes" SQLite table: replaceAll wipes the
 * table and writes the given list, and list reads it back as Transacao objects ordered by stored
 * date, descending. Non-null dates are stored as year-month-day text and come back as
 * day/month/year. The connection lives in static fields shared by every instance and by the static
 * methods, so getInstance or the constructor must run before clear, isEmpty or replaceAll, which
 * otherwise have no database to use.
 */
package br.com.tordetec.cpfnanota.home.contacorrente;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import br.com.tordetec.cpfnanota.helpers.DatabaseHelper;

public class TransacaoStore {
	private static final String tag = TransacaoStore.class.getName();
	private static TransacaoStore instance = null;
	private static Context context = null;
	private static DatabaseHelper dbHelper = null;
	private static SQLiteDatabase database = null;
	private String[] columns = { "data", "descricao", "valor", "operacao" };

	/**
	 * Each construction replaces the static context. The DatabaseHelper is made only once; any
	 * later construction closes the connection opened before and opens a new writable one, which
	 * all callers then share.
	 */
	public TransacaoStore(Context ctx) {
		context = ctx;
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		} else {
			database.close();
		}
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Lazily creates one shared store; once it exists, the ctx of later calls is ignored.
	 */
	public static TransacaoStore getInstance(Context ctx) {
		if (instance == null)
			instance = new TransacaoStore(ctx);
		return instance;
	}

	public static void clear() {
		if (!(database instanceof SQLiteDatabase)) {
			database.delete("transacoes", null, null);
		} else {
			SQLiteInstrumentation.delete(database, "transacoes", null, null);
		}
	}

	public static boolean isEmpty() {
		return DatabaseUtils.queryNumEntries(database, "transacoes") == 0;
	}

	/**
	 * Deletes every row first, so the table ends up holding exactly the given list. Each row also
	 * records the moment of writing in data_atualizacao, to the millisecond.
	 */
	public static void replaceAll(ArrayList<Transacao> transacoes) {
		clear();
		for (Transacao transacao : transacoes) {

			Date date = new Date();
			SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

			ContentValues values = new ContentValues();

			// Converts dd/M/yyyy into yyyy-MM-dd for storage
			String dataBd = null;
			// Only the month part is zero-padded: parts "05", "3" and a year Y become "Y-03-05",
			// while a day part is stored as given.
			if (transacao.data != null) {
				String[] splittedData = transacao.data.split("/");
				if (splittedData[1].length() == 1) {
					splittedData[1] = "0" + splittedData[1];
				}
				dataBd = splittedData[2] + "-" + splittedData[1] + "-" + splittedData[0];
			}
			values.put("data", dataBd);
			values.put("descricao", transacao.descricao);
			values.put("operacao", transacao.operacao);
			values.put("valor", transacao.valor);
			values.put("data_atualizacao", timestampFormat.format(date));

			if (!(database instanceof SQLiteDatabase)) {
				database.insert("transacoes", null, values);
			} else {
				SQLiteInstrumentation.insert(database, "transacoes", null, values);
			}
		}
	}

	public final List<Transacao> list() {
		Cursor cursor = null;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.query("transacoes", columns, null, null, null, null, "data DESC");
		} else {
			cursor = SQLiteInstrumentation.query(database, "transacoes", columns, null, null, null, null, "data DESC");
		}

		List<Transacao> transacoes = new ArrayList<Transacao>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String dataBd = cursor.getString(0);
			String data = null;
			if (dataBd != null) {
				// Reverses the three dash-separated parts, so a stored "Y-03-05" is returned as
				// "05/03/Y".
				String[] splittedData = dataBd.split("-");
				data = splittedData[2] + "/" + splittedData[1] + "/" + splittedData[0];
			}
			String descricao = cursor.getString(1);
			Double valor = cursor.getDouble(2);
			String operacao = cursor.getString(3);

			Transacao transacao = new Transacao(data, descricao, valor, operacao);
			transacoes.add(transacao);
			cursor.moveToNext();
		}
		cursor.close();
		// Most recent first
		Collections.sort(transacoes, new Comparator<Transacao>() {

			@Override
			public int compare(Transacao lhs, Transacao rhs) {
				// When either date is missing or fails to parse, the pair compares as equal. Collections.sort
				// is stable, so that pair keeps its query order. rhs is parsed first so that later
				// dates sort ahead.
				int ret = 0;
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date date1 = formatter.parse(rhs.data);
					Date date2 = formatter.parse(lhs.data);
					ret = date1.compareTo(date2);
				} catch (ParseException | NullPointerException e) {
					e.printStackTrace();
				}
				return ret;
			}

		});

		return transacoes;
	}

}
