/*
 * Stores orders in the "pedido" table and loads them back as Pedido objects, together with their
 * item and payment rows. It reads and writes those child rows through PedidoItemDB and
 * PedidoFormaDB, linked by the order's row id in id_pedido. The constructor opens a writable
 * handle kept in db, and every method works through it until fechar closes it, so fechar must be
 * the last call. Inserting writes the order row first and uses its new row id for the child rows,
 * while editing rewrites the order row and replaces all of its child rows. Each child helper is
 * opened and closed around a single use.
 */
package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.pridevan.mvseller.mvseller.Cliente;
import br.com.pridevan.mvseller.mvseller.Pedido;
import br.com.pridevan.mvseller.mvseller.Preferences;
import br.com.pridevan.mvseller.mvseller.Vendedor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PedidoDB {
    public static final String NOME_TABELA = "pedido";
    private int VERSION = 1;
    SQLiteHelper helper;
    protected SQLiteDatabase db;
    /**
     * Kept so carregar, inserir and editar can open the child table helpers and read Preferences.
     */
    Context context;

    public PedidoDB(Context ctx) {
        helper = new SQLiteHelper(ctx);
        db = helper.getWritableDatabase();
        // SQLiteHelper.onUpgrade has an empty body, so this call runs no statements; the tables
        // exist only because onCreate ran when the database file was first created.
        helper.onUpgrade(db, 1, VERSION);
        context = ctx;
    }

    /**
     * Remove os registros da tabela, de acordo com a cláusula where
     *
     * @param where 			Condição para exclusão
     * @param whereArgs			Argumentos para substituição
     * @return int Qde de registros excluídos
     */
    public int deletar(String where, String[] whereArgs) {
        // Stays 0 when delete throws, because the catch below swallows any exception, so a 0
        // result means either nothing matched or the delete failed.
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
    public Cursor getCursor(long _numeroPedido) {
        // Stays null if the query throws SQLException, and carregar then returns null instead of a
        // list.
        Cursor cursor = null;
        try {
            String sql = "SELECT p.* FROM " + NOME_TABELA + " p ";
            // A number of 0 means no filter and selects every order; e.g. 1234 yields "SELECT p.*
            // FROM pedido p where numero = 1234". The caller must close the returned cursor.
            if (_numeroPedido != 0) {
                sql += "where numero = " + _numeroPedido;
            }
            // Recupera a intância do Banco de dados
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
        } catch (SQLException e) {
        }
        return cursor;
    }

    /**
     * Carrega os dados da consulta conforme o Argumento
     */

    public ArrayList<Pedido> carregar(long _numeroPedido) {
        // Recuperamos os itens no banco de dados
        ArrayList<Pedido> lista = null;
        Cursor c = getCursor(_numeroPedido);
        // Se não é null, lemos seu conteúdo
        if (c != null) {
            lista = new ArrayList<Pedido>();
            while (c.moveToNext()) {
                Pedido item = new Pedido();
                item.ID = c.getInt(c
                        .getColumnIndex("id"));
                item.numeroPedido = c.getLong(c
                        .getColumnIndex("numero"));
                item.vendedor = new Vendedor();
                item.vendedor.cod = c.getInt(c
                        .getColumnIndex("cod_vendedor"));

                item.vendedor.nome = c.getString(c
                        .getColumnIndex("nome_vendedor"));

                item.cliente = new Cliente();
                item.cliente.cod = c.getInt(c
                        .getColumnIndex("cod_cliente"));
                item.cliente.razaoSocial = c.getString(c
                        .getColumnIndex("razao_cliente"));
                item.cliente.fantasia = c.getString(c
                        .getColumnIndex("fantasia_cliente"));
                item.cliente.cnpj = c.getString(c
                        .getColumnIndex("cnpj_cliente"));
                item.cliente.cpf = c.getString(c
                        .getColumnIndex("cpf_cliente"));
                item.cliente.fone = c.getString(c
                        .getColumnIndex("fone_cliente"));
                item.cliente.ie = c.getString(c
                        .getColumnIndex("ie_cliente"));

                item.obsGeral = c.getString(c.getColumnIndex("obs_geral"));
                item.dhEmissao = c.getString(c
                        .getColumnIndex("dt_emissao"));
                item.geoLocalizacao = c.getString(c
                        .getColumnIndex("geo_localizacao"));
                item.valorTotal = c.getDouble(c
                        .getColumnIndex("valor_total"));
                item.valorTotalProdutos = c.getDouble(c
                        .getColumnIndex("valor_produtos"));

                // enviado is saved from a boolean, which SQLite keeps as 1 or 0, so only 1 reads
                // back as true.
                item.enviado = c.getInt(c.getColumnIndex("enviado")) == 1;

                // dia is stored as year-month-day plus time and is handed back reordered as
                // day-month-year with the same time; if parsing fails, the exception is swallowed
                // and item.dia keeps the value a new Pedido gives it.
                String dateDb = c.getString(c.getColumnIndex("dia"));
                SimpleDateFormat dfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat dfTo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                try {
                    Date dbDate = dfFrom.parse(dateDb);
                    item.dia = dfTo.format(dbDate);
                } catch (ParseException e) {
                }

                // The key comes from Preferences rather than from the row, so every loaded order
                // gets the same key, read again for each row.
                Preferences prefs = new Preferences(context);
                item.key = prefs.getSecurityKey();

                // Child rows are matched by item.ID, the order's row id, not by numeroPedido; both
                // child helpers are opened and closed once per order row.
                PedidoItemDB itemDB = new PedidoItemDB(context);
                item.Itens = itemDB.getItens(item.ID);
                itemDB.fechar();

                PedidoFormaDB itemFormaDB = new PedidoFormaDB(context);
                item.Formas = itemFormaDB.getFormas(item.ID);
                itemFormaDB.fechar();

                lista.add(item);
            }
            c.close();
        }
        return lista;
    }

    /**
     * Insere um novo registro
     */
    public long inserir(Pedido _item) {

        ContentValues cv = new ContentValues();
        cv.put("numero", _item.numeroPedido);

        cv.put("cod_vendedor", _item.vendedor.cod);
        cv.put("nome_vendedor", _item.vendedor.nome);

        cv.put("cod_cliente", _item.cliente.cod);
        cv.put("razao_cliente", _item.cliente.razaoSocial);
        cv.put("fantasia_cliente", _item.cliente.fantasia);
        cv.put("ie_cliente", _item.cliente.ie);
        cv.put("fone_cliente", _item.cliente.fone);
        cv.put("cnpj_cliente", _item.cliente.cnpj);
        cv.put("cpf_cliente", _item.cliente.cpf);

        cv.put("obs_geral", _item.obsGeral);
        cv.put("dt_emissao", _item.dhEmissao);
        cv.put("geo_localizacao", _item.geoLocalizacao);
        cv.put("valor_total", _item.getValorTotalProdutos());
        cv.put("valor_produtos", _item.getValorProdutos());

        cv.put("enviado", _item.enviado);

        cv.put("dia", _item.dia);

        // insert returns the new row id, or -1 if it fails, and that value becomes id_pedido for
        // every item and payment row written below, so the order row must be inserted before them.
        long id = db.insert(NOME_TABELA, null, cv);

        PedidoItemDB itemDB = new PedidoItemDB(context);
        itemDB.inserir(id, _item.Itens);
        itemDB.fechar();

        PedidoFormaDB formaDB = new PedidoFormaDB(context);
        formaDB.inserir(id, _item.Formas);
        formaDB.fechar();

        return id;
    }

    /**
     * Updates the order row found by _item.ID, then replaces its children. All item and payment
     * rows with that id_pedido are deleted before the current lists are inserted; inserting
     * without that delete would duplicate the rows.
     */
    public void editar(Pedido _item) {
        ContentValues cv = new ContentValues();

        cv.put("numero", _item.numeroPedido);

        cv.put("cod_vendedor", _item.vendedor.cod);
        cv.put("nome_vendedor", _item.vendedor.nome);

        cv.put("cod_cliente", _item.cliente.cod);
        cv.put("razao_cliente", _item.cliente.razaoSocial);
        cv.put("fantasia_cliente", _item.cliente.fantasia);
        cv.put("ie_cliente", _item.cliente.ie);
        cv.put("fone_cliente", _item.cliente.fone);
        cv.put("cnpj_cliente", _item.cliente.cnpj);
        cv.put("cpf_cliente", _item.cliente.cpf);

        cv.put("obs_geral", _item.obsGeral);
        cv.put("dt_emissao", _item.dhEmissao);
        cv.put("geo_localizacao", _item.geoLocalizacao);
        cv.put("valor_total", _item.getValorTotalProdutos());
        cv.put("valor_produtos", _item.getValorProdutos());

        cv.put("enviado", _item.enviado);

        cv.put("dia", _item.dia);

        // The row is found by the id column, and numeroPedido is written as a plain value, so
        // changing the number keeps the same row.
        String idSalvar = "id = " + _item.ID;
        db.update(NOME_TABELA, cv, idSalvar, null);

        PedidoItemDB itemDB = new PedidoItemDB(context);
        itemDB.deletar("id_pedido = " + _item.ID, null);
        itemDB.inserir(_item.ID, _item.Itens);
        itemDB.fechar();

        PedidoFormaDB formaDB = new PedidoFormaDB(context);
        formaDB.deletar("id_pedido = " + _item.ID, null);
        formaDB.inserir(_item.ID, _item.Formas);
        formaDB.fechar();
    }

    /**
     * Closes the handle and then the helper; this instance cannot be used afterwards, and further
     * access needs a new PedidoDB.
     */
    public void fechar() {
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Writes only the enviado column of the row with item.ID and leaves every other column as
     * stored; limparPedidos later deletes only rows whose enviado is 1.
     */
    public void setPedidoEnviado(Pedido item) {
        ContentValues cv = new ContentValues();

        cv.put("enviado", item.enviado);

        String idSalvar = "id = " + item.ID;
        db.update(NOME_TABELA, cv, idSalvar, null);
    }

    /**
     * Counts every order row through a compiled statement that returns a single long; a
     * SQLException leaves the result at 0.
     */
    public int getPedidosCount() {

        int result = 0;
        try {
            String sql = "SELECT COUNT(*) FROM " + NOME_TABELA;
            // Recupera a intância do Banco de dados
            db = helper.getReadableDatabase();

            SQLiteStatement statement = db.compileStatement(sql);
            result = (int) statement.simpleQueryForLong();
            statement.close();
        } catch (SQLException e) {
        }

        return result;
    }

    public void limparPedidos(int maxDias) {

        // The cutoff goes back maxDias plus one days from now; e.g. maxDias 30 gives -31, and
        // Calendar carries the shift across month and year boundaries.
        int rangeInDays = ((maxDias + 1) * -1);

        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Calendar range = Calendar.getInstance();
        range.add(Calendar.DAY_OF_MONTH, rangeInDays);

        // Deletes only orders already marked as sent whose dia is earlier than the cutoff. The two
        // sides are compared as text, which matches time order only because both use the
        // zero-padded year-month-day hour:minute:second layout, so dia must be stored in that
        // layout.
        String sql = "DELETE FROM " + NOME_TABELA
                + " WHERE enviado"
                + " = 1 and dia"
                + " < '" + dateFormat.format(range.getTime()) + "' ";

        // execSQL is not wrapped in a try, so a SQL error here reaches the caller.
        db.execSQL(sql);
    }
}
