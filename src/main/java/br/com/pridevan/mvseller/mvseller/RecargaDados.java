/*
 * Uploads each order not yet marked sent to a SOAP service, then clears the local database.
 * EnviarPedidos starts Enviar on a background thread; its onPostExecute then starts LimparBanco,
 * which drops the tables. The clearing starts once the upload loop ends, whatever each upload
 * returned.
 */
package br.com.pridevan.mvseller.mvseller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.database.SQLiteHelper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RecargaDados {
	Context context;
	public RecargaDados(Context c) {
		this.context = c;	
	}
	
	public void EnviarPedidos(){
		Enviar action  = new Enviar();
		action.context = context;
		action.execute();		
	}
	
	private class Enviar extends AsyncTask <Void, Void, Void>{
		
		public Context context;
	  
		@Override
        protected void onPreExecute() {
        	
        }
		
		protected Void doInBackground(Void... params) {
			// Reads the shared in-memory Aplicacao.listaPedidos and skips orders whose enviado is
			// already true, so a repeat run retries only the rest.
			for (int i = 0; i < Aplicacao.listaPedidos.size(); i++) {
				Pedido p = Aplicacao.listaPedidos.get(i);
				if(p.enviado == false){
					String xml = p.setPedidoXml();
					
					byte[] bytes = XmlHelper.WriteXml(xml);
				
					// Each order is sent as a file named after its number, e.g. order 15 becomes
					// Pedido_15.xml.
					final String pedido_fileName  = "Pedido_"+p.numeroPedido+".xml";

					SoapObject sendFile = new SoapObject(Aplicacao.getUri(), Aplicacao.SEND_FILE);
					sendFile.addProperty("Dir", Aplicacao.DIR_PEDIDOS);
					sendFile.addProperty("FileName", pedido_fileName);
					sendFile.addProperty("Source", bytes);
					sendFile.addProperty("Size", bytes.length);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// Registering MarshalBase64 lets ksoap2 serialize the byte array in the Source
					// property as base64.
					new MarshalBase64().register(envelope);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(sendFile);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Aplicacao.getUrl());

					try {
						final String action = Aplicacao.getUri()+Aplicacao.SEND_FILE;
						androidHttpTransport.call(action, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
						// Only a reply of "true", in any case, marks the order sent in memory and
						// in PedidoDB; any other reply or an exception leaves it unsent and the
						// loop moves on.
						if(response.getValue().toString().equalsIgnoreCase("true")) {
							p.enviado = true;
							PedidoDB db = new PedidoDB(context);
							db.setPedidoEnviado(p);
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
			// Runs on the UI thread after the loop, so the toast and the next task are started
			// from here.
			Toast.makeText(context, "Preparando aplicação para receber a carga de dados...", Toast.LENGTH_SHORT).show();
			LimparBanco action = new LimparBanco();
			action.context      = context;
			action.execute();
		}
	}
	 private class LimparBanco extends AsyncTask <Void, Void, Void>{
			
			public Context context;
			protected SQLiteDatabase db;
			SQLiteHelper helper;
			
			@Override
	        protected void onPreExecute() {
				// The helper is created on the UI thread; opening the writable database and
				// dropping the tables happen in the background.
				helper = new SQLiteHelper(context);
			}
			
			protected Void doInBackground(Void... params) {
				db =  helper.getWritableDatabase();
				helper.dropTables(db);
				helper.close();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
			}
		 
 }
}
