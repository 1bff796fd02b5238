/*
 * Lists the saved orders in the static Aplicacao.listaPedidos, newest first, and lets the user
 * start a fresh order or pick an action for a listed one. onResume sorts the shared list in place
 * and builds the adapter from it. A tap on a row opens opcoesPedido, whose dialog either sets
 * Aplicacao.pedido and opens another activity (new copy, view, edit) or starts an Enviar task.
 * Enviar uploads the order as XML to a SOAP service on a background thread, records success in
 * PedidoDB, and then asks the host MVSellerMain to reload the orders. Row positions index into
 * Aplicacao.listaPedidos directly, so that list must keep the order the adapter was built from.
 */
package br.com.pridevan.mvseller.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterPedido;
import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.MVSellerMain;
import br.com.pridevan.mvseller.mvseller.NavigationMain;
import br.com.pridevan.mvseller.mvseller.Pedido;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.Produto;
import br.com.pridevan.mvseller.mvseller.VisualizarPedido;
import br.com.pridevan.mvseller.mvseller.XmlHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PedidoFragment extends Fragment{
	//variaveis
	public ArrayList<Pedido> listaFiltro;
	View rootView;
    
	ListView lvPedido;
    Button btAdd;
    TextView tvMsg;
    
    private final String NAMESPACE;
    private final String URL;
    private final String SOAP_ACTION;
    private final String METHOD_NAME;
	
	public PedidoFragment() {
		NAMESPACE = "http://tempuri.org/";
		URL = "http://service.example/ws/service.asmx";
		SOAP_ACTION = "http://tempuri.org/getListFiles";
		METHOD_NAME = "getListFiles";
	}

    /**
     * Returns a new instance of this fragment.
     */
    public static PedidoFragment newInstance() {
        PedidoFragment fragment = new PedidoFragment();
        return fragment;
    }
    
    public static PedidoFragment newInstance( ArrayList<Pedido> filtrado) {
       PedidoFragment frag = new PedidoFragment();
       frag.listaFiltro = filtrado;
       return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	rootView = inflater.inflate(R.layout.fragment_pedidos, container, false);
        
        lvPedido = (ListView)rootView.findViewById(R.id.fragment_pedidos_lvPedidos);
        btAdd = (Button) rootView.findViewById(R.id.fragment_pedidos_btAdd);
        tvMsg = (TextView) rootView.findViewById(R.id.fragment_pedidos_tvMsg);
        
        lvPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      		@Override
              public void onItemClick(AdapterView < ? > parent, View view, int position, long id) {
      			// The position indexes the shared list itself, which onResume sorted in place
      			// before building the adapter, so each row matches its order.
      			opcoesPedido(Aplicacao.listaPedidos.get(position));
              }
      	});
        btAdd.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Creates the shared list on first use and swaps in an empty current order before
	        	// the order screens open.
	        	if(Aplicacao.listaPedidos == null)Aplicacao.listaPedidos = new ArrayList<Pedido>();
	        	Aplicacao.pedido = new Pedido();
		    	startActivity(new Intent(rootView.getContext(), NavigationMain.class));
	        }
        });
        
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }
    
    @Override
	public void onResume() {
    	if(Aplicacao.listaPedidos != null){
    		if(Aplicacao.listaPedidos.size() > 0){
    			// Detaches the old adapter before the shared list is re-sorted in place beneath
    			// it.
    			lvPedido.setAdapter(null);
    			lvPedido.setVisibility(View.VISIBLE);
    			tvMsg.setVisibility(View.INVISIBLE);
   			 	
   			 Collections.sort(Aplicacao.listaPedidos, new Comparator<Pedido>() { 
    	        public int compare(Pedido lhs, Pedido rhs) 
    	        { 
    	        	 // Sorts newest first: date2.compareTo(date1) is positive when lhs is older,
    	        	 // so older orders move after newer ones. A dia that does not match dd-MM-yyyy
    	        	 // HH:mm:ss makes that pair compare as equal.
    	        	 SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	                 Date date1 = null;
					try {
						date1 = df.parse(lhs.dia);
						Date date2 = df.parse(rhs.dia); 
						return date2.compareTo(date1);
					} catch (ParseException e) {
	                    return 0;
					}
    	        }
    	    }); 
   			 AdapterPedido adp = new AdapterPedido(rootView.getContext(), Aplicacao.listaPedidos);
   			 lvPedido.setAdapter(adp);
	    	}else{
	    		// With an empty or absent list, the message view takes the list's place.
	    		lvPedido.setVisibility(View.INVISIBLE);
	    		tvMsg.setVisibility(View.VISIBLE);
	    	}
	    } else{
	    	lvPedido.setVisibility(View.INVISIBLE);
	    	tvMsg.setVisibility(View.VISIBLE);
	    }
	    super.onResume();
	}

	@Override
    public void onPause() {
        super.onPause();
    }
	
	/**
	 * Casts the host activity, so this fragment must live inside MVSellerMain.
	 */
	public void RefreshList(){
		((MVSellerMain) getActivity()).RefreshPedidos();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
		setHasOptionsMenu(true);
    }
    
    private void opcoesPedido(final Pedido p) {
    	final Dialog dialog = new Dialog(rootView.getContext());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_opcoes_pedido);
	    final RadioButton rbVisualizar = (RadioButton) dialog.findViewById(R.id.dialog_opcoes_pedido_rbVisualizar);
	    final RadioButton rbEditar = (RadioButton) dialog.findViewById(R.id.rbEditar);
	    final RadioButton rbNovo = (RadioButton) dialog.findViewById(R.id.dialog_opcoes_pedido_rbNovo);
	    final RadioButton rbEnviar = (RadioButton) dialog.findViewById(R.id.dialog_opcoes_pedido_rbEnviar);
	    final Button btOk = (Button) dialog.findViewById(R.id.dialog_opcoes_pedido_btOk);
	    
	    // Orders already sent offer only the view and new-copy options.
	    if(p.enviado){
	    	rbEditar.setVisibility(View.GONE);
	    	rbEnviar.setVisibility(View.GONE);
	    }
	    
	    // The four buttons are kept exclusive by hand: clicking one that ends up checked clears
	    // the other three.
	    rbVisualizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbVisualizar.isChecked()){
					rbNovo.setChecked(false);
					rbEnviar.setChecked(false);
					rbEditar.setChecked(false);
					rbVisualizar.setChecked(true);
				}
			}
		});
	    rbNovo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbNovo.isChecked()){
					rbNovo.setChecked(true);
					rbEnviar.setChecked(false);
					rbEditar.setChecked(false);
					rbVisualizar.setChecked(false);
				}
			}
		});
	    rbEnviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbEnviar.isChecked()){
					rbNovo.setChecked(false);
					rbEnviar.setChecked(true);
					rbEditar.setChecked(false);
					rbVisualizar.setChecked(false);
				}
			}
		});
	    rbEditar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbEditar.isChecked()){
					rbNovo.setChecked(false);
					rbEnviar.setChecked(false);
					rbEditar.setChecked(true);
					rbVisualizar.setChecked(false);
				}
			}
		});
	    btOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean connection = true;
				
				// New starts a blank order and keeps only the old order's items whose barcode
				// still matches a product in Aplicacao.listaProdutos. If no option is checked, the
				// click only closes the dialog.
				if(rbNovo.isChecked()){
					Aplicacao.pedido = new Pedido();
					
					ArrayList<PedidoItem> itensValidos = new ArrayList<PedidoItem>();
					
					for(int i=0;i< p.Itens.size();i++){
						//se o produto existe
						Produto produto = new Produto();
						produto.codBarra = p.Itens.get(i).codBarra;
						// contains relies on Produto.equals, so the match holds only where that
						// method compares by codBarra, the one field set on this probe.
						if(Aplicacao.listaProdutos.contains(produto)){
							itensValidos.add(p.Itens.get(i));
						}
					}
					//substitui itens do pedido com itens válidos
					Aplicacao.pedido.Itens= itensValidos;
					
					startActivity(new Intent(rootView.getContext(), NavigationMain.class));
				}else if(rbVisualizar.isChecked()){
					// View hands over the listed object itself, not a copy, and raises viewPedido,
					// which FinalizarFragment reads to hide a label.
					Aplicacao.pedido = p;
					Aplicacao.viewPedido = true;
					Intent i = new Intent(getActivity(), VisualizarPedido.class);
				    startActivity(i);
				}else if(rbEnviar.isChecked()){
					if(p.enviado){
						Toast.makeText(rootView.getContext(), "Pedido já enviado...", Toast.LENGTH_SHORT).show();
					}else{
						ConnectivityManager cm =
				                (ConnectivityManager)(rootView.getContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
				 
				        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				        // A null active network means there is no connection at all.
				        connection = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
				        if(connection){
				        	// The upload runs asynchronously, so the toast and the disabled OK
				        	// button appear at once, before any result.
				        	EnviarPedido(p, dialog);
				        	Toast.makeText(rootView.getContext(), "Enviando pedido...", Toast.LENGTH_SHORT).show();
				        	btOk.setEnabled(false);
				        }else{
				        	Toast.makeText(rootView.getContext(), "Verifique sua conexão...", Toast.LENGTH_SHORT).show();
				        }
					}
				}else if(rbEditar.isChecked()){
					// Edit also shares the listed object, so changes made while editing alter the
					// entry in the shared list.
					Aplicacao.pedido = p;
					Aplicacao.pedido.isEditing = true;
					
					startActivity(new Intent(rootView.getContext(), NavigationMain.class));
				}
				
				// Closes the dialog in every branch, the send branch included, before Enviar
				// finishes.
				dialog.dismiss();
			}
		});
	    dialog.show();
	}
    
  //Rotina para enviar pedido
    public void EnviarPedido(final Pedido pedido, Dialog dialog){
    	// Hands the task everything it reads on the worker thread. The context must be an
    	// Activity, because the task casts it to post toasts.
    	Enviar action = new Enviar();
		    action.pedido = pedido;
		    action.context = rootView.getContext();
		    action.dialog = dialog;
    		action.execute();
    }
    
    /**
     * Uploads one order as an XML file through the SendFile SOAP operation. pedido, context (the
     * activity) and dialog must be set before execute().
     */
    private class Enviar extends AsyncTask<Void, Void, Void> {
		public Pedido pedido;
		public Context context;
		public Dialog dialog;
		/**
		 * Stays empty on success; any non-empty text is shown as an error toast after the attempt.
		 */
		String msg = "";
		
		@Override
    	protected void onPreExecute() {}
		
    	@Override
        protected Void doInBackground(Void... params) {
    		
    		// Serializes the order to XML text, then converts it into the byte array sent as
    		// Source; Size is that array's length.
    		String xml = pedido.setPedidoXml();
    		byte[] bytes = XmlHelper.WriteXml(xml);
    		
   
    		//Grava o pedido no webservice
    		String pedido_fileName = "Pedido_"+pedido.numeroPedido+".xml";
    		
    		// Request for the SEND_FILE operation, filed under Aplicacao.DIR_PEDIDOS as Pedido_
    		// plus the order number plus .xml; e.g. order 15 becomes Pedido_15.xml.
    		SoapObject sendFile = new SoapObject(Aplicacao.getUri(), Aplicacao.SEND_FILE);

    		//Adicionando os parâmetros do serviço para enviar o arquivo ao servidor
    		sendFile.addProperty("Dir", Aplicacao.DIR_PEDIDOS);
    		sendFile.addProperty("FileName", pedido_fileName);
    		sendFile.addProperty( "Source" , bytes);
    		sendFile.addProperty("Size", bytes.length);

    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
    		// MarshalBase64 lets ksoap2 send the byte[] property as base64 text, and dotNet
    		// selects the encoding style that .NET services expect.
    		new MarshalBase64().register(envelope); // serialization
    		envelope.dotNet = true;

    		envelope.setOutputSoapObject(sendFile);
    		HttpTransportSE androidHttpTransport = new HttpTransportSE (Aplicacao.getUrl());

    		try {
	    		// The SOAP action is the namespace URI with the operation name appended.
	    		String action = Aplicacao.getUri()+Aplicacao.SEND_FILE;
	    		androidHttpTransport.call(action, envelope);
	    		SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
	    		// Only a response text of true, in any letter case, counts as success. Any other
	    		// value, or an exception such as one from a missing response, leaves the order
	    		// unsent and sets the error text.
	    		if(response.getValue().toString().equalsIgnoreCase("true")){
	    			// Marks the order sent both on the shared object and in PedidoDB, closing the
	    			// database afterwards.
	    			pedido.enviado = true;
	    			
	    			PedidoDB db = new PedidoDB(context);
	    			db.setPedidoEnviado(pedido);
	    			db.fechar();
	    			
	    			((Activity) context).runOnUiThread(new Runnable() {
						  public void run() {
							  Toast.makeText(context, 
	    							"Pedido "+pedido.numeroPedido+" enviado", 
	    							Toast.LENGTH_SHORT).show();
						  }
					});
	    		}else{
	    			msg= "Ocorreu um erro no envio!";
	    		}
    		}catch (Exception e) {
    			msg= "Ocorreu um erro no envio!";
     			e.printStackTrace();
    		}
    		
    		// Reports failure only after the try block, so one toast covers both the non-true
    		// response and the exception paths.
    		if(!msg.isEmpty()){
    			((Activity) context).runOnUiThread(new Runnable() {
					  public void run() {
						  Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					  }
    			});
    		}
    		
    		return null;
        }
    	
    	@Override
        protected void onPostExecute(Void result) {
    		// Runs on the UI thread after the upload ends, whatever the outcome, then reloads the
    		// order list through the host while this list is still on it.
    		dialog.dismiss();
    		if (isAdded())
    			RefreshList();
        }
    }
}
