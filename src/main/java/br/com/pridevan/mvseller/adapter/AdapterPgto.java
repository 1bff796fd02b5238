/*
 * Lists the payment entries of the current order. Each row shows the payment form and condition
 * descriptions, followed by the formatted amount, and has a button that deletes the entry.
 * Deletion works on the shared Aplicacao.pedido.Formas list and then asks the owning PgtoFragment
 * to refresh by calling its onResume.
 */
package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.fragments.PgtoFragment;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.PedidoForma;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;

public class AdapterPgto extends BaseAdapter {
	private ArrayList<PedidoForma> itens;
	private LayoutInflater inflater;
	/**
	 * The fragment that owns this list; its onResume is called after a deletion so the screen
	 * reloads.
	 */
	PgtoFragment fpgto;
	
	public AdapterPgto(Context context, ArrayList<PedidoForma> itens, PgtoFragment fpgto){
		this.itens=itens;
		this.fpgto = fpgto;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.itens.size();
	}

	@Override
	public PedidoForma getItem(int position) {
		return this.itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		TextView pagamento;
		ImageButton excluir;
	}

	@Override
	public View getView(final int position, View contextView, ViewGroup parent) {
		RelativeLayout llLayout = (RelativeLayout) contextView;
		ViewHolder holder = null;
		
		if(llLayout==null){
			llLayout = (RelativeLayout) inflater.inflate(R.layout.adapter_pgto,null);
			holder = new ViewHolder();
			// vincula as variaveis com as views
			holder.pagamento 	= (TextView) llLayout.findViewById(R.id.adapter_pgto_tvPgto);
			holder.excluir 		= (ImageButton) llLayout.findViewById(R.id.adapter_pgto_ibExcluir);
			
			llLayout.setTag(holder);
		}else{
			holder = (ViewHolder) llLayout.getTag();
		}
		
		// Evento do botão de remover a forma de pagamento
		holder.excluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set on every bind, not only at inflation, because a recycled row
				// must delete the entry at the position captured for this bind. The size check
				// only skips the removal when the shared list is empty.
				if(Aplicacao.pedido.Formas.size()>0){
					Aplicacao.pedido.Formas.remove(position);
					// Calling onResume on the fragment is how the list is rebuilt after the
					// removal.
					fpgto.onResume();
				}
			}
		});
		
		PedidoForma pgt = this.itens.get(position);
		//infla a celula com dados do pagamento
		
		String strPgto="";
		// The row text puts form/condition on the first line and the formatted value on the
		// second.
		strPgto+=pgt.formaDesc+"/";
		strPgto+=pgt.condicaoDesc+"\n";
		strPgto+=Utilitario.formataValor(pgt.valor);

		holder.pagamento.setText(strPgto);
		//retorna o pagamento já inflado
		return llLayout;
	}
	
}
