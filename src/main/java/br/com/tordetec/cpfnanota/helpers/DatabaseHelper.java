/*
 * Opens the app's SQLite file and creates three cache tables, one each for notes, current account
 * transactions and draws, the first time the file is opened.
 */
package br.com.tordetec.cpfnanota.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cache of the user's notes, current account transactions and draws.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "cpfnanota.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		// A null cursor factory gives default cursors. The version is compared with the one stored
		// in the file to choose between onCreate and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet. None of these tables has a
		// key, so the same row can be stored twice.
		db.execSQL("CREATE TABLE notas (data_registro TEXT, data_emissao TEXT, situacao TEXT, cnpj TEXT, credito REAL, numero TEXT, emitente TEXT, valor REAL, ano INTEGER, semestre INTEGER, data_atualizacao TEXT)");
		db.execSQL("CREATE TABLE transacoes (data TEXT, descricao TEXT, valor REAL, operacao TEXT, data_atualizacao TEXT)");
		db.execSQL("CREATE TABLE sorteios (numero INTEGER, data TEXT, status TEXT, qtde_cupons_gerados INTEGER, qtde_cupons_premiados INTEGER, valor_total_premio REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
