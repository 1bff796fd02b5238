/*
 * Holds one item line of an order: its columns in the pedido_item table and its XML element.
 * acrescimo, desconto and tabPreco start as new objects, so setPedidoItemXml can call their
 * serializers without null checks. For the same reason, Pedido's counters treat every new item as
 * having both an acrescimo and a desconto. The item's own fields are written first, then the three
 * nested fragments, all wrapped in a PedidoItem parent element.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;

public class PedidoItem implements Serializable {

    public class Tag {
        public static final String PAI = "PedidoItem";
        public static final String DESCRICAO = "Descricao";
        public static final String PRECO_VENDA = "PrecoVenda";
        public static final String COD_BARRA = "CodBarra";
        public static final String QUANTIDADE = "Qtde";
        public static final String ACRESCIMO = "Acrescimo";
        public static final String DESCONTO = "Desconto";
        public static final String TAB_PRECO = "TabPreco";
    }



    /**
     * Acrescimo and desconto each take two REAL columns, a value and a percentage. The object
     * fields hold each of them as a single Acrescimo or Desconto reference.
     */
    public static class Tabela {
        public static final String NOME = "pedido_item";

        public static final String ID = "id";
        public static final String ID_PEDIDO = "id_pedido";
        public static final String CONTADOR = "contador";
        public static final String DESCRICAO = "descricao";
        public static final String PRECO_VENDA = "preco_venda";
        public static final String COD_BARRA = "cod_barra";
        public static final String QUANTIDADE = "quantidade";
        public static final String ACRESCIMO_VAL = "acresc_val";
        public static final String ACRESCIMO_PERC = "acresc_perc";
        public static final String DESCONTO_VAL = "desc_val";
        public static final String DESCONTO_PERC = "desc_perc";
        public static final String TAB_PRECO = "id_tab_preco";

        public static String createTable() {
            return "CREATE TABLE IF NOT EXISTS " + NOME + "(" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID_PEDIDO + " INTEGER, " +
                    CONTADOR + " INTEGER, " +
                    DESCRICAO + " TEXT, " +
                    PRECO_VENDA + " REAL, " +
                    COD_BARRA + " TEXT, " +
                    QUANTIDADE + " REAL, " +
                    ACRESCIMO_VAL + " REAL, " +
                    ACRESCIMO_PERC + " REAL, " +
                    DESCONTO_VAL + " REAL, " +
                    DESCONTO_PERC + " REAL, " +
                    TAB_PRECO + " INTEGER ) ";
        }
    }


    public long ID;
    public long ID_pedido;
    public int contador;
    public String descricao;
    public double precoVenda;
    public String codBarra;
    public double qtde;
    /**
     * These fields are non-null by default. Setting acrescimo or desconto to null removes the item
     * from Pedido's counts, and setPedidoItemXml then throws NullPointerException.
     */
    public Acrescimo acrescimo = new Acrescimo();
    public Desconto desconto = new Desconto();
    public TabPreco tabPreco = new TabPreco();

    /**
     * precoVenda and qtde are doubles, so a quantity of 2 is written as "2.0". descricao and
     * codBarra are passed to setTagXML as they are, including null.
     */
    public String setPedidoItemXml(){
        String XML = "";
        XML += Utilitario.setTagXML(descricao, Tag.DESCRICAO);
        XML += Utilitario.setTagXML(String.valueOf(precoVenda), Tag.PRECO_VENDA);
        XML += Utilitario.setTagXML(codBarra, Tag.COD_BARRA);
        XML += Utilitario.setTagXML(String.valueOf(qtde), Tag.QUANTIDADE);
        XML += acrescimo.getAcrescimo();
        XML += desconto.getDesconto();
        XML += tabPreco.getTabPreco();
        return Utilitario.setTagXMLPai(XML,Tag.PAI);
    }
}
