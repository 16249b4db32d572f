package c.a.s;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

// Stand-in for the XML framework's parser, through the JDK's DOM parser.
public class c_2 {
	public a_2 m(Reader reader) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return new a_2(builder.parse(new InputSource(reader)).getDocumentElement());
		} catch (Exception ex) {
			throw new IllegalStateException("Cannot parse XML document: " + ex.getMessage(), ex);
		}
	}
}
