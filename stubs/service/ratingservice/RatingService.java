// Stand-in for the extender rating web service, the maker's server, which can't be had: SOAP 1.1
// over HTTP on 127.0.0.1 (a free port). It answers the four methods the app calls from the data
// files beside it (extenders.txt, dictionary.txt) and from the ratings it was sent, which it
// keeps and prints. A request it can't answer gets a SOAP Fault (HTTP 500).
package ratingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RatingService {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private final File dir;
	private final HttpServer server;
	/** The methods asked, in order. */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	/** The ratings sent, each with all its fields. */
	public final List<Map<String, String>> ratings = new CopyOnWriteArrayList<Map<String, String>>();

	/** Starts the service with its data files in dir. */
	public RatingService(File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = "?";
		String answer;
		int status = 200;
		try {
			Element call = firstElement((Element) DocumentBuilderFactory.newDefaultNSInstance()
					.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
					.getElementsByTagNameNS(ENV, "Body").item(0));
			method = call.getLocalName();
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").endsWith(method))
				throw new IllegalArgumentException("SOAPAction " + action + " does not name " + method);
			Map<String, String> args = new LinkedHashMap<String, String>();
			for (Node n = firstElement(call); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					args.put(n.getLocalName(), n.getTextContent());
			calls.add(method);
			answer = envelope(method + "Response", method + "Result", answer(method, args));
		} catch (Exception e) {
			status = 500;
			answer = envelope(null, "faultstring", method + ": " + e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String method, Map<String, String> args) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		switch (method) {
		case "getAmazonUrls":
			for (String line : Files.readAllLines(new File(dir, "extenders.txt").toPath())) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 3 || f[0].startsWith("#") || !matches(args.get("Model"), f[0])
						|| !matches(args.get("Country"), f[1]))
					continue;
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("Model", f[0]);
				row.put("Country", f[1]);
				row.put("url", f[2]);
				rows.add(row);
			}
			return list("Extenders", "Extender", rows);
		case "getDictionary":
			Properties dictionary = new Properties();
			try (Reader in = new FileReader(new File(dir, "dictionary.txt"), StandardCharsets.UTF_8)) {
				dictionary.load(in);
			}
			return dictionary.getProperty(args.get("Name"), "");
		case "getRatings":
			for (Map<String, String> rating : ratings)
				if (rating.get("Type").equals(args.get("Type"))
						&& rating.get("Serial").equals(args.get("Serial")))
					rows.add(rating);
			return rows.isEmpty() ? "" : list("Ratings", args.get("Type"), rows);
		case "addRatings":
			for (String field : new String[] { "Type", "Serial", "Model", "Rating", "Country" })
				if (!args.containsKey(field))
					throw new IllegalArgumentException("no " + field);
			ratings.add(args);
			System.out.println("rating service stand-in: rating received " + args);
			return "true";
		default:
			throw new IllegalArgumentException("no such method");
		}
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IllegalArgumentException("no element in " + parent.getLocalName());
	}

	/** root holding an item element per row, each holding an element per field. */
	private static String list(String root, String item, List<Map<String, String>> rows)
			throws XMLStreamException {
		StringWriter text = new StringWriter();
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
		xml.writeStartElement(root);
		for (Map<String, String> row : rows) {
			xml.writeStartElement(item);
			for (Map.Entry<String, String> field : row.entrySet()) {
				xml.writeStartElement(field.getKey());
				xml.writeCharacters(field.getValue());
				xml.writeEndElement();
			}
			xml.writeEndElement();
		}
		xml.writeEndElement();
		xml.close();
		return text.toString();
	}

	/** A SOAP envelope whose Body holds wrapper/result/text, or a Fault when wrapper is null. */
	private static String envelope(String wrapper, String result, String text) {
		try {
			StringWriter out = new StringWriter();
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeStartElement("soap", "Envelope", ENV);
			xml.writeNamespace("soap", ENV);
			xml.writeStartElement("soap", "Body", ENV);
			if (wrapper == null) {
				xml.writeStartElement("soap", "Fault", ENV);
				xml.writeStartElement("faultcode");
				xml.writeCharacters("soap:Server");
				xml.writeEndElement();
			} else
				xml.writeStartElement(wrapper);
			xml.writeStartElement(result);
			xml.writeCharacters(text);
			xml.writeEndDocument();
			xml.close();
			return out.toString();
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
	}
}
