/*
 * Stores the user's draws in the SQLite table "sorteios" and reads them back as Sorteio objects. A
 * static helper and database handle are shared by all instances. At least one instance must be
 * constructed, for example through getInstance, before the static clear, isEmpty and replaceAll
 * calls, because those use the database opened by the constructor. replaceAll empties the table
 * and inserts the new list. getSorteios returns the rows with the highest draw number first.
 */
package br.com.tordetec.cpfnanota.home.sorteios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.tordetec.cpfnanota.helpers.DatabaseHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class SorteioDao {
	private static DatabaseHelper dbHelper;
	private static SQLiteDatabase database;
	private static Context context;
	private static final String TAG = SorteioDao.class.getName();
	private static SorteioDao instance = null;
	
	
    /**
     * The order here sets the cursor indices read in getSorteios: 0 is numero and 5 is
     * valor_total_premio.
     */
    private String[] COLUMNS = {
            "numero",
            "data",
            "status",
            "qtde_cupons_gerados",
            "qtde_cupons_premiados",
            "valor_total_premio"
      };
    
	public SorteioDao(Context context) {
		SorteioDao.context = context;
		// A later construction closes the shared database before reopening it from the same
		// helper, so earlier instances then use the new handle.
		if(dbHelper == null) {
			dbHelper = new DatabaseHelper(SorteioDao.context);
		} else {
			database.close();
		}
		database = dbHelper.getWritableDatabase();
	}
	/**
	 * Lazy singleton: only the first call's context is used, and later contexts are ignored.
	 */
	public static SorteioDao getInstance(Context context) {
		if (instance == null) {
			instance = new SorteioDao(context);
		}
		return instance;
	}
	
	public static void clear() {
	      SQLiteInstrumentation.delete(database, "sorteios", null, null);
	}
	public static boolean isEmpty() {
		long num_sorteios = DatabaseUtils.queryNumEntries(database, "sorteios");
		return num_sorteios == 0;
	}
	
	/**
	 * An empty list leaves the table empty. Each draw is inserted as a separate row with no shared
	 * transaction.
	 */
	public static void replaceAll(ArrayList<Sorteio> sorteios){
		// Apaga tudo
		clear();
		// adiciona os sorteios
		for (Sorteio s : sorteios) {
			ContentValues values = new ContentValues();
			values.put("numero", s.numero);
			values.put("data", s.data);
			values.put("status", s.status);
			values.put("qtde_cupons_gerados", s.qtdeCuponsGerados);
			values.put("qtde_cupons_premiados", s.qtdeCuponsPremiados);
			values.put("valor_total_premio", s.valorTotalPremio);
			
			SQLiteInstrumentation.insert(database, "sorteios", null, values);
		}
	}

	public final List<Sorteio> getSorteios() {
	    final Cursor cursor = SQLiteInstrumentation.query(
	    	   database, "sorteios", COLUMNS, null, null, null, null, "numero DESC");
	  
	    List<Sorteio> sorteios = new ArrayList<Sorteio>();
	    // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop is
	    // skipped and an empty list is returned.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        sorteios.add(new Sorteio(cursor.getInt(0), 
	        		cursor.getString(1), cursor.getString(2), 
	        		cursor.getInt(3), cursor.getInt(4), 
	        		cursor.getDouble(5) 
	        		));
	        cursor.moveToNext();
	      }
	    cursor.close();
	    return sorteios;
	  }

}
