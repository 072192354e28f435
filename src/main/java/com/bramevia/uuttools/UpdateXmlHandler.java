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
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("version")) {
			currentUpdate.setVersion(textBuffer.toString());
		} else if (localName.equals("name")) {
			currentUpdate.setName(textBuffer.toString());
		} else if (localName.equals("url")) {
			currentUpdate.setUrl(textBuffer.toString());
		} else if (localName.equals("describe")) {
			currentUpdate.setDescribe(textBuffer.toString());
		} else if (localName.equals("update")) {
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
		if (localName.equals("update")) {
			currentUpdate = new UpdateInfo();
		}
		textBuffer.setLength(0);
	}
}
