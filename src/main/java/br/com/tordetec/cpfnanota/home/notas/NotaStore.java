/*
 * Stores fiscal notes in the "notas" SQLite table, grouped by year and semester: replaceSemester
 * rewrites one semester, listBySemester reads it back, and the two sum methods total its credit.
 * The connection sits in static fields shared by all instances and static methods, so getInstance
 * must have run before any static call. Year and semester are joined into the SQL text as ints
 * rather than bound as arguments.
 */
package br.com.tordetec.cpfnanota.home.notas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.tordetec.cpfnanota.helpers.DatabaseHelper;

public class NotaStore {
	@SuppressWarnings("unused")
	private static final String tag = NotaStore.class.getSimpleName();
	private static NotaStore instance = null;
	private static Context context = null;
	private static DatabaseHelper dbHelper = null;
	private static SQLiteDatabase database = null;
	private String[] columns = { "data_registro", "data_emissao", "situacao", "cnpj", "credito", "numero", "emitente", "valor", "ano", "semestre" };

	/**
	 * Each later construction closes the previously opened connection and opens a new writable one
	 * through the single DatabaseHelper; the static context is replaced every time.
	 */
	public NotaStore(Context ctx) {
		context = ctx;
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		} else {
			database.close();
		}
		database = dbHelper.getWritableDatabase();
	}

	public static NotaStore getInstance(Context ctx) {
		if (instance == null)
			instance = new NotaStore(ctx);
		return instance;
	}

	public static void clear() {
		if (!(database instanceof SQLiteDatabase)) {
			database.delete("notas", null, null);
		} else {
			SQLiteInstrumentation.delete(database, "notas", null, null);
		}
	}

	public static boolean isEmpty() {
		return DatabaseUtils.queryNumEntries(database, "notas") == 0;
	}

	/**
	 * The delete uses the ano and semestre arguments, while each inserted row takes ano and
	 * semestre from its own Nota. For the semester to be replaced exactly, every note passed must
	 * carry that same pair. Each row also gets a millisecond timestamp in data_atualizacao.
	 */
	public static void replaceSemester(ArrayList<Nota> notas, int ano, int semestre) {
		if (!(database instanceof SQLiteDatabase)) {
			database.delete("notas", "ano=" + ano + " AND semestre=" + semestre, null);
		} else {
			SQLiteInstrumentation.delete(database, "notas", "ano=" + ano + " AND semestre=" + semestre, null);
		}

		for (Nota nota : notas) {
			Date date = new Date();
			SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

			ContentValues values = new ContentValues();

			values.put("data_emissao", nota.dataEmissao);
			values.put("data_registro", nota.dataRegistro);
			values.put("situacao", nota.situacao);
			values.put("cnpj", nota.cnpj);
			values.put("credito", nota.credito);
			values.put("numero", nota.numero);
			values.put("emitente", nota.emitente);
			values.put("valor", nota.valor);
			values.put("data_atualizacao", timestampFormat.format(date));
			values.put("ano", nota.ano);
			values.put("semestre", nota.semestre);

			if (!(database instanceof SQLiteDatabase)) {
				database.insert("notas", null, values);
			} else {
				SQLiteInstrumentation.insert(database, "notas", null, values);
			}
		}
	}

	/**
	 * Reads the semester's rows in the order of the columns array, which matches the Nota
	 * constructor's parameters from dataRegistro through semestre. No ORDER BY is given, so row
	 * order is whatever SQLite returns.
	 */
	public final List<Nota> listBySemester(int ano, int semestre) {
		Cursor cursor = null;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.query("notas", columns, "ano=" + ano + " AND semestre=" + semestre, null, null, null, null);
		} else {
			cursor = SQLiteInstrumentation.query(database, "notas", columns, "ano=" + ano + " AND semestre=" + semestre, null, null, null, null);
		}

		List<Nota> notas = new ArrayList<Nota>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Nota nota = new Nota(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getDouble(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getInt(8), cursor.getInt(9));
			notas.add(nota);
			cursor.moveToNext();
		}
		cursor.close();

		return notas;
	}

	/**
	 * A SUM without GROUP BY yields one row, so moveToFirst succeeds. The cursor is closed on both
	 * branches, and the result stays 0 if no row is read.
	 */
	public static double sumCredito(int ano, int semestre) {
		double credito = 0;
		String query = "SELECT SUM(credito) FROM notas WHERE ano=" + ano + " AND semestre=" + semestre;
		Cursor cursor = null;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.rawQuery(query, null);
		} else {
			cursor = SQLiteInstrumentation.rawQuery(database, query, null);
		}

		if (cursor.moveToFirst()) {
			credito = cursor.getDouble(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return credito;
	}

	// Obtem a soma dos créditos ainda não liberados
	public static double sumCreditoPending(int ano, int semestre) {
		double credito = 0;
		// Rows whose situacao is NULL are left out as well, since NULL != 'Liberado' is not true
		// in SQL.
		String query = "SELECT SUM(credito) FROM notas WHERE ano="+ano+" AND semestre="+semestre+" AND situacao != 'Liberado'";
		Cursor cursor = null;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.rawQuery(query, null);
		} else {
			cursor = SQLiteInstrumentation.rawQuery(database, query, null);
		}

		if (cursor.moveToFirst()) {
			credito = cursor.getDouble(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return credito;
	}
}
