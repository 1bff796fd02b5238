/*
 * Reads and writes the payment rows of an order in "pedido_formas", each row pointing to its order
 * through id_pedido, which holds the order's row id. PedidoDB creates an instance, calls deletar,
 * inserir or getFormas, and then calls fechar. The constructor opens the handle that those calls
 * use.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.PedidoForma;

import java.util.ArrayList;

public class PedidoFormaDB {
    public static final String NOME_TABELA = "pedido_formas";
    private int VERSION = 1;
    SQLiteHelper helper;
    protected SQLiteDatabase db;

    public PedidoFormaDB(Context ctx) {
        helper = new SQLiteHelper(ctx);
        db = helper.getWritableDatabase();
        // SQLiteHelper.onUpgrade has an empty body, so this call runs no statements.
        helper.onUpgrade(db, 1, VERSION);
    }

    /**
     * Remove os registros da tabela, de acordo com a cláusula where
     *
     * @param where 			Condição para exclusão
     * @param whereArgs			Argumentos para substituição
     * @return int Qde de registros excluídos
     */
    public int deletar(String where, String[] whereArgs) {
        // Any exception is swallowed and 0 is returned, so 0 means either no match or a failed
        // delete; PedidoDB.editar relies on this call to clear the old rows before it reinserts.
        int num = 0;
        try {
            // Deleta o registro pela clausula WHERE
            num = db.delete(NOME_TABELA, where, whereArgs);
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * Gera um Cursor com os dados a pesquisar
     */
    public Cursor getCursor(long id) {
        // Stays null when the query throws, and getFormas then returns an empty list.
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + NOME_TABELA + " WHERE id_pedido = " + id;
            // Recupera a intância do Banco de dados
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
        } catch (SQLException e) {
        }
        return cursor;
    }

    /**
     * Insere as formas de pagamento do pedido
     *
     * @param itens : PedidoForma de itens
     */
    public long inserir(long id, ArrayList<PedidoForma> itens) {

        // The result is the sum of the new row ids, not a count; e.g. rows given ids 5 and 6
        // return 11, and an empty list returns 0.
        long result = 0;
        ContentValues cv;
        for (int i = 0; i < itens.size(); i++) {
            PedidoForma item = itens.get(i);
            cv = new ContentValues();

            // Every row in the batch gets the same order row id passed in.
            cv.put("id_pedido", id);
            cv.put("cod_cond", item.condicaoId);
            cv.put("desc_cond", item.condicaoDesc);
            cv.put("cod_forma", item.codForma);
            cv.put("desc_forma", item.formaDesc);
            cv.put("Valor", item.valor);

            result += db.insert(NOME_TABELA, null, cv);
        }
        return result;
    }

    public void remover(long id) {

    }

    public ArrayList<PedidoForma> getFormas(long id) {
        Cursor c = getCursor(id);
        // This method never returns null: a failed query or one with no rows gives an empty list.
        ArrayList<PedidoForma> lista = new ArrayList<PedidoForma>();

        if (c != null) {
            while (c.moveToNext()) {
                PedidoForma item = new PedidoForma();

                item.ID = c
                        .getInt(c.getColumnIndex("id"));
                item.ID_pedido = c
                        .getInt(c.getColumnIndex("id_pedido"));

                item.condicaoId = c
                        .getInt(c.getColumnIndex("cod_cond"));
                item.condicaoDesc = c
                        .getString(c.getColumnIndex("desc_cond"));
                item.codForma = c
                        .getInt(c.getColumnIndex("cod_forma"));
                item.formaDesc = c
                        .getString(c.getColumnIndex("desc_forma"));
                item.valor = c
                        .getDouble(c.getColumnIndex("Valor"));

                lista.add(item);
            }
            c.close();
        }

        return lista;
    }

    /**
     * Closes the handle and then the helper; the instance must not be used afterwards.
     */
    public void fechar() {
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
    }
}
