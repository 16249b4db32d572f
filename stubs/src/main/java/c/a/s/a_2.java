package c.a.s;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

// Stand-in for the XML framework's element, over a DOM element.
public class a_2 {
	private final Element element;
	private final List<a_2> children = new ArrayList<>();

	a_2(Element element) {
		this.element = element;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element child) {
				children.add(new a_2(child));
			}
		}
	}

	public String c(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String n() {
		return element.getTagName();
	}

	public Hashtable<String, String> d() {
		Hashtable<String, String> table = new Hashtable<>();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			table.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return table;
	}

	public int l() {
		return children.size();
	}

	public a_2 e(int i) {
		return children.get(i);
	}

	// This element when its id matches, else the first match depth-first below it.
	public a_2 k(String id) {
		if (id != null && id.equals(c("id"))) {
			return this;
		}
		for (a_2 child : children) {
			a_2 found = child.k(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
