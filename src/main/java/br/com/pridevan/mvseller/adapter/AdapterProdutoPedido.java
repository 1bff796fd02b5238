/*
 * Binds the items of an order to list rows, reusing recycled rows through a ViewHolder kept in the
 * row's tag. Each row shows a one-based item number, the barcode, the description, and quantity
 * times unit price. It also shows the discount and surcharge percentages when present. The line
 * total is computed from price and quantity, adjusted by the absolute discount and surcharge
 * amounts.
 */
package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;

public class AdapterProdutoPedido extends BaseAdapter {
	private ArrayList<PedidoItem> itens;
	private LayoutInflater inflater;
	
	public AdapterProdutoPedido(Context context, ArrayList<PedidoItem> itens){
		this.itens=itens;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.itens.size();
	}

	@Override
	public PedidoItem getItem(int position) {
		return this.itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		TextView item;
		TextView codigo;
		TextView descricao;
		TextView quantidade;
		TextView acrescimo;
		TextView desconto;
		TextView valorTotal;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		RelativeLayout rlLayout = (RelativeLayout) contextView;
		ViewHolder holder = null;
		
		// Only when there is no recycled row is a layout inflated and its seven views looked up;
		// otherwise the holder comes from the tag.
		if(rlLayout==null){
			rlLayout = (RelativeLayout) inflater.inflate(R.layout.adapter_produto_pedido, null);
			holder = new ViewHolder();
			
			holder.item = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvItem);
			holder.codigo = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvCodigo);
			holder.descricao = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvDescricao);
			holder.quantidade = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvQtdValUnit);
			holder.acrescimo = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvAcrescimo);
			holder.desconto = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvDesconto);
			holder.valorTotal = (TextView) rlLayout.findViewById(R.id.adapter_produto_pedido_tvValTotal);
			
			rlLayout.setTag(holder);
		}else{
			holder = (ViewHolder) rlLayout.getTag();
		}
		
		PedidoItem item = this.itens.get(position);
		
		// The item number is the position plus one, so the first row shows 1.
		holder.item.setText(String.valueOf(position+1));
		holder.codigo.setText(item.codBarra);
		holder.descricao.setText(item.descricao);
		// informa a quantidade e valor unitário
		holder.quantidade.setText(	Utilitario.formataQuantiade(item.qtde)+" x "+
									Utilitario.formataValor(item.precoVenda));
		
		// The line total starts as unit price times quantity; for example, 10.00 x 3 gives 30.00,
		// which the steps below adjust.
		double val = (item.precoVenda*item.qtde);
		
		
		// verifica se teve desconto
		if(item.desconto!=null){
			// A discount counts only when its value is above zero. A null discount or a zero value
			// leaves the total unchanged and hides the field. The field must be hidden explicitly,
			// because a recycled row may still show an old one. The amount subtracted is value,
			// while the text shows percent; for example, a value of 3.00 takes 30.00 to 27.00.
			if(item.desconto.value>0){
				// aplica desconto
				val-=item.desconto.value;
				holder.desconto.setText(Utilitario.formataValor(item.desconto.percent)+"%");
				holder.desconto.setVisibility(View.VISIBLE);
			}else{
				holder.desconto.setVisibility(View.GONE);
			}
		}else{
			holder.desconto.setVisibility(View.GONE);
		}
		
		
		// verifica se teve acrescimo
		if(item.acrescimo!=null){
			// A surcharge follows the same rule and is added after the discount; for example, a
			// value of 1.50 takes 27.00 to 28.50.
			if(item.acrescimo.value>0){
				// aplica acrescimo
				val+=item.acrescimo.value;
				// The label shows the stored percent, which plays no part in the total computed
				// here.
				holder.acrescimo.setText(Utilitario.formataValor(item.acrescimo.percent)+"%");
				holder.acrescimo.setVisibility(View.VISIBLE);
			}else{
				holder.acrescimo.setVisibility(View.GONE);
			}
		}else{
			holder.acrescimo.setVisibility(View.GONE);
		}
		
		// formata o valor
		holder.valorTotal.setText(Utilitario.formataValor(val));
		return rlLayout;
	}
	
}
