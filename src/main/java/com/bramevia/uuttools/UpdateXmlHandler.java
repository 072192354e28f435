/*
 * SAX handler that collects update elements into UpdateInfo objects. startDocument resets the list
 * and the text buffer, and startElement clears the buffer at every opening tag and starts a new
 * UpdateInfo at each update. characters accumulates text, and endElement stores the buffered text
 * in the field named by the closing tag. Tags are matched by qName, so a namespace prefix stops
 * them matching.
 */
package com.bramevia.uuttools;

import com.bramevia.uuttools.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析网络资源版本更新信息
 */
final class UpdateXmlHandler extends DefaultHandler {
	final UOnlineUpdateUtil owner;

	UpdateXmlHandler(UOnlineUpdateUtil onlineUpdateUtil) {
		super();
		owner = onlineUpdateUtil;
	}

	private UpdateInfo currentUpdate;

	private List<UpdateInfo> updates;

	private StringBuilder textBuffer;

	public List<UpdateInfo> getUpdates() {
		return updates;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// The parser can deliver one element's text over several calls, so pieces are appended and
		// read as a whole at the end tag.
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("version")) {
			// The buffer holds only the text since the last opening tag, kept as written,
			// including any surrounding whitespace.
			currentUpdate.setVersion(textBuffer.toString());
		} else if (qName.equals("name")) {
			currentUpdate.setName(textBuffer.toString());
		} else if (qName.equals("url")) {
			currentUpdate.setUrl(textBuffer.toString());
		} else if (qName.equals("describe")) {
			currentUpdate.setDescribe(textBuffer.toString());
		} else if (qName.equals("update")) {
			// Only a closing update tag adds the object, so an update without its end tag is never
			// returned.
			updates.add(currentUpdate);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		updates = new ArrayList<UpdateInfo>();
		textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals("update")) {
			currentUpdate = new UpdateInfo();
		}
		textBuffer.setLength(0);
	}
}
