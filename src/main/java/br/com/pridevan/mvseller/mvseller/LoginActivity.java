/*
 * Login screen. It loads all sellers from VendedorDB into a spinner and, when the database is not
 * filled or there are no sellers, sends the user to the device home screen. login compares the
 * typed numeric password with the chosen seller's code. On a match it opens MVSellerMain, after
 * setting Aplicacao.vendedorAtual, which other screens read.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;
import br.com.pridevan.mvseller.database.VendedorDB;

import java.util.ArrayList;

public class LoginActivity extends Activity {

	Spinner spVendedores;
	EditText etSenha;

	ArrayList<Vendedor> listaVendedores = new ArrayList<Vendedor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);

		spVendedores = (Spinner) findViewById(R.id.activity_login_spVendedores);
		etSenha = (EditText) findViewById(R.id.activity_login_etSenha);

		// The database is closed right after loading, so the list is an in-memory snapshot for the
		// life of this screen.
		VendedorDB vendedorDB = new VendedorDB(getApplicationContext());
		listaVendedores = vendedorDB.carregarTodos();
		vendedorDB.fechar();

        Preferences p = new Preferences(getApplicationContext());
        // isDbFilled is a flag in Preferences; when it is false the user is sent away even if
        // sellers exist.
        boolean fill = p.isDbFilled();

		if(!fill){
			Toast.makeText(
					getApplicationContext(),
					"Não foi possível recuperar os dados para inicializar a aplicação. Verifique a carga de dados ou sua conexão...",
					Toast.LENGTH_LONG).show();

			// voltar para a tela inicial do aparelho
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			// Launching the home category with CLEAR_TOP and finishing moves the app to the
			// background instead of showing an empty login.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
		}

		if (listaVendedores.size() > 0) {
			// ArrayAdapter shows each seller through Vendedor.toString, using the same layout for
			// the closed spinner and the dropdown.
			ArrayAdapter<Vendedor> adp = new ArrayAdapter<Vendedor>(
					getApplicationContext(), R.layout.spinner_item,
					listaVendedores);
			adp.setDropDownViewResource(R.layout.spinner_item);
			spVendedores.setAdapter(adp);
		} else {
			Toast.makeText(
					getApplicationContext(),
					"Não há vendedores autorizados a utilizar a aplicação. Verifique a carga de dados ou sua conexão...",
					Toast.LENGTH_LONG).show();

			// voltar para a tela inicial do aparelho
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
		}
	}

	public void login(View v) {
		// Set before the password check, so a failed attempt still leaves the selected seller in
		// the shared field.
		Aplicacao.vendedorAtual = (Vendedor)spVendedores.getSelectedItem();
		String senha = etSenha.getEditableText().toString();

		try{
			// The password must parse as an int equal to the seller's cod. Empty or non-numeric
			// text throws NumberFormatException, which the catch below turns into the same toast
			// as a wrong code.
			if(Integer.parseInt(senha) == Aplicacao.vendedorAtual.cod) {
				Intent mainIntent = new Intent(this, MVSellerMain.class);
				startActivity(mainIntent);
			}
			else{
				Toast.makeText(getApplicationContext(),
						"Informe o seu código numérico para acessar a aplicação.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception E){
			Toast.makeText(getApplicationContext(),
					"Informe o seu código numérico para acessar a aplicação.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
