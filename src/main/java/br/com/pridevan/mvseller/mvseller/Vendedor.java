/*
 * Holds a seller's code, name, password and client list as a Serializable record. Tabela supplies
 * the SQLite statements for the vendedor table, and Tag supplies the XML element names used in
 * data files.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;
import java.util.ArrayList;

public class Vendedor implements Serializable {
	public int cod;
	public String nome;
	public String senha;

	public ArrayList<Cliente> listaClientes;

    @Override
    public String toString(){
        // Views that render items through toString, such as ArrayAdapter, show the seller's name.
        return nome;
    }

	// ===================================================
	// Tabela Vendedor
	public static class Tabela {
		public static final String NOME = "vendedor";
		public static final String NOME_FOR = "nome";
		public static final String SENHA = "senha";
		public static final String CODIGO = "codigo";

		public static String createTable() {
			return "CREATE TABLE IF NOT EXISTS " + NOME + "( " + CODIGO
					+ " INTEGER, " + NOME_FOR + " TEXT, " + SENHA + " TEXT )";
		}
		
		public static String dropTable(){
			// Without IF EXISTS, this statement raises an SQLite error when the table does not
			// exist.
			return "DROP TABLE " + NOME;
		}
	}

	// =====================================================
	// Arquivos
	public class Tag {
		public static final String PAI = "Vendedores";
		public static final String FILHO = "Vendedor";
		public static final String COD = "Cod";
		public static final String NOME = "Nome";
		public static final String SENHA = "Senha";
	}
}
