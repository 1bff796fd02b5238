/*
 * Binds a list of Pedido orders to list rows, reusing recycled rows through a ViewHolder kept in
 * the row's tag. Each row shows a sent or not-sent icon, the order number, the client's company
 * name, the day and the formatted total value.
 */
package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.mvseller.Pedido;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;

public class AdapterPedido extends BaseAdapter {
	private ArrayList<Pedido> itens;
	private LayoutInflater inflater;
	
	public AdapterPedido(Context context, ArrayList<Pedido> itens){
		this.itens=itens;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.itens.size();
	}

	@Override
	public Pedido getItem(int position) {
		return this.itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		ImageView enviado;
		TextView numero;
		TextView cliente;
		TextView dia;
		TextView valor;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		RelativeLayout rlLayout = (RelativeLayout) contextView;
		ViewHolder holder = null;
		
		// Only when there is no recycled row is a layout inflated and its five views looked up; a
		// recycled row supplies its holder through getTag.
		if(rlLayout==null){
			rlLayout = (RelativeLayout) inflater.inflate(R.layout.adapter_pedido, null);
			holder = new ViewHolder();
			
			holder.enviado = (ImageView) rlLayout.findViewById(R.id.adapter_pedido_ivEnviado);
			holder.numero = (TextView) rlLayout.findViewById(R.id.adapter_pedido_tvNumero);
			holder.cliente = (TextView) rlLayout.findViewById(R.id.adapter_pedido_tvCliente);
			holder.dia = (TextView) rlLayout.findViewById(R.id.adapter_pedido_tvDia);
			holder.valor = (TextView) rlLayout.findViewById(R.id.adapter_pedido_tvValor);
			
			rlLayout.setTag(holder);
		}else{
			holder = (ViewHolder) rlLayout.getTag();
		}
		
		Pedido pedido = this.itens.get(position);
		// Both branches set an image, so a recycled row never keeps the icon of the order it
		// showed before.
		if(pedido.enviado){
			holder.enviado.setImageResource(R.drawable.enviados);
		}else{
			holder.enviado.setImageResource(R.drawable.nao_enviados);
		}
		holder.numero.setText(String.valueOf(pedido.numeroPedido));
		// Every order must carry a non-null cliente here, since its razaoSocial is read without a
		// check.
		holder.cliente.setText(pedido.cliente.razaoSocial);
		// Hyphens in the stored day are shown as slashes, so a day written with '-' separators
		// displays with '/'.
		holder.dia.setText(pedido.dia.replace('-', '/'));
		//formata o valor total
		holder.valor.setText(Utilitario.formataValor(pedido.valorTotal));
		return rlLayout;
	}
	
}
