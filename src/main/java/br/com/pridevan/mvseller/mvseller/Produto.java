/*
 * Describes one product: the columns of the produto table and the element names of its XML, with
 * identity defined by codBarra alone. Four comparators order products by codBarra or descricao in
 * either direction. equals and hashCode both use codBarra, so they stay consistent for hash-based
 * collections.
 */
package br.com.pridevan.mvseller.mvseller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class Produto implements Serializable {
    /**
     * Orders by natural String order on codBarra, smallest first. "100" comes before "20" because
     * the comparison is by character, not by number. It throws NullPointerException if either
     * codBarra is null.
     */
    public static Comparator<Produto> COMPARAR_CODIGO_DESC = new Comparator<Produto>() {
        @Override
        public int compare(Produto object1, Produto object2) {
            return object1.codBarra.compareTo(object2.codBarra);
        }
    };

    /**
     * Orders by natural String order on descricao. The comparison is case-sensitive, so "Z" sorts
     * before "a".
     */
    public static Comparator<Produto> COMPARAR_DESC_DESC = new Comparator<Produto>() {
        @Override
        public int compare(Produto object1, Produto object2) {
            return object1.descricao.compareTo(object2.descricao);
        }
    };

    /**
     * Reverses the natural order on codBarra by swapping the operands.
     */
    public static Comparator<Produto> COMPARAR_CODIGO_ASC = new Comparator<Produto>() {
        @Override
        public int compare(Produto object1, Produto object2) {
            return object2.codBarra.compareTo(object1.codBarra);
        }
    };

    /**
     * Reverses the natural order on descricao in the same way.
     */
    public static Comparator<Produto> COMPARAR_DESC_ASC = new Comparator<Produto>() {
        @Override
        public int compare(Produto object1, Produto object2) {
            return object2.descricao.compareTo(object1.descricao);
        }
    };

    public class Tag {
        public static final String PAI = "Produtos";
        public static final String FILHO = "Produto";
        public static final String COD_BARRA = "CodBarra";
        public static final String COD_FABRICANTE = "CodFabricante";
        public static final String DESCRICAO = "Descricao";
        public static final String PRECO_VENDA = "PrecoVend";
        public static final String ESTO_ATU = "EstoAtu";
        public static final String PROMOCAO = "Promocao";
        public static final String DATA_PROMOCAO_ATE = "DataPromocaoAte";
        public static final String PERMITE_FRACIONAMENTO = "PermiteFracionamento";
    }


    /**
     * No primary key or uniqueness constraint is declared, so inserting the same product twice
     * yields two rows. codAlternativo has no column in this table.
     */
    public static class Tabela {
        public static final String NOME = "produto";

        public static final String COD_BARRA = "cod_barra";
        public static final String COD_FABRICANTE = "cod_fabricante";
        public static final String DESCRICAO = "desc";
        public static final String PRECO_VENDA = "preco_venda";
        public static final String ESTOQUE_ATUALIZADO = "est_atualizado";
        public static final String PROMOCAO = "promocao";
        public static final String DATA_PROMOCAO = "dt_promocao";
        public static final String PERMITE_FRACIONAMENTO = "fracionado";

        public static String createTable() {
            return "CREATE TABLE IF NOT EXISTS " + NOME + "(" +
                    COD_BARRA + " TEXT, " +
                    DESCRICAO + " TEXT, " +
                    PRECO_VENDA + " REAL, " +
                    ESTOQUE_ATUALIZADO + " REAL, " +
                    PERMITE_FRACIONAMENTO + " INTEGER, " +
                    PROMOCAO + " INTEGER, " +
                    DATA_PROMOCAO + " DATE, " +
                    COD_FABRICANTE + " TEXT ) ";
        }
    }

    public String codBarra;
    public String codFabricante;
    public String descricao;
    public double precoVenda;
    public double estoqueAtualizado;
    public boolean promocao;
    public String dataPromocaoAte;
    public ArrayList<CodAlternativo> codAlternativo = new ArrayList<>();
    public boolean permiteFracionamento;

    /**
     * Two products are equal exactly when their codBarra strings are equal, whatever the other
     * fields hold. A null codBarra on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Produto that = (Produto) o;
        return this.codBarra.equals(that.codBarra);
    }

    /**
     * Consistent with equals because both use only codBarra.
     */
    @Override
    public int hashCode() {
        return codBarra.hashCode();
    }

}
