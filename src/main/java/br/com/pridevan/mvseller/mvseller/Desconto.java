/*
 * Describes a product discount as both a percentage and an absolute value. getDesconto renders the
 * discount as an XML fragment through Utilitario. Tabela supplies the SQLite table name, its
 * column names and its creation statement.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class Desconto implements Serializable {

    public int id;
    public int idProduto;
    public double percent;
    public double value;
    public boolean isPercent;

    public Desconto() {
    }

    public Desconto(double qtde, double precoVenda) {
        percent = value / qtde / precoVenda * 100;
    }

    /**
     * Emits the Percent element and then the Value element, each from the double's default text
     * form such as 10.0, and wraps them in a Desconto parent element.
     */
    public String getDesconto() {
        String xml = "";

        xml += Utilitario.setTagXML(String.valueOf(percent), Tag.PERCENT);
        xml += Utilitario.setTagXML(String.valueOf(value), Tag.VALUE);

        return Utilitario.setTagXMLPai(xml, "Desconto");
    }

    public class Tag {
        public static final String PERCENT = "Percent";
        public static final String VALUE = "Value";
    }

    public static class Tabela {

        public static final String NOME = "tbl_desconto";

        // Colunas
        public static final String ID = "_id";
        public static final String ID_PRODUTO = "id_produto";
        public static final String PERCENTUAL = "percentual";
        public static final String VALOR = "valor";

        /**
         * IF NOT EXISTS lets this run on every database open without dropping existing rows; _id
         * is the autoincrement key.
         */
        public static String createTable() {
            String qry = "CREATE TABLE IF NOT EXISTS " + Tabela.NOME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ID_PRODUTO + " INTEGERL, "
                    + PERCENTUAL + " REAL, "
                    + VALOR + " REAL ) ";
            return qry;
        }
    }
}
