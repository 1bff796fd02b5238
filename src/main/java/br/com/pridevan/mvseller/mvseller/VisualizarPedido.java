/*
 * Fills the whole screen with FinalizarFragment, titled with the number of the shared current
 * order, and clears the shared viewing flag when destroyed. Aplicacao.pedido must be set before
 * this screen starts.
 */
package br.com.pridevan.mvseller.mvseller;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import br.com.pridevan.mvseller.fragments.FinalizarFragment;

/**
 * Mostra o resumo de Aplicacao.pedido, somente para consulta.
 */
public class VisualizarPedido extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Pedido " + Aplicacao.pedido.numeroPedido);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, and adding again would stack a second copy.
		if(savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FinalizarFragment()).commit();
	}

	@Override
	protected void onDestroy() {
		// Encerra o modo de visualização
		Aplicacao.viewPedido = false;
		super.onDestroy();
	}
}
