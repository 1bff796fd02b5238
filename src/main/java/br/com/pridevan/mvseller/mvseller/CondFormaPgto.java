/*
 * Payment condition belonging to a payment form identified by codForma, with its SQLite table and
 * XML tag names.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class CondFormaPgto implements Serializable {
	public int cod;
	public int codForma;
	public String descricao;
	public int idxCondicao;

	/**
	 * Returns the description, so list views built on toString show it.
	 */
	public String toString(){
		return descricao;
	}
	
	/***
	 * Representação da tabela CondFormaPgto no Banco de Dados
	 * 
	 *
	 */
	public static class Tabela{
		public static final String NOME = "cond_forma_pgto";
		public static final String COD_COND = "cod_cond";
		public static final String COD_FORMA = "cod_forma";
		public static final String DESC_COND =  "desc_cond";
		public static final String IDX_CONDICAO =  "idx_condicao";
		
		/**
		 * Column order differs from field order, with idx_condicao before desc_cond, which matters
		 * to any insert or read by position.
		 */
		public static String createTable(){
			String sql = "";
			
			sql = sql + "CREATE TABLE IF NOT EXISTS "+NOME+"(";
			sql = sql + COD_COND +" INTEGER, ";
			sql = sql + COD_FORMA + " INTEGER, ";
			sql = sql + IDX_CONDICAO + " INTEGER, ";
			sql = sql + DESC_COND + " TEXT ";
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
		public static final String PAI = "Condicoes";
		public static final String FILHO = "CondFormaPgto";
		public static final String COD = "Cod";
		public static final String DESCRICAO = "Descricao";
		/**
		 * Unlike the other tags this one starts with a lower-case letter, and XML names must match
		 * case exactly.
		 */
		public static final String IDX_CONDICAO = "idxCondicao";
	}
}
