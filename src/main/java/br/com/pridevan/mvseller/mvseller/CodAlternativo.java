/*
 * Pairs an alternative code with a barcode and gives the SQLite table and XML tag names for them.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class CodAlternativo implements Serializable {

	public String codAlter;
	public String barra; 
	
	/**
	 * Starts both fields as empty strings, so a freshly built instance has no null fields.
	 */
	public CodAlternativo(){
		codAlter = "";
		barra = "";
	}
	
	/***
	 * Representação da tabela CodAlternativo no Banco de Dados
	 * 
	 *
	 */
	public static class Tabela{
		public static final String NOME = "produto_cod_alternativo";
		public static final String COD_ALTERNATIVO = "cod_alternativo";
		public static final String BARRA = "barra";
		
		/**
		 * Both columns are TEXT, so codes and barcodes are kept as the strings given.
		 */
		public static String createTable(){
			String sql = "";
			
			sql = sql + "CREATE TABLE IF NOT EXISTS "+NOME+"(";
			sql = sql + COD_ALTERNATIVO +" TEXT, ";
			sql = sql + BARRA +" TEXT ";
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
		public static final String PAI = "CodAlternativos";
		public static final String FILHO = "CodAlternativo";
		public static final String COD_ALTER = "CodAlter";
		public static final String BARRA = "Barra"; 
	}
}
