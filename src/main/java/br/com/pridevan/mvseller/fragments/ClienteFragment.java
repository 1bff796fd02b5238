/*
 * Lets the user pick the client for the current order from a list filtered by a search prefix,
 * optionally limited to the current seller's clients and sortable by code or corporate name. Every
 * search reloads clients from the database into Aplicacao.listaClientes and builds listaAlterada,
 * the list the ListView shows, so item clicks must index whichever list is displayed. Picking a
 * client stores it in Aplicacao.pedido.cliente and swaps the search controls for a panel showing
 * it; the delete button clears it and restores the search. onResume reads the same shared state to
 * decide which view to show.
 */
package br.com.pridevan.mvseller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.adapter.AdapterCliente;
import br.com.pridevan.mvseller.database.CliVendedorDB;
import br.com.pridevan.mvseller.database.ClienteDB;
import br.com.pridevan.mvseller.database.VendedorDB;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.Cliente;
import br.com.pridevan.mvseller.mvseller.Utilitario;

import java.util.ArrayList;
import java.util.Collections;

public class ClienteFragment extends Fragment {

    RelativeLayout rlCliAtual;
    ImageButton ibExcluir;
    TextView tvCliAtualCodigo;
    TextView tvCliAtualRazao;
    TextView tvCliAtualNome;
    EditText etPesquisa;
    CheckBox ckSomenteVendedor;
    ListView lvClientes;
    Context context;
    LinearLayout holderOrdem;
    LinearLayout ordemCodigo;
    LinearLayout ordemNome;
    /**
     * Holds the direction of the last code sort; starting at "asc" makes the first click sort
     * descending.
     */
    String ordenacaoCodigo = "asc";
    String ordenacaoNome = "asc";
    ImageView chevCodigo;
    ImageView chevNome;

    /**
     * Null means the ListView shows Aplicacao.listaClientes; otherwise it holds the filtered list
     * on screen, and click positions index into it.
     */
    ArrayList<Cliente> listaAlterada = null;
    Boolean somenteVendedor = false;
    /**
     * Length of the search text at the last search, used as the prefix length when comparing
     * fields.
     */
    int textlength = 0;

    /**
     * Returns a new instance of this fragment.
     */
    public static ClienteFragment newInstance() {
        ClienteFragment fragment = new ClienteFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ClienteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clientes, container, false);

        context = rootView.getContext();
        rlCliAtual = (RelativeLayout) rootView.findViewById(R.id.activity_clientes_rlCliAtual);
        tvCliAtualCodigo = (TextView) rootView.findViewById(R.id.activity_clientes_tvCliCodigo);
        tvCliAtualRazao = (TextView) rootView.findViewById(R.id.activity_clientes_tvCliAtualRazao);
        tvCliAtualNome = (TextView) rootView.findViewById(R.id.activity_clientes_tvCliAtualNome);
        ibExcluir = (ImageButton) rootView.findViewById(R.id.activity_clientes_ibExcluir);
        etPesquisa = (EditText) rootView.findViewById(R.id.activity_clientes_etPesquisa);
        ckSomenteVendedor = (CheckBox) rootView.findViewById(R.id.activity_clientes_ckSomenteVendedor);
        lvClientes = (ListView) rootView.findViewById(R.id.activity_clientes_lvClientes);
        holderOrdem = (LinearLayout) rootView.findViewById(R.id.holderOrdem);
        ordemCodigo = (LinearLayout) rootView.findViewById(R.id.ordemCodigo);
        ordemNome = (LinearLayout) rootView.findViewById(R.id.ordemNome);
        chevCodigo = (ImageView) rootView.findViewById(R.id.chevCodigo);
        chevNome = (ImageView) rootView.findViewById(R.id.chevNome);

