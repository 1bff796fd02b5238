/*
 * Stores and reads per-product surcharge rows, percent and value, in tbl_acrescimo through a
 * SQLiteHelper. The constructor opens a writable database and runs the helper's upgrade step, so
 * inserir, deletar and carregar can be called right away; carregar reads through getCursor, and
 * fechar closes both the database and the helper.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.Acrescimo;

public class AcrescimoDB {

	public static final String NOME_TABELA = "tbl_acrescimo";
	
	/**
	 * Passed as the new version to onUpgrade, so with value 1 the call runs from version 1 to 1.
	 */
	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	public AcrescimoDB(Context context)
	{

		helper = new SQLiteHelper(context);

		//getting database
		db = helper.getWritableDatabase();

		//update database
		helper.onUpgrade(db, 1, VERSION);

	}
	
	/**
	 * Deletar
	 * 
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public int deletar(String where, String[] whereArgs) 
	{
		int num = 0;

		// Any exception is swallowed and 0 is returned, so a failure looks the same as a where
		// clause that matched no rows.
		try {

			num = db.delete(AcrescimoDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}
	
	public Cursor getCursor(int idProduto) {
		
		Cursor cursor = null;
		
		try {

			String sql = "SELECT * FROM " + AcrescimoDB.NOME_TABELA + " WHERE id_produto = ?";
			
			db = helper.getReadableDatabase();
			// The product id is bound as a text argument, e.g. 12 is sent as "12".
			cursor = db.rawQuery(sql, new String[] {String.valueOf(idProduto)});

		} catch(SQLException e){}

		return cursor;
	}
	
	public Acrescimo carregar(int idProduto)
	{
		Cursor c = getCursor(idProduto);
		Acrescimo acrescimo = new Acrescimo();

		// When several rows match, the last one wins. No match or a null cursor gives an empty
		// Acrescimo.
		if(c!=null){
			while (c.moveToNext()) {
				acrescimo = new Acrescimo();
				acrescimo.id = c.getInt(c.getColumnIndex("_id"));
				acrescimo.idProduto = c.getInt(c.getColumnIndex("id_produto"));
				acrescimo.percent = c.getDouble(c.getColumnIndex("percentual"));
				acrescimo.value = c.getDouble(c.getColumnIndex("valor"));
			}
			c.close();
		}

		return acrescimo;
	}
	
	public long inserir(Acrescimo acrescimo)
	{
		long id;

		ContentValues row = new ContentValues();

		row.put("id_produto", acrescimo.idProduto);
		row.put("percentual", acrescimo.percent);
		row.put("valor", acrescimo.value);
		

		// Returns the new row id, or -1 if SQLite rejects the insert.
		id = db.insert(AcrescimoDB.NOME_TABELA, null, row);

		return id;

	}
	
	public void fechar() 
	{
		if(db!=null)
			db.close();

		if(helper!=null)
			helper.close();
	}
	
}
