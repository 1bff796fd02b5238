/*
 * Stores payment forms in formas_pgto and hands their conditions to CondFormaPgtoDB. inserirVarios
 * writes each form and then its condition list, and carregar reads each form and attaches the
 * conditions stored under its code. The Context saved by the constructor lets both methods open a
 * fresh CondFormaPgtoDB per form and close it before the next one. This class's own closing method
 * is named close, and Banco calls it by that name.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.FormasPgto;

import java.util.ArrayList;

public class FormaPgtoDB {

	public static final String NOME_TABELA = "formas_pgto";

	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	/**
	 * Kept so carregar and inserirVarios can build a CondFormaPgtoDB for each form.
	 */
	Context context;

	public FormaPgtoDB(Context context)
	{
		this.context = context;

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

			num = db.delete(FormaPgtoDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}

	public Cursor getCursor() {

		Cursor cursor = null;

		try {

			String sql = "SELECT * FROM " + FormaPgtoDB.NOME_TABELA;

			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql,null);

		} catch(SQLException e){}

		return cursor;
	}

	public ArrayList<FormasPgto> carregar()
	{
		Cursor c = getCursor();
		ArrayList<FormasPgto> lista = new ArrayList<FormasPgto>();

		if(c!=null){
			while (c.moveToNext()) {
				FormasPgto formasPgto = new FormasPgto();
				formasPgto.cod = c.getInt(c.getColumnIndex("cod_forma"));
				formasPgto.descricao = c.getString(c.getColumnIndex("desc_forma"));

				// One helper and database per form row, closed right after; e.g. three forms open
				// and close three CondFormaPgtoDB instances.
				CondFormaPgtoDB condFormaPgtoDB = new CondFormaPgtoDB(context);
				formasPgto.condicoes = condFormaPgtoDB.carregar(formasPgto.cod);

				condFormaPgtoDB.fechar();

				lista.add(formasPgto);
			}
			c.close();
		}

		return lista;
	}

	public boolean inserirVarios(ArrayList<FormasPgto> list)
	{
		long id = 0;

		ContentValues row = new ContentValues();

		for(int i = 0; i < list.size(); i++) {
			FormasPgto formasPgto = list.get(i);
			row.put("cod_forma", formasPgto.cod);
			row.put("desc_forma", formasPgto.descricao);

			// The conditions below are stored under formasPgto.cod, the code carregar reads them by.
			id = db.insert(FormaPgtoDB.NOME_TABELA, null, row);

			CondFormaPgtoDB condFormaPgtoDB = new CondFormaPgtoDB(context);
			condFormaPgtoDB.inserir(formasPgto.cod, formasPgto.condicoes);

			condFormaPgtoDB.fechar();
		}

		// Reflects only the last form's insert: true when its row id is above 0, and false for an
		// empty list.
		return (id > 0);

	}

	public void close() 
	{
		if(db!=null)
			db.close();

		if(helper!=null)
			helper.close();
	}

}
