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

import br.com.pridevan.mvseller.mvseller.ActivitySplash;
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
}
