/*
 * Stores the payment conditions of each payment form in cond_forma_pgto, keyed by the form's code
 * in cod_forma. FormaPgtoDB creates an instance per form, writing conditions with inserir and
 * reading them back with carregar. Both go through the database the constructor opens, and fechar
 * closes it and the helper.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.CondFormaPgto;

import java.util.ArrayList;

public class CondFormaPgtoDB {

	public static final String NOME_TABELA = "cond_forma_pgto";

	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	public CondFormaPgtoDB(Context context)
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

		try {

			num = db.delete(CondFormaPgtoDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}

	public Cursor getCursor(long idFormaPgto) {

		Cursor cursor = null;

		try {

			String sql = "SELECT * FROM " + CondFormaPgtoDB.NOME_TABELA;
			// A code of 0 or below skips the filter and returns conditions for every form; e.g. 3
			// appends " WHERE cod_forma = 3".
			if (idFormaPgto > 0) 
				sql += " WHERE cod_forma = " + idFormaPgto;

			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql,null);

		} catch(SQLException e){}

		return cursor;
	}

	public ArrayList<CondFormaPgto> carregar(long idFormaPgto)
	{
		Cursor c = getCursor(idFormaPgto);
		ArrayList<CondFormaPgto> lista = new ArrayList<CondFormaPgto>();

		// Each row becomes one CondFormaPgto; a failed query gives a null cursor and an empty
		// list.
		if(c!=null){
			while (c.moveToNext()) {
				CondFormaPgto condFormaPgto = new CondFormaPgto();
				condFormaPgto.cod = c.getInt(c.getColumnIndex("cod_cond"));
				condFormaPgto.codForma = c.getInt(c.getColumnIndex("cod_forma"));
				condFormaPgto.idxCondicao = c.getInt(c.getColumnIndex("idx_condicao"));
				condFormaPgto.descricao = c.getString(c.getColumnIndex("desc_cond"));

				lista.add(condFormaPgto);
			}
			c.close();
		}

		return lista;
	}

	public boolean inserir(long idFormaPgto, ArrayList<CondFormaPgto> list)
	{
		long id = 0;

		ContentValues row = new ContentValues();

		for(int i = 0; i < list.size(); i++) {
			CondFormaPgto condFormaPgto = list.get(i);
			// Every row gets the same cod_forma from the argument, whatever the condition's own
			// fields hold.
			row.put("cod_forma", idFormaPgto);
			row.put("cod_cond", condFormaPgto.cod);
			row.put("idx_condicao", condFormaPgto.idxCondicao);
			row.put("desc_cond", condFormaPgto.descricao);

			id = db.insert(CondFormaPgtoDB.NOME_TABELA, null, row);
		}

		// Judged on the last insert only: true when its row id is above 0, and false for an empty
		// list or a last insert returning -1.
		return (id > 0);

	}

	public void fechar() 
	{
		if(db!=null)
			db.close();

		if(helper!=null)
			helper.close();
	}

}
