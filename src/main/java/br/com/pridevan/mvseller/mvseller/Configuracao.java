/*
 * Holds the runtime settings: key, senhaPalm, nomeFantasia, descMaxPermitido, acresMaxPermitido,
 * usaTabPreco, truncarValores and two groups of flags for which client and product fields are
 * shown. The Context constructor loads these from Preferences, and salvar writes them back under
 * the same keys. Neither of them touches senhaPalm, and salvar does not write key. The inner Tag
 * and Tabela classes only hold name strings, and Tabela also builds the CREATE TABLE statement for
 * the settings table.
 */
package br.com.pridevan.mvseller.mvseller;

import android.content.Context;

public class Configuracao {
    public ClienteMostrar clienteMostrar = new ClienteMostrar();
    public ProdutoMostrar produtoMostrar = new ProdutoMostrar();
    public String key;
    public String senhaPalm;
    public String nomeFantasia;
    public double descMaxPermitido;
    public double acresMaxPermitido;
    public boolean usaTabPreco;
    public boolean truncarValores;

    /**
     * Leaves every field at its initializer: both flag groups have all flags true, the strings are
     * null and the numbers are zero.
     */
    public Configuracao() {
    }

    /**
     * Reads each value through Preferences. The flag objects are recreated and every flag is
     * overwritten, so the results follow whatever getBoolPreference returns for a missing key, not
     * the true defaults below.
     */
    public Configuracao(Context context) {

        Preferences prefs = new Preferences(context);
        key = prefs.getSecurityKey();
        nomeFantasia = prefs.getStringPreference(Preferences.FANTASIA);
        descMaxPermitido = prefs.getDoublePreference(Preferences.DESC_MAX);
        acresMaxPermitido = prefs.getDoublePreference(Preferences.ACRE_MAX);
        usaTabPreco = prefs.getBoolPreference(Preferences.TAB_PREC);
        truncarValores = prefs.getBoolPreference(Preferences.TRUN_VAL);
        clienteMostrar = new ClienteMostrar();
        clienteMostrar.codigo = prefs.getBoolPreference(Preferences.CLI_COD);
        clienteMostrar.razaoSocial = prefs.getBoolPreference(Preferences.CLI_RAZAO);
        clienteMostrar.fantasia = prefs.getBoolPreference(Preferences.CLI_FANTASIA);
        clienteMostrar.cpfCnpj = prefs.getBoolPreference(Preferences.CLI_CNPJ_CPF);
        clienteMostrar.telefone = prefs.getBoolPreference(Preferences.CLI_TEL);

        produtoMostrar = new ProdutoMostrar();
        produtoMostrar.codigo = prefs.getBoolPreference(Preferences.PRO_COD);
        produtoMostrar.codigoAlternativo = prefs.getBoolPreference(Preferences.PRO_CODALT);
        produtoMostrar.codigoFabricante = prefs.getBoolPreference(Preferences.PRO_CODFAB);
        produtoMostrar.descricao = prefs.getBoolPreference(Preferences.PRO_DESCRICAO);
        produtoMostrar.estoque = prefs.getBoolPreference(Preferences.PRO_ESTOQUE);
        produtoMostrar.precoVenda = prefs.getBoolPreference(Preferences.PRO_PRCVENDA);
        produtoMostrar.barras = prefs.getBoolPreference(Preferences.PRO_CODBARRA);
    }

    /**
     * Non-static inner class, so an instance needs an enclosing Configuracao. Every flag defaults
     * to true, so a fresh object shows all client fields.
     */
    public class ClienteMostrar {
        public boolean codigo = true;
        public boolean razaoSocial = true;
        public boolean fantasia = true;
        public boolean cpfCnpj = true;
        public boolean telefone = true;

    }

    /**
     * Same pattern as ClienteMostrar for the product fields: it needs an enclosing instance, and
     * every flag starts true.
     */
    public class ProdutoMostrar {
        public boolean codigo = true;
        public boolean codigoAlternativo = true;
        public boolean codigoFabricante = true;
        public boolean descricao = true;
        public boolean estoque = true;
        public boolean precoVenda = true;
        public boolean barras = true;
    }

