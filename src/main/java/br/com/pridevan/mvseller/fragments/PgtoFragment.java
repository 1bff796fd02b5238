/*
 * Builds the order payment screen: payment methods are loaded from FormaPgtoDB into
 * Aplicacao.listaFormasPgto, only those with at least one condition are kept, and they are offered
 * in two linked spinners. onCreateView wires the views and listeners. onResume recomputes the
 * amount already paid from Aplicacao.pedido.Formas and prefills the remaining balance.
 * adicionarPgto, reached from the button or the ENTER key, checks the typed value against the
 * order total before appending a PedidoForma to the shared order. valorPago and the list adapter
 * are the state these steps share.
 */
package br.com.pridevan.mvseller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterPgto;
import br.com.pridevan.mvseller.database.FormaPgtoDB;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.CondFormaPgto;
import br.com.pridevan.mvseller.mvseller.FormasPgto;
import br.com.pridevan.mvseller.mvseller.PedidoForma;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PgtoFragment extends Fragment {

    Context context;

    Spinner spFormasPgto, spCondicaoPgto;  // SPINNERS DE FORMAS E CONDIÇÕES DE PAGAMENTO
    TextView tvTotalPagar;                 // EXIBIÇÃO DO TOTAL A PAGAR
    TextView tvTotalPago;    // EXIBIÇÃO DO TOTAL PAGO
    EditText etValor;                  // ENTRADA DE VALORES
    Button btAdd;                      // ADICIONAR PAGAMENTO BUTTON
    ListView lvFormasPgto;             // LISTA DE FORMAS DE PAGAMENTOS
    View rootView;                     // VIEW DE RETORNO
    PedidoForma pagamento;
    /**
     * Running sum of payment values for the current order; recomputed in onResume and increased by
     * each accepted payment in adicionarPgto.
     */
    Double valorPago;
    InputMethodManager imm;
    /**
     * Position in formasValidas of the method last chosen in spFormasPgto; the condition listener
     * needs it to know which condition list its own position refers to.
     */
    int formaAtual = 0;
    /**
     * Subset of Aplicacao.listaFormasPgto whose condition lists are non-empty; every spinner
     * position in this class indexes this list, not the full one.
     */
    ArrayList<FormasPgto> formasValidas = new ArrayList<>();

    /**
     * The factory passes no arguments; all data comes from Aplicacao when the view is created and
     * resumed.
     */
    public static PgtoFragment newInstance() {
        PgtoFragment fragment = new PgtoFragment();
        return fragment;
    }

    public PgtoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

/* *************************************************************************************************
 *  Carrega dados para os Spinners
 ***************************************************************************************************/
        FormaPgtoDB formasPgtoDB = new FormaPgtoDB(getActivity().getApplicationContext());
        // The loaded list is published on the shared Aplicacao object rather than kept in the
        // fragment, and the database helper is closed right after loading.
        Aplicacao.listaFormasPgto = formasPgtoDB.carregar();
        formasPgtoDB.close();

/* *************************************************************************************************
 *  Verifica se alguma forma de pagamento possui condicao de pagamento para ser exibida
 ***************************************************************************************************/
        formasValidas.clear();
        // Rebuilt after the clear on every view creation, so coming back to the fragment does not
        // duplicate methods.
        for (int i = 0; i < Aplicacao.listaFormasPgto.size(); i++) {
            if (Aplicacao.listaFormasPgto.get(i).condicoes.size() > 0) {
                formasValidas.add(Aplicacao.listaFormasPgto.get(i));
            }
        }

        rootView = inflater.inflate(R.layout.fragment_pagamento, container, false);
        context = rootView.getContext();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        spFormasPgto = (Spinner) rootView.findViewById(R.id.fragment_pagamento_spFormaPgto);
        spCondicaoPgto = (Spinner) rootView.findViewById(R.id.fragment_pagamento_spCondicaoPgto);
        tvTotalPagar = (TextView) rootView.findViewById(R.id.fragment_pagamento_tvTotalPagar);
        tvTotalPago = (TextView) rootView.findViewById(R.id.fragment_pagamento_tvTotalPago);
        etValor = (EditText) rootView.findViewById(R.id.fragment_pagamento_etValor);
        lvFormasPgto = (ListView) rootView.findViewById(R.id.fragment_pagamento_lvFormasPgto);
        btAdd = (Button) rootView.findViewById(R.id.fragment_pagamento_btAdicionar);

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, then runs the same add path as ENTER in etValor.
                imm.hideSoftInputFromWindow(etValor.getApplicationWindowToken(), 0);
                adicionarPgto();
            }
        });
