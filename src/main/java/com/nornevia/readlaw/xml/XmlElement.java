/*
 * Builds a small XML element tree and serializes it with a newline around each element. toString
 * chooses one of three forms: non-empty text, then nested children, then a self-closing tag. Tag
 * names and text are appended verbatim.
 */
package com.nornevia.readlaw.xml;

import java.util.ArrayList;
import java.util.List;

public class XmlElement {

	private List children;
	private String tagName;
	private String text;
	
	public XmlElement(String tagName) {
		children = new ArrayList();
		this.tagName = tagName;
	}
	
	public void addChild(XmlElement child) {
		children.add(child);
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder();
		// Text takes precedence: an element with both text and children prints only its text.
		if(text != null && text.length() > 0) {
			xml.append("\n")
			.append("<").append(tagName).append(">")
			.append(text)
			.append("</").append(tagName).append(">").append("\n");
		} else if (children.size() > 0) {
			xml.append("\n").append("<").append(tagName).append(">");
			for(XmlElement e : (List<XmlElement>)children) {
				xml.append(e.toString());
			}
			xml.append("</").append(tagName).append(">").append("\n");		
		} else {
			xml.append("\n")
			.append("<").append(tagName).append("/>").append("\n");
		}
		return xml.toString();	
	}
}
