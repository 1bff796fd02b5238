/*
 * Uploads every order not yet sent to a SOAP file service when the button is tapped, then drops
 * the local database tables and hands control to ActivitySplash. The click hides the button and
 * starts Enviar. Enviar's onPostExecute starts LimparBanco, and LimparBanco's onPostExecute opens
 * the splash screen and finishes this activity. The tables are dropped only after the upload loop
 * ends, whatever each upload returned. Orders come from the shared static Aplicacao.listaPedidos,
 * and a confirmed upload marks both the Pedido object and its database row.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.database.SQLiteHelper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RecargaDadosActivity extends Activity {

    Button btProximo;
    TextView tvMensagem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_racerga_dados);

        tvMensagem = (TextView) findViewById(R.id.txtMensagem);

        btProximo = (Button) findViewById(R.id.btnProximo);

        btProximo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMensagem.setText("Enviando os pedidos pendentes...");
                // With the button gone it cannot be tapped again, so only one upload-and-drop
                // chain starts from this screen.
                btProximo.setVisibility(View.GONE);

                EnviarPedidos();
            }
        });
    }


    private void EnviarPedidos(){

        Enviar AsyncTaskJob = new Enviar();
        // The context must be set before execute(), because doInBackground passes it to PedidoDB
        // and onPostExecute hands it on to LimparBanco.
        AsyncTaskJob.context = getApplicationContext();
        AsyncTaskJob.execute();
    }

    private class Enviar extends AsyncTask<Void, Void, Void> {

        public Context context;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            int i;
            // Orders already flagged enviado are skipped, so running the loop again resends only
            // the pending ones.
            for ( i = 0; i < Aplicacao.listaPedidos.size(); i++) {
                Pedido p = Aplicacao.listaPedidos.get(i);

                if (p.enviado == false) {
                    String xml = p.setPedidoXml();

                    byte[] bytes = XmlHelper.WriteXml(xml);

                    // For example, numeroPedido 42 gives "Pedido_42.xml" in the
                    // Aplicacao.DIR_PEDIDOS directory.
                    final String pedido_fileName = "Pedido_" + p.numeroPedido + ".xml";

                    SoapObject Request = new SoapObject(Aplicacao.getUri(), Aplicacao.SEND_FILE);
                    Request.addProperty("Dir", Aplicacao.DIR_PEDIDOS);
                    Request.addProperty("FileName", pedido_fileName);
                    // The byte array travels as base64 through the MarshalBase64 registered below,
                    // and Size carries the UTF-8 byte count, which can exceed the character count
                    // for accented text.
                    Request.addProperty("Source", bytes);
                    Request.addProperty("Size", bytes.length);

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    MarshalBase64 marshal = new MarshalBase64();
                    marshal.register(envelope);
                    // The ksoap2 dotNet flag writes parameters in the form that .NET SOAP services
                    // expect.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(Request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Aplicacao.getUrl());

                    try {
                        // The SOAPAction header is the namespace followed directly by the method
                        // name.
                        String action = Aplicacao.getUri() + Aplicacao.SEND_FILE;
                        androidHttpTransport.call(action, envelope);

                        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                        String s_result = response.getValue().toString();

                        // Only a reply reading "true" (case ignored) marks the order sent; any
                        // other reply or a caught exception leaves enviado false.
                        if (s_result.equalsIgnoreCase("true"))
                        {
                            p.enviado = true;
                            PedidoDB db = new PedidoDB(context);
                            db.setPedidoEnviado( p );
                            db.fechar();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            tvMensagem.post(new Runnable() {
                @Override
                public void run() {
                    tvMensagem.setText("Preparando aplicação para receber a carga de dados...");
                }
            });

            // The drop starts here, so it runs only after doInBackground has finished going
            // through every order.
            LimparBanco AsyncTaskJob1 = new LimparBanco();
            AsyncTaskJob1.context = context;
            AsyncTaskJob1.execute();
        }

    }


    /* Classe responsavel por limpar o banco de dados, deletando todas as tabelas.
     */

    private class LimparBanco extends AsyncTask<Void, Void, Void> {

        public Context context;
        SQLiteHelper helper;
        protected SQLiteDatabase db;

        @Override
        protected void onPreExecute() {
            // The helper is built on the UI thread, and opening the writable database happens
            // later in doInBackground.
            helper = new SQLiteHelper(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            db = helper.getWritableDatabase();

            // Drops the tables through the helper, then closes it, before the splash screen is
            // started.
            helper.dropTables(db);
            helper.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // passa para a Activity Splash
            Intent i = new Intent(RecargaDadosActivity.this, ActivitySplash.class);
            startActivity(i);
            finish();

        }

    }



}
