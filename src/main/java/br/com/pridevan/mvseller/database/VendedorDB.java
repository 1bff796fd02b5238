/*
 * Reads and writes seller rows in the vendedor table through an SQLiteHelper, opening a writable
 * database at construction and sharing it through the db field. carregarTodos reads every row via
 * getCursor and fills each Vendedor's client list through CliVendedorDB; callers release both
 * handles with fechar.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.Vendedor;

import java.util.ArrayList;

public class VendedorDB {
	private int VERSION = 1;
	SQLiteHelper helper;
	Context context;
	protected SQLiteDatabase db;

	public static final String NOME_TABELA = "vendedor";

	public VendedorDB(Context c) {
		helper = new SQLiteHelper(c);
		db = helper.getWritableDatabase();
		// Runs on every construction, right after the writable database opens, with old version 3
		// and new version VERSION.
		helper.onUpgrade(db, 3, VERSION);
		context = c;
	}

	/**
	 * Returns the deleted-row count; any exception is discarded and 0 returned, so 0 means either
	 * no match or failure.
	 */
	public int deletar(String where, String[] whereArgs) {
		int l = 0;
		try {
			l = db.delete(VendedorDB.NOME_TABELA, where, whereArgs);
		} catch (Exception e) {
		}
		return l;
	}

	public Cursor getCursor() {
		String sql;
		Cursor c = null;
		try {
			sql = "SELECT * FROM " + VendedorDB.NOME_TABELA;
			// Replaces the shared db field with the readable handle, which fechar later closes; on
			// SQLException the method returns null.
			db = helper.getReadableDatabase();
			c = db.rawQuery(sql, null);
		} catch (SQLException e) {
		}
		return c;
	}

	public ArrayList<Vendedor> carregarTodos() {
		Cursor c = this.getCursor();
		Vendedor vendedor;
		ArrayList<Vendedor> lista = new ArrayList<Vendedor>();
		if (c != null) {
			while (c.moveToNext()) {
				vendedor = new Vendedor();
				vendedor.cod = c.getInt(c.getColumnIndex("codigo"));
				vendedor.nome = c.getString(c.getColumnIndex("nome"));
				vendedor.senha = c.getString(c
						.getColumnIndex("senha"));

				// A separate CliVendedorDB is opened and closed for each seller row.
				CliVendedorDB cliVendedorDB = new CliVendedorDB(context);
				vendedor.listaClientes = cliVendedorDB.carregar(vendedor.cod);
				cliVendedorDB.fechar();

				lista.add(vendedor);
			}
			c.close();
		}

		return lista;
	}

	public long inserirVarios(ArrayList<Vendedor> listaVendedores) {
		long id = 0;
		for (int i = 0; i < listaVendedores.size(); i++) {
			Vendedor v = listaVendedores.get(i);
			ContentValues values = new ContentValues();
			values.put("codigo", v.cod);
			values.put("nome", v.nome);
			values.put("senha", v.senha);
			// Sums the row ids that insert returns, where a failed row adds -1: ids 1, 2 and 3
			// give 6, and an empty list gives 0.
			id += db.insert(VendedorDB.NOME_TABELA, null, values);
		}
		return id;
	}

	// Fechar banco de dados
	public void fechar() {
		if (db != null) {
			db.close();
		}

		if (helper != null) {
			helper.close();
		}
	}
}
