/*
 * Drives the settings screen. Fields are typed in, and the save button first runs a connection
 * test; only after a successful test does its label become "Salvar", and a second click stores the
 * service URL and key. The first test starts from the intent the splash sends and expects the
 * splash again once the screen is destroyed. The second test walks through each validation message
 * and checks that nothing was stored.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.pridevan.mvseller.mvseller.ActivitySplash;
import br.com.pridevan.mvseller.mvseller.ConfigActivity;
import br.com.pridevan.mvseller.mvseller.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest extends TesteComServico {

	/**
	 * Sets the text of the EditText with the given id on the given screen.
	 */
	private static void texto(ConfigActivity a, int id, String valor) {
		((EditText) a.findViewById(id)).setText(valor);
	}

	/**
	 * The connection test ends asynchronously, so the helper waits for the expected toast instead
	 * of asserting right after the click.
	 */
	private static void testarConexao(final Button salvar, String toast) {
		salvar.performClick();
		esperar(() -> ShadowToast.showedToast(toast));
	}

	@Test
	public void primeiraConfiguracaoTestaSalvaEVoltaAoSplash() {
		// Uses the intent the splash sends on a first run, so the settings screen opens in its
		// first-run mode.
		Intent init = proxima(Robolectric.setupActivity(ActivitySplash.class));
		ActivityController<ConfigActivity> controle = Robolectric.buildActivity(ConfigActivity.class, init).setup();
		ConfigActivity a = controle.get();
		texto(a, R.id.txtUrl, servidor);
		texto(a, R.id.txtDir, "mvseller");
		texto(a, R.id.txtKey, "CHAVE");
		Button salvar = a.findViewById(R.id.btnSave);

		// A successful test turns the same button into the save button, so the next click saves
		// instead of testing again.
		testarConexao(salvar, "Teste finalizado com sucesso!");
		assertEquals("Salvar", salvar.getText().toString());
		salvar.performClick();

		assertTrue(a.isFinishing());
		Preferences prefs = new Preferences(contexto());
		// The stored URL joins the server address, the folder and the fixed service path: servidor
		// + "/mvseller/service.asmx".
		assertEquals(servidor + "/mvseller/service.asmx", prefs.getWebServiceUrl());
		assertEquals("CHAVE", prefs.getSecurityKey());
		// The lifecycle is run through to destroy before the next started activity, the splash, is
		// read.
		controle.pause().stop().destroy();
		assertEquals(ActivitySplash.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void configuracaoRecusaCamposFaltandoEServidorErrado() {
		// The init extra is set by hand, giving first-run mode without going through the splash.
		ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class, new Intent().putExtra("init", true)).setup().get();
		Button salvar = a.findViewById(R.id.btnSave);

		// Each empty required field is reported in turn: first the address, then the key.
		salvar.performClick();
		assertEquals("O endereço do servidor deve ser preenchido!", ShadowToast.getTextOfLatestToast());
		// A local address on port 1 is used where the connection test is expected to fail, so the
		// error toast appears and the button keeps its test label.
		texto(a, R.id.txtUrl, "http://127.0.0.1:1");
		salvar.performClick();
		assertEquals("A chave de segurança deve ser preenchida!", ShadowToast.getTextOfLatestToast());
		texto(a, R.id.txtKey, "CHAVE");
		texto(a, R.id.txtDir, "mvseller");
		testarConexao(salvar, "Ocorreu um erro! Verifique as configurações.");
		assertEquals("Testar Conexão", salvar.getText().toString());

		// With the real server the test passes, so the next clicks reach the checkbox checks
		// instead of testing again.
		texto(a, R.id.txtUrl, servidor);
		testarConexao(salvar, "Teste finalizado com sucesso!");
		int[] clientes = {R.id.chkCliCodigo, R.id.chkCliRazao, R.id.chkCliFantasia, R.id.chkCliCpfCnpj, R.id.chkCliTelefone};
		int[] produtos = {R.id.chkProCodigo, R.id.chkProCodAlter, R.id.chkProCodFab, R.id.chkProDescricao, R.id.chkProEst, R.id.chkProPrecoVenda, R.id.chkProCodBarras};
		// Unchecks every listed box. At least one client field and one product field must stay
		// checked, and each rule is tested while the other group is satisfied.
		desmarcar(a, clientes);
		salvar.performClick();
		assertEquals("Pelo menos uma opção de cliente precisa estar selecionada!", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.chkCliTelefone)).setChecked(true);
		desmarcar(a, produtos);
		salvar.performClick();
		assertEquals("Pelo menos uma opção do produto precisa estar selecionada!", ShadowToast.getTextOfLatestToast());

		// No rejected attempt stored a URL, and the screen stayed open.
		assertEquals("", new Preferences(contexto()).getWebServiceUrl());
		assertTrue(!a.isFinishing());
	}
}
