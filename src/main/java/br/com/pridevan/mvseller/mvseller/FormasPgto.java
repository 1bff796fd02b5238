/*
 * Represents a payment method with a code, a description and its list of payment conditions. It is
 * serializable and has XML tag names for the parent list, each item and each property. Tabela
 * stores only the code and the description.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;
import java.util.ArrayList;

public class FormasPgto implements Serializable {

    public int cod;
    public String descricao;
    public ArrayList<CondFormaPgto> condicoes;

    public FormasPgto(){
        // condicoes always starts as an empty list, never null, so callers can add to it right
        // away.
        condicoes = new ArrayList<>();
    }

    @Override
    public String toString() {
        // Returns the description, so list widgets that render items through toString show it;
        // this is null until descricao is set.
        return this.descricao;
    }

    public class Tag {
        //FormaPagamento
        public static final String PAI = "FormasPgto";
        public static final String FILHO = "FormaPgto";

        //Propriedades
        public static final String COD = "Cod";
        public static final String DESCRICAO = "Descricao";
        public static final String CONDICOES = "Condicoes";
    }

    public static class Tabela {

        public static final String NOME = "formas_pgto";

        // Colunas
        public static final String COD_FORMA = "cod_forma";
        public static final String DESC_FORMA = "desc_forma";

        /**
         * Both columns are TEXT, including the code, which is an int in the object.
         */
        public static String createTable() {
            String qry = "CREATE TABLE IF NOT EXISTS " + Tabela.NOME + "("
                    + COD_FORMA + " TEXT, "
                    + DESC_FORMA + " TEXT ) ";

            return qry;

        }
    }
}
