/*
 * Keeps alternative product codes paired with bar codes in produto_cod_alternativo. inserir writes
 * a list of pairs, carregar reads every pair for one bar code through getCursor, deletar removes
 * matching rows, and fechar closes the database and helper opened by the constructor.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.CodAlternativo;

import java.util.ArrayList;

public class CodAlternativoDB {

	public static final String NOME_TABELA = "produto_cod_alternativo";
	
	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	public CodAlternativoDB(Context context)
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

			num = db.delete(CodAlternativoDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}
	
	public Cursor getCursor(String codBarra) {
		
		Cursor cursor = null;
		
		try {

			String sql = "SELECT * FROM " + CodAlternativoDB.NOME_TABELA + " WHERE barra = ?";
			
			db = helper.getReadableDatabase();
			// String.valueOf turns a null codBarra into the text "null", so the query then matches
			// only rows whose barra holds that text.
			cursor = db.rawQuery(sql, new String[] {String.valueOf(codBarra)});

		} catch(SQLException e){}

		return cursor;
	}
	
	public ArrayList<CodAlternativo> carregar(String codBarra)
	{
		Cursor c = getCursor(codBarra);
		ArrayList<CodAlternativo> lista = new ArrayList<CodAlternativo>();

		// Each matching row gives one CodAlternativo; no match or a failed query yields an empty
		// list.
		if(c!=null){
			while (c.moveToNext()) {
				CodAlternativo codAlternativo = new CodAlternativo();
				codAlternativo.codAlter = c.getString(c.getColumnIndex("cod_alternativo"));
				codAlternativo.barra = c.getString(c.getColumnIndex("barra"));
				
				lista.add(codAlternativo);
			}
			c.close();
		}

		return lista;
	}
	
	public long inserir(long idProduto, ArrayList<CodAlternativo> list)
	{
		long id = 0;

		ContentValues row = new ContentValues();

		// The same ContentValues is reused, and its two keys are overwritten on each pass.
		for(int i = 0; i < list.size(); i++) {
			CodAlternativo codAlternativo = list.get(i);
			row.put("cod_alternativo", codAlternativo.codAlter);
			row.put("barra", codAlternativo.barra);
		

			// Only the last insert's row id is kept: an empty list returns 0, and a last insert
			// that fails returns -1.
			id = db.insert(CodAlternativoDB.NOME_TABELA, null, row);
		}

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
