/*
 * Holds one sales order in memory with its payment lines (Formas) and item lines (Itens), the
 * schema of the pedido table, and the order's XML. The item totals are recomputed from Itens on
 * each call and never touch the stored valorTotal fields. setPedidoXml writes the order's own
 * fields, then has each PedidoForma and PedidoItem serialize itself inside the Formas and Itens
 * blocks.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;
import java.util.ArrayList;

public class Pedido implements Serializable {

    public class Tag {
        public static final String FORMAS = "Formas";
        public static final String ITENS = "Itens";
        public static final String COD_VENDEDOR = "CodVendedor";
        public static final String COD_CLI = "CodCli";
        public static final String KEY = "Key";
        public static final String OBS_GERAL = "ObsGeral";
        public static final String DH_EMISSAO = "DhEmissao";
        public static final String GEO_LOCALIZACAO = "GeoLocalizacao";
        public static final String SELECTED_INDEX = "SelectedIndex";
        public static final String ID = "ID";

    }


    /**
     * createTable uses IF NOT EXISTS, so it can be executed repeatedly without failing once the
     * table exists. SQLite gives numero (declared LONG) and the two DATE columns NUMERIC affinity.
     * It stores enviado as an INTEGER because SQLite has no boolean type.
     */
    public static class Tabela {
        public static final String NOME = "pedido";

        public static final String ID = "id";
        public static final String NUMERO = "numero";
        public static final String COD_VENDEDOR = "cod_vendedor";
        public static final String NOME_VENDEDOR = "nome_vendedor";
        public static final String COD_CLIENTE = "cod_cliente";
        public static final String RAZAO_CLIENTE = "razao_cliente";
        public static final String FANTASIA_CLIENTE = "fantasia_cliente";
        public static final String CNPJ_CLIENTE = "cnpj_cliente";
        public static final String CPF_CLIENTE = "cpf_cliente";
        public static final String IE_CLIENTE = "ie_cliente";
        public static final String FONE_CLIENTE = "fone_cliente";
        public static final String OBS_GERAL = "obs_geral";
        public static final String DT_EMISSAO = "dt_emissao";
        public static final String GEO_LOCALIZACAO = "geo_localizacao";
        public static final String VALOR_TOTAL = "valor_total";
        public static final String VALOR_PRODUTOS = "valor_produtos";
        public static final String ENVIADO = "enviado";
        public static final String DIA = "dia";

        public static String createTable() {
            return "CREATE TABLE IF NOT EXISTS " + NOME + "(" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    NUMERO + " LONG, " +
                    COD_VENDEDOR + " INTEGER, " +
                    NOME_VENDEDOR + " TEXT, " +
                    COD_CLIENTE + " INTEGER, " +
                    RAZAO_CLIENTE + " TEXT, " +
                    FANTASIA_CLIENTE + " TEXT, " +
                    CNPJ_CLIENTE + " TEXT, " +
                    CPF_CLIENTE + " TEXT, " +
                    IE_CLIENTE + " TEXT, " +
                    FONE_CLIENTE  + " TEXT, " +
                    OBS_GERAL  + " TEXT, " +
                    DT_EMISSAO + " DATE, " +
                    GEO_LOCALIZACAO + " TEXT, " +
                    VALOR_TOTAL + " REAL, " +
                    VALOR_PRODUTOS + " REAL, " +
                    ENVIADO + " INTEGER, " +
                    DIA  + " DATE) ";
        }
    }


    public long ID;
    public long numeroPedido;
    public Vendedor vendedor;
    public Cliente cliente;
    public String key;
    public ArrayList<PedidoItem> Itens = new ArrayList<>();
    public ArrayList<PedidoForma> Formas = new ArrayList<>();
    public String obsGeral;
    public String dhEmissao;
    public String geoLocalizacao;
    /**
     * Stored totals. getValorProdutos and getValorTotalProdutos compute their results from Itens
     * and neither read nor update these fields.
     */
    public double valorTotal;
    public double valorTotalProdutos;
    public boolean isEditing = false;
    public boolean enviado;
    public String dia;

    public String nomeArquivo;
    /**
     * Counts items with a non-null acrescimo. PedidoItem creates an Acrescimo for each new item,
     * so every item counts unless its field was set to null, whatever its value is.
     */
    public int getAcrescimos(){
        int itensComAcrescimo = 0;
        for (int i = 0;i<Itens.size();i++){
            if (Itens.get(i).acrescimo != null){
                itensComAcrescimo ++;
            }
        }
        return itensComAcrescimo;
    }

    /**
     * Adds acrescimo.value across the items and skips null entries instead of failing.
     * getDescontosValue does the same for desconto.
     */
    public double getAcrescimosValue(){
        double valor = 0;
        for (int i = 0;i<Itens.size();i++){
            if (Itens.get(i).acrescimo != null){
                valor += Itens.get(i).acrescimo.value;
            }
        }
        return valor;
    }

    public int getDescontos(){
        int itensComDesconto = 0;
        for (int i = 0;i<Itens.size();i++){
            if (Itens.get(i).desconto != null){
                itensComDesconto ++;
            }
        }
        return itensComDesconto;
    }

    public double getDescontosValue(){
        double valor = 0;
        for (int i = 0;i<Itens.size();i++){
            if (Itens.get(i).desconto != null){
                valor += Itens.get(i).desconto.value;
            }
        }
        return valor;
    }

    /**
     * Gross value is the sum of precoVenda times qtde, for example 10.0 x 2 plus 5.0 x 1 gives
     * 25.0.
     */
    public double getValorProdutos(){
        double valor = 0;
        for (int i = 0;i<Itens.size();i++){
            valor += (Itens.get(i).precoVenda * Itens.get(i).qtde);
        }
        return valor;
    }
    /**
     * Adds the acrescimo values and subtracts the desconto values as plain amounts, each from a
     * fresh pass over Itens. With a gross of 25.0, acrescimos of 3.0 and descontos of 1.0, the
     * result is 27.0.
     */
    public double getValorTotalProdutos(){
        return getValorProdutos() + getAcrescimosValue() - getDescontosValue();
    }


    /**
     * Starts at 0 and is written as the last child element, SelectedIndex, of the order XML.
     */
    public int selectedIndex = 0;

    /**
     * Writes the elements in this order: CodVendedor, CodCli, Key, ObsGeral, DhEmissao, the
     * optional Formas and Itens blocks, then SelectedIndex. vendedor and cliente must be non-null
     * because their cod is read directly. A null key is written as the text "null" by
     * String.valueOf.
     */
    public String setPedidoXml(){
        String XML = "<?xml version=\"1.0\"?>\n";
        XML += "<Pedido xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n";
        XML += Utilitario.setTagXML(String.valueOf(vendedor.cod), Tag.COD_VENDEDOR);
        XML += Utilitario.setTagXML(String.valueOf(cliente.cod), Tag.COD_CLI);
        XML += Utilitario.setTagXML(String.valueOf(key), Tag.KEY);
        XML += Utilitario.setTagXML(obsGeral, Tag.OBS_GERAL);
        XML += Utilitario.setTagXML(dhEmissao, Tag.DH_EMISSAO);

        // Each wrapper is emitted only when its list is non-empty, so an order without payments
        // has no Formas element at all.
        if (Formas.size() > 0){
            XML += "<Formas>\n";
            for(int i = 0; i < Formas.size(); i++){
                XML += Formas.get(i).setFormaXml();
            }
            XML += "</Formas>\n";
        }

        if (Itens.size() > 0){
            XML += "<Itens>\n";
            for(int i = 0; i < Itens.size(); i++){
                XML += Itens.get(i).setPedidoItemXml();
            }
            XML += "</Itens>\n";
        }

        XML += Utilitario.setTagXML(String.valueOf(selectedIndex), Tag.SELECTED_INDEX);
        XML += "</Pedido>";

        return XML;
    }

    public boolean naoEnviar = true;
}
