/*
 * Reads the district.xml asset into nested maps. Each district element becomes a map holding
 * "code", "name" and a "subdistrict" list of its child districts, built recursively by parserNode
 * from the document's first child. Any exception while opening or parsing is printed and makes
 * load return null. The input stream is closed whether or not parsing succeeds.
 */
package com.evrobex.transporter.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 行政区划加载工具，从 assets 中的 district.xml 读取。
 */
public class DistrictLoader {
    public static Map<String, Object> load(Context context) {
        Map<String, Object> map = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("district.xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止 DOCTYPE，防止外部实体注入；解析器不支持该特性时忽略
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(in);
            // The document's first child must be the district element itself; a leading comment
            // node has no attributes, and the resulting exception makes load return null.
            map = parserNode(document.getFirstChild());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private static Map<String, Object> parserNode(Node node) {
        Map<String, Object> map = new HashMap<String, Object>();
        NamedNodeMap attributeMap = node.getAttributes();
        // Both attributes are required; a missing one throws NullPointerException, which fails the
        // whole load rather than skipping that district.
        map.put("code", attributeMap.getNamedItem("code").getNodeValue());
        map.put("name", attributeMap.getNamedItem("name").getNodeValue());
        NodeList childList = node.getChildNodes();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Only children named "district" are recursed into; text and other nodes are skipped, so a
        // leaf district gets an empty subdistrict list.
        for (int i = 0; i < childList.getLength(); i++) {
            Node child = childList.item(i);
            String nodeName = child.getNodeName();
            if (nodeName.equals("district")) {
                list.add(parserNode(child));
            }
        }
        map.put("subdistrict", list);
        return map;
    }
}
