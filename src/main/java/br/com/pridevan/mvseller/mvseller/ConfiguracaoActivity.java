/*
 * Lets the user choose which customer fields and which product fields are shown, using one
 * checkbox per flag in the shared Aplicacao.config object. onCreate binds the views, wires the OK
 * button and then copies the current flags into the checkboxes. Pressing OK runs critica; only if
 * it passes does salvarConfiguracoes write the checkbox states back into Aplicacao.config, persist
 * them and close the screen. The Up button closes the screen without writing anything.
 */
package br.com.pridevan.mvseller.mvseller;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import br.com.pridevan.mvseller.R;

public class ConfiguracaoActivity extends ActionBarActivity {

	/**
	 * OK button; its click listener is the only path that validates and saves.
	 */
	Button btAlterar;
	EditText etSenha;

	/**
	 * Each customer checkbox maps one to one onto a clienteMostrar flag. The same pairing is
	 * repeated in carregarConfiguracoes, salvarConfiguracoes and critica, so a new field must be
	 * added in all three places.
	 */
	CheckBox ckCliCodigo = null;
	CheckBox ckCliRazaoSocial = null;
	CheckBox ckCliFantasia = null;
	CheckBox ckCliCpfCnpj = null;
	CheckBox ckCliTelefone = null;

	/**
	 * Product checkboxes, mapped one to one onto produtoMostrar flags in the same three methods as
	 * the customer ones.
	 */
	CheckBox ckProCodigo = null;
	CheckBox ckProCodAlter = null;
	CheckBox ckProCodigoFab = null;
	CheckBox ckProDesc = null;
	CheckBox ckProEstoque = null;
	CheckBox ckProPrecoVenda = null;
	CheckBox ckProBarras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		setContentView(R.layout.activity_configuracao);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Configuração");

		etSenha = (EditText) findViewById(R.id.activity_configuracao_etSenha);

		ckCliCodigo = (CheckBox) findViewById(R.id.activity_configuracao_ckCliCodigo);
		ckCliRazaoSocial = (CheckBox) findViewById(R.id.activity_configuracao_ckCliRazao);
		ckCliFantasia = (CheckBox) findViewById(R.id.activity_configuracao_ckCliFantasia);
		ckCliCpfCnpj = (CheckBox) findViewById(R.id.activity_configuracao_ckCliCpfCnpj);
		ckCliTelefone = (CheckBox) findViewById(R.id.activity_configuracao_ckCliTelefone);

		ckProCodigo = (CheckBox) findViewById(R.id.activity_configuracao_ckProCodigo);
		ckProCodAlter = (CheckBox) findViewById(R.id.activity_configuracao_ckProCodAlter);
		ckProCodigoFab = (CheckBox) findViewById(R.id.activity_configuracao_ckProCodFab);
		ckProDesc = (CheckBox) findViewById(R.id.activity_configuracao_ckProDescricao);
		ckProEstoque = (CheckBox) findViewById(R.id.activity_configuracao_ckProEst);
		ckProPrecoVenda = (CheckBox) findViewById(R.id.activity_configuracao_ckProPrecoVenda);
		ckProBarras = (CheckBox) findViewById(R.id.activity_configuracao_ckProCodBarras);

		btAlterar = (Button) findViewById(R.id.activity_configuracao_btOk);

		btAlterar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// critica already shows its own toast on failure, so a failed check leaves the
				// screen open with nothing saved.
				if (critica()) {
					salvarConfiguracoes();
					Toast.makeText(getApplicationContext(),
							"Configuração salva com sucesso!",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});

