/*
 * Configuration screen for the SOAP service namespace and URL. It is prefilled from Aplicacao, and
 * a Test AsyncTask checks the values by calling the service's FILE_EXISTS operation. A successful
 * test shows the Save button and a failed one hides it; Save writes both values to Preferences and
 * finishes. Whenever the activity is destroyed while finishing, it launches ActivitySplash.
 */
package br.com.pridevan.mvseller.mvseller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InitilizeActivity extends FragmentActivity {

    EditText serverUri;
    EditText webservice;
    Button btnTest;
    Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_initialize);

        webservice = (EditText) findViewById(R.id.et_service_url);
        serverUri = (EditText) findViewById(R.id.et_service_uri);
        btnTest = (Button) findViewById(R.id.btnTest);
        btnSave = (Button) findViewById(R.id.btnSave);

        webservice.setText(Aplicacao.getUrl());
        serverUri.setText(Aplicacao.getUri());


        // Reads the fields at click time, so each test uses the values currently typed. A new Test
        // instance is created per click because an AsyncTask can execute only once.
        btnTest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String namespace = serverUri.getText().toString();
                String url = webservice.getText().toString();

                Test t = new Test();
                t.Namespace = namespace;
                t.Url = url;
                t.execute();
            }
        });

        // Saves whatever is in the fields even if they were edited after the last test, since only
        // the button's visibility depends on the test.
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Preferences pref = new Preferences(getApplicationContext());
                String namespace = serverUri.getText().toString();
                String url = webservice.getText().toString();
                pref.setServiceUri(namespace);
                pref.setWebServiceUrl(url);

                Toast.makeText(getApplicationContext(),"Configurações salvas!",Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // isFinishing is true both after Save and after leaving with Back, so either way the
        // splash screen is restarted; it is false on configuration changes.
        Intent i = new Intent(InitilizeActivity.this, ActivitySplash.class);
        if (isFinishing())
            startActivity(i);
        super.onDestroy();
    }


    private class Test extends AsyncTask<Void, Void, Void> {

        public String Namespace;
        public String Url;
        /**
         * Written on the background thread and read in onPostExecute; it stays false unless the
         * whole SOAP round trip succeeds.
         */
        boolean resultado = false;

        @Override
        protected void onPreExecute() {
            btnSave.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),"Iniciando teste das configurações...", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request names the FILE_EXISTS operation under the typed namespace and passes the
            // data directory and file name as properties.
            SoapObject request = new SoapObject(this.Namespace,Aplicacao.FILE_EXISTS);
            request.addProperty("Dir", Aplicacao.DIR_DADOS);
            request.addProperty("FileName", Aplicacao.DADOS_FILENAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag adapts the envelope encoding to .NET-style services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(this.Url);
            try {
                // The SOAP action is the namespace text followed directly by the operation name,
                // so the namespace must end with the separator the service expects.
                String soapAction = this.Namespace + Aplicacao.FILE_EXISTS;
                androidHttpTransport.call(soapAction, envelope);
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                // Any failure, including a timeout, a fault or a response that is not a
                // SoapPrimitive, throws before resultado is set.
                result.getValue().toString();
                resultado = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute already runs on the UI thread; posting to the button just queues the
            // toast and visibility change behind pending UI work.
            btnSave.post(new Runnable() {
                @Override
                public void run() {
                    if(resultado){
                        Toast.makeText(getApplicationContext(),"Teste finalizado com sucesso!", Toast.LENGTH_SHORT).show();
                        btnSave.setVisibility(View.VISIBLE);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Ocorreu um erro! Verifique as configurações.", Toast.LENGTH_LONG ).show();
                        btnSave.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

}
