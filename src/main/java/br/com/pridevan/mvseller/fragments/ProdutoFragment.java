/*
 * Shows the items of the current order kept in Aplicacao.pedido.Itens, lets the seller change an
 * item's quantity, remove it, or give it one increase or discount, and keeps the order total in
 * step. onStart and onResume bind the list and call recalcularTotal. Tapping a row opens the
 * addProduto dialog for that index, whose buttons open descontoAcresc for the same index. Both
 * dialogs write back into the shared list and, when dismissed, rebuild the adapter and the total.
 * The fields valorAcresDesc, percAcresDesc and isPercent are shared by the listeners of the
 * adjustment dialog, and each recalculation or radio change overwrites them.
 */
package br.com.pridevan.mvseller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterProdutoPedido;
import br.com.pridevan.mvseller.mvseller.Acrescimo;
import br.com.pridevan.mvseller.mvseller.Alerta;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.Desconto;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.ProdutoActivity;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;

public class ProdutoFragment extends Fragment {

    ListView lvProdutos;
    TextView tvTotal,tvMsg;
    Context context;
    int contador=1;
    boolean pesquisa =false;
    Button btAdd;
    /**
     * Mode of the adjustment being edited: true for percent, false for a currency amount. The
     * radio listeners set it, and the apply button copies it into the saved Acrescimo or Desconto.
     */
    boolean isPercent = false;
    boolean inicio = true;
    /**
     * Currency amount of the adjustment from the last recalculation. For example, 20% of a 30,00
     * line gives 6,00. It is reset to zero each time the adjustment dialog opens, so applying
     * without typing stores zero for an item with no prior adjustment.
     */
    double valorAcresDesc;
    /**
     * Same adjustment as a percentage of price times quantity. In amount mode, 6,00 on a 30,00
     * line gives 20.
     */
    double percAcresDesc;

