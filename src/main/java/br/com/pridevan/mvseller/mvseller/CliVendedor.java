/*
 * Links a client to a seller by their codes, with the SQLite table and XML tag names used to store
 * and parse that link.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class CliVendedor implements Serializable {

	public int codCliVend;
	public int codVend;
	public int codCli;
	
	/***
	 * Representação da tabela CliVendedor no Banco de Dados
	 * 
	 *
	 */
	public static class Tabela{
		public static final String NOME = "cli_vendedor";
		public static final String COD_CLI_VEND = "CodCliVend";
		public static final String COD_CLIENTE = "cod_cli";
		public static final String COD_VENDEDOR = "cod_vend";
		
		/**
		 * No primary key is declared, so the same client and seller pair can appear in several
		 * rows.
		 */
		public static String createTable(){
			String sql = "";
			
			sql = sql + "CREATE TABLE IF NOT EXISTS "+NOME+"(";
			sql = sql + COD_CLI_VEND +" INTEGER, ";
			sql = sql + COD_CLIENTE + " INTEGER, ";
			sql = sql + COD_VENDEDOR + " INTEGER ";
			sql = sql + ") ";
			
			return sql;
		}
	}
	
	/***
	 * Classe que representa as Tags XML que os dados receberão
	 * 
	 *
	 */
	public class Tag{
		/**
		 * PAI and FILHO hold the plural and singular element names.
		 */
		public static final String PAI = "ClienteVendedor";
		public static final String FILHO = "CliVendedor";
		public static final String COD_CLI_VEND = "CodCliVend";
		public static final String COD_CLI = "CodCli";
		public static final String COD_VEND = "CodVend";
	}
}
