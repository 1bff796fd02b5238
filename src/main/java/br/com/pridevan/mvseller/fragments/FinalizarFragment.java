/*
 * Shows the summary step of the current order held in the static Aplicacao.pedido: customer name,
 * product lines, payment forms and the money totals. It also offers a checkbox that marks the
 * order as not to be sent, and a dialog that writes a remark with a freight choice into the order.
 * onCreateView binds the views and calls carregar, which fills the totals and, through
 * prepareListData, builds an expandable list of up to two groups. onResume rebuilds that list so
 * it follows item or payment changes made elsewhere. Every read and write goes to
 * Aplicacao.pedido, so that object must be non-null before the fragment is shown.
 */
package br.com.pridevan.mvseller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterFinalizar;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.PedidoForma;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinalizarFragment extends Fragment{
	//variaveis
	View rootView;
    Context context;
    
    /**
     * Maps each group title in listDataHeader to its row strings; prepareListData rebuilds both
     * from scratch.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    
    boolean carregou = false;
  //Labels do aplicativo
  	ExpandableListView lvResumo;
  	TextView tvAcrescimoCaption, tvCliente, tvTotalProValor, tvSubtotalCaption, tvSubtotal, tvDesconto, tvDescontoCaption, tvAcrescimo, tvTotal;
    CheckBox chkNaoEnviarPedido;
    Button btnObs;
  	
	public FinalizarFragment() {
		
	}

    /**
     * Returns a new instance of this fragment.
     */
    public static FinalizarFragment newInstance() {
       FinalizarFragment fragment = new FinalizarFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	rootView = inflater.inflate(R.layout.fragment_finalizar, container, false);
        // The inflated view's context is kept for later use: it builds the remarks dialog and
        // reaches the input method service.
        context = rootView.getContext();
        
        // Referencia aos labels do aplicativo
     	tvCliente = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvCliente);
     	tvTotalProValor = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvTotalProValor);
     	tvDesconto = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvDesconto);
     	tvDescontoCaption = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvDescontoCaption);
     	tvSubtotal = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvSubTotal);
     	tvSubtotalCaption = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvSubTotalCaption);
     	tvAcrescimo = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvAcrescimo);
     	tvAcrescimoCaption = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvAcrescimoCaption);
     	tvTotal = (TextView) rootView.findViewById(R.id.fragment_finalizar_tvTotal);
     	lvResumo = (ExpandableListView) rootView.findViewById(R.id.fragment_finalizar_lvResumo);
     	btnObs = (Button) rootView.findViewById(R.id.btnObs);
     	btnObs.setOnClickListener(new View.OnClickListener() {
     		@Override
			public void onClick(View v) {
     			addObservacao();
			}
     	});
     	chkNaoEnviarPedido = (CheckBox) rootView.findViewById(R.id.chkNaoEnviarPedido);
     	chkNaoEnviarPedido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Copies the checkbox into the shared order on every toggle, so this flag needs no
				// separate save step.
				Aplicacao.pedido.naoEnviar = chkNaoEnviarPedido.isChecked();
			}
		});
     	
     	TextView tv = (TextView) rootView.findViewById(R.id.textView12);
     	// PedidoFragment raises this flag when an order is opened through its view option; in that
     	// case this label is hidden.
     	if(Aplicacao.viewPedido)tv.setVisibility(View.GONE);
     	
     	 // Listview Group click listener
     	lvResumo.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
  			 
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list keeps its default
                // expand and collapse behaviour; the other listeners below do nothing.
                return false;
            }
        });
     	// Listview Group expanded listener
     	lvResumo.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
  			 
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
  		
        // Listview Group collasped listener
     	lvResumo.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
  			 
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
  		
     	// Listview on child click listener
     	lvResumo.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
  			 
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                return false;
            }
        });
     	
     	// Runs only after every view is bound, because carregar writes into them; onResume later
     	// refreshes only the list part.
     	carregar();
        
     	// Forces the root view to fill its parent, whatever params the inflater assigned.
     	rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }
    
    public void addObservacao(){
    	// A dialog with no title bar. It writes to the order only when Save is pressed, so closing
    	// it any other way leaves obsGeral unchanged.
    	final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_observacao_add);
        final RadioButton rbFreteSim = (RadioButton) dialog.findViewById(R.id.rbFreteSim);
        final RadioButton rbFreteNao = (RadioButton) dialog.findViewById(R.id.rbFreteNao);
        final EditText etObs = (EditText) dialog.findViewById(R.id.etObs);
        final Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        
        rbFreteSim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keeps the pair exclusive by hand: after a click on Sim, Sim is checked and Não
				// cleared; if Sim reads unchecked, Não is checked instead.
				if(rbFreteSim.isChecked()){
					rbFreteNao.setChecked(false);
					rbFreteSim.setChecked(true);
				}else{
					rbFreteNao.setChecked(true);
					rbFreteSim.setChecked(false);
				}
			}
		});
        rbFreteNao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbFreteNao.isChecked()){
					rbFreteNao.setChecked(true);
					rbFreteSim.setChecked(false);
				}else{
					rbFreteNao.setChecked(false);
					rbFreteSim.setChecked(true);
				}
			}
		});
        btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard opened by the text field before the dialog closes.
				InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnSave.getWindowToken(), 0);
				
				// The chosen freight marker is added to the end of the typed text rather than kept
				// in a field of its own, so obsGeral carries both the remark and the freight
				// choice; e.g. text abc with Sim chosen becomes abc followed by the Sim marker.
				String obs = etObs.getText().toString();
				if(rbFreteSim.isChecked()){
					if(!obs.contains(" - Frete: &lt;SIM&gt;")){
						obs +=" - Frete: &lt;SIM&gt;";
					}else if(!obs.contains(" - Frete: &lt;NÃO&gt;")){
						obs +=" - Frete: &lt;SIM&gt;";
					}else{
						obs=obs.replace(" - Frete: &lt;NÃO&gt;", "");
						obs +=" - Frete: &lt;SIM&gt;";
					}
					
				}else{
					if(!obs.contains(" - Frete: &lt;NÃO&gt;")){
						obs +=" - Frete: &lt;NÃO&gt;";
					}else if(!obs.contains(" - Frete: &lt;SIM&gt;")){
						obs +=" - Frete: &lt;NÃO&gt;";
					}else{
						obs=obs.replace(" - Frete: &lt;SIM&gt;", "");
						obs +=" - Frete: &lt;NÃO&gt;";
					}
				}
				// Replaces any earlier general remark of the shared order with the text built
				// above.
				Aplicacao.pedido.obsGeral = obs;
				dialog.dismiss();
			}
		});
        
        // Opens with Não preselected, so saving without touching the buttons records the Não
        // marker.
        rbFreteNao.setChecked(true);
		rbFreteSim.setChecked(false);
		dialog.show();
    }
    
    public void carregar(){
    	// Any exception while filling the summary is only logged, and views not yet filled keep
    	// their layout values.
    	try{
    		prepareListData();
	    	if(Aplicacao.pedido.cliente != null)
	    		tvCliente.setText(Aplicacao.pedido.cliente.razaoSocial);
	    	
	    	// The subtotal row appears only when the order has a discount; otherwise only the
	    	// total line shows.
	    	tvSubtotal.setVisibility(Aplicacao.pedido.getDescontos() > 0?View.VISIBLE:View.GONE);
	    	tvSubtotalCaption.setVisibility(Aplicacao.pedido.getDescontos() > 0?View.VISIBLE:View.GONE);
	    	/*Acrescimos*/
	    	if(Aplicacao.pedido.getAcrescimos() > 0){
	    		// getAcrescimos decides visibility, while getAcrescimosValue supplies the amount
	    		// shown; with no surcharge, both surcharge views are hidden rather than showing
	    		// zero.
	    		tvAcrescimo.setText(Utilitario.formataValor(Aplicacao.pedido.getAcrescimosValue()));
	    	}else{
	    		tvAcrescimo.setVisibility(View.GONE);
		    	tvAcrescimoCaption.setVisibility(View.GONE);
	    	}
	    	/*Descontos*/
	    	if(Aplicacao.pedido.getDescontos() > 0){
	    		// The discount views follow the same rule: getDescontos decides visibility, and
	    		// getDescontosValue is the amount shown.
	    		tvDesconto.setText(Utilitario.formataValor(Aplicacao.pedido.getDescontosValue()));
	    	}else{
	    		tvDesconto.setVisibility(View.GONE);
	        	tvDescontoCaption.setVisibility(View.GONE);
	    	}
	    	
	    	// Subtotal and total both show getValorTotalProdutos, so they always match; the first
	    	// line shows the product value alone.
	    	tvTotalProValor.setText(Utilitario.formataValor(Aplicacao.pedido.getValorProdutos()));
	    	tvSubtotal.setText(Utilitario.formataValor(Aplicacao.pedido.getValorTotalProdutos()));
	    	tvTotal.setText(Utilitario.formataValor(Aplicacao.pedido.getValorTotalProdutos()));
    	}catch(Exception e){
    		Log.i("MOBILE", e.getMessage());
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
		setHasOptionsMenu(true);
    }
    
    private void prepareListData() {
        // New collections on each call, so a second call does not duplicate the groups of the
        // first.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        String aux; 
        
        // A group is added only when it has rows; an order with neither items nor payments sets no
        // adapter, and the list keeps what it had.
        if(Aplicacao.pedido.Itens.size() > 0){
	        // Adding child data
	        listDataHeader.add("Produtos");
	        List<String> pro = new ArrayList<String>();
	        for(int i=0;i< Aplicacao.pedido.Itens.size();i++){
	        	PedidoItem p = Aplicacao.pedido.Itens.get(i);
	        	aux="";
	        	aux += p.descricao + " ";
	        	// Each row is the description, the quantity times the unit price, then the line
	        	// total after a § separator; e.g. quantity 2 at price 3.5 gives the formatted 3.5
	        	// before the separator and the formatted 7.0 after it.
	        	aux += p.qtde +" x " + Utilitario.formataValor(p.precoVenda) + "§";
	        	aux += Utilitario.formataValor(p.qtde * p.precoVenda);
	        	
	        	pro.add(aux);
	        }
	        listDataChild.put(listDataHeader.get(0), pro); // Header, Child data
        }
        
        if(Aplicacao.pedido.Formas.size() > 0){
	        listDataHeader.add("Formas Pgto");
	        List<String> pgto = new ArrayList<String>();
	        for(int j=0;j< Aplicacao.pedido.Formas.size();j++){
	        	PedidoForma pg = Aplicacao.pedido.Formas.get(j);
	        	aux = "";
	        	// Payment rows join the form and condition descriptions with a slash, then give
	        	// the formatted amount after §.
	        	aux += pg.formaDesc + "/" + pg.condicaoDesc + "§";
	        	aux += Utilitario.formataValor(pg.valor);
	        	
	        	pgto.add(aux);
	        }
	        listDataChild.put(listDataHeader.get(1), pgto);
        }
        
        if(listDataHeader.size() > 0){
	        // Needs the fragment attached, since getActivity supplies the application context
	        // handed to the adapter.
	        AdapterFinalizar listAdapter = new AdapterFinalizar(getActivity().getApplicationContext(), listDataHeader, listDataChild);
			lvResumo.setAdapter(listAdapter);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list on each resume so items or payments changed on other screens show up;
		// the totals set by carregar are not refreshed here.
		prepareListData();
	}
}
