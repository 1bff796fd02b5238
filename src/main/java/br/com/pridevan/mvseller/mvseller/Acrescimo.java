/*
 * Models a surcharge on a product, holding both a flat value and a percentage, and knows how to
 * write itself as XML and which SQLite table stores it. Only percent and value reach the XML; the
 * table stores them with the product id, while isPercent is kept in neither.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class Acrescimo implements Serializable {

	public int id;
	public double value;
	public double percent;
	public int idProduto;
	
	public boolean isPercent;
	
	public Acrescimo(double qtde, double precoVenda){
		this.percent = (this.value / qtde / precoVenda) * 100;
	}
	
	public Acrescimo(){}
	
	/**
	 * Retorna dados do acrescimo em formato XML
	 * 
	 * @return String
	 */
	public String getAcrescimo(){
		// Emits the Percent element first and the Value element second, then wraps both in an
		// Acrescimo element; e.g. percent 5.0 and value 2.5 become the texts 5.0 and 2.5, in that
		// order, inside Acrescimo.
		String retorno = "";
		
		retorno = retorno + Utilitario.setTagXML(String.valueOf(this.percent), Tag.PERCENT);
		retorno = retorno + Utilitario.setTagXML(String.valueOf(this.value),Tag.VALUE);
		
		retorno = Utilitario.setTagXMLPai(retorno, "Acrescimo");		
		
		return retorno;
	}
	
	/**
	 * Representação da tabela de acréscimos no Banco de Dados
	 *
	 */
	public static class Tabela{
		public static final String NOME = "tbl_acrescimo";
		public static final String ID = "_id";
		public static final String PRODUTO = "id_produto";
		public static final String PERCENTUAL = "percentual";
		public static final String VALOR = "valor";
		
		public static String createTable(){
			String sql = "";
			
			sql = sql + "CREATE TABLE IF NOT EXISTS "+NOME+"(";
			sql = sql + ID +" INTEGER PRIMARY KEY AUTOINCREMENT, ";
			sql = sql + PRODUTO + " INTEGER, ";
			sql = sql + PERCENTUAL + " REAL, ";
			sql = sql + VALOR + " REAL ";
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
		public static final String PERCENT = "Percent"; 
		public static final String VALUE = "Value";
		
	}
}
