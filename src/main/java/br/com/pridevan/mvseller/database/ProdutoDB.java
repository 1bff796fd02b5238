package br.com.pridevan.mvseller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.pridevan.mvseller.mvseller.Produto;

import java.util.ArrayList;

/**
 * DAO for the "produto" table. Each product also carries its alternative codes, which are kept
 * through CodAlternativoDB.
 */
public class ProdutoDB {

    public static final String NOME_TABELA = "produto";
    private int VERSION = 1;
    SQLiteHelper helper;
    Context context;
    protected SQLiteDatabase db;

    public ProdutoDB(Context ctx) {
        context = ctx;
        helper = new SQLiteHelper(ctx);
        db = helper.getWritableDatabase();
        helper.onUpgrade(db, 1, VERSION);
    }

    /**
     * Remove os registros da tabela, de acordo com a cláusula where
     *
     * @param where       Condição para exclusão
     * @param whereArgs   Argumentos para substituição
     * @return int Qde de registros excluídos
     */
    public int deletar(String where, String[] whereArgs) {
        // Any exception leaves this at 0, which looks the same as no matching rows.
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
    public Cursor getCursor() {
        Cursor cursor = null;
        try {
            // No filter: every product is read.
            String sql = "SELECT * FROM " + NOME_TABELA;
            // Recupera a intância do Banco de dados
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
        } catch (SQLException e) {
        }
        return cursor;
    }

    /**
     * Carrega todos os dados da consulta e retorna tipo ArrayList<Produto>
     */
    public ArrayList<Produto> carregarTodos() {
        // Define o cursor com a lista de produtos
        Cursor c = getCursor();
        // A null cursor or no rows yields an empty list. Each row opens and closes a
        // CodAlternativoDB.
        ArrayList<Produto> lista = new ArrayList<Produto>();

        if (c != null) {
            while (c.moveToNext()) {
                Produto p = new Produto();
                p.precoVenda = c
                        .getDouble(c.getColumnIndex("preco_venda"));
                p.estoqueAtualizado = c
                        .getDouble(c.getColumnIndex("est_atualizado"));
                p.codBarra = c
                        .getString(c.getColumnIndex("cod_barra"));
                p.descricao = c
                        .getString(c.getColumnIndex("desc"));
                // Only the value 1 counts as true, matching the boolean put by inserirVarios.
                p.permiteFracionamento = c
                        .getInt(c.getColumnIndex("fracionado")) == 1;
                p.promocao = c
                        .getInt(c.getColumnIndex("promocao")) == 1;
                p.dataPromocaoAte = c
                        .getString(c.getColumnIndex("dt_promocao"));
                p.codFabricante = c
                        .getString(c.getColumnIndex("cod_fabricante"));

                CodAlternativoDB altDB = new CodAlternativoDB(context);
                p.codAlternativo = altDB.carregar(p.codBarra);
                altDB.fechar();

                lista.add(p);
            }
            c.close();
        }
        return lista;
    }

    /**
     * Insere os registros da lista e retorna o id do último inserido
     */
    public long inserirVarios(ArrayList<Produto> list) {

        // Holds the id from the last insert only. An empty list returns 0.
        long result = 0;
        ContentValues cv;
        for (int i = 0; i < list.size(); i++) {
            Produto item = list.get(i);
            cv = new ContentValues();
            cv.put("preco_venda", item.precoVenda);
            cv.put("est_atualizado", item.estoqueAtualizado);
            cv.put("cod_barra", item.codBarra);
            cv.put("desc", item.descricao);
            // Boolean values are stored as 1 or 0.
            cv.put("fracionado", item.permiteFracionamento);
            cv.put("promocao", item.promocao);
            cv.put("dt_promocao", item.dataPromocaoAte);
            cv.put("cod_fabricante", item.codFabricante);
            result = db.insert(NOME_TABELA, null, cv);

            // Alternative codes are saved under the row id just returned by insert.
            CodAlternativoDB altDB = new CodAlternativoDB(context);
            altDB.inserir(result, item.codAlternativo);
            altDB.fechar();
        }
        return result;
    }

    public void fechar() {
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
    }
}
