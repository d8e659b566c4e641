package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's library com.ai.ipu.common, which can't be had here: only the members
 * that this project calls (MybatisDataSourceConfig), over the JDK's XML parser and XPath.
 */
public class Dom4jHelper {
	private final Document document;

	public Dom4jHelper(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The DTD is never fetched: there may be no network.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		document = factory.newDocumentBuilder().parse(in);
	}

	/**
	 * One map of attributes for each element that the path selects.
	 */
	public List<Map<String, String>> getAttributes(String xpath) throws Exception {
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document,
				XPathConstants.NODESET);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(attributes(nodes.item(i)));
		}
		return list;
	}

	/**
	 * The element that the path selects as {name: children, name_attr: attributes}, each child
	 * built the same way.
	 */
	public Map<String, Object> getElementAll(String xpath) throws Exception {
		Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODE);
		return element((Element) node);
	}

	private Map<String, Object> element(Element element) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				children.add(element((Element) nodes.item(i)));
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(element.getTagName(), children);
		map.put(element.getTagName() + "_attr", attributes(element));
		return map;
	}

	private Map<String, String> attributes(Node node) {
		Map<String, String> map = new HashMap<String, String>();
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return map;
	}
}
