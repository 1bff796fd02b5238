/*
 * Shows the cached Aplicacao.listaProdutos, loading it from ProdutoDB only while it is still null,
 * with the same live search and code/description sort toggles as the product search screen but no
 * row click handling. Each keystroke or sort click rebuilds listaAlterada from the full list
 * through PesquisarProdutos and rebinds the ListView, and carregarListView passes true to
 * AdapterProduto.
 */
package br.com.pridevan.mvseller.mvseller;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterProduto;
import br.com.pridevan.mvseller.database.ProdutoDB;

import java.util.ArrayList;
import java.util.Collections;

public class ProdutoPromoActivity extends ActionBarActivity {
	ListView lvPro;
	EditText etPesquisar;
	LinearLayout holderOrdem, ordemCodigo, ordemNome;
	ImageView chevCodigo, chevNome;
	String ordenacaoCodigo = "asc";
	String ordenacaoNome = "asc";
	
	int textlength = 0;
	/**
	 * Stays null until the first keystroke or sort click; the sort handlers rely on
	 * PesquisarProdutos creating it before they sort it.
	 */
	ArrayList<Produto> listaAlterada = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        setContentView(R.layout.activity_produto_promo);
                
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Produtos em Promoção");
		
		if(Aplicacao.listaProdutos == null) {
			ProdutoDB produtoDB = new ProdutoDB(getApplicationContext());
			Aplicacao.listaProdutos = produtoDB.carregarTodos();
			produtoDB.fechar();
		}

		
		etPesquisar = (EditText) findViewById(R.id.activity_produto_promo_etPesquisar);
		lvPro = (ListView) findViewById(R.id.activity_produto_promo_lvProdutos);
        holderOrdem = (LinearLayout) findViewById(R.id.holderOrdem);
        ordemCodigo = (LinearLayout) findViewById(R.id.ordemCodigo);
        ordemNome = (LinearLayout) findViewById(R.id.ordemNome);
        chevCodigo = (ImageView) findViewById(R.id.chevCodigo);
        chevNome = (ImageView) findViewById(R.id.chevNome);
		


        etPesquisar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				PesquisarProdutos();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        ordemCodigo.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				ordemCodigo.setBackgroundResource(R.color.gray_line);
				ordemNome.setBackgroundResource(R.color.transparent);
				// Refiltering first applies the current search and gives a fresh list to sort, so
				// the shared product list is never reordered; the first click sorts descending
				// because the flag starts at "asc".
				PesquisarProdutos();
				if (ordenacaoCodigo.equals("asc")) {
					Collections.sort(listaAlterada, Produto.COMPARAR_CODIGO_DESC);
					ordenacaoCodigo = "desc";
					chevCodigo.setImageResource(R.drawable.chevron_up);
				} else {
					Collections.sort(listaAlterada, Produto.COMPARAR_CODIGO_ASC);
					ordenacaoCodigo = "asc";
					chevCodigo.setImageResource(R.drawable.chevron_down);
				}
				carregarListView(listaAlterada);
			}
		});

	    ordemNome.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				ordemCodigo.setBackgroundResource(R.color.transparent);
				ordemNome.setBackgroundResource(R.color.gray_line);
				// Same toggle by the COMPARAR_DESC_ comparators, with its own flag, so the code
				// header's direction is kept.
				PesquisarProdutos();
				if (ordenacaoNome.equals("asc")) {
					Collections.sort(listaAlterada, Produto.COMPARAR_DESC_DESC);
					ordenacaoNome = "desc";
					chevNome.setImageResource(R.drawable.chevron_up);
				} else {
					Collections.sort(listaAlterada, Produto.COMPARAR_DESC_ASC);
					ordenacaoNome = "asc";
					chevNome.setImageResource(R.drawable.chevron_down);
				}
				carregarListView(listaAlterada);
			}
		});
		// The first view shows the shared list unfiltered and in its stored order.
		carregarListView(Aplicacao.listaProdutos);
    }
	
    /**
     * Same match rule as the search screen: the text must fit within at least one of description,
     * barcode or manufacturer code, then match a code prefix or appear in the description,
     * ignoring case; an empty search keeps every product.
     */
    private void PesquisarProdutos() {
		textlength = etPesquisar.getText().length();
		listaAlterada = new ArrayList<Produto>();
		listaAlterada.clear();
          
		final String pesquisa = etPesquisar.getText().toString();

		for (int i = 0; i < Aplicacao.listaProdutos.size(); i++) {
			Produto p = Aplicacao.listaProdutos.get(i);
		 
			if ((textlength <= p.descricao.length() || textlength <= p.codBarra.length() || textlength <= p.codFabricante.length()) && (pesquisa.equalsIgnoreCase( p.codBarra.length() < textlength ? "" : (String) p.codBarra.subSequence(0, textlength) ) ||
					pesquisa.equalsIgnoreCase(p.codFabricante.length() < textlength ? "" : (String) p.codFabricante.subSequence(0, textlength) ) || 
					p.descricao.toUpperCase().contains(pesquisa.toUpperCase()))) {
				
				listaAlterada.add(Aplicacao.listaProdutos.get(i));
			}
		}
		carregarListView(listaAlterada);
    }

    public void carregarListView(ArrayList<Produto> _lista) {
		// Passes true to the adapter, where the product search screen passes false.
		lvPro.setAdapter(new AdapterProduto(getApplicationContext(), _lista, true));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled, closing the screen.
        switch (item.getItemId()) {
			case android.R.id.home:
	        	finish();
		        return true;
        default:
        	return false;
		}
	}
}
