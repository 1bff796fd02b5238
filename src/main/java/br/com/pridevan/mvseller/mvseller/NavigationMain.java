/*
 * Runs a four-step order wizard (client, products, payment, finish) whose steps are fragments
 * stacked in content_frame, moved through by a back and a next button. The fragment back stack
 * count stands for the current step: onCreate pushes the client fragment as entry 1, each accepted
 * next click adds one fragment, and the back button pops one. The order being built lives in the
 * shared Aplicacao.pedido, which each step checks before moving on. The last step saves the order
 * through PedidoDB, reloads Aplicacao.listaPedidos and, when sending is allowed and a network is
 * up, passes the order to the Enviar background task, which uploads it as XML over SOAP.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.fragments.ClienteFragment;
import br.com.pridevan.mvseller.fragments.FinalizarFragment;
import br.com.pridevan.mvseller.fragments.PgtoFragment;
import br.com.pridevan.mvseller.fragments.ProdutoFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NavigationMain extends ActionBarActivity
{
	FragmentManager fragmentManager = getSupportFragmentManager();
	Button btAnterior;
	Button btProximo;
	int contPaginas = 1;
	private View.OnClickListener userOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		setContentView(R.layout.navigation_main);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);        
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitleActionBar("Novo Pedido");
        
        btAnterior = (Button)findViewById(R.id.navigation_main_btAnterior);
        btProximo = (Button)findViewById(R.id.navigation_main_btProximo);
        // The client step goes in with replace and is put on the back stack, so the count becomes
        // 1 once the commit runs; the next button's switch starts at case 1 because of this.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		transaction.replace(R.id.content_frame, new ClienteFragment());
		transaction.addToBackStack(null);
		transaction.commit();
		
		btAnterior.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Going back always leaves the finish step, so the next button's label and enabled
				// state are restored here.
				btProximo.setText("Próximo");
				btProximo.setEnabled(true);
				// Pops only while more than one entry exists, so this button never removes the
				// client step.
				if(getSupportFragmentManager().getBackStackEntryCount() > 1)
				{
					getSupportFragmentManager().popBackStack();
				}
				// popBackStack only queues the pop, so the count read here still includes the
				// entry being removed. For example, on the products step the count is 2, the pop
				// is queued and the count still reads 2, so the button is greyed out for the
				// client step it is heading to.
				if(getSupportFragmentManager().getBackStackEntryCount()== 2)
				{
					btAnterior.setEnabled(false);
					btAnterior.setTextColor(getResources().getColor(R.color.gray));
					btAnterior.setBackgroundColor(getResources().getColor(R.color.blue_dark));
					
				}else
				{
					btAnterior.setEnabled(true);
					btAnterior.setTextColor(getResources().getColor(R.color.white));
					btAnterior.setBackgroundColor(getResources().getColor(R.color.blue_light));
				}
			}
		});
		
		btProximo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment f = null;
				// Back is re-enabled before any check runs, so this happens even when a check
				// below returns early.
				btAnterior.setEnabled(true);
				btAnterior.setTextColor(getResources().getColor(R.color.white));
				btAnterior.setBackgroundColor(getResources().getColor(R.color.blue_light));
				
				// Count 1 is the client step, 2 products, 3 payment and 4 finish. Each of the
				// first three cases checks the order before choosing the next fragment; a failed
				// check shows a toast and returns without adding one.
				switch (getSupportFragmentManager().getBackStackEntryCount())
				{		
					case 1:
					{
						if(Aplicacao.pedido.cliente ==null)
						{
							Toast.makeText(getApplicationContext(), "Um cliente precisa ser definido!",Toast.LENGTH_SHORT).show();
							return; 
						}
						f = new ProdutoFragment();
					}break;
					case 2:
					{
						if (Aplicacao.pedido.Itens.size() == 0)
						{
							Toast.makeText(getApplicationContext(), "Adicione um produto!",Toast.LENGTH_SHORT).show();
							return;
						}
						f = new PgtoFragment();
					}break;
					case 3:
					{
						if (Aplicacao.pedido.Formas.size() == 0)
						{
							Toast.makeText(getApplicationContext(), "Adicione pelo menos uma forma de pagamento!",Toast.LENGTH_SHORT).show();
							return;
						}
						f = new FinalizarFragment();
					}break;
					case 4:
					{
						// Both buttons are disabled first. On a failed check below they are left
						// disabled.
						btProximo.setEnabled(false);
						btAnterior.setEnabled(false);
						
						// All three requirements are checked again here. When one is missing, the
						// else branch reports the first gap in client, product, payment order.
						if (Aplicacao.pedido.Itens.size() > 0 && Aplicacao.pedido.Formas.size() > 0 && Aplicacao.pedido.cliente != null)
						{
							Aplicacao.pedido.vendedor = Aplicacao.vendedorAtual;
							Calendar c = Calendar.getInstance();
							// This format gives the human-readable "dia" timestamp; a separate
							// compact pattern builds the order number below.
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
							PedidoDB db = new PedidoDB(getApplicationContext());
							// An order being edited keeps its number and ID and is updated in
							// place. A new order gets a generated number and takes its ID from the
							// value inserir returns.
							if(Aplicacao.pedido.isEditing)
							{
							    Aplicacao.pedido.dia = df.format(c.getTime());
								Aplicacao.pedido.dhEmissao = Utilitario.getDataAtual();
								Aplicacao.pedido.key = new Preferences(getApplicationContext()).getSecurityKey();	
								db.editar(Aplicacao.pedido);
							}
							else
							{
								Aplicacao.pedido.dia = df.format(c.getTime());
								Aplicacao.pedido.key = new Preferences(getApplicationContext()).getSecurityKey();								
								
								// The order number is 14 timestamp digits (seconds, minutes,
								// 24-hour hour, year, month, day) followed by the seller code and
								// then the client code as decimal text. For example, seller 7 and
								// client 123 append "7123". The leading seconds are at most 59, so
								// up to five code digits still fit in a long. More digits make
								// parseLong throw NumberFormatException.
								SimpleDateFormat df1 = new SimpleDateFormat("ssmmHHyyyyMMdd");
								Aplicacao.pedido.numeroPedido = Long.parseLong(df1.format(c.getTime()) + Aplicacao.pedido.vendedor.cod + Aplicacao.pedido.cliente.cod);
								Aplicacao.pedido.dhEmissao = Utilitario.getDataAtual();	
								Aplicacao.pedido.ID = db.inserir(Aplicacao.pedido);
							}
							
							// The order list is reloaded after every save so
							// Aplicacao.listaPedidos includes this order. The database is closed
							// only after that.
							Aplicacao.listaPedidos = db.carregar(0L);
							db.fechar();
							Toast.makeText(getApplicationContext(), "Pedido criado com sucesso!",Toast.LENGTH_SHORT).show();
							// naoEnviar skips the upload. Otherwise the upload starts only when an
							// active network is connected or connecting; with no network the order
							// stays saved with enviado unset.
							if(!Aplicacao.pedido.naoEnviar)
							{								
								ConnectivityManager cm =	(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
								boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();					
								if (isConnected)	
								{							
									EnviarPedido(Aplicacao.pedido); 								
								}
							}

							// The activity finishes right after the task starts; the task keeps
							// running on its own thread.
							finish();
						}
						else
						{
							if (Aplicacao.pedido.cliente == null)
							{
								Toast.makeText(getApplicationContext(), "Selecione um cliente!",Toast.LENGTH_SHORT).show();
								return;
							}
							if (Aplicacao.pedido.Itens.size() == 0)
							{
								Toast.makeText(getApplicationContext(), "Adicione algum produto!",Toast.LENGTH_SHORT).show();
								return;
							}
							if (Aplicacao.pedido.Formas.size() == 0)
							{
								Toast.makeText(getApplicationContext(), "Adicione algum pagamento!",Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}break;
					default:
						break;		
				}
				// The commit below has not run yet, so this reads the count from before the step
				// changes. For example, on the payment step the count is 3, the label becomes
				// "Finalizar", and the finish fragment is then added.
				if (getSupportFragmentManager().getBackStackEntryCount() >= 3)
				{
					btProximo.setText("Finalizar");
				}
				else
					btProximo.setText("Próximo");
				
				if(f!= null)
				{
					// add, not replace, keeps earlier step fragments underneath. f.getTag() is
					// still null here because f is not attached yet, so the entry has no name.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				    transaction.add(R.id.content_frame, f);
				    transaction.addToBackStack(f.getTag());				    				    
				    transaction.commit();
				}
			}
		});
		
		// A new order is created only when none exists, so an order already being edited or built
		// stays in place. The listeners read Aplicacao.pedido only when clicked, so creating it
		// after they are set up is fine.
		if(Aplicacao.pedido == null)
		{
			Aplicacao.pedido = new Pedido();
		}

	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventoConsumido;
		// The home button closes the wizard without clearing Aplicacao.pedido, unlike the path in
		// onBackPressed.
		if(item.getItemId() == android.R.id.home)
		{
			finish();
			eventoConsumido = true;
		}
		else
			eventoConsumido = super.onOptionsItemSelected(item);
		return eventoConsumido;
	}
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean eventoComsumido = false;		
		// The discount submenu is added only when the shared Aplicacao.contPaginas is 2. Returning
		// false otherwise keeps the menu from showing.
		if(Aplicacao.contPaginas == 2)
		{
			menu.addSubMenu("Desconto em todos os produtos");
			eventoComsumido = true;
		}
		return eventoComsumido;			
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {		
		super.onPostCreate(savedInstanceState);
	}
	
	public void setTitleActionBar(CharSequence informacao)
	{
		getSupportActionBar().setTitle(informacao);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result is passed on to the fragment in content_frame, and the PedidoItem in
		// the "itemPedido" extra is then added to the order's items. Nothing is added when no
		// fragment is there.
		if(resultCode == Activity.RESULT_OK)
		{
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if(fragment!=null)
			{
				fragment.onActivityResult(requestCode, resultCode, data);
				Bundle bundle = data.getExtras();
				Aplicacao.pedido.Itens.add((PedidoItem)bundle.getSerializable("itemPedido"));
			}
		}
	}
	
	private void hideMenus(Menu menu, int posicao)
    {
    	
    }
	
	@Override
	public void onBackPressed() {
		// After the default handling removes the top fragment, a count of 0 means the client step
		// is gone: the order is discarded and the activity closes.
		super.onBackPressed();
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if(count == 0)
		{
			Aplicacao.pedido = null;
			finish();
		}
		
	}	
	
	/**
	 * Fills the task's fields before execute; doInBackground reads them on a worker thread.
	 */
	public void EnviarPedido(Pedido pedido) 
	{
			Enviar action 		= new Enviar();
	        action.pedido 		= pedido;
	        action.context		= getApplicationContext();
	        action.execute();		
	}
	
	private class Enviar extends AsyncTask<Void, Void, Void>
	{	
	    public Pedido pedido;
	    public Context context;
	    /**
	     * Stays empty on success; any other text is shown as an error toast at the end of
	     * doInBackground.
	     */
	    String msg = "";
	    
	    @Override
	    protected void onPreExecute() {    	
	    }		
	    @Override
	    protected Void doInBackground(Void... params) 
	    {    
	        // The order is turned into XML text, then into bytes, and named by its order number,
	        // for example "Pedido_" plus the number plus ".xml".
	        String xml              = pedido.setPedidoXml();
	        byte[] arquivo          = XmlHelper.WriteXml(xml);
	        String pedido_fileName  = "Pedido_" + pedido.numeroPedido + ".xml";
	        
	        // Toasts must be shown on the UI thread, so each one from this worker goes through
	        // runOnUiThread.
	        runOnUiThread(new Runnable() {			
				public void run() {
					Toast.makeText(getApplicationContext(), "Enviando pedido " + pedido.numeroPedido , Toast.LENGTH_SHORT).show();					
				}
			});
	       			
	        SoapObject request  = new SoapObject(Aplicacao.getUri(), Aplicacao.SEND_FILE);
	        request.addProperty("Dir", Aplicacao.DIR_PEDIDOS);
	        request.addProperty("FileName", pedido_fileName);
	        request.addProperty("Source", arquivo);
	        request.addProperty("Size", arquivo.length);
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // Registering MarshalBase64 lets the byte[] Source property be written as base64 in
	        // the envelope.
	        new MarshalBase64().register(envelope);
			 
	        envelope.dotNet = true;	        
	        envelope.setOutputSoapObject(request);
	 
	        HttpTransportSE androidHttpTransport 		= new HttpTransportSE(Aplicacao.getUrl());
	        try
	        {
	            // The SOAPAction header is the namespace URI joined directly to the method name.
	            String action 					= Aplicacao.getUri() + Aplicacao.SEND_FILE;
	            androidHttpTransport.call(action,envelope);
	            SoapPrimitive result 			= (SoapPrimitive) envelope.getResponse();
	            
	            // Success needs a response value of "true", in any case. The order is then marked
	            // sent in memory and in PedidoDB, and the activity is finished on the UI thread.
	            if (result.getValue().toString().equalsIgnoreCase("true"))
	            {
	            	pedido.enviado = true;
	            	PedidoDB db		= new PedidoDB(context);
	            	db.setPedidoEnviado(pedido);
	            	db.fechar();
	            	
	            	runOnUiThread(new Runnable() {
	        			
	        			@Override
	        			public void run() {
	        				Toast.makeText(getApplicationContext(), "Pedido " + pedido.numeroPedido + " enviado", Toast.LENGTH_SHORT).show();
	        				finish();
	        			}
	        		});
	            }
	            else
	            {
	               msg = "O pedido não foi enviado";
	               
	                
	            }						
	        }
	        catch(Exception e)
	        {
	            // Any exception, whether network, SOAP fault or the response cast, leaves the
	            // order unsent and sets the error text.
	            msg = "Ocorreu um erro ao enviar o pedido. Aguarde e tente novamente...";
	            e.printStackTrace();	            
	        }
		   if(!msg.isEmpty())
		   {
			   runOnUiThread(new Runnable() {				
				   @Override
				   public void run() {
					   Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();					
				   }
			   });
		   }		   
	        // onPostExecute does nothing; all UI work is done through runOnUiThread inside
	        // doInBackground.
	        return null;
	    }
		@Override
        protected void onPostExecute(Void result) {

        }
	 }
}
