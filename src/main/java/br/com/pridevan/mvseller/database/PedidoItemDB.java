/*
 * Reads and writes the line items of an order in "pedido_item", linked to the order by id_pedido,
 * which holds the order's row id. Each item's surcharge and discount are flattened into value and
 * percent columns on the same row, and they are rebuilt as Acrescimo and Desconto objects when
 * read. PedidoDB opens an instance, calls deletar, inserir or getItens, and then calls fechar.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.Acrescimo;
import br.com.pridevan.mvseller.mvseller.Desconto;
import br.com.pridevan.mvseller.mvseller.PedidoItem;

import java.util.ArrayList;

public class PedidoItemDB {
    public static final String NOME_TABELA = "pedido_item";
    private int VERSION = 1;
    SQLiteHelper helper;
    protected SQLiteDatabase db;

    public PedidoItemDB(Context ctx) {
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
        // Any exception is swallowed and 0 is returned, so callers cannot tell a failed delete
        // from a delete that matched nothing.
        int num = 0;
        try {
            // Deleta o registro pela clausula WHERE
            num = db.delete(NOME_TABELA, where, whereArgs);
        } catch (Exception e) {
        }
        return num;
    }

    /**
     *  Gera um Cursor com os dados a pesquisar
     */
    public Cursor getCursor(long id) {
        // Stays null when the query throws SQLException, and getItens then returns an empty list;
        // any cursor returned must be closed by the caller.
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
     * Insere os itens do pedido
     *
     * @param itens : PedidoItem de itens
     */
    public long inserir(long id, ArrayList<PedidoItem> itens) {

        // The result is the sum of the new row ids, not a count; e.g. ids 3, 4 and 5 give 12, and
        // an empty list gives 0.
        long result = 0;
        ContentValues cv;
        for (int i = 0; i < itens.size(); i++) {
            PedidoItem item = itens.get(i);
            cv = new ContentValues();

            cv.put("id_pedido", id);
            cv.put("contador", item.contador);
            cv.put("descricao", item.descricao);
            cv.put("preco_venda", item.precoVenda);
            cv.put("cod_barra", item.codBarra);
            cv.put("quantidade", item.qtde);

            // A missing surcharge is replaced by a new Acrescimo on the caller's own item, so
            // after this call item.acrescimo is non-null and its default value and percent are
            // stored.
            if (item.acrescimo == null) {
                item.acrescimo = new Acrescimo();
            }
            cv.put("acresc_val", item.acrescimo.value);
            cv.put("acresc_perc", item.acrescimo.percent);

            // A missing discount is handled the same way, leaving item.desconto set on the
            // caller's object.
            if (item.desconto == null) {
                item.desconto = new Desconto();
            }
            cv.put("desc_val", item.desconto.value);
            cv.put("desc_perc", item.desconto.percent);

            result += db.insert(NOME_TABELA, null, cv);
        }
        return result;
    }

    public void remover(long id) {

    }

    public ArrayList<PedidoItem> getItens(long id) {

        Cursor c = getCursor(id);
        // Always returned, and empty when the cursor is null or has no rows.
        ArrayList<PedidoItem> lista = new ArrayList<PedidoItem>();

        if (c != null) {
            while (c.moveToNext()) {
                PedidoItem item = new PedidoItem();
                item.ID = c
                        .getInt(c.getColumnIndex("id"));
                item.ID_pedido = c
                        .getInt(c.getColumnIndex("id_pedido"));

                item.contador = c
                        .getInt(c.getColumnIndex("contador"));
                item.precoVenda = c
                        .getDouble(c.getColumnIndex("preco_venda"));
                item.codBarra = c
                        .getString(c.getColumnIndex("cod_barra"));
                item.descricao = c
                        .getString(c.getColumnIndex("descricao"));
                item.qtde = c
                        .getDouble(c.getColumnIndex("quantidade"));

                // Fresh objects are built for each row, so every loaded item has non-null
                // acrescimo and desconto.
                item.acrescimo = new Acrescimo();
                item.acrescimo.value = c
                        .getDouble(c.getColumnIndex("acresc_val"));
                item.acrescimo.percent = c
                        .getDouble(c.getColumnIndex("acresc_perc"));

                item.desconto = new Desconto();
                item.desconto.value = c
                        .getDouble(c.getColumnIndex("desc_val"));
                item.desconto.percent = c
                        .getDouble(c.getColumnIndex("desc_perc"));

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
