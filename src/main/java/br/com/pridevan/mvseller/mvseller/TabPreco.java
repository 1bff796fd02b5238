/*
 * Holds one price table entry, written out as XML by getTabPreco and stored in SQLite through the
 * Tabela schema. Tag names the XML elements, and Tabela names the table and its columns.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class TabPreco implements Serializable {

	public int codigo;
	public int idxCondicao;
	public String descricao;
	public double percentual;

	
	/**
	 * For codigo 1, idxCondicao 2, descricao "A" and percentual 5.0, the result is
	 * "<TabPreco>\n<Codigo>1</Codigo>\n<idxCondicao>2</idxCondicao>\n<Descricao>A</Descricao>\n<Percentual>5.0</Percentual>\n</TabPreco>\n".
	 * Values are not escaped.
	 */
	public String getTabPreco() {
		String xml = "";
		xml += Utilitario.setTagXML(String.valueOf(codigo), Tag.CODIGO);
		xml += Utilitario.setTagXML(String.valueOf(idxCondicao),
				Tag.IDX_CONDICAO);
		xml += Utilitario.setTagXML(descricao, Tag.DESCRICAO);
		xml += Utilitario.setTagXML(String.valueOf(percentual),
				Tag.PERCENTUAL);
		xml = Utilitario.setTagXMLPai(xml, "TabPreco");
		return xml;
	}

	public class Tag {
		public static final String IDX_CONDICAO = "idxCondicao";
		public static final String DESCRICAO = "Descricao";
		public static final String PERCENTUAL = "Percentual";
		public static final String CODIGO = "Codigo";
	}

	public static class Tabela {
		public static final String NOME = "tab_preco";
		public static final String PERCENTUAL = "percentual";
		public static final String DESCRICAO = "descricao";
		public static final String CODIGO = "codigo";
		public static final String IDX_CODIGO = "idx_codigo";

		/**
		 * The codigo column is TEXT even though the codigo field is an int.
		 */
		public static String createTable() {
			return "CREATE TABLE IF NOT EXISTS " + NOME + "("
					+ CODIGO + " TEXT, " + IDX_CODIGO
					+ " INTEGER, " + DESCRICAO + " TEXT, " + PERCENTUAL
					+ " REAL ) ";
		}
	}
}
