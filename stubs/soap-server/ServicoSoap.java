/*
 * Stand-in for the company's SOAP web service (service.asmx, namespace http://tempuri.org/), which
 * can't be had here. JDK only; serves FileExists, ReceiveFile and SendFile on the files under a
 * folder, answering as an ASP.NET service does (SOAP 1.1).
 *
 *     java stubs/soap-server/ServicoSoap.java <port> <folder>
 *
 * Listens on 127.0.0.1 (port 0 takes a free one) and prints the port it took. A request's Dir,
 * such as \serverfiles\atualiza\, is a path under the folder.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServicoSoap {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void main(String[] args) throws IOException {
		final File pasta = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				atender(exchange, pasta);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println(server.getAddress().getPort());
		System.out.flush();
	}

	static void atender(HttpExchange exchange, File pasta) throws Exception {
		// A GET, or a request for any other path, gets 404 here, unlike an ASP.NET .asmx service,
		// which by default answers a GET with its help page and a GET with ?WSDL with its service
		// description.
		if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/service.asmx")) {
			responder(exchange, 404, "Not Found");
			return;
		}
		String namespace = "";
		String operacao = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element pedido = primeiroElemento(body);
			namespace = pedido.getNamespaceURI() == null ? "" : pedido.getNamespaceURI();
			// The operation is chosen by the name of the body's first element and the SOAPAction
			// header is ignored, whereas ASP.NET by default routes a SOAP 1.1 request by that
			// header.
			operacao = pedido.getLocalName();
			Map<String, String> p = new HashMap<>();
			for (Node n = pedido.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());

			File dir = new File(pasta, p.getOrDefault("Dir", "").replace('\\', '/'));
			File arquivo = new File(dir, p.getOrDefault("FileName", ""));
			String resultado;
			switch (operacao) {
			case "FileExists":
				resultado = String.valueOf(arquivo.isFile());
				break;
			case "ReceiveFile":
				resultado = Base64.getEncoder().encodeToString(Files.readAllBytes(arquivo.toPath()));
				break;
			case "SendFile":
				dir.mkdirs();
				Files.write(arquivo.toPath(), Base64.getDecoder().decode(p.getOrDefault("Source", "").trim()));
				resultado = "true";
				break;
			default:
				throw new IllegalArgumentException("Operação desconhecida: " + operacao);
			}
			responder(exchange, 200, envelope("<" + operacao + "Response xmlns=\"" + namespace + "\"><" + operacao
					+ "Result>" + resultado + "</" + operacao + "Result></" + operacao + "Response>"));
		} catch (Exception e) {
			String texto = e.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			responder(exchange, 500, envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ texto + "</faultstring></soap:Fault>"));
		}
	}

	static String envelope(String corpo) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + corpo + "</soap:Body></soap:Envelope>";
	}

	static Element primeiroElemento(Node pai) {
		for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IllegalArgumentException("Corpo SOAP vazio");
	}

	static void responder(HttpExchange exchange, int status, String texto) throws IOException {
		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