		// Must run after every findViewById above, because it dereferences the checkbox fields,
		// which start as null.
		carregarConfiguracoes();
	}

	/**
	 * Reads the in-memory Aplicacao.config flags, not storage, so the boxes show whatever state
	 * the shared object holds now.
	 */
	private void carregarConfiguracoes() {

		ckCliCodigo.setChecked(Aplicacao.config.clienteMostrar.codigo);
		ckCliRazaoSocial.setChecked(Aplicacao.config.clienteMostrar.razaoSocial);
		ckCliFantasia.setChecked(Aplicacao.config.clienteMostrar.fantasia);
		ckCliCpfCnpj.setChecked(Aplicacao.config.clienteMostrar.cpfCnpj);
		ckCliTelefone.setChecked(Aplicacao.config.clienteMostrar.telefone);

		ckProCodigo.setChecked(Aplicacao.config.produtoMostrar.codigo);
		ckProCodAlter.setChecked(Aplicacao.config.produtoMostrar.codigoAlternativo);
		ckProCodigoFab.setChecked(Aplicacao.config.produtoMostrar.codigoFabricante);
		ckProDesc.setChecked(Aplicacao.config.produtoMostrar.descricao);
		ckProEstoque.setChecked(Aplicacao.config.produtoMostrar.estoque);
		ckProPrecoVenda.setChecked(Aplicacao.config.produtoMostrar.precoVenda);
		ckProBarras.setChecked(Aplicacao.config.produtoMostrar.barras);

	}

	private void salvarConfiguracoes() {

		Aplicacao.config.clienteMostrar.codigo = ckCliCodigo.isChecked();
		Aplicacao.config.clienteMostrar.razaoSocial = ckCliRazaoSocial.isChecked();
		Aplicacao.config.clienteMostrar.fantasia = ckCliFantasia.isChecked();
		Aplicacao.config.clienteMostrar.cpfCnpj = ckCliCpfCnpj.isChecked();
		Aplicacao.config.clienteMostrar.telefone = ckCliTelefone.isChecked();

		Aplicacao.config.produtoMostrar.codigo = ckProCodigo.isChecked();
		Aplicacao.config.produtoMostrar.codigoAlternativo = ckProCodAlter.isChecked();
		Aplicacao.config.produtoMostrar.codigoFabricante = ckProCodigoFab
				.isChecked();
		Aplicacao.config.produtoMostrar.descricao = ckProDesc.isChecked();
		Aplicacao.config.produtoMostrar.estoque = ckProEstoque.isChecked();
		Aplicacao.config.produtoMostrar.precoVenda = ckProPrecoVenda.isChecked();
		Aplicacao.config.produtoMostrar.barras = ckProBarras.isChecked();

		// Runs after every flag is assigned, so the persisted copy includes all of the new values
		// at once.
		Aplicacao.config.salvar(getApplicationContext());

	}

	/**
	 * Returns true only when the password field is non-empty, at least one customer box is checked
	 * and at least one product box is checked. Only the field's emptiness is checked, not its
	 * content. The checks run in that order and stop at the first failure, so the user sees a
	 * single toast.
	 */
	private boolean critica() {
		boolean resultado = false;

		if (etSenha.getText().toString().length() == 0) {
			Toast.makeText(getApplicationContext(),
					"A senha deve estar preenchida!", Toast.LENGTH_SHORT).show();
			etSenha.requestFocus();
		}
		else{
			

			// Becomes true if any box in the group is checked; for example, only telefone checked
			// still passes.
			boolean ckPasso = false;

			if (ckCliCodigo.isChecked())
				ckPasso = true;
			if (ckCliRazaoSocial.isChecked())
				ckPasso = true;
			if (ckCliFantasia.isChecked())
				ckPasso = true;
			if (ckCliCpfCnpj.isChecked())
				ckPasso = true;
			if(ckCliTelefone.isChecked())
				ckPasso = true;

			if (!ckPasso)
				Toast.makeText(getApplicationContext(),
						"Pelo menos uma opção de cliente precisa estar selecionada!",
						Toast.LENGTH_SHORT).show();
			else {
				// Reset before reuse, otherwise a passing customer group would let an
				// all-unchecked product group pass too.
				ckPasso = false;
				if (ckProCodigo.isChecked())
					ckPasso = true;
				if (ckProCodAlter.isChecked())
					ckPasso = true;
				if (ckProCodigoFab.isChecked())
					ckPasso = true;
				if (ckProDesc.isChecked())
					ckPasso = true;
				if (ckProEstoque.isChecked())
					ckPasso = true;
				if (ckProPrecoVenda.isChecked())
					ckPasso = true;
				if (ckProBarras.isChecked())
					ckPasso = true;

				if (!ckPasso)
					Toast.makeText(
							getApplicationContext(),
							"Pelo menos uma opção do produto precisa estar selecionada!",
							Toast.LENGTH_SHORT).show();
				else
					resultado = true;
			}


		}

		return resultado;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so no menu items appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = false;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			retorno = true;
			break;
		default:
			retorno = false;
		}

		return retorno;
	}

}