/* *************************************************************************************************
 * Ouvinte de selecao de itens do Spinner de formas de pagamento
 ***************************************************************************************************/
        spFormasPgto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The adapter swap makes the condition spinner show only the chosen method's
                // conditions; formaAtual is updated with it so the condition listener indexes the
                // same list.
                spCondicaoPgto.setAdapter(null);
                ArrayAdapter<CondFormaPgto> adp = new ArrayAdapter<CondFormaPgto>(context, R.layout.spinner_item, formasValidas.get(position).condicoes);
                adp.setDropDownViewResource(R.layout.spinner_item);
                spCondicaoPgto.setAdapter(adp);
                formaAtual = position;

                // A fresh PedidoForma is started on each method change and filled by the
                // listeners; adicionarPgto replaces it with one built from the spinner positions.
                pagamento = new PedidoForma();
                pagamento.codForma = formasValidas.get(position).cod;
                pagamento.formaDesc = formasValidas.get(position).descricao;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
/* *************************************************************************************************
 * Ouvinte de selecao de itens do Spinner de condicoes de pagamento
 ***************************************************************************************************/
        spCondicaoPgto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Writes into the pagamento created by the method listener, using formaAtual to
                // pick the condition list.
                pagamento.condicaoId = formasValidas.get(formaAtual).condicoes.get(position).cod;
                pagamento.condicaoDesc = formasValidas.get(formaAtual).condicoes.get(position).descricao;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

/* *************************************************************************************************
 * Preenche os Spinners e exibe os totais iniciais nos objetos TextView da tela
 ***************************************************************************************************/
        ArrayAdapter<FormasPgto> adp = new ArrayAdapter<FormasPgto>(context, R.layout.spinner_item, formasValidas);
        adp.setDropDownViewResource(R.layout.spinner_item);
        spFormasPgto.setAdapter(adp);

        // Seeds the condition spinner with the conditions of the first valid method, matching the
        // method spinner's initial position 0.
        ArrayAdapter<CondFormaPgto> adp2 = new ArrayAdapter<CondFormaPgto>(context, R.layout.spinner_item, formasValidas.get(0).condicoes);
        adp2.setDropDownViewResource(R.layout.spinner_item);
        spCondicaoPgto.setAdapter(adp2);

        tvTotalPago.setText(Utilitario.formataValor(0.00));
        tvTotalPagar.setText(Utilitario.formataValor(Aplicacao.pedido.valorTotal));

