package br.com.pridevan.mvseller;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.Configuracao;
import br.com.pridevan.mvseller.mvseller.Pedido;

/**
 * Base dos testes: o estado estático da aplicação volta ao de um aparelho novo e as tarefas
 * assíncronas são esperadas até o resultado.
 */
public abstract class Teste {

	public interface Condicao {
		boolean ok();
	}

	@Before
	public void estadoInicial() {
		Aplicacao.pedido = null;
		Aplicacao.listaPedidos = new ArrayList<Pedido>();
		Aplicacao.listaProdutos = null;
		Aplicacao.listaClientes = null;
		Aplicacao.listaVendedores = null;
		Aplicacao.listaFormasPgto = null;
		Aplicacao.listaCliVendedor = null;
		Aplicacao.vendedorAtual = null;
		Aplicacao.config = new Configuracao();
		Aplicacao.isStart = false;
		Aplicacao.viewPedido = false;
	}

	/** Roda o que está na fila principal. */
	public static void rodar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Desmarca as caixas dadas da activity. */
	public static void desmarcar(Activity activity, int... caixas) {
		for (int id : caixas)
			((CheckBox) activity.findViewById(id)).setChecked(false);
	}

	/** Roda a fila principal e as tarefas em segundo plano até a condição valer (20 s no máximo). */
	public static void esperar(Condicao condicao) {
		long limite = System.currentTimeMillis() + 20000;
		while (true) {
			rodar();
			if (condicao.ok())
				return;
			if (System.currentTimeMillis() > limite)
				throw new AssertionError("tempo esgotado");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A próxima activity que a activity dada inicia. */
	public static Intent proxima(final Activity activity) {
		final Intent[] intent = new Intent[1];
		esperar(new Condicao() {
			public boolean ok() {
				intent[0] = shadowOf(activity).getNextStartedActivity();
				return intent[0] != null;
			}
		});
		assertNotNull(intent[0]);
		return intent[0];
	}

	public static android.content.Context contexto() {
		return RuntimeEnvironment.getApplication();
	}
}
