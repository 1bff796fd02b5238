/*
 * Loads the package, picks the second of three sellers, and checks that a wrong or empty code is
 * refused with a toast and no navigation. The right code then opens the main screen and sets the
 * current seller.
 */
package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.pridevan.mvseller.mvseller.Aplicacao;
import br.com.pridevan.mvseller.mvseller.LoginActivity;
import br.com.pridevan.mvseller.mvseller.MVSellerMain;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TesteComServico {

	@Test
	public void codigoDoVendedorEntraECodigoErradoAvisa() {
		configurarServico();
		carregarDados();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Spinner vendedores = login.findViewById(R.id.activity_login_spVendedores);
		EditText senha = login.findViewById(R.id.activity_login_etSenha);
		View entrar = botaoEntrar(login);

		assertEquals(3, vendedores.getCount());
		vendedores.setSelection(1);
		// "7" is a code from the package but not this seller's, and it must be refused the same
		// way as an empty field.
		for (String errado : new String[] {"7", ""}) {
			senha.setText(errado);
			entrar.performClick();
			assertEquals("Informe o seu código numérico para acessar a aplicação.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}

		// 12 is the code stored for the selected seller.
		senha.setText("12");
		entrar.performClick();
		assertEquals(MVSellerMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Maria Conceição", Aplicacao.vendedorAtual.nome);
	}
}
