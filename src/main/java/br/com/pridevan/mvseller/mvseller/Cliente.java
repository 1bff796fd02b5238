/*
 * Client record with its tax identifiers and phone, comparators ordering by code and by company
 * name, and the SQLite table and XML tag names for it.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;
import java.util.Comparator;

public class Cliente implements Serializable {

	/**
	 * The order wizard concatenates this code into the order number.
	 */
	public int cod;
	public String razaoSocial;
	public String cnpj;
	public String cpf;
	public String fantasia;
	public String ie;
	public String fone;
	
	/**
	 * Returns the company name alone, so any view that renders clients through toString shows
	 * razaoSocial.
	 */
	public String toString(){
		return razaoSocial;
	}
	
	public class Comparador implements Comparator<Cliente>{

		@Override
		public int compare(Cliente lhs, Cliente rhs) {
			return 0;
		}
		
	}
	
	public static Comparator<Cliente> COMPARAR_CODIGO_ASC = new Comparator<Cliente>() {
		
		@Override
		public int compare(Cliente one, Cliente other) {
			return other.cod - one.cod;
		}
	};
	
	public static Comparator<Cliente> COMPARAR_CODIGO_DESC = new Comparator<Cliente>() {
		
		@Override
		public int compare(Cliente one, Cliente other) {
			return one.cod - other.cod;
		}
	};
	
	public static Comparator<Cliente> COMPARAR_RAZAO_ASC = new Comparator<Cliente>() {
		
		@Override
		public int compare(Cliente one, Cliente other) {
			// A null razaoSocial on either client makes compareTo throw NullPointerException.
			return other.razaoSocial.compareTo(one.razaoSocial);
		}
	};
	
	public static Comparator<Cliente> COMPARAR_RAZAO_DESC = new Comparator<Cliente>() {
		
		@Override
		public int compare(Cliente one, Cliente other) {
			return one.razaoSocial.compareTo(other.razaoSocial);
		}
	};
	
	/***
	 * Representação da tabela Cliente no Banco de Dados
	 * 
	 *
	 */
	public static class Tabela{
		public static final String NOME = "cliente";
		public static final String CODIGO = "codigo";
		public static final String RAZAO_SOCIAL = "razao_social";
		public static final String CNPJ = "cnpj";
		public static final String CPF = "cpf";
		public static final String FANTASIA = "fantasia";
		public static final String IE = "ie";
		public static final String FONE = "fone";
		
		/**
		 * Every column is nullable and codigo is not a primary key; cnpj, cpf and ie are kept as
		 * text.
		 */
		public static String createTable(){
			String sql = "";
			
			sql = sql + "CREATE TABLE IF NOT EXISTS "+NOME+"(";
			sql = sql + CODIGO +" INTEGER, ";
			sql = sql + RAZAO_SOCIAL +" TEXT, ";
			sql = sql + CNPJ +" TEXT, ";
			sql = sql + CPF +" TEXT, ";
			sql = sql + FANTASIA +" TEXT, ";
			sql = sql + IE +" TEXT, ";
			sql = sql + FONE +" TEXT ";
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
		 * XML element names are case sensitive, so these must match the incoming file exactly,
		 * such as CNPJ in capitals.
		 */
		public static final String PAI = "Clientes";
		public static final String FILHO = "Cliente";
		public static final String COD = "Cod";
		public static final String RAZ_SOCIAL = "RazSocial";
		public static final String CNPJ = "CNPJ"; 
		public static final String CPF = "CPF"; 
		public static final String FANTASIA = "Fantasia"; 
		public static final String IE = "IE"; 
		public static final String FONE = "Fone"; 
	}
}
