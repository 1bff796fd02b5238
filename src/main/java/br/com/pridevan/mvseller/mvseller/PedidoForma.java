/*
 * Holds one payment line of an order: its columns in the pedido_formas table and its XML element.
 * setFormaXml writes the condition description, form description, form code, condition code and
 * value as children, then wraps them in a PedidoForma parent element.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class PedidoForma implements Serializable {
    public class Tag {
        public static final String PAI = "PedidoForma";
        public static final String DESC_COND = "DescCond";
        public static final String DESC_FORMA = "DescForm";
        public static final String COD_FORMA = "CodForma";
        public static final String COD_COND = "CodCondicao";
        public static final String VALOR = "Valor";
    }

    /**
     * The table is keyed by an AUTOINCREMENT id. The value column is spelled with a capital V, and
     * SQLite treats column names case-insensitively.
     */
    public static class Tabela {
        public static final String NOME = "pedido_formas";

        public static final String ID = "id";
        public static final String ID_PEDIDO = "id_pedido";
        public static final String COD_FORMA = "cod_forma";
        public static final String COD_COND = "cod_cond";
        public static final String DESC_FORMA = "desc_forma";
        public static final String DESC_COND = "desc_cond";
        public static final String VALOR = "Valor";

        public static String createTable() {
            return "CREATE TABLE IF NOT EXISTS " + NOME + "(" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID_PEDIDO + " INTEGER, " +
                    COD_FORMA + " INTEGER, " +
                    COD_COND + " INTEGER, " +
                    DESC_FORMA + " TEXT, " +
                    DESC_COND + " TEXT, " +
                    VALOR + " REAL ) ";
        }
    }
    public long ID;
    public long ID_pedido;
    public int codForma;
    public String formaDesc;
    public int condicaoId;
    public String condicaoDesc;
    public double valor;

    /**
     * The children are written in a fixed order. valor goes through String.valueOf(double), so 150
     * becomes "150.0", and an amount of ten million or more uses exponent form, for example
     * 10000000 becomes "1.0E7".
     */
    public String setFormaXml(){
        String XML = "";
        XML += Utilitario.setTagXML(condicaoDesc, Tag.DESC_COND);
        XML += Utilitario.setTagXML(formaDesc, Tag.DESC_FORMA);
        XML += Utilitario.setTagXML(String.valueOf(codForma), Tag.COD_FORMA);
        XML += Utilitario.setTagXML(String.valueOf(condicaoId), Tag.COD_COND);
        XML += Utilitario.setTagXML(String.valueOf(valor), Tag.VALOR);
        return Utilitario.setTagXMLPai(XML,Tag.PAI);
    }
}
