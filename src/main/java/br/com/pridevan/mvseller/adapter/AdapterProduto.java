package br.com.pridevan.mvseller.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.Produto;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;

/**
 * Lists products with a colored legend bar. In query-only mode the bar is always light blue and
 * the field visibility settings are not applied.
 */
public class AdapterProduto extends BaseAdapter {
	private ArrayList<Produto> itens;
	private LayoutInflater inflater;
	private boolean apenasConsulta;
	Context context;
	
	public AdapterProduto(Context context, ArrayList<Produto> itens, boolean consulta){
		this.itens=itens;
		this.context = context;
		this.apenasConsulta=consulta;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.itens.size();
	}

	@Override
	public Produto getItem(int position) {
		return this.itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		LinearLayout legenda;
		TextView codigoBarras;
		TextView descricao;
		TextView codigoFrabricante;
		TextView precoVenda;
		TextView estoqueAual;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		RelativeLayout rlLayout = (RelativeLayout) contextView;
		ViewHolder holder = null;
		
		if(rlLayout==null){
			// Cria o Layout
			rlLayout = (RelativeLayout) inflater.inflate(R.layout.adapter_produto,null);
			holder = new ViewHolder();
			// vincula as variaveis com as views
			holder.legenda 			= (LinearLayout) rlLayout.findViewById(R.id.activity_produtos_item_llLegenda);
			holder.codigoBarras 	= (TextView) rlLayout.findViewById(R.id.activity_produtos_item_tvCodigo);
			holder.descricao		= (TextView) rlLayout.findViewById(R.id.activity_produtos_item_tvDescricao);
			holder.precoVenda   	= (TextView) rlLayout.findViewById(R.id.activity_produtos_item_tvValor);
			holder.estoqueAual		= (TextView) rlLayout.findViewById(R.id.activity_produtos_item_tvEstoque);
			
			rlLayout.setTag(holder);
		}else{
			holder = (ViewHolder) rlLayout.getTag();
		}
		
		Produto prod = this.itens.get(position);
		
		//defini a legenda de acordo com as informações sobre o produto
		int sdk = Build.VERSION.SDK_INT;
		if(this.apenasConsulta){// se for o aplicativo de somente consulta pinta como azul claro
			holder.legenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.blue_light));
		}else{
			// The order of these tests matters: promotion with negative stock must be checked
			// before the single conditions, or purple would never be chosen. A stock of exactly
			// zero does not count as negative, so it falls through to blue or grey.
			if(prod.promocao && prod.estoqueAtualizado<0){
				// se é promoção e tem estoque negativo pinta como roxo
				holder.legenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.purple));
			}else if(prod.estoqueAtualizado<0){
				// se estoque negativo pinta como vermelho
				holder.legenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.red));
			}else if(prod.promocao){
				// se for promoção pinta como azul
				holder.legenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.blue));
			}else{
				// se não cai em nenhuma das condições acima pinta como cinza
				holder.legenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.grey));
			}
		}
		
		//inflar a celula com dados do produto
		holder.codigoBarras.setText(String.valueOf(prod.codBarra));
		holder.descricao.setText((prod.descricao));
		// formatar o valor
		holder.precoVenda.setText(Utilitario.formataValor(prod.precoVenda));
		// formatar quantidade
		holder.estoqueAual.setText(Utilitario.formataQuantiade(prod.estoqueAtualizado));
		
		// In query-only mode the fields keep the visibility they have in the layout. Otherwise
		// each field follows Aplicacao.config.produtoMostrar on every bind, because a recycled row
		// keeps whatever was set before.
		if(!apenasConsulta){
			// exibe apenas os campos habilitados na configuração
			holder.codigoBarras.setVisibility(Aplicacao.config.produtoMostrar.barras?View.VISIBLE:View.GONE);
			holder.descricao.setVisibility(Aplicacao.config.produtoMostrar.descricao?View.VISIBLE:View.GONE);
			holder.precoVenda.setVisibility(Aplicacao.config.produtoMostrar.precoVenda?View.VISIBLE:View.GONE);
			holder.estoqueAual.setVisibility(Aplicacao.config.produtoMostrar.estoque?View.VISIBLE:View.GONE);
		}
		//retorna o produto já inflado
		return rlLayout;
	}
	
}
