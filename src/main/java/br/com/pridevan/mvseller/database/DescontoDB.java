/*
 * Stores and reads per-product discount rows, percent and value, in tbl_desconto. The constructor
 * opens a writable database and runs the helper's upgrade step. inserir adds one row, carregar
 * reads a product's row through getCursor, and fechar closes the database and helper.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.Desconto;

public class DescontoDB {

	public static final String NOME_TABELA = "tbl_desconto";
	
	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	public DescontoDB(Context context)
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

		// Swallows any exception and returns 0, the same result as a where clause that matches
		// nothing.
		try {

			num = db.delete(DescontoDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}
	
	public Cursor getCursor(int idProduto) {
		
		Cursor cursor = null;
		
		try {

			// The id is concatenated into the SQL, e.g. 42 gives "... WHERE ID_PRODUTO = 42".
			String sql = "SELECT * FROM " + DescontoDB.NOME_TABELA + " WHERE ID_PRODUTO = " + idProduto;
			
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql,null);

		} catch(SQLException e){}

		return cursor;
	}
	
	public Desconto carregar(int idProduto)
	{
		Cursor c = getCursor(idProduto);
		Desconto desconto = new Desconto();

		// When several rows match, the last one wins; no match or a null cursor returns the
		// Desconto as constructed.
		if(c!=null){
			while (c.moveToNext()) {
				desconto = new Desconto();
				desconto.id = c.getInt(c.getColumnIndex("_id"));
				desconto.idProduto = c.getInt(c.getColumnIndex("id_produto"));
				desconto.percent = c.getDouble(c.getColumnIndex("percentual"));
				desconto.value = c.getDouble(c.getColumnIndex("valor"));
			}
			c.close();
		}

		return desconto;
	}
	
	public long inserir(Desconto desconto)
	{
		long id;

		ContentValues row = new ContentValues();

		row.put("id_produto", desconto.idProduto);
		row.put("percentual", desconto.percent);
		row.put("valor", desconto.value);
		

		// Returns the new row id, or -1 when SQLite rejects the insert.
		id = db.insert(DescontoDB.NOME_TABELA, null, row);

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
