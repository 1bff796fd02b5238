/*
 * Runs the startup chain of background tasks, each started from the previous one's onPostExecute
 * on the UI thread. CriarBanco opens the database and ChecarPreferencias reads the web service
 * settings. Then either the configuration screen opens, or Enviar hands off to LimparBanco or
 * straight to Carregar, which opens the login screen. The tasks share the connection and getCarga
 * fields, so each network check overwrites the previous one.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.database.SQLiteHelper;

public class ActivitySplash extends Activity {

	/**
	 * Written by the onPreExecute of ChecarPreferencias, LimparBanco and Carregar, and read in
	 * their doInBackground; false until the first check.
	 */
	boolean connection = false;
	/**
	 * Chooses between clearing and reloading the data from the server (true) and only recreating
	 * the tables and loading what is stored locally (false).
	 */
	boolean getCarga = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
				
		new CriarBanco().execute();
		
	}
	
	/**
	 * Classe assíncrona para verificar se todas as preferencias do 
	 * sistema foram definidas, caso não... executar a configuração
	 *
	 */
	private class ChecarPreferencias extends AsyncTask<Void, Void, Void> {
		
		boolean initialize =  false;
		
		protected void onPreExecute() {
			
			//Verificando se há acesso à internet
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			connection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
						
			Preferences pref = new Preferences(getApplicationContext());
			// The namespace is stored on every run before it is read, so getServiceUri below
			// returns this value.
			pref.setServiceUri("http://tempuri.org/");
			
			// An empty stored URL sends the user to configuration; Aplicacao then keeps its
			// default endpoint.
			if (pref.getWebServiceUrl().isEmpty()){
				initialize = true;
				
			} else {
				String url = pref.getWebServiceUrl();
				String uri = pref.getServiceUri();
				
				Aplicacao.setUrl(url);
				Aplicacao.setUri(uri);
			}
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			
			if (initialize){
				
				//Aplicacao.isStart indica que a aplicação não recebeu os dados
				//do servidor
				Aplicacao.isStart = true;
				
				Intent i = new Intent(ActivitySplash.this, ConfigActivity.class);
				i.putExtra("init", true);
				startActivity(i);
				finish();
				
			} else {
				Enviar action = new Enviar();
				action.context = getApplicationContext();
				action.execute();
			}
		}	
	};
	
	private class CriarBanco extends AsyncTask<Void, Void, Void> {
		
		private SQLiteHelper helper;
		
		protected SQLiteDatabase db;
		
		protected void onPreExecute() {
			
			// Builds the global state on the UI thread before the helper exists, loading
			// configuration and stored data through Banco.
			new Aplicacao(ActivitySplash.this);
			
			helper = new SQLiteHelper(getApplicationContext());
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			db = helper.getWritableDatabase();
			
			// Calling onCreate directly runs it on every start, not only when SQLite first creates
			// the database file.
			helper.onCreate(db);
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
						
			new ChecarPreferencias().execute();
			
		}	
	};
	
	/***
	 * Etapa de envio; ao terminar, limpa o banco para nova carga
	 * ou apenas recria as tabelas e carrega os dados
	 * 
	 */
	private class Enviar extends AsyncTask<Void, Void, Void> {
		
		private SQLiteHelper helper;
		protected SQLiteDatabase db;
		public Context context;
		
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No background work happens here; the task only decides which step runs next.
			return null;
		}
		
		protected void onPostExecute(Void result) {
			
			// With getCarga set, the tables are emptied and reloaded from the server; otherwise
			// they are recreated here on the UI thread and Carregar loads local data.
			if (getCarga){
				LimparBanco action = new LimparBanco();
				action.context = context;
				action.execute();
			} else {
				helper = new SQLiteHelper(getApplicationContext());
				
				db = helper.getWritableDatabase();
				
				helper.onCreate(db);
				
				Carregar action = new Carregar();
				action.execute();
			}
		}	
	};

	/**
	 * Classe assíncrona para limpar o banco de dados, pois irá receber os 
	 * dados novamente do servidor
	 * 
	 * 
	 */
	private class LimparBanco extends AsyncTask<Void, Void, Void> {
		private SQLiteHelper helper;
		protected SQLiteDatabase db;
		public Context context;
		
		protected void onPreExecute() {
			
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			connection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			
			helper = new SQLiteHelper(context);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Tables are dropped only when online, so an offline start keeps the previous data
			// instead of ending with empty tables.
			if(connection){
				db = helper.getWritableDatabase();
							
				helper.dropTables(db);
				
				//Atualizar a preferência indicando que o banco de dados
				//não contem dados
				new Preferences(context).setDbFilled(false);
			}
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			
			db = helper.getWritableDatabase();
			
			helper.onCreate(db);
			
			Carregar action = new Carregar();
			action.execute();
		}	
	};
	
	/***
	 * Classe assíncrona para carregar novamente os dados no banco de dados
	 * 
	 *
	 */
	private class Carregar extends AsyncTask<Void, Void, Void> {
		private String xml = "";
		boolean podeProsseguir = true;
		boolean precisoGravar = false;
		
		protected void onPreExecute() {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			connection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			if(getCarga){
				if(connection){
					
					xml = XmlHelper.ReadXml();
					
					// An empty string from ReadXml leaves precisoGravar false, so only the stored
					// data is loaded.
					if(!"".equals(xml)){
						precisoGravar = true;
					}
				}
				else {
					// A Toast must be shown on the UI thread, while doInBackground runs on a
					// worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"Verifique a conexão com a rede...",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			Intent i = new Intent(ActivitySplash.this, LoginActivity.class);
			// With fresh XML the data is first inserted into the database, otherwise only the
			// stored data is loaded.
			if(precisoGravar){
				new Aplicacao(ActivitySplash.this, xml);
			}else{
				new Aplicacao(ActivitySplash.this);
			}
			
			startActivity(i);
			finish();
		}	
	};
}
