/*
 * Checks that loading the data package from the test service fills the local database and
 * preferences, and that clearing the database empties it. It also checks that losing the network
 * keeps the earlier load, and that a missing package leaves the app empty so the login screen
 * warns and leaves. configurarServico must run before carregarDados in each test that loads data.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import br.com.pridevan.mvseller.database.AcrescimoDB;
import br.com.pridevan.mvseller.database.Banco;
import br.com.pridevan.mvseller.database.CliVendedorDB;
import br.com.pridevan.mvseller.database.ClienteDB;
import br.com.pridevan.mvseller.database.FormaPgtoDB;
import br.com.pridevan.mvseller.database.ProdutoDB;
import br.com.pridevan.mvseller.database.VendedorDB;
import br.com.pridevan.mvseller.mvseller.Acrescimo;
import br.com.pridevan.mvseller.mvseller.ActivitySplash;
import br.com.pridevan.mvseller.mvseller.Cliente;
import br.com.pridevan.mvseller.mvseller.FormasPgto;
import br.com.pridevan.mvseller.mvseller.LoginActivity;
import br.com.pridevan.mvseller.mvseller.Preferences;
import br.com.pridevan.mvseller.mvseller.Produto;
import br.com.pridevan.mvseller.mvseller.Vendedor;

@RunWith(RobolectricTestRunner.class)
public class CargaTest extends TesteComServico {

	/**
	 * Opens a fresh ProdutoDB and closes it, so each call counts what is stored at that moment.
	 */
	private static int produtos() {
		ProdutoDB db = new ProdutoDB(contexto());
		int n = db.carregarTodos().size();
		db.fechar();
		return n;
	}

	@Test
	public void cargaGravaOPacoteEAbreOLogin() {
		configurarServico();
		carregarDados();

		Preferences prefs = new Preferences(contexto());
		assertTrue(prefs.isDbFilled());
		assertEquals("Distribuidora São João", prefs.getStringPreference(Preferences.FANTASIA));

		ArrayList<Produto> produtos = new ProdutoDB(contexto()).carregarTodos();
		// The package holds five products. The first has two alternative codes, and the fourth is
		// on promotion with stock at minus ten, so a negative stock value must be stored
		// unchanged.
		assertEquals(5, produtos.size());
		assertEquals("Café Torrado 500g", produtos.get(0).descricao);
		assertEquals(2, produtos.get(0).codAlternativo.size());
		assertEquals("CAFE", produtos.get(0).codAlternativo.get(0).codAlter);
		assertTrue(produtos.get(3).promocao);
		assertEquals(-10.0, produtos.get(3).estoqueAtualizado, 0);

		ArrayList<Vendedor> vendedores = new VendedorDB(contexto()).carregarTodos();
		assertEquals(3, vendedores.size());
		assertEquals("João Vendedor", vendedores.get(0).nome);
		assertEquals("7", vendedores.get(0).senha);

		ArrayList<Cliente> clientes = new ClienteDB(contexto()).carregarTodos();
		assertEquals(4, clientes.size());
		assertEquals("", clientes.get(0).cpf);
		// Two of the four clients are linked to seller code 7, the code used to log in elsewhere.
		assertEquals(2, new CliVendedorDB(contexto()).carregar(7).size());

		ArrayList<FormasPgto> formas = new FormaPgtoDB(contexto()).carregar();
		assertEquals(3, formas.size());
		// A payment form may have no conditions, as the second form shows, while the third has at
		// least two.
		assertEquals(1, formas.get(0).condicoes.size());
		assertEquals(0, formas.get(1).condicoes.size());
		assertEquals("Cartão de Crédito", formas.get(2).descricao);
		assertEquals("30/60 dias", formas.get(2).condicoes.get(1).descricao);
	}

	@Test
	public void limparBancoApagaOsDadosCarregados() {
		configurarServico();
		carregarDados();
		// The data is loaded first, so a count of zero proves limparBanco removed rows and not
		// just that nothing was loaded.
		new Banco(contexto()).limparBanco();
		assertEquals(0, produtos());
	}

	@Test
	public void acrescimoCarregadoEODoProdutoPedido() {
		AcrescimoDB db = new AcrescimoDB(contexto());
		// Product 1 gets value 5 and product 2 gets value 10, so loading product 1 must return 5
		// and not the last row inserted.
		for (int produto = 1; produto <= 2; produto++) {
			Acrescimo acrescimo = new Acrescimo();
			acrescimo.idProduto = produto;
			acrescimo.value = produto * 5;
			db.inserir(acrescimo);
		}
		assertEquals(5.0, db.carregar(1).value, 0);
		db.fechar();
	}

	@Test
	public void semRedeMantemOsDadosGravados() {
		configurarServico();
		carregarDados();

		ConnectivityManager cm = (ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is read as no connection, so the second load must stop with the
		// toast and leave the first load in place.
		shadowOf(cm).setActiveNetworkInfo(null);
		carregarDados();

		assertTrue(ShadowToast.showedToast("Verifique a conexão com a rede..."));
		assertEquals(5, produtos());
		assertTrue(new Preferences(contexto()).isDbFilled());
	}

	@Test
	public void semPacoteNoServicoOLoginAvisaEVoltaAoInicio() throws Exception {
		// The package file is moved aside so the service cannot serve it. The finally block moves
		// it back so later tests still find it, even if the load throws.
		File arquivo = new File(pasta, "serverfiles/atualiza/pacotedados.xml");
		File guardado = new File(pasta, "pacotedados.xml");
		assertTrue(arquivo.renameTo(guardado));
		try {
			configurarServico();
			carregarDados();
		} finally {
			guardado.renameTo(arquivo);
		}
		// A failed first load must leave the fill flag off and no products stored.
		assertFalse(new Preferences(contexto()).isDbFilled());
		assertEquals(0, produtos());

		// With no data, the login screen shows both warnings and then starts an intent with the
		// home category, leaving the app.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertTrue(ShadowToast.showedToast("Não foi possível recuperar os dados para inicializar a aplicação. Verifique a carga de dados ou sua conexão..."));
		assertTrue(ShadowToast.showedToast("Não há vendedores autorizados a utilizar a aplicação. Verifique a carga de dados ou sua conexão..."));
		Intent home = shadowOf(login).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