/* *************************************************************************************************
 * Teclado do objeto etValor com tratamento especial para tecla ENTER
 ***************************************************************************************************/
        etValor.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean returnValue = false;
                // ENTER is consumed on both key down and key up so the field never receives it,
                // but adicionarPgto runs only on ACTION_DOWN, giving one payment per press.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        imm.hideSoftInputFromWindow(etValor.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        adicionarPgto();
                    }
                    returnValue = true;
                }
                return returnValue;
            }
        });

        // Explicit match-parent params make the view fill its container, replacing whatever params
        // inflation gave it.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    /* *************************************************************************************************
     * Método sobreposto. Recalcula o valor já pago e atualiza a lista de pagamentos e os totais
     ***************************************************************************************************/
    @Override
    public void onResume() {

        super.onResume();

        // Nothing is refreshed without an order; with an order but no items, the paid sum is reset
        // and the fields show zero.
        if (Aplicacao.pedido != null) {

            if (Aplicacao.pedido.Itens.size() > 0) {

                valorPago = 0.00;

                if (Aplicacao.pedido.Formas.size() > 0) {


                    // Example: payments of 30.00 and 20.50 on a 100.00 order give valorPago 50.50,
                    // so etValor is prefilled with 49.50, the remaining balance.
                    for (int i = 0; i < Aplicacao.pedido.Formas.size(); i++) {
                        valorPago = valorPago + Aplicacao.pedido.Formas.get(i).valor;
                    }

                    // The list adapter is set only when payments exist; otherwise the list keeps
                    // whatever adapter it had.
                    AdapterPgto adp = new AdapterPgto(context, Aplicacao.pedido.Formas, PgtoFragment.this);
                    lvFormasPgto.setAdapter(adp);
                }

                tvTotalPago.setText(Utilitario.formataValor(valorPago));
                etValor.setText(Utilitario.converterDoubleDoisDecimais(Aplicacao.pedido.valorTotal - valorPago));
                tvTotalPagar.setText(Utilitario.formataValor(Aplicacao.pedido.valorTotal));

            } else {
                valorPago = 0.00;
                // adicionarPgto refuses this zero, so an order without items cannot take a payment.
                etValor.setText("0,00");
                tvTotalPagar.setText("0,00");
            }
        }
    }

    private void   adicionarPgto() {

        // Zero in any spelling, or less, is rejected here.
        if (Utilitario.converteDouble(etValor.getText().toString()) > 0) {
            // The typed text is kept in s so that the total check and the stored value both use
            // the same string.
            String s = etValor.getText().toString();

            BigDecimal bd1 = new BigDecimal(valorPago + Utilitario.converteDouble(s));
            // ROUND_HALF_UP makes 0.30000000000000004 0.30, and 10.005 rounds up only if its binary
            // value is at least 10.005.
            bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);

            BigDecimal bd2 = new BigDecimal(Aplicacao.pedido.valorTotal);
            bd2 = bd2.setScale(2, BigDecimal.ROUND_HALF_UP);

            // Both sides are rounded to cents before the comparison, so binary noise in the sum is
            // not mistaken for exceeding the total.
            Boolean ok = bd1.doubleValue() <= bd2.doubleValue();

            // The valorPago == 0 branch lets the first payment exceed the total. On a 100.00
            // order, 150.00 is accepted when nothing is paid yet. With 60.00 paid, typing 50.00
            // gives bd1 110.00, which is refused with the toast.
            if (ok || valorPago == 0) {


                // Method and condition are read from the spinners' current positions, not from the
                // listener-built pagamento, which is replaced here.
                FormasPgto forma = formasValidas.get(spFormasPgto.getSelectedItemPosition());
                CondFormaPgto condForma = forma.condicoes.get(spCondicaoPgto.getSelectedItemPosition());

                pagamento = new PedidoForma();
                pagamento.codForma = forma.cod;
                pagamento.formaDesc = forma.descricao;
                // When no condition object is found, condicaoId and condicaoDesc keep their
                // defaults.
                if (condForma != null) {
                    pagamento.condicaoId = condForma.cod;
                    pagamento.condicaoDesc = condForma.descricao;
                }

                // The stored value is the typed amount rounded to cents, so valorPago grows by the
                // same rounded amount that the list shows.
                BigDecimal bd3 = new BigDecimal(Utilitario.converteDouble(s));
                bd3 = bd3.setScale(2, BigDecimal.ROUND_HALF_UP);

                pagamento.valor = bd3.doubleValue();
                valorPago = valorPago + pagamento.valor;

                // The payment goes into the shared order, which onResume reads again, and the
                // adapter is rebuilt over that list to show it.
                Aplicacao.pedido.Formas.add(pagamento);
                AdapterPgto adp = new AdapterPgto(context, Aplicacao.pedido.Formas, PgtoFragment.this);
                lvFormasPgto.setAdapter(adp);
                tvTotalPago.setText(Utilitario.formataValor(valorPago));
                // Both the field and the to-pay label show the remainder computed from bd1. For
                // example, total 100.00 with bd1 60.00 shows 40.00, ready as the next payment.
                etValor.setText(Utilitario.converterDoubleDoisDecimais(Aplicacao.pedido.valorTotal - bd1.doubleValue()));
                tvTotalPagar.setText(Utilitario.converterDoubleDoisDecimais(Aplicacao.pedido.valorTotal - bd1.doubleValue()));

            } else {

                Toast.makeText(rootView.getContext(), "Ultrapassado o valor dos produtos!", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(rootView.getContext(), "Valor deve ser maior que zero!", Toast.LENGTH_SHORT).show();
            // Focus returns to the field so the value can be typed again.
            etValor.requestFocus();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Declares that this fragment contributes options menu items, so the host calls its menu
        // callbacks.
        setHasOptionsMenu(true);
    }
}
