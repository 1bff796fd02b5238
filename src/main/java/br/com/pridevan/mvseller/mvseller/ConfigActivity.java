/*
 * Lets the user enter the web service address, its virtual directory and a security key, and
 * choose which client and product fields are shown, then stores these in the shared
 * Aplicacao.config object and in Preferences. The single button works in two phases. While tested
 * is false, critica checks the address and key and starts a Test task that calls the service's
 * FILE_EXISTS operation, and when that call succeeds the button becomes "Salvar". A later click
 * runs the checkbox checks, salvarConfiguracoes writes everything and the activity finishes. The
 * address is stored as one URL, which carregarConfiguracoes splits back into server and directory.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConfigActivity extends Activity {
    EditText txtKey;

    Button btnSave;
    EditText txtUrl;
    EditText txtDir;
    CheckBox chkCliCodigo;
    CheckBox chkCliRazaoSocial;
    CheckBox chkCliFantasia;
    CheckBox chkCliCpfCnpj;
    CheckBox chkCliTelefone;
    CheckBox chkProCodigo;
    CheckBox chkProCodAlter;
    CheckBox chkProCodigoFab;
    CheckBox chkProDesc;
    CheckBox chkProEstoque;
    CheckBox chkProPrecoVenda;
    CheckBox chkProBarras;

    /**
     * Gate between the two phases of the button: false until a Test task reports success on the UI
     * thread. Before then critica never reaches the checkbox checks or returns true, and nothing
     * in this class sets it back to false.
     */
    boolean tested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        this.txtKey = (EditText) findViewById(R.id.txtKey);
        this.txtUrl = (EditText) findViewById(R.id.txtUrl);
        this.txtDir = (EditText) findViewById(R.id.txtDir);
        this.chkCliCodigo = (CheckBox) findViewById(R.id.chkCliCodigo);
        this.chkCliRazaoSocial = (CheckBox) findViewById(R.id.chkCliRazao);
        this.chkCliFantasia = (CheckBox) findViewById(R.id.chkCliFantasia);
        this.chkCliCpfCnpj = (CheckBox) findViewById(R.id.chkCliCpfCnpj);
        this.chkCliTelefone = (CheckBox) findViewById(R.id.chkCliTelefone);
        this.chkProCodigo = (CheckBox) findViewById(R.id.chkProCodigo);
        this.chkProCodAlter = (CheckBox) findViewById(R.id.chkProCodAlter);
        this.chkProCodigoFab = (CheckBox) findViewById(R.id.chkProCodFab);
        this.chkProDesc = (CheckBox) findViewById(R.id.chkProDescricao);
        this.chkProEstoque = (CheckBox) findViewById(R.id.chkProEst);
        this.chkProPrecoVenda = (CheckBox) findViewById(R.id.chkProPrecoVenda);
        this.chkProBarras = (CheckBox) findViewById(R.id.chkProCodBarras);
        this.btnSave = (Button) findViewById(R.id.btnSave);
        // The button starts in test mode, and Test.onPostExecute relabels it "Salvar" once the
        // connection works, so one listener serves both phases.
        this.btnSave.setText("Testar Conexão");
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // critica returns false on the click that starts the test, because the task
                // finishes later. Saving and finishing happen only on a later click, once tested
                // is true and every check passes.
                if (critica()) {
                    salvarConfiguracoes();
                    Toast.makeText(getApplicationContext(), "Configuração salva com sucesso!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // An "init" extra of true skips carregarConfiguracoes and leaves the form at the layout's
        // defaults. A missing extra or an empty bundle counts as false, so the stored values are
        // shown.
        boolean init = false;
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null && b.size() > 0 && b.containsKey("init"))
            init = b.getBoolean("init");

        if (!init)
            carregarConfiguracoes();
    }

    @Override
    protected void onDestroy() {

        // isStart is cleared before the splash screen is started, so only a destruction that finds
        // it set launches ActivitySplash, and later ones skip it.
        if (Aplicacao.isStart) {
            Aplicacao.isStart = false;
            Intent i = new Intent(this, ActivitySplash.class);
            startActivity(i);
        }
        super.onDestroy();
    }


    /**
     * Copies the stored display flags into the shared Aplicacao.config, mirrors them on the
     * checkboxes and fills the address fields. The security key field is not filled here.
     */
    private void carregarConfiguracoes() {
        Preferences prefs = new Preferences(getApplicationContext());
        Aplicacao.config.clienteMostrar.codigo = prefs.getBoolPreference(Preferences.CLI_COD);
        Aplicacao.config.clienteMostrar.razaoSocial = prefs.getBoolPreference(Preferences.CLI_RAZAO);
        Aplicacao.config.clienteMostrar.fantasia = prefs.getBoolPreference(Preferences.CLI_FANTASIA);
        Aplicacao.config.clienteMostrar.cpfCnpj = prefs.getBoolPreference(Preferences.CLI_CNPJ_CPF);
        Aplicacao.config.clienteMostrar.telefone = prefs.getBoolPreference(Preferences.CLI_TEL);

        Aplicacao.config.produtoMostrar.codigo = prefs.getBoolPreference(Preferences.PRO_COD);
        Aplicacao.config.produtoMostrar.codigoAlternativo = prefs.getBoolPreference(Preferences.PRO_CODALT);
        Aplicacao.config.produtoMostrar.codigoFabricante = prefs.getBoolPreference(Preferences.PRO_CODFAB);
        Aplicacao.config.produtoMostrar.descricao = prefs.getBoolPreference(Preferences.PRO_DESCRICAO);
        Aplicacao.config.produtoMostrar.estoque = prefs.getBoolPreference(Preferences.PRO_ESTOQUE);
        Aplicacao.config.produtoMostrar.precoVenda = prefs.getBoolPreference(Preferences.PRO_PRCVENDA);
        Aplicacao.config.produtoMostrar.barras = prefs.getBoolPreference(Preferences.PRO_CODBARRA);

        String fullUrl = prefs.getWebServiceUrl();

        String url = "";
        String dir = "";
        int i = fullUrl.indexOf("/service.asmx");
        if (i >= 0) {
            String tmp = fullUrl.substring(0, i);
            int Last = tmp.lastIndexOf("/");
            url = tmp.substring(0, Last);
            dir = tmp.substring(Last + 1);
        }

        txtUrl.setText(url);
        txtDir.setText(dir);

        this.chkCliCodigo.setChecked(Aplicacao.config.clienteMostrar.codigo);
        this.chkCliRazaoSocial.setChecked(Aplicacao.config.clienteMostrar.razaoSocial);
        this.chkCliFantasia.setChecked(Aplicacao.config.clienteMostrar.fantasia);
        this.chkCliCpfCnpj.setChecked(Aplicacao.config.clienteMostrar.cpfCnpj);
        this.chkCliTelefone.setChecked(Aplicacao.config.clienteMostrar.telefone);
        this.chkProCodigo.setChecked(Aplicacao.config.produtoMostrar.codigo);
        this.chkProCodAlter.setChecked(Aplicacao.config.produtoMostrar.codigoAlternativo);
        this.chkProCodigoFab.setChecked(Aplicacao.config.produtoMostrar.codigoFabricante);
        this.chkProDesc.setChecked(Aplicacao.config.produtoMostrar.descricao);
        this.chkProEstoque.setChecked(Aplicacao.config.produtoMostrar.estoque);
        this.chkProPrecoVenda.setChecked(Aplicacao.config.produtoMostrar.precoVenda);
        this.chkProBarras.setChecked(Aplicacao.config.produtoMostrar.barras);
    }

    private void salvarConfiguracoes() {
        Aplicacao.config.key = txtKey.getText().toString();
        String url = txtUrl.getText().toString();
        String virtual = txtDir.getText().toString();
        String fullUrl = url + "/" + virtual + "/service.asmx";
        Aplicacao.config.clienteMostrar.codigo = chkCliCodigo.isChecked();
        Aplicacao.config.clienteMostrar.razaoSocial = chkCliRazaoSocial.isChecked();
        Aplicacao.config.clienteMostrar.fantasia = chkCliFantasia.isChecked();
        Aplicacao.config.clienteMostrar.cpfCnpj = chkCliCpfCnpj.isChecked();
        Aplicacao.config.clienteMostrar.telefone = chkCliTelefone.isChecked();

        Aplicacao.config.produtoMostrar.codigo = chkProCodigo.isChecked();
        Aplicacao.config.produtoMostrar.codigoAlternativo = chkProCodAlter.isChecked();
        Aplicacao.config.produtoMostrar.codigoFabricante = chkProCodigoFab.isChecked();
        Aplicacao.config.produtoMostrar.descricao = chkProDesc.isChecked();
        Aplicacao.config.produtoMostrar.estoque = chkProEstoque.isChecked();
        Aplicacao.config.produtoMostrar.precoVenda = chkProPrecoVenda.isChecked();
        Aplicacao.config.produtoMostrar.barras = chkProBarras.isChecked();

        Preferences prefs = new Preferences(getApplicationContext());
        prefs.setWebServiceUrl(fullUrl);
        prefs.setSecurityKey(Aplicacao.config.key);
        prefs.setBoolPreference(Preferences.CLI_COD, Aplicacao.config.clienteMostrar.codigo);
        prefs.setBoolPreference(Preferences.CLI_RAZAO, Aplicacao.config.clienteMostrar.razaoSocial);
        prefs.setBoolPreference(Preferences.CLI_FANTASIA, Aplicacao.config.clienteMostrar.fantasia);
        prefs.setBoolPreference(Preferences.CLI_CNPJ_CPF, Aplicacao.config.clienteMostrar.cpfCnpj);
        prefs.setBoolPreference(Preferences.CLI_TEL, Aplicacao.config.clienteMostrar.telefone);
        prefs.setBoolPreference(Preferences.PRO_COD, Aplicacao.config.produtoMostrar.codigo);
        prefs.setBoolPreference(Preferences.PRO_CODALT, Aplicacao.config.produtoMostrar.codigoAlternativo);
        prefs.setBoolPreference(Preferences.PRO_CODFAB, Aplicacao.config.produtoMostrar.codigoFabricante);
        prefs.setBoolPreference(Preferences.PRO_DESCRICAO, Aplicacao.config.produtoMostrar.descricao);
        prefs.setBoolPreference(Preferences.PRO_ESTOQUE, Aplicacao.config.produtoMostrar.estoque);
        prefs.setBoolPreference(Preferences.PRO_PRCVENDA, Aplicacao.config.produtoMostrar.precoVenda);
        prefs.setBoolPreference(Preferences.PRO_CODBARRA, Aplicacao.config.produtoMostrar.barras);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: address,
     * then key, then the connection test, then at least one client flag, then at least one product
     * flag. result stays false in every branch but the last, so true means all checks passed after
     * a successful test.
     */
    private boolean critica() {
        boolean result = false;
        boolean ok = false;

        if (txtUrl.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "O endereço do servidor deve ser preenchido!", Toast.LENGTH_SHORT).show();
            txtUrl.requestFocus();
        } else if (txtKey.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "A chave de segurança deve ser preenchida!", Toast.LENGTH_SHORT).show();
            txtKey.requestFocus();
        } else if (!this.tested) {
            // The connection must be tested successfully before the settings can be saved
            Test test = new Test();
            test.Namespace = Aplicacao.getUri();
            // Builds the test URL the same way salvarConfiguracoes does, so the tested address is
            // the one saved if the fields are left unchanged.
            test.Url = txtUrl.getText().toString() + "/" + txtDir.getText().toString() + "/service.asmx";
            test.execute();
        } else {
            if (chkCliCodigo.isChecked()) ok = true;
            if (chkCliRazaoSocial.isChecked()) ok = true;
            if (chkCliFantasia.isChecked()) ok = true;
            if (chkCliCpfCnpj.isChecked()) ok = true;
            if (chkCliTelefone.isChecked()) ok = true;

            if (!ok)
                Toast.makeText(getApplicationContext(), "Pelo menos uma opção de cliente precisa estar selecionada!", Toast.LENGTH_SHORT).show();
            else {
                // ok is reused for the product group, so it must be reset here; otherwise a
                // checked client box would satisfy the product check.
                ok = false;
                if (chkProCodigo.isChecked()) ok = true;
                if (chkProCodAlter.isChecked()) ok = true;
                if (chkProCodigoFab.isChecked()) ok = true;
                if (chkProDesc.isChecked()) ok = true;
                if (chkProEstoque.isChecked()) ok = true;
                if (chkProPrecoVenda.isChecked()) ok = true;
                if (chkProBarras.isChecked()) ok = true;

                if (!ok)
                    Toast.makeText(getApplicationContext(), "Pelo menos uma opção do produto precisa estar selecionada!", Toast.LENGTH_SHORT).show();
                else result = ok;
            }
        }

        return result;
    }

    /**
     * Runs one SOAP call off the UI thread to check that the address answers. Namespace and Url
     * must be set before execute because doInBackground reads them directly. resultado is written
     * in the background and read in onPostExecute.
     */
    private class Test extends AsyncTask<Void, Void, Void> {
        public String Namespace;
        public String Url;

        boolean resultado = false;

        @Override
        protected void onPreExecute() {
            // The toast is posted to the button's view queue rather than shown directly, and it
            // appears when that queue runs it.
            btnSave.post(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Iniciando teste das configurações...", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject fileExists = new SoapObject(this.Namespace, Aplicacao.FILE_EXISTS);

            fileExists.addProperty("Dir", Aplicacao.DIR_DADOS);
            fileExists.addProperty("FileName", Aplicacao.DADOS_FILENAME);

            // SOAP 1.1 envelope with dotNet set, so ksoap2 serialises the request in the style
            // ASP.NET services expect, matching the .asmx address.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(fileExists);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(this.Url);
            try {
                // The SOAPAction is the namespace and the operation name joined with no separator
                // between them.
                String action = this.Namespace + Aplicacao.FILE_EXISTS;
                androidHttpTransport.call(action, envelope);

                // The returned value is discarded. The cast and the getValue call only serve to
                // throw when the reply is missing or not a primitive, so resultado records that
                // the service answered, not what it answered.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                response.getValue().toString();
                this.resultado = true;

            } catch (Exception e) {
                // Any failure lands here, whether network, SOAP fault or cast, and leaves
                // resultado false. Only the stack trace is printed.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            btnSave.post(new Runnable() {
                public void run() {
                    // Success flips the button to "Salvar" and sets tested, which lets critica run
                    // the checkbox checks on the next click. Failure leaves both unchanged, so the
                    // user can edit the fields and test again.
                    if (resultado) {
                        btnSave.setText("Salvar");
                        tested = true;
                        Toast.makeText(getApplicationContext(), "Teste finalizado com sucesso!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), "Ocorreu um erro! Verifique as configurações.", Toast.LENGTH_LONG).show();
                }
            });

        }

    }
}
