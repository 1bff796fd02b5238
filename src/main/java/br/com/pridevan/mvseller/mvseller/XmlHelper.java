/*
 * Downloads the data package from the SOAP file service, parses XML text with a
 * PacoteDadosHandler, and turns outgoing XML into UTF-8 bytes for upload. ReadXml first asks
 * FILE_EXISTS and calls RECEIVE_FILE only when the answer is "true". It then decodes the base64
 * reply and returns the text with its first XML declaration rewritten, or "" on failure. The
 * result is meant for ParseXml, and WriteXml produces the bytes sent by the order upload.
 */
package br.com.pridevan.mvseller.mvseller;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlHelper {
	/**
	 * Both requests are built up front, but the second is sent only when the first reports that
	 * the file exists.
	 */
	public static String ReadXml() {

		String xml = "";

		SoapObject request = new SoapObject(Aplicacao.getUri(), Aplicacao.FILE_EXISTS);
		request.addProperty("Dir", Aplicacao.DIR_DADOS);
		request.addProperty("FileName", Aplicacao.DADOS_FILENAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				Aplicacao.getUrl());

		SoapObject Request1 = new SoapObject(Aplicacao.getUri(), Aplicacao.RECEIVE_FILE);
		Request1.addProperty("Dir", Aplicacao.DIR_DADOS);
		Request1.addProperty("FileName", Aplicacao.DADOS_FILENAME);

		SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope1.dotNet = true;
		envelope1.setOutputSoapObject(Request1);
		HttpTransportSE androidHttpTransport1 = new HttpTransportSE(
				Aplicacao.getUrl());

		try {
			String action = Aplicacao.getUri() + Aplicacao.FILE_EXISTS;
			androidHttpTransport.call(action, envelope);

			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			String s_result = response.getValue().toString();

			// Any reply other than "true" leaves xml empty.
			if (s_result.equalsIgnoreCase("true")) {
				action = Aplicacao.getUri() + Aplicacao.RECEIVE_FILE;
				androidHttpTransport1.call(action, envelope1);

				SoapPrimitive response1 = (SoapPrimitive) envelope1
						.getResponse();
				// The primitive's string form is the base64 text of the file.
				String str = response1.toString();

				if (str != "") {
					byte[] xmlData = Base64.decode(str, Base64.DEFAULT);
					ByteArrayInputStream is = new ByteArrayInputStream(xmlData);
					String linha;
					// jaAlterou limits the rewrite to the first non-empty line that starts with
					// the declaration.
					boolean jaAlterou = false;
					BufferedReader in = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					while ((linha = in.readLine()) != null) {
						if (linha.length() > 0) {
							if (!jaAlterou) {
								// troca a declaracao xml original pela de ISO-8859-1
								if (linha.startsWith("<?xml version")) {
									jaAlterou = true;
									linha = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
								}
							}
						}
						// Every line gets "\n" appended, empty ones included, so a non-empty
						// result always ends with a newline.
						xml += linha + "\n";

					}
					in.close();
				}

			}

		} catch (Exception e) {
			// An exception partway through the reading loop returns whatever lines were gathered
			// before it.
			e.printStackTrace();
		}

		return xml;
	}

	public static void ParseXml(String xml) {
		try {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			PacoteDadosHandler handler = new PacoteDadosHandler();
			/* Get the XMLReader of the SAXParser we created. */
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			/*
			 * Create a new ContentHandler and apply it to the XML-Reader
			 */
			xr.setContentHandler(handler);

			// entidades externas nao sao carregadas
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			/* Parse the xml-data from the string. */
			xr.parse(new InputSource(new StringReader(xml)));
		} catch (SAXException se) {
			// Failures are only printed. The method returns normally either way, so callers cannot
			// tell whether parsing completed.
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	private static String GetPacoteDados() {
		return "";
	}

	public static byte[] WriteXml(String str) {
		str.getBytes();

		byte[] result = null;

		try {
			// The explicit UTF-8 makes the bytes independent of the device's default charset:
			// "ação" is 4 characters but 6 bytes. The result stays null only if the catch runs.
			result = str.getBytes("UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