    /**
     * Name strings kept apart from both the Preferences keys and the table columns, and no code in
     * this class reads them.
     */
    public class Tag {
        public static final String PAI = "PacoteDados";
        public static final String KEY = "Key";
        public static final String SENHA_PALM = "SenhaPalm";
        public static final String NOME_FANTASIA = "NomeFantasia";
        public static final String DESC_MAX_PERMITIDO = "Desc_Max_Permitido";
        public static final String ACRES_MAX_PERMITIDO = "Acres_Max_Permitido";
        public static final String USA_TAB_PRECO = "UsaTabPreco";
        public static final String TRUNCAR_VALORES = "TruncarValores";
    }

    public static class Tabela {
        public static final String NOME = "tbl_configuracao";
        public static final String KEY = "key";
        public static final String SENHA = "senha";
        public static final String NOME_FANTASIA = "nome_fantasia";
        public static final String DESC_MAX_PERMITIDO = "desc_max_permitido";
        public static final String ACRESC_MAX_PERMITIDO = "acresc_max_permitido";
        public static final String TRUNCAR_VALORES = "truncar_valores";
        public static final String USA_TAB_PRECO = "usa_tab_preco";
        public static final String CLI_MOSTRAR = "cli_mostrar";
        public static final String PRO_MOSTRAR = "pro_mostrar";


        /**
         * The SQL spells out the column names literally instead of using the constants above, so a
         * renamed constant must also be changed here. The two boolean settings are INTEGER
         * columns, and IF NOT EXISTS leaves an existing table untouched.
         */
        public static String createTable() {
            return "CREATE TABLE IF NOT EXISTS tbl_configuracao"
                    + "(key TEXT, senha TEXT, nome_fantasia TEXT, "
                    + "desc_max_permitido REAL, "
                    + "acresc_max_permitido REAL, "
                    + "truncar_valores INTEGER, "
                    + "usa_tab_preco INTEGER, "
                    + "cli_mostrar TEXT, "
                    + "pro_mostrar TEXT " + ") ";
        }
    }

    /**
     * Writes the same Preferences keys the Context constructor reads, so salvar followed by new
     * Configuracao(context) returns these values. key is not written here; ConfigActivity stores
     * it through setSecurityKey.
     */
    public void salvar(Context context) {

        Preferences prefs = new Preferences(context);
        prefs.setStringPreference(Preferences.FANTASIA, nomeFantasia);
        prefs.setDoublePreference(Preferences.DESC_MAX, descMaxPermitido);
        prefs.setDoublePreference(Preferences.ACRE_MAX, acresMaxPermitido);
        prefs.setBoolPreference(Preferences.TAB_PREC,usaTabPreco);
        prefs.setBoolPreference(Preferences.TRUN_VAL, truncarValores);
        prefs.setBoolPreference(Preferences.CLI_COD, clienteMostrar.codigo);
        prefs.setBoolPreference(Preferences.CLI_RAZAO, clienteMostrar.razaoSocial);
        prefs.setBoolPreference(Preferences.CLI_FANTASIA, clienteMostrar.fantasia);
        prefs.setBoolPreference(Preferences.CLI_CNPJ_CPF, clienteMostrar.cpfCnpj);
        prefs.setBoolPreference(Preferences.CLI_TEL, clienteMostrar.telefone);

        prefs.setBoolPreference(Preferences.PRO_COD, produtoMostrar.codigo);
        prefs.setBoolPreference(Preferences.PRO_CODALT, produtoMostrar.codigoAlternativo);
        prefs.setBoolPreference(Preferences.PRO_CODFAB, produtoMostrar.codigoFabricante);
        prefs.setBoolPreference(Preferences.PRO_DESCRICAO, produtoMostrar.descricao);
        prefs.setBoolPreference(Preferences.PRO_ESTOQUE, produtoMostrar.estoque);
        prefs.setBoolPreference(Preferences.PRO_PRCVENDA, produtoMostrar.precoVenda);
        prefs.setBoolPreference(Preferences.PRO_CODBARRA, produtoMostrar.barras);
    }
}
