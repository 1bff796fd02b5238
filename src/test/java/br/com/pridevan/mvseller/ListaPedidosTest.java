/*
 * Covers the order list on the main screen after login: the empty message, newest-first order, row
 * contents, the menu filters for sent and unsent orders, batch sending of unsent orders, and
 * cleanup of old sent orders. Orders are written straight to the database with gravarPedido before
 * login, so the list loads them on entry.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.mvseller.MVSellerMain;
import br.com.pridevan.mvseller.mvseller.Pedido;

@RunWith(RobolectricTestRunner.class)
public class ListaPedidosTest extends TesteComServico {

	private static ListView lista(MVSellerMain main) {
		return main.findViewById(R.id.fragment_pedidos_lvPedidos);
	}

	private static long numero(MVSellerMain main, int posicao) {
		return ((Pedido) lista(main).getAdapter().getItem(posicao)).numeroPedido;
	}

	private static String texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}

	/**
	 * carregar(0L) is used here to read back every saved order after an action.
	 */
	private static ArrayList<Pedido> salvos() {
		return new PedidoDB(contexto()).carregar(0L);
	}

	@Test
	public void semPedidosMostraAMensagem() {
		MVSellerMain main = entrar(0, "7");
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_pedidos_tvMsg).getVisibility());
		// With no orders the list is hidden as INVISIBLE, not GONE, and the message shows instead.
		assertEquals(View.INVISIBLE, lista(main).getVisibility());
	}

	@Test
	public void pedidosMaisNovosPrimeiroEFiltrosDoMenu() {
		// The orders are written in date order, and the list must show them reversed: 3, 2, 1.
		gravarPedido(1L, "2026-12-15 09:00:00", false, "7891000100103");
		gravarPedido(2L, "2026-12-16 11:30:00", true, "7891000100103", "7891000200209");
		gravarPedido(3L, "2026-12-16 12:10:00", false, "7891000100103");
		MVSellerMain main = entrar(0, "7");

		assertEquals(3, numero(main, 0));
		assertEquals(2, numero(main, 1));
		assertEquals(1, numero(main, 2));
		View linha = lista(main).getAdapter().getView(1, null, lista(main));
		assertEquals("2", texto(linha, R.id.adapter_pedido_tvNumero));
		assertEquals("Mercado Bom Preço Ltda", texto(linha, R.id.adapter_pedido_tvCliente));
		assertEquals("16/12/2026 11:30:00", texto(linha, R.id.adapter_pedido_tvDia));
		// Order 2 has two items and its total shows as 20,00 with a comma decimal. It is stored as
		// sent, so its row shows the sent icon.
		assertEquals("20,00", texto(linha, R.id.adapter_pedido_tvValor));
		ImageView icone = linha.findViewById(R.id.adapter_pedido_ivEnviado);
		assertEquals(R.drawable.enviados, shadowOf(icone.getDrawable()).getCreatedFromResId());

		// Menu item 1 keeps only sent orders (order 2), item 2 only unsent ones (3 and 1, newest
		// first), and item 3 shows all three again. rodar lets each reload finish before counting.
		shadowOf(main).clickMenuItem(1);
		rodar();
		assertEquals(1, lista(main).getAdapter().getCount());
		assertEquals(2, numero(main, 0));
		shadowOf(main).clickMenuItem(2);
		rodar();
		assertEquals(2, lista(main).getAdapter().getCount());
		assertEquals(3, numero(main, 0));
		shadowOf(main).clickMenuItem(3);
		rodar();
		assertEquals(3, lista(main).getAdapter().getCount());
	}

	@Test
	public void enviarNaoEnviadosMandaCadaUmEMarcaEnviado() {
		gravarPedido(11L, "2026-12-15 09:00:00", false, "7891000100103");
		gravarPedido(12L, "2026-12-16 11:30:00", true, "7891000100103");
		gravarPedido(13L, "2026-12-16 12:10:00", false, "7891000100103");
		MVSellerMain main = entrar(0, "7");

		ArrayList<Runnable> envios = new ArrayList<Runnable>();
		// Each background send is queued instead of run, so the count can be checked first: one
		// per unsent order, here 11 and 13.
		ShadowPausedAsyncTask.overrideExecutor(envios::add);
		shadowOf(main).clickMenuItem(4);
		assertEquals(2, envios.size());
		for (Runnable envio : envios)
			envio.run();
		rodar();
		for (Pedido p : salvos())
			assertTrue(p.enviado);
		final File pedidos = new File(pasta, "serverfiles/pedidos");
		// Each sent order becomes a file named after its number in the service's folder. Order 12
		// was already sent, so it gets no file.
		assertTrue(new File(pedidos, "Pedido_11.xml").isFile());
		assertTrue(new File(pedidos, "Pedido_13.xml").isFile());
		assertTrue(!new File(pedidos, "Pedido_12.xml").exists());
		// After the batch the main screen is started once, and no second start follows.
		assertEquals(MVSellerMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void limparGuardaOsEnviadosDosUltimosDiasEOsNaoEnviados() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Dates are relative to today. Order 21 is three days old; 22 and 23 are eight days old.
		// Only the old sent order, 22, is removed, and the unsent 23 stays despite its age.
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, -3);
		gravarPedido(21L, df.format(dia.getTime()), true, "7891000100103");
		dia.add(Calendar.DAY_OF_MONTH, -5);
		gravarPedido(22L, df.format(dia.getTime()), true, "7891000100103");
		gravarPedido(23L, df.format(dia.getTime()), false, "7891000100103");
		MVSellerMain main = entrar(0, "7");

		// There is no rodar call before reading the database, so the cleanup must finish within
		// the menu click.
		shadowOf(main).clickMenuItem(6);
		ArrayList<Pedido> restantes = salvos();
		assertEquals(2, restantes.size());
		assertEquals(21L, restantes.get(0).numeroPedido);
		assertEquals(23L, restantes.get(1).numeroPedido);
		assertEquals(MVSellerMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