        // Each text change reruns the whole search, including a fresh database load.
        etPesquisa.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int _after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                PesquisarClientes();

            }
        });

        ckSomenteVendedor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox state is copied before searching because PesquisarClientes
                        // reads the field, not the widget.
                        somenteVendedor = ckSomenteVendedor.isChecked();
                        PesquisarClientes();
                    }
                });

        lvClientes.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        Cliente cli;

                        // Picks the list that the current adapter was built from, so the clicked
                        // position maps to the same client shown.
                        if(listaAlterada == null) {
                            cli = Aplicacao.listaClientes.get(position);
                        }else{
                            cli = listaAlterada.get(position);
                        }

                        tvCliAtualCodigo.setText("Código: " + cli.cod);
                        tvCliAtualNome.setText("Fantasia: " + cli.fantasia);
                        tvCliAtualRazao.setText("Razão: " + cli.razaoSocial);

                        // This shared selection is what onResume checks to show the panel instead
                        // of the list.
                        Aplicacao.pedido.cliente = cli;

                        Toast.makeText(view.getContext(), "Cliente adicionado com sucesso!",
                                Toast.LENGTH_SHORT).show();

                        Utilitario.hideKeyboard(getActivity());

                        rlCliAtual.setVisibility(View.VISIBLE);
                        etPesquisa.setVisibility(View.GONE);
                        lvClientes.setVisibility(View.GONE);
                        holderOrdem.setVisibility(View.GONE);
                        ckSomenteVendedor.setVisibility(View.GONE);
                    }
                });

        ibExcluir.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clearing the selection first and then searching rebuilds the list for
                        // the current text and checkbox before the search controls become visible
                        // again.
                        Aplicacao.pedido.cliente = null;
                        PesquisarClientes();

                        rlCliAtual.setVisibility(v.GONE);
                        etPesquisa.setVisibility(v.VISIBLE);
                        lvClientes.setVisibility(v.VISIBLE);
                        holderOrdem.setVisibility(v.VISIBLE);
                        ckSomenteVendedor.setVisibility(v.VISIBLE);

                        Toast.makeText(v.getContext(), "Cliente removido com sucesso!",
                                Toast.LENGTH_SHORT).show();
                    }
                });

        ordemCodigo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Highlights the code header and clears the name header to mark the active
                        // sort.
                        ordemCodigo.setBackgroundResource(R.color.gray_line);
                        ordemNome.setBackgroundResource(R.color.transparent);

                        // The search rebuilds listaAlterada in database order, so each click sorts
                        // a fresh list; the toggle then alternates: first click sorts descending
                        // and sets "desc" with an up chevron, the second sorts ascending and sets
                        // "asc".
                        PesquisarClientes();

                        if(ordenacaoCodigo.equals("asc")){
                            Collections.sort(listaAlterada, Cliente.COMPARAR_CODIGO_DESC);
                            ordenacaoCodigo = "desc";
                            chevCodigo.setImageResource(R.drawable.chevron_up);
                        }else{
                            Collections.sort(listaAlterada, Cliente.COMPARAR_CODIGO_ASC);
                            ordenacaoCodigo = "asc";
                            chevCodigo.setImageResource(R.drawable.chevron_down);
                        }

                        // A new adapter is needed because the sorted list replaced the one the
                        // previous adapter was built on.
                        carregarListView(listaAlterada);
                    }
                });

        ordemNome.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ordemCodigo.setBackgroundResource(R.color.transparent);
                        ordemNome.setBackgroundResource(R.color.gray_line);

                        // Same toggle as the code header, but sorting by the COMPARAR_RAZAO
                        // comparators and tracking its own direction in ordenacaoNome.
                        PesquisarClientes();

                        if(ordenacaoNome.equals("asc")){
                            Collections.sort(listaAlterada, Cliente.COMPARAR_RAZAO_DESC);
                            ordenacaoNome = "desc";
                            chevNome.setImageResource(R.drawable.chevron_up);
                        }else{
                            Collections.sort(listaAlterada, Cliente.COMPARAR_RAZAO_ASC);
                            ordenacaoNome = "asc";
                            chevNome.setImageResource(R.drawable.chevron_down);
                        }

                        carregarListView(listaAlterada);
                    }
                });

        // Forces the root view to fill its parent in both directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        return rootView;
    }

    /**
     * Reloads the client source, filters it by the search text into a new listaAlterada, and shows
     * the result.
     */
    private void PesquisarClientes(){
        textlength = etPesquisa.getText().length();
        listaAlterada = new ArrayList<Cliente>();
        listaAlterada.clear();

        // The seller-only branch overwrites the cached Aplicacao.listaClientes with that seller's
        // clients, and onResume later reuses whatever list is cached here.
        if(somenteVendedor){
            CliVendedorDB db = new CliVendedorDB(context);
            int cod = Aplicacao.vendedorAtual.cod;
            Aplicacao.listaClientes = db.carregar(cod);
            db.fechar();
        }else{
            ClienteDB db = new ClienteDB(context);
            Aplicacao.listaClientes = db.carregarTodos();
            db.fechar();
        }

        String pesquisa = etPesquisa.getText().toString();

        Cliente cli;
        // Mantém os clientes cujo código, razão, fantasia, CPF ou CNPJ começa com o texto pesquisado
        for (int i = 0; i < Aplicacao.listaClientes.size(); i++) {
            cli = Aplicacao.listaClientes.get(i);
            // The first group requires at least one of the five fields to be as long as the query;
            // the second compares the query, ignoring case, with the same-length prefix of each
            // field, using "" for fields shorter than the query. Example: query "ab" keeps razao
            // "ABC Ltda" because its prefix "AB" matches; code 1234 matches query "12". An empty
            // query has length 0, so every prefix is "" and every client is kept.
            if((textlength <= String.valueOf(cli.cod).length() ||
                textlength <= cli.razaoSocial.length() ||
                textlength <= cli.fantasia.length() ||
                textlength <= cli.cnpj.length() ||
                textlength <= cli.cpf.length()) &&
                                    (
                pesquisa.equalsIgnoreCase((String.valueOf(cli.cod).length() < textlength ?
                        "" : (String) String.valueOf(cli.cod).subSequence(0, textlength))) ||
                pesquisa.equalsIgnoreCase((cli.razaoSocial.length() < textlength ?
                        "" : (String) cli.razaoSocial.subSequence(0, textlength))) ||
                pesquisa.equalsIgnoreCase((cli.fantasia.length() < textlength ?
                        "" : (String) cli.fantasia.subSequence(0, textlength))) ||
                pesquisa.equalsIgnoreCase((cli.cpf.length() < textlength ?
                        "" : (String) cli.cpf.subSequence(0, textlength))) ||
                pesquisa.equalsIgnoreCase((cli.cnpj.length() < textlength ?
                        "" : (String) cli.cnpj.subSequence(0, textlength)))) ){
                listaAlterada.add(cli);
            }
        }

        // The ListView is rebound on every search, so listaAlterada and the adapter stay in step
        // for clicks.
        carregarListView(listaAlterada);
    }

    /**
     * Builds a new adapter each call; the caller's list becomes the data behind click positions.
     */
    public void carregarListView(ArrayList<Cliente> lista) {
        AdapterCliente adapter = new AdapterCliente(context, lista);
        lvClientes.setAdapter(adapter);
    }

    /**
     * Runs each time the fragment becomes visible again, so it restores the view from the shared
     * order state.
     */
    public void onResume(){
        super.onResume();

        // With a client already chosen, shows its panel and returns without loading or binding any
        // list.
        if(Aplicacao.pedido.cliente != null){
            tvCliAtualCodigo.setText("Código: " + Aplicacao.pedido.cliente.cod);
            tvCliAtualNome.setText("Fantasia: " + Aplicacao.pedido.cliente.fantasia);
            tvCliAtualRazao.setText("Razão: " + Aplicacao.pedido.cliente.razaoSocial);

            rlCliAtual.setVisibility(View.VISIBLE);
            etPesquisa.setVisibility(View.GONE);
            lvClientes.setVisibility(View.GONE);
            holderOrdem.setVisibility(View.GONE);
            ckSomenteVendedor.setVisibility(View.GONE);
            return;
        }else{
            // Lists are loaded once and cached in Aplicacao. Later visits reuse them until a
            // search replaces the customer list. The list shown is the whole one, so clicks must
            // not index an earlier search.
            listaAlterada = null;
            // Loads all clients only when nothing is cached, using the application context so the
            // helpers are not tied to the activity.
            if(Aplicacao.listaClientes == null){
                ClienteDB db = new ClienteDB(getActivity().getApplicationContext());
                Aplicacao.listaClientes = db.carregarTodos();
                db.fechar();
            }

            // Caches sellers, each with their client list, on first visit only.
            if(Aplicacao.listaVendedores == null){
                VendedorDB db = new VendedorDB(getActivity().getApplicationContext());
                Aplicacao.listaVendedores = db.carregarTodos();
                db.fechar();
            }

            // Shows the cached list, which matches listaAlterada being null so clicks index this
            // same list.
            carregarListView(Aplicacao.listaClientes);
        }
    }
}
