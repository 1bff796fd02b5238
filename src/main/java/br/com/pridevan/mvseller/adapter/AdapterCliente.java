/*
 * Binds a list of Cliente records to the rows of a list view. Recycled rows are reused through a
 * ViewHolder stored in the row's tag. Each row shows the code, company name, trade name, CPF, CNPJ
 * and phone. Every field's visibility is worked out again on each bind, from the row's data and
 * the global Aplicacao.config.clienteMostrar switches, so a recycled row never keeps a previous
 * client's visibility.
 */
package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.Cliente;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;

public class AdapterCliente extends BaseAdapter {
	/**
	 * The empty list from the initializer is replaced by the constructor argument. The adapter
	 * therefore reads the caller's list directly, and getCount reflects later changes to it once
	 * the list view is refreshed.
	 */
	private ArrayList<Cliente> itens = new ArrayList<Cliente>(); 
	private LayoutInflater inflater;
	
	public AdapterCliente(Context context, ArrayList<Cliente> itens){
		this.itens=itens;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.itens.size();
	}

	@Override
	public Cliente getItem(int position) {
		return this.itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the six TextViews of one row so that findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder{
		TextView  codigo;
		TextView  fantasia;
		TextView  razaoSocila;
		TextView  cpf;
		TextView  cnpj;
		TextView  telefone;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		LinearLayout llLayout = (LinearLayout) contextView;
		ViewHolder holder = null;
		
		// A null contextView means there is no recycled row, so a new one is inflated and its
		// views are looked up once; otherwise the holder saved in the tag is reused.
		if(llLayout==null){
			// Cria o Layout
			llLayout = (LinearLayout) inflater.inflate(R.layout.adapter_clientes,null);
			holder = new ViewHolder();
			// vincula as variaveis com as views
			holder.codigo 		= (TextView) llLayout.findViewById(R.id.activity_clientes_item_tvCodigo);
			holder.razaoSocila	= (TextView) llLayout.findViewById(R.id.activity_clientes_item_tvRazaoSocial);
			holder.fantasia		= (TextView) llLayout.findViewById(R.id.activity_clientes_item_tvFantasia);
			holder.cpf			= (TextView) llLayout.findViewById(R.id.activity_clientes_item_tvCPF);
			holder.cnpj   		= (TextView) llLayout.findViewById(R.id.activity_clientes_item_tvCNPJ);
			holder.telefone		= (TextView) llLayout.findViewById(R.id.activity_clientes_item_tvTelefone);
			
			llLayout.setTag(holder);
		}else{
			holder = (ViewHolder) llLayout.getTag();
		}
		
		Cliente prod = this.itens.get(position);
		//infla a celula com dados do cliente
		holder.codigo.setText(String.valueOf(prod.cod));
		holder.razaoSocila.setText((prod.razaoSocial));
		holder.fantasia.setText(prod.fantasia);
		holder.cpf.setText(prod.cpf);
		// CPF and CNPJ are first shown only when Utilitario.onlyNumbers finds at least one digit
		// in them; a value whose onlyNumbers result is empty is hidden.
		holder.cpf.setVisibility((Utilitario.onlyNumbers(prod.cpf).length()>0)?View.VISIBLE:View.GONE);
		holder.cnpj.setText(prod.cnpj);
		holder.cnpj.setVisibility((Utilitario.onlyNumbers(prod.cnpj).length()>0)?View.VISIBLE:View.GONE);
		holder.telefone.setText(prod.fone);
		
		// Visibility is set on every bind, never only at inflation, because a recycled row still
		// carries the settings of the client it showed before.
		holder.codigo.setVisibility(Aplicacao.config.clienteMostrar.codigo?View.VISIBLE:View.GONE);
		holder.razaoSocila.setVisibility(Aplicacao.config.clienteMostrar.razaoSocial?View.VISIBLE:View.GONE);
		holder.fantasia.setVisibility(Aplicacao.config.clienteMostrar.fantasia?View.VISIBLE:View.GONE);
		// The config switch is applied only after the digit check, so it can hide a document that
		// is present but never reveal an empty one; the single cpfCnpj switch governs both fields.
		if(holder.cpf.getVisibility()==View.VISIBLE){
			holder.cpf.setVisibility(Aplicacao.config.clienteMostrar.cpfCnpj?View.VISIBLE:View.GONE);
		}
		if(holder.cnpj.getVisibility()==View.VISIBLE){
			holder.cnpj.setVisibility(Aplicacao.config.clienteMostrar.cpfCnpj?View.VISIBLE:View.GONE);
		}
		holder.telefone.setVisibility(Aplicacao.config.clienteMostrar.telefone?View.VISIBLE:View.GONE);
		
		//retorna o cliente já inflado
		return llLayout;
	}
	
}
