/*
 * Lets the user search the cached product list, sort the matches by code or description, and pick
 * one to add to an order. onCreate fills Aplicacao.listaProdutos from ProdutoDB only while it is
 * still null, then wires the search box and the two sort headers, and shows the full list. Each
 * keystroke and each sort click runs PesquisarProdutos, which rebuilds listaAlterada from the full
 * list and rebinds the ListView through carregarListView. Tapping a row opens a dialog that checks
 * quantity and price, and confirming returns a PedidoItem to the calling screen as the activity
 * result.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterProduto;
import br.com.pridevan.mvseller.database.ProdutoDB;

import java.util.ArrayList;
import java.util.Collections;

public class ProdutoActivity extends ActionBarActivity {
	ListView lvProdutos;
	EditText etPesquisar;
	LinearLayout holderOrdem, ordemCodigo, ordemNome;
	ImageView chevCodigo, chevNome;
	/**
	 * Each flag holds the order applied by the last click on its header, "asc" or "desc"; starting
	 * at "asc" makes the first click sort descending.
	 */
	String ordenacaoCodigo = "asc";
	String ordenacaoNome = "asc";
	int textlength = 0;
	/**
	 * Null until the first search or sort click; while null, row positions index
	 * Aplicacao.listaProdutos, afterwards they index this filtered and possibly sorted list.
	 */
	ArrayList<Produto> listaAlterada = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisar_produto);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Pesquisar");

		// The list lives in a static field shared with other screens, so the database is read only
		// on first use and closed right after loading.
		if(Aplicacao.listaProdutos == null) {
			ProdutoDB produtoDB = new ProdutoDB(getApplicationContext());
			Aplicacao.listaProdutos = produtoDB.carregarTodos();
			produtoDB.fechar();
		}

	    etPesquisar = (EditText) findViewById(R.id.activity_pesquisar_produto_etPesquisar);
        lvProdutos = (ListView) findViewById(R.id.activity_pesquisar_produto_lvProdutos);
        holderOrdem = (LinearLayout) findViewById(R.id.holderOrdem);
        ordemCodigo = (LinearLayout) findViewById(R.id.ordemCodigo);
        ordemNome = (LinearLayout) findViewById(R.id.ordemNome);
        chevCodigo = (ImageView) findViewById(R.id.chevCodigo);
        chevNome = (ImageView) findViewById(R.id.chevNome);

        lvProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Picks the same list the adapter is currently bound to, so the clicked position
				// maps to the product shown in that row.
				addProduto((listaAlterada == null ? Aplicacao.listaProdutos.get( position ): listaAlterada.get(position)));
			}
		});

        etPesquisar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every change, deletions included; clearing the box brings back
				// every product.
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
				// Refiltering first makes listaAlterada non-null and applies the current search,
				// so the sort works on a fresh copy and never reorders the shared product list.
				PesquisarProdutos();
				if (ordenacaoCodigo.equals("asc")) {
					// With the flag at "asc" this click sorts descending and shows the up chevron;
					// the next click sorts ascending and shows the down chevron.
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
				// Same toggle as the code header but with the COMPARAR_DESC_ comparators and its
				// own flag, so switching headers keeps the other header's direction.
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

	    carregarListView(Aplicacao.listaProdutos);
    }

    /**
     * A product matches when the text is no longer than at least one of its description, barcode
     * or manufacturer code, and either a code's leading characters equal the text ignoring case or
     * the description contains it ignoring case. Example: "78" matches barcode "7891" by prefix;
     * "caf" matches description "Café Moído" by containment. An empty search matches every
     * product, since length zero fits any field and the empty prefix equals the empty text.
     */
    private void PesquisarProdutos() {
		textlength = etPesquisar.getText().length();
		// Replaced on each call, so any earlier sort order is lost; the sort handlers re-sort
		// after calling this.
		listaAlterada = new ArrayList<Produto>();
		listaAlterada.clear();
          
		final String pesquisa = etPesquisar.getText().toString();

		for (int i = 0; i < Aplicacao.listaProdutos.size(); i++) {
			Produto p = Aplicacao.listaProdutos.get(i);
		 
			// When a code is shorter than the text the ternary yields an empty string, which can't
			// equal a non-empty search, and subSequence never reads past the end of the code.
			if ((textlength <= p.descricao.length() || textlength <= p.codBarra.length() || textlength <= p.codFabricante.length()) && (pesquisa.equalsIgnoreCase( p.codBarra.length() < textlength ? "" : (String) p.codBarra.subSequence(0, textlength) ) ||
					pesquisa.equalsIgnoreCase(p.codFabricante.length() < textlength ? "" : (String) p.codFabricante.subSequence(0, textlength) ) || 
					p.descricao.toUpperCase().contains(pesquisa.toUpperCase()))) {
				listaAlterada.add(Aplicacao.listaProdutos.get(i));
			}
		}
		carregarListView(listaAlterada);
    }

    public void carregarListView(ArrayList<Produto> _lista) {
		// Binds a new adapter on each call instead of updating the old one; the promo screen
		// passes true where this one passes false.
		lvProdutos.setAdapter(new AdapterProduto(getApplicationContext(), _lista, false));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar's up button is handled; it closes the screen without setting a
		// result.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return false;
		}
	}
    
    /**
     * Builds a dialog for the chosen product with quantity preset to 1 and the price taken from
     * the product; quantity can be typed or stepped with the plus and minus buttons, and the total
     * follows both fields.
     */
    private void addProduto(final Produto produto){
    	Dialog addProduto= new Dialog(this);
		addProduto.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addProduto.setContentView(R.layout.activity_produto_add);
		
		
		final TextView txCodigo 					= (TextView) addProduto.findViewById(R.id.activity_produto_add_tvCodigo);
        final TextView txDescricao 					= (TextView) addProduto.findViewById(R.id.activity_produto_add_tvDescricao);    
        final TextView   tvValorTotal				= (TextView) addProduto.findViewById(R.id.activity_produto_add_tvValTotal);
        final EditText   etQuantidade				= (EditText) addProduto.findViewById(R.id.activity_produto_add_etQuantidade);
        final EditText   etValor					= (EditText) addProduto.findViewById(R.id.dialog_produto_acrescimo_desconto_etValor);
        final Button     btMais						= (Button)   addProduto.findViewById(R.id.activity_produto_add_mais);
        final Button     btMenos					= (Button)   addProduto.findViewById(R.id.activity_produto_add_menos);
		final Button btAdd 							= (Button)   addProduto.findViewById(R.id.activity_produto_add_btAdicionar);
		final  Button btDesconto 					        = (Button) addProduto.findViewById(R.id.activity_produto_add_ibDesconto);        
		final  Button btAcrescimo 					        = (Button) addProduto.findViewById(R.id.activity_produto_add_ibAcrescimo);			
		final  Button btExcluir 					        = (Button) addProduto.findViewById(R.id.activity_produto_add_ibExcluir);
     
    
        
		etQuantidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run only when focus leaves the quantity field and only warn, leaving the
				// text as typed, so btAdd checks again before accepting.
				if (!hasFocus) {
					if (etQuantidade.length() == 0) {
						Alerta a = new Alerta();
						a.alertaComOk("Aviso", "A quantidade não pode estar vazia!", getApplicationContext());
					} else {
						double qtde = Utilitario.converteDouble(etQuantidade.getText().toString());
						if (qtde <= 0){
							Alerta a = new Alerta();
							a.alertaComOk("Aviso", "A quantidade tem que ser maior que zero!", getApplicationContext());
						}
					}
				}
			}
		});
		    
        // The price comes from the product and can't be edited here; its watcher still recomputes
        // the total when the price is set from code.
        etValor.setEnabled(false);
        
        // Listener para o EditText de quantidade
		etQuantidade.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The total is price times quantity, e.g. price 2.5 and quantity 3 give
						// 7.5 before formatting; it shows 0,00 only when both fields are empty.
						if(etValor.getText().toString().isEmpty() && etQuantidade.getText().toString().isEmpty()){
							tvValorTotal.setText("0,00");
						}else{
							double qtde = Utilitario.converteDouble(etQuantidade.getText().toString());
							double valor = Utilitario.converteDouble(etValor.getText().toString());
							tvValorTotal.setText(Utilitario.formataValor(valor * qtde));
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});	
		
		etValor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(etValor.getText().toString().compareTo("")==0&&etQuantidade.getText().toString().compareTo("")==0){
					tvValorTotal.setText("0,00");
				}else{
					tvValorTotal.setText(Utilitario.formataValor(Double.parseDouble(etQuantidade.getText().toString())*Utilitario.converteDouble(etValor.getText().toString())));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Listener para = o botao aumenta a quantidade
		btMais.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Double quantidade;
	    		quantidade = Utilitario.converteDouble(etQuantidade.getText().toString());
	    		etQuantidade.setText(Utilitario.formataQuantiade(quantidade+1));
			}
		});
		
		// Listener para = o botao diminui a quantidade
		btMenos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Double quantidade;
				quantidade = Utilitario.converteDouble(etQuantidade.getText().toString());
                // Decrements, then applies only a result that isn't negative: from 1 the field
                // becomes 0, from 0 it stays as it is.
                quantidade--;
                if(quantidade >= 0){
                	etQuantidade.setText(Utilitario.formataQuantiade(quantidade));
	            }
			}
		});
		
		// Listener para = o botao adiciona o produto ao pedido
		btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty quantity or the exact texts "0" and "0.0"; the price must not
				// be the exact text "0,00" or "0.00".
				if(etQuantidade.getText().toString().compareTo("")!=0 && (etQuantidade.getText().toString().compareTo("0")!=0 && etQuantidade.getText().toString().compareTo("0.0")!=0)){
					if(etValor.getText().toString().compareTo("0,00")!=0&&etValor.getText().toString().compareTo("0.00")!=0){
						PedidoItem p = new PedidoItem();
						p.codBarra = txCodigo.getText().toString();
						p.descricao = txDescricao.getText().toString();
						// Converts comma-decimal text by dropping thousands dots and turning the
						// comma into a dot, e.g. "1.234,50" becomes 1234.5.
						p.qtde = Double.valueOf(etQuantidade.getText().toString().replace(".", "").replace(",", "."));
						p.precoVenda = Double.valueOf(etValor.getText().toString().replace(".", "").replace(",", "."));

						// The item goes back in this activity's own starting intent under
						// "itemPedido", which the caller receives only if it started this screen
						// for a result.
						Intent intent = getIntent();
						intent.putExtra("itemPedido", p);
						setResult(Activity.RESULT_OK, intent);

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(btAdd.getWindowToken(), 0);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "O valor deve ser maior que zero!", Toast.LENGTH_SHORT).show();
						etValor.requestFocus();
					}
				}else{
					Toast.makeText(getApplicationContext(), "A quantidade deve ser maior que zero!", Toast.LENGTH_SHORT).show();
					etQuantidade.requestFocus();
				}
			}
		});
		
		// Desconto, acréscimo e exclusão ficam ocultos neste diálogo
		btAcrescimo.setVisibility(Button.GONE);
		btDesconto.setVisibility(Button.GONE);
		btExcluir.setVisibility(Button.GONE);
		
		txCodigo.setText(produto.codBarra);
		txDescricao.setText(produto.descricao);
		// Setting quantity fires its watcher before the price field is filled; the total is then
		// set directly to one unit's price, the right value for quantity 1.
		etQuantidade.setText("1");
		etValor.setText(Utilitario.formataValor(produto.precoVenda));
		tvValorTotal.setText(Utilitario.formataValor(produto.precoVenda));
		addProduto.show();
		
    }
}
