/*
 * Opens the "mvseller" SQLite database at version 1. When the database file is first created, it
 * builds every table by running each model class's creation statement in the order listed. Each
 * per-table DB class creates its own instance of this helper to get a handle. dropTables runs a
 * fixed list of DROP TABLE statements against a handle the caller passes in.
 */
package br.com.pridevan.mvseller.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.pridevan.mvseller.mvseller.Acrescimo;
import br.com.pridevan.mvseller.mvseller.CliVendedor;
import br.com.pridevan.mvseller.mvseller.Cliente;
import br.com.pridevan.mvseller.mvseller.CodAlternativo;
import br.com.pridevan.mvseller.mvseller.CondFormaPgto;
import br.com.pridevan.mvseller.mvseller.Configuracao;
import br.com.pridevan.mvseller.mvseller.Desconto;
import br.com.pridevan.mvseller.mvseller.FormasPgto;
import br.com.pridevan.mvseller.mvseller.Pedido;
import br.com.pridevan.mvseller.mvseller.PedidoForma;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.Produto;
import br.com.pridevan.mvseller.mvseller.TabPreco;
import br.com.pridevan.mvseller.mvseller.Vendedor;

public class SQLiteHelper extends SQLiteOpenHelper {

    static final String BANCO = "mvseller";

    /**
     * Built once when the class loads, from each model's Tabela.createTable(); the order of this
     * array is the order in which onCreate creates the tables.
     */
    public static final String[] CREATE_SCRIPT = {
            Configuracao.Tabela.createTable(),
            Cliente.Tabela.createTable(),
            CliVendedor.Tabela.createTable(),
            FormasPgto.Tabela.createTable(),
            CondFormaPgto.Tabela.createTable(),
            Pedido.Tabela.createTable(),
            PedidoItem.Tabela.createTable(),
            PedidoForma.Tabela.createTable(),
            Produto.Tabela.createTable(),
            CodAlternativo.Tabela.createTable(),
            Acrescimo.Tabela.createTable(),
            Desconto.Tabela.createTable(),
            TabPreco.Tabela.createTable(),
            Vendedor.Tabela.createTable()};

    public static final String[] DROP_SCRIPT = {
            "DROP TABLE produto_cod_alternativo",
            "DROP TABLE tbl_acrescimo",
            "DROP TABLE tbl_desconto",
            "DROP TABLE tab_preco",
            "DROP TABLE produto",
            "DROP TABLE cli_vendedor",
            "DROP TABLE cliente",
            "DROP TABLE cond_forma_pgto",
            "DROP TABLE formas_pgto",
            "DROP TABLE vendedor",
            "DROP TABLE tbl_configuracao"};

    public SQLiteHelper(Context context) {
        // The version is fixed at 1, so the framework never calls onUpgrade; only the direct calls
        // from the DB classes reach it.
        super(context, BANCO, null, 1);
    }

    /**
     * No onCreate executamos a criação das tabelas usadas no BD
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Executa os comandos de criação das tabelas
        for (int i = 0; i < CREATE_SCRIPT.length; i++) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement throws,
            // none of the tables are kept.
            db.execSQL(CREATE_SCRIPT[i]);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
    }

    /**
     * Executo este método para remover as tabelas listadas em DROP_SCRIPT
     */
    public void dropTables(SQLiteDatabase db) {
        // The statements have no IF EXISTS, so execSQL throws when a listed table is missing, and
        // the tables after it in the list are not dropped.
        for (int i = 0; i < DROP_SCRIPT.length; i++) {
            db.execSQL(DROP_SCRIPT[i]);
        }
    }
}
