/*
 * Writes and reads client records in the cliente table. The constructor opens a writable database
 * and runs the helper's upgrade step. inserirVarios stores a list row by row, carregarTodos reads
 * the whole table back through getCursor, deletar removes rows matching a where clause, and fechar
 * closes the database and helper.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.Cliente;

import java.util.ArrayList;

public class ClienteDB {

	public static final String NOME_TABELA = "cliente";

	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	public ClienteDB(Context context)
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

			// A null where clause deletes every row; any exception is swallowed and reported as 0
			// rows.
			num = db.delete(ClienteDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}

	public Cursor getCursor() {

		Cursor cursor = null;

		try {

			String sql = "SELECT * FROM " + ClienteDB.NOME_TABELA;

			// Replaces the db field with the helper's readable database before the query runs.
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql,null);

		} catch(SQLException e){}

		return cursor;
	}

	public ArrayList<Cliente> carregarTodos()
	{
		Cursor c = getCursor();
		ArrayList<Cliente> lista = new ArrayList<Cliente>();

		// Each row becomes one Cliente in cursor order; an empty table or a failed query gives an
		// empty list.
		if(c!=null){
			while (c.moveToNext()) {
				Cliente cliente = new Cliente();
				cliente.cod = c.getInt(c.getColumnIndex("codigo"));
				cliente.razaoSocial = c.getString(c.getColumnIndex("razao_social"));
				cliente.cnpj = c.getString(c.getColumnIndex("cnpj"));
				cliente.cpf = c.getString(c.getColumnIndex("cpf"));
				cliente.fantasia = c.getString(c.getColumnIndex("fantasia"));
				cliente.ie = c.getString(c.getColumnIndex("ie"));
				cliente.fone = c.getString(c.getColumnIndex("fone"));

				lista.add(cliente);
			}
			c.close();
		}

		return lista;
	}

	public long inserirVarios(ArrayList<Cliente> list)
	{
		long id = 0;

		// Reused across passes, with all seven keys set again for each client before its insert.
		ContentValues row = new ContentValues();

		for(int i = 0; i < list.size(); i++) {
			Cliente cliente = list.get(i);
			row.put("codigo", cliente.cod);
			row.put("razao_social", cliente.razaoSocial);
			row.put("cnpj", cliente.cnpj);
			row.put("cpf", cliente.cpf);
			row.put("fantasia", cliente.fantasia);
			row.put("ie", cliente.ie);
			row.put("fone", cliente.fone);

			// Adds up the returned row ids, e.g. ids 1, 2 and 3 give 6; a failed insert
			// contributes -1.
			id += db.insert(ClienteDB.NOME_TABELA, null, row);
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
