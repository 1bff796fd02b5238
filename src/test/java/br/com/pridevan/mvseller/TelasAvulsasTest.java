/*
 * Drives the standalone setup screens under Robolectric against the local SOAP service that the
 * base class starts: the service address screen, the settings screen with its password and display
 * options, and the data reload, both from its screen and by calling RecargaDados directly. Each
 * test prepares what it needs through the base helpers, acts on views by id, and then checks
 * toasts, saved preferences, the files the service wrote and the SQLite tables.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.database.SQLiteHelper;
import br.com.pridevan.mvseller.mvseller.ActivitySplash;
import br.com.pridevan.mvseller.mvseller.Configuracao;
import br.com.pridevan.mvseller.mvseller.ConfiguracaoActivity;
import br.com.pridevan.mvseller.mvseller.InitilizeActivity;
import br.com.pridevan.mvseller.mvseller.Preferences;
import br.com.pridevan.mvseller.mvseller.RecargaDados;
import br.com.pridevan.mvseller.mvseller.RecargaDadosActivity;

@RunWith(RobolectricTestRunner.class)
public class TelasAvulsasTest extends TesteComServico {

	/**
	 * Looks the name up in sqlite_master through a new helper on the application context, so it
	 * sees the database the app writes; a returned row means the table exists, and the cursor is
	 * closed before returning.
	 */
	private static boolean tabelaExiste(String nome) {
		Cursor c = new SQLiteHelper(contexto()).getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {nome});
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	@Test
	public void initilizeTestaOServicoSalvaEAbreOSplash() {
		// Recreating the activity right after setup checks that the screen still works after a
		// configuration change; nothing may be started before Save.
		ActivityController<InitilizeActivity> controle = Robolectric.buildActivity(InitilizeActivity.class).setup().recreate();
		InitilizeActivity tela = controle.get();
		assertNull(shadowOf(tela).getNextStartedActivity());
		EditText url = tela.findViewById(R.id.et_service_url);
		Button salvar = tela.findViewById(R.id.btnSave);

		// Port 1 on loopback refuses the connection, so the test fails with the error toast and
		// Save stays hidden; esperar is needed because the test runs off the main thread.
		url.setText("http://127.0.0.1:1/mvseller/service.asmx");
		tela.findViewById(R.id.btnTest).performClick();
		esperar(() -> ShadowToast.showedToast("Ocorreu um erro! Verifique as configurações."));
		assertEquals(View.GONE, salvar.getVisibility());

		url.setText(servidor + "/mvseller/service.asmx");
		((EditText) tela.findViewById(R.id.et_service_uri)).setText("http://tempuri.org/");
		// With the real address and namespace the test succeeds, which is what makes Save visible.
		tela.findViewById(R.id.btnTest).performClick();
		esperar(() -> salvar.getVisibility() == View.VISIBLE);
		salvar.performClick();

		Preferences prefs = new Preferences(contexto());
		assertEquals(servidor + "/mvseller/service.asmx", prefs.getWebServiceUrl());
		assertEquals("http://tempuri.org/", prefs.getServiceUri());
		assertTrue(tela.isFinishing());
		controle.pause().stop().destroy();
		// The Splash start is read only after the lifecycle reaches destroy, so the check does not
		// depend on exactly when the screen starts it.
		assertEquals(ActivitySplash.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void configuracaoGravaOsCamposMostradosEPedeSenhaEUmCampoDeCada() {
		ConfiguracaoActivity tela = Robolectric.setupActivity(ConfiguracaoActivity.class);
		View ok = tela.findViewById(R.id.activity_configuracao_btOk);
		int[] clientes = {R.id.activity_configuracao_ckCliCodigo, R.id.activity_configuracao_ckCliRazao, R.id.activity_configuracao_ckCliFantasia, R.id.activity_configuracao_ckCliCpfCnpj, R.id.activity_configuracao_ckCliTelefone};
		int[] produtos = {R.id.activity_configuracao_ckProCodigo, R.id.activity_configuracao_ckProCodAlter, R.id.activity_configuracao_ckProCodFab, R.id.activity_configuracao_ckProDescricao, R.id.activity_configuracao_ckProEst, R.id.activity_configuracao_ckProPrecoVenda, R.id.activity_configuracao_ckProCodBarras};

		// The toasts follow the screen's order of checks: the password first, then at least one
		// client box, then at least one product box; each step fixes only the previous failure.
		ok.performClick();
		assertEquals("A senha deve estar preenchida!", ShadowToast.getTextOfLatestToast());
		((EditText) tela.findViewById(R.id.activity_configuracao_etSenha)).setText("1");
		desmarcar(tela, clientes);
		ok.performClick();
		assertEquals("Pelo menos uma opção de cliente precisa estar selecionada!", ShadowToast.getTextOfLatestToast());
		((CheckBox) tela.findViewById(R.id.activity_configuracao_ckCliRazao)).setChecked(true);
		desmarcar(tela, produtos);
		ok.performClick();
		assertEquals("Pelo menos uma opção do produto precisa estar selecionada!", ShadowToast.getTextOfLatestToast());
		// Failed checks keep the screen open.
		assertFalse(tela.isFinishing());

		((CheckBox) tela.findViewById(R.id.activity_configuracao_ckProDescricao)).setChecked(true);
		ok.performClick();
		assertEquals("Configuração salva com sucesso!", ShadowToast.getTextOfLatestToast());
		assertTrue(tela.isFinishing());
		// A new Configuracao on the context reads the stored settings back, so the checks below
		// prove they were saved and not only held in memory.
		Configuracao salva = new Configuracao(contexto());
		assertTrue(salva.clienteMostrar.razaoSocial);
		assertFalse(salva.clienteMostrar.codigo);
		assertTrue(salva.produtoMostrar.descricao);
		assertFalse(salva.produtoMostrar.estoque);
	}

	@Test
	public void recargaEnviaOsPendentesApagaAsTabelasEAbreOSplash() {
		gravarPedido(31L, "2026-12-16 10:00:00", false, "7891000100103");
		configurarServico();
		// The load creates the produto table, so the later check that it is gone is meaningful.
		carregarDados();
		RecargaDadosActivity tela = Robolectric.setupActivity(RecargaDadosActivity.class);
		tela.findViewById(R.id.btnProximo).performClick();

		// proxima keeps running queued and background work for up to 20 s until a start appears.
		Intent splash = proxima(tela);
		assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
		// The service writes each uploaded order into its temporary folder, named by order number.
		assertTrue(new File(pasta, "serverfiles/pedidos/Pedido_31.xml").isFile());
		assertTrue(new PedidoDB(contexto()).carregar(31L).get(0).enviado);
		// The reload drops the product data but keeps the order table, now with order 31 marked as
		// sent.
		assertFalse(tabelaExiste("produto"));
		assertTrue(tabelaExiste("pedido"));
	}

	@Test
	public void recargaDadosPorCodigoFazOMesmo() {
		gravarPedido(32L, "2026-12-16 10:00:00", false, "7891000100103");
		configurarServico();
		carregarDados();
		new RecargaDados(contexto()).EnviarPedidos();

		// EnviarPedidos works in the background, so the test waits until the table is dropped.
		esperar(() -> !tabelaExiste("produto"));
		assertTrue(new File(pasta, "serverfiles/pedidos/Pedido_32.xml").isFile());
		assertTrue(ShadowToast.showedToast("Preparando aplicação para receber a carga de dados..."));
	}
}
