/*
 * Logs in as seller 7 and opens each drawer row by position. It covers the promotions list with
 * its search, sort toggles and legend color; the product list legend colors; the reload path
 * through the splash; the settings row guarded by a password; and the about screen's call action
 * and email notice.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.pridevan.mvseller.mvseller.ActivitySplash;
import br.com.pridevan.mvseller.mvseller.ConfigActivity;
import br.com.pridevan.mvseller.mvseller.MVSellerMain;
import br.com.pridevan.mvseller.mvseller.Produto;
import br.com.pridevan.mvseller.mvseller.ProdutoActivity;
import br.com.pridevan.mvseller.mvseller.ProdutoPromoActivity;
import br.com.pridevan.mvseller.mvseller.SobreActivity;
import br.com.pridevan.mvseller.mvseller.Utilitario;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends TesteComServico {

	/**
	 * Taps a drawer row and calls rodar before reading the started intent. The result is null when
	 * the row starts nothing, as with the settings row, which opens a dialog instead.
	 */
	private static Intent menu(MVSellerMain main, int posicao) {
		tocar((ListView) main.findViewById(R.id.listDrawer), posicao);
		rodar();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String primeiro(ListView lista) {
		return ((Produto) lista.getAdapter().getItem(0)).codBarra;
	}

	/**
	 * Builds a row straight from the adapter and reads the color of its legend strip, whose
	 * background must be a ColorDrawable.
	 */
	private static int legenda(ListView lista, int posicao) {
		View linha = lista.getAdapter().getView(posicao, null, lista);
		return ((ColorDrawable) linha.findViewById(R.id.activity_produtos_item_llLegenda).getBackground()).getColor();
	}

	private static int cor(int id) {
		return contexto().getResources().getColor(id);
	}

	@Test
	public void promocoesPesquisaEOrdenaPorCodigoEDescricao() {
		Intent intent = menu(entrar(0, "7"), 0);
		ProdutoPromoActivity promo = Robolectric.buildActivity(ProdutoPromoActivity.class, intent).setup().get();
		ListView lista = promo.findViewById(R.id.activity_produto_promo_lvProdutos);
		assertEquals(5, lista.getAdapter().getCount());
		assertEquals(cor(R.color.blue_light), legenda(lista, 3));

		View codigo = promo.findViewById(R.id.ordemCodigo);
		// Each sort header reverses its order when clicked again, so each header is clicked twice
		// and the first row's bar code is checked after each click.
		codigo.performClick();
		assertEquals("7891000100103", primeiro(lista));
		codigo.performClick();
		assertEquals("7891000500508", primeiro(lista));
		View descricao = promo.findViewById(R.id.ordemNome);
		descricao.performClick();
		assertEquals("7891000500508", primeiro(lista));
		descricao.performClick();
		assertEquals("7891000400401", primeiro(lista));

		((EditText) promo.findViewById(R.id.activity_produto_promo_etPesquisar)).setText("kg");
		assertEquals(3, lista.getAdapter().getCount());
	}

	@Test
	public void legendaDosProdutosPelaPromocaoEEstoque() {
		entrar(0, "7");
		ProdutoActivity produtos = Robolectric.setupActivity(ProdutoActivity.class);
		ListView lista = produtos.findViewById(R.id.activity_pesquisar_produto_lvProdutos);
		// Each of the first four rows gets a different legend color, taken from the product's
		// promotion flag and stock, in the order the package stores them.
		assertEquals(cor(R.color.grey), legenda(lista, 0));
		assertEquals(cor(R.color.blue), legenda(lista, 1));
		assertEquals(cor(R.color.red), legenda(lista, 2));
		assertEquals(cor(R.color.purple), legenda(lista, 3));
	}

	@Test
	public void recarregarPassaPeloSplashAteOLogin() {
		// Row 1 starts the splash, and the test then runs the data load itself.
		Intent intent = menu(entrar(0, "7"), 1);
		assertEquals(ActivitySplash.class.getName(), intent.getComponent().getClassName());
		carregarDados();
	}

	@Test
	public void configuracoesSoComASenhaDoDia() {
		MVSellerMain main = entrar(0, "7");
		// The settings row starts no activity; it opens the password dialog instead.
		assertNull(menu(main, 2));
		Dialog senha = ShadowDialog.getLatestDialog();
		EditText campo = senha.findViewById(R.id.txtPass);
		// A wrong password shows the toast and keeps the dialog open, so the same field can be
		// retried with the password from Utilitario.getSecurityPass.
		campo.setText("0000");
		senha.findViewById(R.id.btnOk).performClick();
		assertEquals("A senha informada é inválida", ShadowToast.getTextOfLatestToast());
		assertTrue(senha.isShowing());

		campo.setText(Utilitario.getSecurityPass());
		senha.findViewById(R.id.btnOk).performClick();
		rodar();
		assertEquals(ConfigActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sobreMostraOSiteLigaEAvisaDoEmail() {
		// Row 3 opens the about screen. Tapping the phone number starts ACTION_CALL with a tel
		// URI, and tapping the email only shows a notice.
		Intent intent = menu(entrar(0, "7"), 3);
		SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, intent).setup().get();
		assertTrue(((TextView) sobre.findViewById(R.id.activity_sobre_tvSite)).getText().toString().contains("www.empresa.example"));
		sobre.findViewById(R.id.activity_sobre_tvTelefone).performClick();
		Intent ligacao = shadowOf(sobre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, ligacao.getAction());
		assertEquals(Uri.parse("tel:00000000000"), ligacao.getData());
		sobre.findViewById(R.id.activity_sobre_tvEmail).performClick();
		assertEquals("Em implementação...", ShadowToast.getTextOfLatestToast());
	}
}
