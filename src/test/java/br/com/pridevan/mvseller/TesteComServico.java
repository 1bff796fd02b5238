package br.com.pridevan.mvseller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.pridevan.mvseller.database.PedidoDB;
import br.com.pridevan.mvseller.mvseller.ActivitySplash;
import br.com.pridevan.mvseller.mvseller.Cliente;
import br.com.pridevan.mvseller.mvseller.Pedido;
import br.com.pridevan.mvseller.mvseller.PedidoForma;
import br.com.pridevan.mvseller.mvseller.PedidoItem;
import br.com.pridevan.mvseller.mvseller.Vendedor;
import br.com.pridevan.mvseller.mvseller.MVSellerMain;
import br.com.pridevan.mvseller.mvseller.LoginActivity;
import br.com.pridevan.mvseller.mvseller.Preferences;

/**
 * Testes contra o serviço SOAP substituto (stubs/soap-server), iniciado em 127.0.0.1 numa porta livre
 * e numa pasta temporária com o pacote de dados de exemplo.
 */
public abstract class TesteComServico extends Teste {

	static final Path PACOTE = Paths.get("stubs/soap-server/serverfiles/atualiza/pacotedados.xml");

	protected static Process servico;
	protected static File pasta;
	protected static String servidor;

	@BeforeClass
	public static void iniciarServico() throws Exception {
		pasta = Files.createTempDirectory("servico").toFile();
		File atualiza = new File(pasta, "serverfiles/atualiza");
		atualiza.mkdirs();
		Files.copy(PACOTE, new File(atualiza, "pacotedados.xml").toPath());
		servico = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/soap-server/ServicoSoap.java", "0", pasta.getPath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String porta = new BufferedReader(new InputStreamReader(servico.getInputStream())).readLine();
		servidor = "http://127.0.0.1:" + Integer.parseInt(porta.trim());
	}

	@AfterClass
	public static void pararServico() {
		servico.destroy();
	}

	public static String pacote() throws Exception {
		return new String(Files.readAllBytes(PACOTE), StandardCharsets.UTF_8);
	}

	/** Aponta o aplicativo para o serviço, como a ConfigActivity grava. */
	public static void configurarServico() {
		Preferences prefs = new Preferences(contexto());
		prefs.setWebServiceUrl(servidor + "/mvseller/service.asmx");
		prefs.setSecurityKey("CHAVE");
	}

	/** A carga de dados, do ActivitySplash até a LoginActivity. */
	public static void carregarDados() {
		Intent login = proxima(Robolectric.setupActivity(ActivitySplash.class));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** Carrega os dados e entra como o vendedor da posição dada; devolve a tela de pedidos. */
	public static MVSellerMain entrar(int posicao, String codigo) {
		configurarServico();
		carregarDados();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((Spinner) login.findViewById(R.id.activity_login_spVendedores)).setSelection(posicao);
		((EditText) login.findViewById(R.id.activity_login_etSenha)).setText(codigo);
		botaoEntrar(login).performClick();
		Intent main = proxima(login);
		assertEquals(MVSellerMain.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MVSellerMain.class, main).setup().get();
	}

	/** O botão Entrar do login, ligado a login() pelo layout. */
	public static View botaoEntrar(LoginActivity login) {
		ViewGroup tela = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		return tela.getChildAt(tela.getChildCount() - 1);
	}

	/** Toca a linha da lista, como o dedo do vendedor. */
	public static void tocar(ListView lista, int posicao) {
		View linha = lista.getAdapter().getView(posicao, null, lista);
		lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
	}

	/** Grava um pedido do vendedor 7 para o cliente 101: um item de 10,00 por código de barras. */
	public static Pedido gravarPedido(long numero, String dia, boolean enviado, String... codBarras) {
		Pedido p = new Pedido();
		p.numeroPedido = numero;
		p.dia = dia;
		p.enviado = enviado;
		p.vendedor = new Vendedor();
		p.vendedor.cod = 7;
		p.cliente = new Cliente();
		p.cliente.cod = 101;
		p.cliente.razaoSocial = "Mercado Bom Preço Ltda";
		for (String codBarra : codBarras) {
			PedidoItem item = new PedidoItem();
			item.codBarra = codBarra;
			item.descricao = "Produto " + codBarra;
			item.precoVenda = 10;
			item.qtde = 1;
			p.Itens.add(item);
		}
		PedidoForma forma = new PedidoForma();
		forma.codForma = 10;
		forma.formaDesc = "Dinheiro";
		forma.condicaoDesc = "À vista";
		forma.valor = 10 * codBarras.length;
		p.Formas.add(forma);
		PedidoDB db = new PedidoDB(contexto());
		p.ID = db.inserir(p);
		db.fechar();
		return p;
	}
}