    /**
     * Takes no arguments; everything the fragment shows comes from the shared order in Aplicacao.
     */
    public static ProdutoFragment newInstance() {
        ProdutoFragment fragment = new ProdutoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =   inflater.inflate(R.layout.fragment_produto, container, false);
        context = rootView.getContext();
        lvProdutos = (ListView) rootView.findViewById(R.id.fragment_pedidos_lvPedidos);
        tvTotal = (TextView) rootView.findViewById(R.id.activity_produtos_tvTotal);
        btAdd = (Button) rootView.findViewById(R.id.fragment_produto_btAdd);
        tvMsg = (TextView) rootView.findViewById(R.id.fragment_produto_tvMsg);



        // The click position is used directly as an index into Aplicacao.pedido.Itens. This holds
        // only while the adapter is built from that same list in the same order, which every
        // rebind in this class keeps.
        lvProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addProduto(position);
            }
        });
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0. When the fragment comes back, onStart and onResume rebuild the
                // list and total from the shared order, so new items show up.
                startActivityForResult(new Intent(context, ProdutoActivity.class), 0);
            }
        });
        lvProdutos.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        inicio =false;
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }


    /**
     * A new adapter is built on each call instead of notifying the old one, so the rows always
     * reflect the list as it is now, including removals.
     */
    private void carregarListView(ArrayList<PedidoItem> lista) {
        lvProdutos.setAdapter(new AdapterProdutoPedido(context, lista));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty order the list and total are left as they were, and tvMsg stays visible,
        // because only recalcularTotal hides it.
        if (Aplicacao.pedido.Itens.size() > 0) {
            // On a normal return onStart also rebinds just before this, so the list is built
            // twice, each time from the current items.
            lvProdutos.setAdapter(null);
            lvProdutos.setAdapter(new AdapterProdutoPedido(context, Aplicacao.pedido.Itens));
            recalcularTotal();
        }
    }

    /**
     * Sums price times quantity for each item, plus its increase amount and minus its discount
     * amount. For example, 10,00 x 3 with an increase of 2,00 gives 32,00, and with a discount of
     * 5,00 gives 25,00. Both adjustments are stored as currency amounts, so the percent mode plays
     * no part here.
     */
    private void recalcularTotal() {
        double valor = 0;
        for (int i = 0; i < Aplicacao.pedido.Itens.size(); i++) {
            PedidoItem item = Aplicacao.pedido.Itens.get(i);
            double val = item.precoVenda * item.qtde;

            if (item.acrescimo != null) {
                val += item.acrescimo.value;
            }
            if (item.desconto != null) {
                val -= item.desconto.value;
            }
            valor += val;
        }
        // The total is stored on the shared order, so code reading the order sees the same figure
        // shown in tvTotal.
        Aplicacao.pedido.valorTotal = valor;
        tvTotal.setText(Utilitario.formataValor(valor));
        // The message view is hidden once any total is computed, including after the last item is
        // removed through the dialog.
        tvMsg.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same rebind as onResume, for when the fragment becomes visible again without a full
        // restart of its view.
        if (Aplicacao.pedido.Itens.size() > 0) {
            lvProdutos.setAdapter(new AdapterProdutoPedido(context, Aplicacao.pedido.Itens));
            recalcularTotal();
        }
    }


    /**
     * Opens an edit dialog for the item at posicao. The PedidoItem is the object held in the list,
     * so the quantity change is made on it directly, and the later set() stores the same
     * reference. The local btAdd here is the dialog's button, not the fragment field of the same
     * name.
     */
    private void addProduto(final int posicao) {
        final PedidoItem produto = Aplicacao.pedido.Itens.get(posicao);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_produto_add);
        final TextView txCodigo = (TextView) dialog.findViewById(R.id.activity_produto_add_tvCodigo);
        final TextView txDescricao = (TextView) dialog.findViewById(R.id.activity_produto_add_tvDescricao);
        final TextView tvValorTotal = (TextView) dialog.findViewById(R.id.activity_produto_add_tvValTotal);
        final EditText etQuantidade = (EditText) dialog.findViewById(R.id.activity_produto_add_etQuantidade);
        final EditText etValor = (EditText) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_etValor);

        final Button btMais = (Button) dialog.findViewById(R.id.activity_produto_add_mais);
        final Button btMenos = (Button) dialog.findViewById(R.id.activity_produto_add_menos);
        final Button btAdd = (Button) dialog.findViewById(R.id.activity_produto_add_btAdicionar);
        final Button ibDesconto = (Button) dialog.findViewById(R.id.activity_produto_add_ibDesconto);
        final Button ibAcrescimo = (Button) dialog.findViewById(R.id.activity_produto_add_ibAcrescimo);
        final Button ibExcluir = (Button) dialog.findViewById(R.id.activity_produto_add_ibExcluir);


        ibExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing shifts the indices of later items. The dismiss listener rebuilds the
                // adapter right away, so row positions and list indices stay aligned.
                Aplicacao.pedido.Itens.remove(posicao);
                Toast.makeText(context, "O produto foi removido do pedido", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // Only warns when focus leaves an empty or non-positive quantity. The text is not
        // reverted, and saving is blocked by the same checks in the Alterar button.
        etQuantidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etQuantidade.length() == 0) {
                        new Alerta().alertaComOk("Aviso", "A quantidade não pode estar vazia!", context);
                    } else {
                        if (Utilitario.converteDouble(etQuantidade.getText().toString()) <= 0) {
                            new Alerta().alertaComOk("Aviso", "A quantidade tem que ser maior que zero!", context);
                        }
                    }
                }
            }
        });
        // The price is shown read-only here. It only feeds the line total preview, and the item's
        // precoVenda is never written from this dialog.
        etValor.setEnabled(false);

        etQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both fields empty shows 0,00. Otherwise the preview is parsed price times parsed
                // quantity, for example 12,50 x 2 giving 25,00.
                if (etValor.getText().toString().isEmpty() && etQuantidade.getText().toString().isEmpty()) {
                    tvValorTotal.setText("0,00");
                } else {
                    double qtde = Utilitario.converteDouble(etQuantidade.getText().toString());
                    double valor = Utilitario.converteDouble(etValor.getText().toString());
                    tvValorTotal.setText(Utilitario.formataValor(valor*qtde));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same preview logic keyed on the price field. It fires when the price is set in code just
        // before the dialog shows.
        etValor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etValor.getText().toString().isEmpty() && etQuantidade.getText().toString().isEmpty()) {
                    tvValorTotal.setText("0,00");
                } else {
                    double qtde = Utilitario.converteDouble(etQuantidade.getText().toString());
                    double valor = Utilitario.converteDouble(etValor.getText().toString());
                    tvValorTotal.setText(Utilitario.formataValor(valor * qtde));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to the parsed quantity, for example 2 to 3. The setText fires the
                // quantity watcher, so the total preview follows.
                Double quantidade = Utilitario.converteDouble(etQuantidade.getText().toString());
                etQuantidade.setText(Utilitario.formataQuantiade(quantidade + 1));
            }
        });

        btMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double quantidade = Utilitario.converteDouble(etQuantidade.getText().toString());
                // Subtracts one only while the current value is above zero, so a quantity of 0
                // stays at 0.
                if (quantidade > 0)
                    etQuantidade.setText(Utilitario.formataQuantiade(quantidade - 1));
            }
        });

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before either showing a warning or closing the dialog.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btAdd.getWindowToken(), 0);


                if(etQuantidade.length()==0){
                    new Alerta().alertaComOk("Aviso", "A quantidade não pode estar vazia!", context);
                }else{
                    if(Utilitario.converteDouble(etQuantidade.getText().toString())<=0){
                        new Alerta().alertaComOk("Aviso", "A quantidade tem que ser maior que zero!", context);
                    }else {
                        // Only the quantity is written. An existing increase or discount keeps its
                        // stored currency amount and is not recomputed for the new quantity.
                        produto.qtde=Utilitario.converteDouble(etQuantidade.getText().toString());
                        Aplicacao.pedido.Itens.set(posicao, produto);
                        dialog.dismiss();
                    }
                }

            }
        });

        // Both adjustment buttons pass the same index, so descontoAcresc edits the item this
        // dialog shows, while this dialog stays open underneath.
        ibDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descontoAcresc(false, posicao);
            }
        });

        ibAcrescimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descontoAcresc(true, posicao);
            }
        });

        // The shared add-product layout is reused for editing existing items, so the button is
        // relabelled.
        btAdd.setText("Alterar");


        // Each setText below fires the watchers. The final tvValorTotal line runs last and shows
        // the same price x quantity.
        txCodigo.setText(produto.codBarra);
        txDescricao.setText(produto.descricao);
        etQuantidade.setText(Utilitario.converteStringInteiro(produto.qtde));
        etValor.setText(Utilitario.formataValor(produto.precoVenda));
        tvValorTotal.setText(Utilitario.formataValor(produto.precoVenda * produto.qtde));

        // Runs for every way the dialog closes: removal, Alterar, or back. The list and total are
        // therefore always rebuilt from the shared order afterwards.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                carregarListView(Aplicacao.pedido.Itens);
                recalcularTotal();
            }
        });

        dialog.show();

    }

    /**
     * Edits either the increase (acrescimo true) or the discount of the item at posicao. Every
     * input listener recomputes the shared fields and a "Novo valor" preview in the same way, and
     * the apply button saves from those fields.
     */
    private void descontoAcresc(final boolean acrescimo, final int posicao) {
        final PedidoItem produto = Aplicacao.pedido.Itens.get(posicao);
        // These fields are fragment-level and survive between dialogs, so they are cleared so that
        // an earlier item's figures cannot leak into this one.
        valorAcresDesc = 0;
        percAcresDesc = 0;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_produto_acrescimo_desconto);


        final TextView tvTitulo = (TextView) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_tvTitulo);
        final TextView tvValor = (TextView) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_tvValor);
        final TextView tvValorNovo = (TextView) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_tvNovoValor);

        final Button btAplicar = (Button) dialog.findViewById(R.id.fragment_finalizar_btFinalizar);
        final EditText etValor = (EditText) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_etValor);
        final RadioButton rbValor = (RadioButton) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_rbValor);
        final RadioButton rbPercentual = (RadioButton) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_rbPercentual);
        final CheckBox ckRemover = (CheckBox) dialog.findViewById(R.id.dialog_produto_acrescimo_desconto_ckRemover);

        // Keeps the two radios mutually exclusive by hand. Unchecking amount checks percent, and
        // the reverse. Re-entry stops because setChecked to the state a button already has does
        // not notify its listener again.
        rbValor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    isPercent = true;
                    rbPercentual.setChecked(true);
                    rbValor.setChecked(false);
                } else {
                    isPercent = false;
                    rbPercentual.setChecked(false);
                    rbValor.setChecked(true);
                }
                // An empty input shows the base value text instead of a preview.
                if (etValor.getText().toString().compareTo("") != 0) {
                    boolean percentual = rbPercentual.isChecked();
                    double valorProd = produto.precoVenda * produto.qtde;
                    double valorInserido = Utilitario.converteDouble(etValor.getText().toString());

                    if (percentual) {//valor percente EX: 20%
                        // Percent mode, for example price 10,00 x 3 = 30,00 with input 20 gives an
                        // amount of 6,00 and a percentage of 20.
                        valorAcresDesc = (valorProd * valorInserido) / 100;
                        percAcresDesc = valorInserido;
                    } else { //valor em R$
                        valorAcresDesc = valorInserido;
                        // Amount mode, for example input 6,00 on a 30,00 line gives 20 percent.
                        percAcresDesc = ((100 * valorInserido) / valorProd);
                    }


                    double valor;
                    // An increase adds and a discount subtracts the amount: 30,00 becomes 36,00 or
                    // 24,00.
                    if (acrescimo)
                        valor = valorProd + valorAcresDesc;
                    else
                        valor = valorProd - valorAcresDesc;



                    tvValorNovo.setText("Novo valor: " + Utilitario.formataValor(valor));


                } else
                    tvValorNovo.setText(tvValor.getText());
            }
        });
        // Mirror of the amount-radio listener, so whichever radio is clicked, both end in opposite
        // states with isPercent matching percent.
        rbPercentual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isPercent = true;
                    rbPercentual.setChecked(true);
                    rbValor.setChecked(false);
                } else {
                    isPercent = false;
                    rbPercentual.setChecked(false);
                    rbValor.setChecked(true);
                }

                if (etValor.getText().toString().compareTo("") != 0) {
                    boolean percentual = rbPercentual.isChecked();
                    double valorProd = produto.precoVenda * produto.qtde;
                    double valorInserido = Utilitario.converteDouble(etValor.getText().toString());

                    if (percentual) {
                        valorAcresDesc = (valorProd * valorInserido) / 100; // valor em %
                        percAcresDesc =  valorInserido;
                    } else {
                        valorAcresDesc = valorInserido;
                        percAcresDesc = ((100 * valorInserido) / valorProd);
                    }

                    double valor;
                    if (acrescimo)
                        valor = valorProd + valorAcresDesc;
                    else
                        valor = valorProd - valorAcresDesc;


                    tvValorNovo.setText("Novo valor: " + Utilitario.formataValor(valor));


                } else
                    tvValorNovo.setText(tvValor.getText());
            }
        });

        // Recalculates on every keystroke, and also when the stored adjustment is loaded into the
        // field below, so the shared fields hold that adjustment even if the seller changes
        // nothing.
        etValor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (etValor.getText().toString().compareTo("") != 0) {
                    boolean percentual = rbPercentual.isChecked();
                    double valorProd = produto.precoVenda * produto.qtde;
                    double valorInserido = Utilitario.converteDouble(etValor.getText().toString());

                    if (percentual) {//valor percente EX: 20%
                        valorAcresDesc = (valorProd * valorInserido) / 100;
                        percAcresDesc = valorInserido;
                    } else { //valor em R$
                        valorAcresDesc = valorInserido;
                        percAcresDesc = ((100 * valorInserido) / valorProd);
                    }


                    double valor;
                    if (acrescimo)
                        valor = valorProd + valorAcresDesc;
                    else
                        valor = valorProd - valorAcresDesc;



                    tvValorNovo.setText("Novo valor: " + Utilitario.formataValor(valor));


                } else
                    tvValorNovo.setText(tvValor.getText());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btAplicar.getWindowToken(), 0);

                // An item ends up with at most one adjustment: applying an increase clears any
                // discount, and the reverse. The stored value is the amount from the last
                // recalculation, and isPercent comes from the radio state. With removal checked,
                // the adjustment of this dialog is dropped.
                if (ckRemover.isChecked()) {
                    if (acrescimo)
                        produto.acrescimo = null;
                    else
                        produto.desconto = null;
                } else if (acrescimo) {
                    produto.desconto = null;
                    produto.acrescimo = new Acrescimo();
                    produto.acrescimo.isPercent = isPercent;
                    produto.acrescimo.value =valorAcresDesc;
                    produto.acrescimo.percent =percAcresDesc;
                } else {
                    produto.acrescimo = null;
                    produto.desconto = new Desconto();
                    produto.desconto.isPercent = isPercent;
                    produto.desconto.value =valorAcresDesc;
                    produto.desconto.percent =percAcresDesc;
                }

                // The item is the same object already held in the list. The dismiss listener then
                // rebuilds the rows and the order total with the new adjustment.
                Aplicacao.pedido.Itens.set(posicao, produto);
                dialog.dismiss();
            }
        });

        // Checking removal locks the mode and value inputs. The saved result then only depends on
        // the checkbox.
        ckRemover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbPercentual.setEnabled(!isChecked);
                rbValor.setEnabled(!isChecked);
                etValor.setEnabled(!isChecked);

                // On uncheck the preview and shared fields are recomputed from the inputs. On
                // check they keep their last values, which apply ignores.
                if (!isChecked) {
                    if (etValor.getText().toString().compareTo("") != 0) {
                        boolean percentual = rbPercentual.isChecked();
                        double valorProd = produto.precoVenda * produto.qtde;
                        double valorInserido = Utilitario.converteDouble(etValor.getText().toString());

                        if (percentual) {//valor percente EX: 20%
                            valorAcresDesc = (valorProd * valorInserido) / 100;
                            percAcresDesc = valorInserido;
                        } else { //valor em R$
                            valorAcresDesc = valorInserido;
                            percAcresDesc = ((100 * valorInserido) / valorProd);
                        }


                        double valor;
                        if (acrescimo)
                            valor = valorProd + valorAcresDesc;
                        else
                            valor = valorProd - valorAcresDesc;

                        tvValorNovo.setText("Novo valor: " + Utilitario.formataValor(valor));


                    } else
                        tvValorNovo.setText(tvValor.getText());
                }
            }
        });

        // The same layout serves both kinds of adjustment; only the texts differ.
        tvTitulo.setText(acrescimo ? "Acréscimo" : "Desconto");
        ckRemover.setText("Remover " + (acrescimo ? "Acréscimo" : "Desconto"));

        // val is the plain line value; val2 starts equal and then takes the stored adjustment of
        // this kind, if any.
        double val = produto.precoVenda * produto.qtde;
        double val2 = produto.precoVenda * produto.qtde;

        // Defaults to amount mode for an item with no adjustment of this kind. A stored one then
        // switches to its own mode before its figure is loaded.
        rbValor.setChecked(true);
        if (acrescimo) {
            if (produto.acrescimo != null) {
                val2 +=produto.acrescimo.value;
                if (produto.acrescimo.isPercent) {
                    rbPercentual.setChecked(true);
                    rbValor.setChecked(false);
                    // In percent mode the stored percentage is loaded. The text watcher then
                    // rebuilds valorAcresDesc from it against the current price times quantity.
                    etValor.setText(Utilitario.formataValor(produto.acrescimo.percent));

                } else {
                    rbValor.setChecked(true);
                    rbPercentual.setChecked(false);
                    etValor.setText(Utilitario.formataValor(produto.acrescimo.value));
                }
            }

        } else {
            if (produto.desconto != null) {
                val2 -=produto.desconto.value;
                if (produto.desconto.isPercent) {
                    rbPercentual.setChecked(true);
                    rbValor.setChecked(false);
                    etValor.setText(Utilitario.formataValor(produto.desconto.percent));

                } else {
                    rbValor.setChecked(true);
                    rbPercentual.setChecked(false);
                    etValor.setText(Utilitario.formataValor(produto.desconto.value));
                }
            }
        }
        // These run after the field was filled, so they replace the watcher's preview with the
        // stored figures. For example, 30,00 with a stored discount of 6,00 shows Valor 30,00 and
        // Novo Valor 24,00.
        tvValor.setText("Valor: " + Utilitario.formataValor(val));
        tvValorNovo.setText("Novo Valor: " + Utilitario.formataValor(val2));

        // Same refresh as the edit dialog: any close rebuilds the list and order total.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                carregarListView(Aplicacao.pedido.Itens);
                recalcularTotal();
            }
        });
        dialog.show();

    }
}
