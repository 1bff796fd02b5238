package br.com.pridevan.mvseller.mvseller;

import android.content.Context;

/**
 * App-wide settings. With the no-argument constructor, every boolean view flag is true.
 */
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

    public Configuracao() {
    }

    /**
     * Loads values from preferences. The keys must match those written by salvar and by
     * ConfigActivity. senhaPalm is not read here.
     */
    public Configuracao(Context context) {

        Preferences prefs = new Preferences(context);
        key = prefs.getSecurityKey();
        nomeFantasia = prefs.getStringPreference("CONF_FANT");
        descMaxPermitido = prefs.getDoublePreference("CONF_DESC");
        acresMaxPermitido = prefs.getDoublePreference("CONF_ACRE");
        usaTabPreco = prefs.getBoolPreference("CONF_PREC");
        truncarValores = prefs.getBoolPreference("CONF_TRUN");
        clienteMostrar = new ClienteMostrar();
        clienteMostrar.codigo = prefs.getBoolPreference("CLI_COD_VIEW");
        clienteMostrar.razaoSocial = prefs.getBoolPreference("CLI_RAZ_VIEW");
        clienteMostrar.fantasia = prefs.getBoolPreference("CLI_FAN_VIEW");
        clienteMostrar.cpfCnpj = prefs.getBoolPreference("CLI_DOC_VIEW");
        clienteMostrar.telefone = prefs.getBoolPreference("CLI_TEL_VIEW");

        produtoMostrar = new ProdutoMostrar();
        produtoMostrar.codigo = prefs.getBoolPreference("PRO_COD_VIEW");
        produtoMostrar.codigoAlternativo = prefs.getBoolPreference("PRO_ALT_VIEW");
        produtoMostrar.codigoFabricante = prefs.getBoolPreference("PRO_FAB_VIEW");
        produtoMostrar.descricao = prefs.getBoolPreference("PRO_DSC_VIEW");
        produtoMostrar.estoque = prefs.getBoolPreference("PRO_EST_VIEW");
        produtoMostrar.precoVenda = prefs.getBoolPreference("PRO_PRV_VIEW");
        produtoMostrar.barras = prefs.getBoolPreference("PRO_BAR_VIEW");
    }

    public class ClienteMostrar {
        public boolean codigo = true;
        public boolean razaoSocial = true;
        public boolean fantasia = true;
        public boolean cpfCnpj = true;
        public boolean telefone = true;

    }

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
     * Names grouped under the parent name in PAI. The two limit names use underscores while the
     * others are camel case, so keep each exactly as written.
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

    /**
     * Column names for the SQLite settings table.
     */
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
         * The SQL spells out the column names instead of using the constants above, so renaming a
         * constant means editing this string too. Boolean values go in INTEGER columns because
         * SQLite has no boolean type. IF NOT EXISTS makes repeated calls harmless, but it never
         * changes the columns of an existing table.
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
     * Persists the CONF_* values and the view flags under the same keys the constructor reads. key
     * and senhaPalm are not written here.
     */
    public void salvar(Context context) {

        Preferences prefs = new Preferences(context);
        prefs.setStringPreference("CONF_FANT", nomeFantasia);
        prefs.setDoublePreference("CONF_DESC", descMaxPermitido);
        prefs.setDoublePreference("CONF_ACRE", acresMaxPermitido);
        prefs.setBoolPreference("CONF_PREC",usaTabPreco);
        prefs.setBoolPreference("CONF_TRUN", truncarValores);
        prefs.setBoolPreference("CLI_COD_VIEW", clienteMostrar.codigo);
        prefs.setBoolPreference("CLI_RAZ_VIEW", clienteMostrar.razaoSocial);
        prefs.setBoolPreference("CLI_FAN_VIEW", clienteMostrar.fantasia);
        prefs.setBoolPreference("CLI_DOC_VIEW", clienteMostrar.cpfCnpj);
        prefs.setBoolPreference("CLI_TEL_VIEW", clienteMostrar.telefone);

        prefs.setBoolPreference("PRO_COD_VIEW", produtoMostrar.codigo);
        prefs.setBoolPreference("PRO_ALT_VIEW", produtoMostrar.codigoAlternativo);
        prefs.setBoolPreference("PRO_FAB_VIEW", produtoMostrar.codigoFabricante);
        prefs.setBoolPreference("PRO_DSC_VIEW", produtoMostrar.descricao);
        prefs.setBoolPreference("PRO_EST_VIEW", produtoMostrar.estoque);
        prefs.setBoolPreference("PRO_PRV_VIEW", produtoMostrar.precoVenda);
        prefs.setBoolPreference("PRO_BAR_VIEW", produtoMostrar.barras);
    }
}
