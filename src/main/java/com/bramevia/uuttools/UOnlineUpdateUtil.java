/*
 * Turns an update description, in JSON or in XML, into an UpdateInfo, and returns null when
 * parsing fails. The JSON path reads four keys directly. The XML path runs UpdateXmlHandler on a
 * SAX parser and keeps the first update element it collected.
 */
package com.bramevia.uuttools;

import android.content.Context;

import com.bramevia.uuttools.model.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理在线更新信息，包括JSON解析、XML解析
 */
public class UOnlineUpdateUtil {
    private Context context;

    public UOnlineUpdateUtil(Context context) {
        this.context = context;
    }

    /**
     * 解析JSON格式的版本更新信息
     *
     * @param html 响应内容
     * @return 更新信息，解析失败时为null
     */
    public static UpdateInfo parseUpdateJson(String html) {
        // All four keys are required: getString throws on a missing key, and any JSONException
        // discards the partly filled object and yields null.
        UpdateInfo info = new UpdateInfo();
        try {
            JSONObject jsonObject = new JSONObject(html);
            info.setVersion(jsonObject.getString("version"));
            info.setUrl(jsonObject.getString("url"));
            info.setName(jsonObject.getString("name"));
            info.setDescribe(jsonObject.getString("describe"));
        } catch (JSONException e) {
            info = null;
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 解析XML格式的版本更新信息
     *
     * @param html 响应内容
     * @return 更新信息，解析失败时为null
     */
    public final UpdateInfo parseUpdateXml(String html) {
        InputStream in = new ByteArrayInputStream(html.getBytes());
        UpdateInfo info = null;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Both features are set in one try block: if the first setFeature throws, the second is
        // skipped, and parsing continues with the parser's defaults.
        try {
            // 禁止解析外部实体
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // 解析器不支持这些特性时忽略
        }
        try {
            SAXParser parser = factory.newSAXParser();
            UpdateXmlHandler handler = new UpdateXmlHandler(this);
            parser.parse(in, handler);
            List<UpdateInfo> updates = handler.getUpdates();
            // get(0) throws when the document has no update element, and the catch below turns
            // that, like any parse error, into null. Update elements after the first are ignored.
            info = updates.get(0);
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return info;
    }
}
