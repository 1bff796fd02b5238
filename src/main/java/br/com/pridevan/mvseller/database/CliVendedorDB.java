/*
 * Links clients to sellers in cli_vendedor and lists clients for a seller by joining that table
 * with cliente. inserirVarios writes the link rows, carregar turns the joined rows into Cliente
 * objects via getCursor, and fechar closes what the constructor opened.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.CliVendedor;
import br.com.pridevan.mvseller.mvseller.Cliente;

import java.util.ArrayList;

public class CliVendedorDB {

	public static final String NOME_TABELA = "cli_vendedor";
	
	private int VERSION = 1;

	//SQLiteDatabase getting by helper
	protected SQLiteDatabase db;
	//helper
	SQLiteHelper helper;

	public CliVendedorDB(Context context)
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

			num = db.delete(CliVendedorDB.NOME_TABELA, where, whereArgs);

		} catch(Exception e){}

		return num;
	}
	
	public Cursor getCursor(int vendedor) {
		
		Cursor cursor = null;
		
		try {

			// The LEFT JOIN keeps clients with no link, and a client linked to several sellers
			// yields one row per link.
			String sql = "SELECT c.* FROM " + ClienteDB.NOME_TABELA + " c LEFT JOIN " + CliVendedorDB.NOME_TABELA + " cv ON c.codigo = cv.cod_cli";
			// Zero means no filter. Any other value, e.g. 7, appends " WHERE cod_vend = 7", which
			// also drops unlinked clients because their cod_vend is null.
			if (vendedor != 0) {
				sql += " WHERE cod_vend = " + vendedor;
			}
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql,null);

		} catch(SQLException e){}

		return cursor;
	}
	
	public ArrayList<Cliente> carregar(int vendedor)
	{
		Cursor c = getCursor(vendedor);
		ArrayList<Cliente> lista = new ArrayList<Cliente>();

		// Only cliente columns are read because the query selects c.* alone; a failed query gives
		// a null cursor and an empty list.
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
	
	public long inserirVarios(ArrayList<CliVendedor> list)
	{
		long id = 0;

		// One ContentValues is reused, and each pass overwrites the same three keys before
		// inserting.
		ContentValues row = new ContentValues();

		for(int i = 0; i < list.size(); i++) {
			CliVendedor cliVendedor = list.get(i);
			row.put("CodCliVend", cliVendedor.codCliVend);
			row.put("cod_cli", cliVendedor.codCli);
			row.put("cod_vend", cliVendedor.codVend);
		
			// The result is the sum of the new row ids, e.g. ids 5 and 6 give 11; a failed insert
			// adds -1.
			id += db.insert(CliVendedorDB.NOME_TABELA, null, row);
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
