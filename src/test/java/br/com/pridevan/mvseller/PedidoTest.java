/*
 * Drives the order wizard from the main screen to the file on the service. abrirWizard taps the
 * add button and builds NavigationMain from the started intent, keeping its controller so product
 * picking can pause it, deliver the ProdutoActivity result and resume it. The steps are client,
 * products, payment and summary, each advanced by proximo, which also calls rodar. The order in
 * progress lives in Aplicacao.pedido, and the tests read it directly. Later tests cover the
 * options on a saved order: view, edit, new from an old order, and send, including a send that
 * finishes after the list was replaced.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.MVSellerMain;
import br.com.pridevan.mvseller.mvseller.NavigationMain;
import br.com.pridevan.mvseller.mvseller.Pedido;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.ProdutoActivity;
import br.com.pridevan.mvseller.mvseller.VisualizarPedido;

@RunWith(RobolectricTestRunner.class)
public class PedidoTest extends TesteComServico {

	/**
	 * Set by abrirWizard, or by hand in editarGravaOMesmoPedido. Every helper that touches the
	 * wizard needs them set first.
	 */
	ActivityController<NavigationMain> controle;
	NavigationMain wizard;

	private void abrirWizard(MVSellerMain main) {
		main.findViewById(R.id.fragment_pedidos_btAdd).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		controle = Robolectric.buildActivity(NavigationMain.class, intent).setup();
		wizard = controle.get();
	}

	private void proximo() {
		wizard.findViewById(R.id.navigation_main_btProximo).performClick();
		rodar();
	}

	private static View no(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	/** ProdutoActivity: pesquisa, toca o produto, ajusta a quantidade e devolve o item ao wizard. */
	private void adicionarProduto(String pesquisa, int mais) {
		// The product screen is started for a result. Its intent is replayed into a
		// ProdutoActivity built separately, since Robolectric does not launch it.
		wizard.findViewById(R.id.fragment_produto_btAdd).performClick();
		ShadowActivity.IntentForResult pedido = shadowOf(wizard).getNextStartedActivityForResult();
		ProdutoActivity produtos = Robolectric.buildActivity(ProdutoActivity.class, pedido.intent).setup().get();
		((EditText) produtos.findViewById(R.id.activity_pesquisar_produto_etPesquisar)).setText(pesquisa);
		ListView lista = produtos.findViewById(R.id.activity_pesquisar_produto_lvProdutos);
		// The search must narrow to exactly one product, and that row is then tapped.
		assertEquals(1, lista.getAdapter().getCount());
		tocar(lista, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each tap on mais raises the quantity by one.
		for (int i = 0; i < mais; i++)
			no(dialog, R.id.activity_produto_add_mais).performClick();
		no(dialog, R.id.activity_produto_add_btAdicionar).performClick();
		assertTrue(produtos.isFinishing());

		// The result is delivered between pause and resume, the order a real activity receives it
		// in.
		controle.pause();
		shadowOf(wizard).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(produtos).getResultIntent());
		controle.resume();
	}

	private Dialog tocarItem(int posicao) {
		tocar((ListView) wizard.findViewById(R.id.fragment_pedidos_lvPedidos), posicao);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Opens an item, picks the discount or surcharge button, chooses percent or fixed value, types
	 * the amount and confirms. The item dialog is then dismissed by hand before the next step.
	 */
	private void ajustar(int posicao, int botao, boolean percentual, String valor) {
		Dialog item = tocarItem(posicao);
		no(item, botao).performClick();
		Dialog ajuste = ShadowDialog.getLatestDialog();
		((RadioButton) no(ajuste, percentual ? R.id.dialog_produto_acrescimo_desconto_rbPercentual
				: R.id.dialog_produto_acrescimo_desconto_rbValor)).setChecked(true);
		((EditText) no(ajuste, R.id.dialog_produto_acrescimo_desconto_etValor)).setText(valor);
		no(ajuste, R.id.fragment_finalizar_btFinalizar).performClick();
		item.dismiss();
	}

	/**
	 * Runs pending work first, so the total shows the last change.
	 */
	private String total() {
		rodar();
		return ((TextView) wizard.findViewById(R.id.activity_produtos_tvTotal)).getText().toString();
	}

	@Test
	public void pedidoCompletoDoBotaoNovoAoArquivoNoServico() throws Exception {
		MVSellerMain main = entrar(0, "7");
		abrirWizard(main);

		// cliente
		proximo();
		assertEquals("Um cliente precisa ser definido!", ShadowToast.getTextOfLatestToast());
		((EditText) wizard.findViewById(R.id.activity_clientes_etPesquisa)).setText("Merc");
		ListView clientes = wizard.findViewById(R.id.activity_clientes_lvClientes);
		// "Merc" matches two of the four clients, and the second row is client 102.
		assertEquals(2, clientes.getAdapter().getCount());
		tocar(clientes, 1);
		assertEquals(102, Aplicacao.pedido.cliente.cod);
		proximo();

		// produtos
		proximo();
		assertEquals("Adicione um produto!", ShadowToast.getTextOfLatestToast());
		adicionarProduto("café", 1);
		adicionarProduto("LEI1", 3);
		assertEquals(2, Aplicacao.pedido.Itens.size());
		assertEquals("48,00", total());

		Dialog item = tocarItem(1);
		((EditText) no(item, R.id.activity_produto_add_etQuantidade)).setText("2");
		no(item, R.id.activity_produto_add_btAdicionar).performClick();
		// Only item 1 changed, so its subtotal went from 23,00 (48,00 minus item 0's 25,00) to
		// 11,50 at two units. Checks below: 10% off item 0's 25,00 saves 2,50, giving 34,00. A
		// fixed 1,50 surcharge on item 1 then gives 35,50.
		assertEquals("36,50", total());
		ajustar(0, R.id.activity_produto_add_ibDesconto, true, "10");
		assertEquals("34,00", total());
		ajustar(1, R.id.activity_produto_add_ibAcrescimo, false, "1,50");
		assertEquals("35,50", total());
		proximo();

		// pagamento
		proximo();
		assertEquals("Adicione pelo menos uma forma de pagamento!", ShadowToast.getTextOfLatestToast());
		EditText valor = wizard.findViewById(R.id.fragment_pagamento_etValor);
		// The value field starts at the amount still unpaid, here the whole 35,50.
		assertEquals("35,50", valor.getText().toString());
		valor.setText("30,00");
		wizard.findViewById(R.id.fragment_pagamento_btAdicionar).performClick();
		// 30,00 + 6,00 = 36,00 is more than 35,50, so this form is refused. 5,50 then fits
		// exactly, leaving two forms.
		valor.setText("6,00");
		wizard.findViewById(R.id.fragment_pagamento_btAdicionar).performClick();
		assertEquals("Ultrapassado o valor dos produtos!", ShadowToast.getTextOfLatestToast());
		valor.setText("5,50");
		wizard.findViewById(R.id.fragment_pagamento_btAdicionar).performClick();
		assertEquals(2, Aplicacao.pedido.Formas.size());
		proximo();

		// finalizar
		assertEquals("Finalizar", ((Button) wizard.findViewById(R.id.navigation_main_btProximo)).getText().toString());
		assertEquals("José da Silva", ((TextView) wizard.findViewById(R.id.fragment_finalizar_tvCliente)).getText().toString());
		assertEquals("35,50", ((TextView) wizard.findViewById(R.id.fragment_finalizar_tvTotal)).getText().toString());
		// The summary list has two groups, built by AdapterFinalizar.
		assertEquals(2, ((ExpandableListView) wizard.findViewById(R.id.fragment_finalizar_lvResumo)).getExpandableListAdapter().getGroupCount());
		// The freight answer typed in the note dialog is appended to the general note in the XML
		// below.
		wizard.findViewById(R.id.btnObs).performClick();
		Dialog obs = ShadowDialog.getLatestDialog();
		((EditText) no(obs, R.id.etObs)).setText("Entregar pela manhã");
		no(obs, R.id.rbFreteSim).performClick();
		no(obs, R.id.btnSave).performClick();
		((CheckBox) wizard.findViewById(R.id.chkNaoEnviarPedido)).setChecked(false);
		// With "don't send" unchecked, finishing saves the order and also sends it.
		proximo();

		final Pedido pedido = Aplicacao.pedido;
		final File arquivo = new File(pasta, "serverfiles/pedidos/Pedido_" + pedido.numeroPedido + ".xml");
		// The send ends asynchronously, so the test waits for both the file and the toast.
		esperar(() -> arquivo.isFile() && ShadowToast.showedToast("Pedido " + pedido.numeroPedido + " enviado"));
		String xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
		// Fields appear in a fixed order, one per line. The key comes from the stored setting, and
		// the free text is XML-escaped, so the angle brackets around the freight answer become
		// &lt; and &gt;.
		assertTrue(xml, xml.contains("<CodVendedor>7</CodVendedor>\n<CodCli>102</CodCli>\n<Key>CHAVE</Key>\n<ObsGeral>Entregar pela manhã - Frete: &lt;SIM&gt;</ObsGeral>"));
		// Numbers are written as Java doubles with a dot ("2.0", "30.0"), unlike the comma the
		// screens show.
		assertTrue(xml, xml.contains("<CodBarra>7891000400401</CodBarra>\n<Qtde>2.0</Qtde>"));
		assertTrue(xml, xml.contains("<DescCond>À vista</DescCond>\n<DescForm>Dinheiro</DescForm>\n<CodForma>10</CodForma>\n<CodCondicao>1</CodCondicao>\n<Valor>30.0</Valor>"));
		assertTrue(wizard.isFinishing());

		// Exactly one order is stored, marked sent, with a total of 35.5 and two items and two
		// payment forms.
		ArrayList<Pedido> salvos = new PedidoDB(contexto()).carregar(0L);
		assertEquals(1, salvos.size());
		assertTrue(salvos.get(0).enviado);
		assertEquals(35.5, salvos.get(0).valorTotal, 0.001);
		assertEquals(2, salvos.get(0).Itens.size());
		assertEquals(2, salvos.get(0).Formas.size());
	}

	private int primeiroCliente() {
		ListView clientes = wizard.findViewById(R.id.activity_clientes_lvClientes);
		return ((br.com.pridevan.mvseller.mvseller.Cliente) clientes.getAdapter().getItem(0)).cod;
	}

	@Test
	public void clienteSomenteMeusOrdenadoEscolhidoERemovidoEVoltarDescarta() {
		abrirWizard(entrar(0, "7"));
		// All four clients are listed at first; the only-mine checkbox narrows the list to the two
		// linked to seller 7.
		assertEquals(4, ((ListView) wizard.findViewById(R.id.activity_clientes_lvClientes)).getAdapter().getCount());
		wizard.findViewById(R.id.activity_clientes_ckSomenteVendedor).performClick();
		ListView clientes = wizard.findViewById(R.id.activity_clientes_lvClientes);
		assertEquals(2, clientes.getAdapter().getCount());

		View codigo = wizard.findViewById(R.id.ordemCodigo);
		// The code header sorts ascending first (101 on top), then descending; the name header
		// starts with 102 on top, then reverses.
		codigo.performClick();
		assertEquals(101, primeiroCliente());
		codigo.performClick();
		assertEquals(102, primeiroCliente());
		View nome = wizard.findViewById(R.id.ordemNome);
		nome.performClick();
		assertEquals(102, primeiroCliente());
		nome.performClick();
		assertEquals(101, primeiroCliente());

		tocar((ListView) wizard.findViewById(R.id.activity_clientes_lvClientes), 0);
		assertEquals(101, Aplicacao.pedido.cliente.cod);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.activity_clientes_rlCliAtual).getVisibility());
		// Removing the chosen client clears it from the order and shows the search field again.
		wizard.findViewById(R.id.activity_clientes_ibExcluir).performClick();
		assertNull(Aplicacao.pedido.cliente);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.activity_clientes_etPesquisa).getVisibility());

		// Going back from the first step discards the order, leaving Aplicacao.pedido null, and
		// closes the wizard.
		wizard.onBackPressed();
		assertNull(Aplicacao.pedido);
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void pesquisaDeixadaEVoltaEscolheOClienteDaLinhaMostrada() {
		abrirWizard(entrar(0, "7"));
		((EditText) wizard.findViewById(R.id.activity_clientes_etPesquisa)).setText("Pad");
		// After pause and resume with "Pad" still typed, a tap on row 0 must pick the client shown
		// there, 101, not the first of the full list.
		controle.pause().resume();
		tocar((ListView) wizard.findViewById(R.id.activity_clientes_lvClientes), 0);
		assertEquals(101, Aplicacao.pedido.cliente.cod);
	}

	@Test
	public void itemEPagamentoRemovidos() {
		abrirWizard(entrar(0, "7"));
		tocar((ListView) wizard.findViewById(R.id.activity_clientes_lvClientes), 0);
		proximo();
		adicionarProduto("Arroz", 0);
		adicionarProduto("FEI", 0);
		// Deleting item 0 (the rice) leaves only the other product, with a total of 8,90.
		no(tocarItem(0), R.id.activity_produto_add_ibExcluir).performClick();
		assertEquals("8,90", total());
		assertEquals("7891000300305", Aplicacao.pedido.Itens.get(0).codBarra);
		// A fixed 1,00 discount gives 7,90. Checking the remove box in the same dialog then drops
		// the discount, bringing back 8,90.
		ajustar(0, R.id.activity_produto_add_ibDesconto, false, "1,00");
		assertEquals("7,90", total());
		Dialog item = tocarItem(0);
		no(item, R.id.activity_produto_add_ibDesconto).performClick();
		Dialog ajuste = ShadowDialog.getLatestDialog();
		((CheckBox) no(ajuste, R.id.dialog_produto_acrescimo_desconto_ckRemover)).setChecked(true);
		no(ajuste, R.id.fragment_finalizar_btFinalizar).performClick();
		item.dismiss();
		assertEquals("8,90", total());
		proximo();

		// Adding with the prefilled value creates one payment form. Its delete button is reached
		// through a row built straight from the adapter.
		wizard.findViewById(R.id.fragment_pagamento_btAdicionar).performClick();
		assertEquals(1, Aplicacao.pedido.Formas.size());
		ListView pagamentos = wizard.findViewById(R.id.fragment_pagamento_lvFormasPgto);
		pagamentos.getAdapter().getView(0, null, pagamentos).findViewById(R.id.adapter_pgto_ibExcluir).performClick();
		assertEquals(0, Aplicacao.pedido.Formas.size());
		EditText valor = wizard.findViewById(R.id.fragment_pagamento_etValor);
		// A cleared value field shows 0,00 instead of staying empty.
		valor.setText("");
		assertEquals("0,00", valor.getText().toString());
	}

	@Test
	public void quantidadeVaziaOuComVirgulaNosBotoesMaisEMenos() {
		// ProdutoActivity is opened alone, outside the wizard; its result intent carries the item
		// under "itemPedido".
		configurarServico();
		carregarDados();
		ProdutoActivity produtos = Robolectric.setupActivity(ProdutoActivity.class);
		((EditText) produtos.findViewById(R.id.activity_pesquisar_produto_etPesquisar)).setText("café");
		tocar((ListView) produtos.findViewById(R.id.activity_pesquisar_produto_lvProdutos), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText quantidade = (EditText) no(dialog, R.id.activity_produto_add_etQuantidade);
		// An empty quantity counts as zero, so one mais gives 1.
		quantidade.setText("");
		no(dialog, R.id.activity_produto_add_mais).performClick();
		assertEquals("1", quantidade.getText().toString());
		// "2,5" is read with a comma decimal: 2,5 + 1 + 1 - 1 = 3,5.
		quantidade.setText("2,5");
		no(dialog, R.id.activity_produto_add_mais).performClick();
		no(dialog, R.id.activity_produto_add_mais).performClick();
		no(dialog, R.id.activity_produto_add_menos).performClick();
		no(dialog, R.id.activity_produto_add_btAdicionar).performClick();
		PedidoItem item = (PedidoItem) shadowOf(produtos).getResultIntent().getSerializableExtra("itemPedido");
		assertEquals(3.5, item.qtde, 0);
	}

	/** Toca o único pedido da lista e confirma a opção escolhida. */
	private Dialog opcao(MVSellerMain main, int opcao) {
		tocar((ListView) main.findViewById(R.id.fragment_pedidos_lvPedidos), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With 0 the dialog is returned without choosing, so the caller can inspect it and pick
		// the option itself.
		if (opcao != 0) {
			no(dialog, opcao).performClick();
			no(dialog, R.id.dialog_opcoes_pedido_btOk).performClick();
		}
		return dialog;
	}

	@Test
	public void visualizarMostraOResumoEEncerraAVisualizacao() {
		gravarPedido(500L, "2026-12-16 10:00:00", true, "7891000100103");
		MVSellerMain main = entrar(0, "7");
		Dialog dialog = opcao(main, 0);
		// For an order already sent, the edit and send options are hidden.
		assertEquals(View.GONE, no(dialog, R.id.rbEditar).getVisibility());
		assertEquals(View.GONE, no(dialog, R.id.dialog_opcoes_pedido_rbEnviar).getVisibility());
		no(dialog, R.id.dialog_opcoes_pedido_rbVisualizar).performClick();
		no(dialog, R.id.dialog_opcoes_pedido_btOk).performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VisualizarPedido.class.getName(), intent.getComponent().getClassName());
		ActivityController<VisualizarPedido> visualizar = Robolectric.buildActivity(VisualizarPedido.class, intent).setup();
		VisualizarPedido tela = visualizar.get();
		assertEquals("Mercado Bom Preço Ltda", ((TextView) tela.findViewById(R.id.fragment_finalizar_tvCliente)).getText().toString());
		assertEquals("10,00", ((TextView) tela.findViewById(R.id.fragment_finalizar_tvTotal)).getText().toString());
		// This view is GONE when the summary is only being viewed.
		assertEquals(View.GONE, tela.findViewById(R.id.textView12).getVisibility());
		// Destroying the viewer runs VisualizarPedido.onDestroy, which clears
		// Aplicacao.viewPedido.
		visualizar.pause().stop().destroy();
		assertFalse(Aplicacao.viewPedido);
	}

	@Test
	public void editarGravaOMesmoPedido() {
		gravarPedido(501L, "2026-12-16 10:00:00", false, "7891000100103");
		MVSellerMain main = entrar(0, "7");
		// Edit reopens the wizard with the saved order, and one proximo passes the client step
		// already filled.
		opcao(main, R.id.rbEditar);
		controle = Robolectric.buildActivity(NavigationMain.class, shadowOf(main).getNextStartedActivity()).setup();
		wizard = controle.get();
		proximo();
		Dialog item = tocarItem(0);
		((EditText) no(item, R.id.activity_produto_add_etQuantidade)).setText("3");
		no(item, R.id.activity_produto_add_btAdicionar).performClick();
		// The saved order's single item costs 10,00, so three units give 30,00.
		assertEquals("30,00", total());
		proximo();
		// The payment step shows the 10,00 already paid by the saved forms.
		assertEquals("10,00", ((TextView) wizard.findViewById(R.id.fragment_pagamento_tvTotalPago)).getText().toString());
		// Two more steps pass payment and the summary; the order is saved under the same number,
		// 501, as one row and still unsent.
		proximo();
		proximo();

		ArrayList<Pedido> salvos = new PedidoDB(contexto()).carregar(0L);
		assertEquals(1, salvos.size());
		assertEquals(501L, salvos.get(0).numeroPedido);
		assertEquals(3.0, salvos.get(0).Itens.get(0).qtde, 0);
		assertEquals(30.0, salvos.get(0).valorTotal, 0.001);
		assertFalse(salvos.get(0).enviado);
	}

	@Test
	public void novoLevaOsItensCujosProdutosAindaExistem() {
		// The second bar code matches no product, so a new order made from this one keeps only the
		// first item. It gets number 0 and is not in edit mode.
		Pedido antigo = gravarPedido(502L, "2026-12-16 10:00:00", true, "7891000100103", "0000000000000");
		MVSellerMain main = entrar(0, "7");
		opcao(main, R.id.dialog_opcoes_pedido_rbNovo);
		assertEquals(NavigationMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Aplicacao.pedido.Itens.size());
		assertEquals("7891000100103", Aplicacao.pedido.Itens.get(0).codBarra);
		assertFalse(Aplicacao.pedido.isEditing);
		assertEquals(0L, Aplicacao.pedido.numeroPedido);
	}

	@Test
	public void enviarMandaOPedidoEMarcaEnviado() {
		gravarPedido(503L, "2026-12-16 10:00:00", false, "7891000100103");
		MVSellerMain main = entrar(0, "7");
		opcao(main, R.id.dialog_opcoes_pedido_rbEnviar);
		final File arquivo = new File(pasta, "serverfiles/pedidos/Pedido_503.xml");
		// Waits for the file and for the main screen to finish, which the send triggers before
		// restarting it.
		esperar(() -> arquivo.isFile() && main.isFinishing());
		assertTrue(new PedidoDB(contexto()).carregar(503L).get(0).enviado);
		assertEquals(MVSellerMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enviarTerminaDepoisQueAListaFoiTrocada() {
		gravarPedido(504L, "2026-12-16 10:00:00", false, "7891000100103");
		MVSellerMain main = entrar(0, "7");
		ArrayList<Runnable> envio = new ArrayList<Runnable>();
		// The send is queued, not run, so the list can be changed while it is pending.
		ShadowPausedAsyncTask.overrideExecutor(envio::add);
		opcao(main, R.id.dialog_opcoes_pedido_rbEnviar);
		// The list is switched to all orders before the queued send runs; the send must still
		// toast and mark order 504 as sent.
		shadowOf(main).clickMenuItem(3);
		rodar();
		envio.get(0).run();
		rodar();
		assertTrue(ShadowToast.showedToast("Pedido 504 enviado"));
		assertTrue(new PedidoDB(contexto()).carregar(504L).get(0).enviado);
	}
}
