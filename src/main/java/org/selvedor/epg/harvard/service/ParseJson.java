/*
 * Turns a fixed JSON graph of nodes and edges into locations and transitions, and appends them to
 * the first template element of an XML model. main parses the JSON into a JsonRootBean and loads
 * src/main/resources/model.xml with dom4j. It adds one location per node and one transition per
 * edge, then pretty-prints the document to product.xml. selectKind turns an edge's properties into
 * label kind and text pairs. The two map helpers return a map's first non-null key or value in
 * iteration order.
 */
package org.selvedor.epg.harvard.service;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.selvedor.epg.harvard.entity.JsonRootBean;
import org.selvedor.epg.harvard.entity.Properties;

public class ParseJson {

    /**
     * Does the whole conversion in one pass. Both file paths are relative, so they resolve against
     * the working directory the JVM was started in.
     */
    public static void main(String[] args) {
        // Each node has an id, coordinates and sometimes a text block. Each edge names its
        // endpoints by sourceNodeId and targetNodeId and carries properties and a text position.
        String str = "{\"nodes\":[{\"id\":\"id2\",\"type\":\"bpmn:customState2\",\"x\":490,\"y\":103,\"properties\":{\"start\":\"状态图2\"},\"text\":{\"x\":488,\"y\":70,\"value\":\"GyroInitializationSC\"}},{\"id\":\"id4\",\"type\":\"bpmn:customState1\",\"x\":364,\"y\":188,\"properties\":{\"start\":\"状态图1\"}},{\"id\":\"id6\",\"type\":\"bpmn:customState1\",\"x\":591,\"y\":185,\"properties\":{\"start\":\"状态图1\"}},{\"id\":\"id8\",\"type\":\"bpmn:customState1\",\"x\":591,\"y\":287,\"properties\":{\"start\":\"状态图1\"}},{\"id\":\"id10\",\"type\":\"bpmn:customState1\",\"x\":364,\"y\":286,\"properties\":{\"start\":\"状态图1\"}},{\"id\":\"id12\",\"type\":\"bpmn:customState1\",\"x\":484,\"y\":356,\"properties\":{\"start\":\"状态图1\"}}],\"edges\":[{\"id\":\"id13\",\"type\":\"bpmn:sequenceFlow\",\"sourceNodeId\":\"id4\",\"targetNodeId\":\"id2\",\"startPoint\":{\"x\":384,\"y\":188},\"endPoint\":{\"x\":470,\"y\":103},\"properties\":{\"synchronisation\":\"GyroInitFinshIns!\"},\"text\":{\"x\":364,\"y\":131,\"value\":\"  GyroInitFinshIns!  \"},\"pointsList\":[{\"x\":364,\"y\":168},{\"x\":364,\"y\":103},{\"x\":470,\"y\":103}]},{\"id\":\"id14\",\"type\":\"bpmn:sequenceFlow\",\"sourceNodeId\":\"id2\",\"targetNodeId\":\"id6\",\"startPoint\":{\"x\":510,\"y\":103},\"endPoint\":{\"x\":591,\"y\":165},\"properties\":{\"synchronisation\":\"GyroInitializationIns?\"},\"text\":{\"x\":581.5,\"y\":131,\"value\":\"  GyroInitializationIns?  \"},\"pointsList\":[{\"x\":510,\"y\":103},{\"x\":591,\"y\":103},{\"x\":591,\"y\":165}]},{\"id\":\"id15\",\"type\":\"bpmn:sequenceFlow\",\"sourceNodeId\":\"id6\",\"targetNodeId\":\"id8\",\"startPoint\":{\"x\":591,\"y\":205},\"endPoint\":{\"x\":591,\"y\":267},\"properties\":{\"synchronisation\":\"StoreGyroPoweronIns!\"},\"text\":{\"x\":591,\"y\":236,\"value\":\"  StoreGyroPoweronIns!  \"},\"pointsList\":[{\"x\":591,\"y\":205},{\"x\":591,\"y\":267}]},{\"id\":\"id16\",\"type\":\"bpmn:sequenceFlow\",\"sourceNodeId\":\"id8\",\"targetNodeId\":\"id12\",\"startPoint\":{\"x\":571,\"y\":287},\"endPoint\":{\"x\":504,\"y\":356},\"properties\":{\"synchronisation\":\"StoreGyroPonFIns?\"},\"text\":{\"x\":593.5,\"y\":338,\"value\":\"  StoreGyroPonFIns?  \"},\"pointsList\":[{\"x\":591,\"y\":307},{\"x\":591,\"y\":356},{\"x\":504,\"y\":356}]},{\"id\":\"id17\",\"type\":\"bpmn:sequenceFlow\",\"sourceNodeId\":\"id12\",\"targetNodeId\":\"id10\",\"startPoint\":{\"x\":464,\"y\":356},\"endPoint\":{\"x\":384,\"y\":286},\"properties\":{\"synchronisation\":\"GyroControloutputIns!\"},\"text\":{\"x\":383,\"y\":337,\"value\":\"  GyroControloutputIns!  \"},\"pointsList\":[{\"x\":464,\"y\":356},{\"x\":364,\"y\":356},{\"x\":364,\"y\":306}]},{\"id\":\"id18\",\"type\":\"bpmn:sequenceFlow\",\"sourceNodeId\":\"id10\",\"targetNodeId\":\"id4\",\"startPoint\":{\"x\":364,\"y\":266},\"endPoint\":{\"x\":364,\"y\":208},\"properties\":{\"synchronisation\":\"GyroControlPonFIns?\"},\"text\":{\"x\":364,\"y\":237,\"value\":\"  GyroControlPonFIns?  \"},\"pointsList\":[{\"x\":364,\"y\":266},{\"x\":364,\"y\":208}]}]}";

        // Parses the text into a typed root so that nodes and edges can be read through getters.
        JsonRootBean jsonRootBean = JSON.parseObject(str, JsonRootBean.class);


        SAXReader reader = new SAXReader();
        Document document = null;
        try {
            // A read failure is rethrown unchecked, so a missing or malformed model.xml stops the
            // run before any output file is touched.
            document = reader.read("src/main/resources/model.xml");
        } catch (DocumentException e) {
            throw new IllegalStateException(e);
        }


        // selectSingleNode returns the first template in document order, and every location and
        // transition below is appended to it.
        Element element = (Element) document.selectSingleNode("//template");

        int sizeNode = jsonRootBean.getNodes().size();
        int sizeEdge = jsonRootBean.getEdges().size();

//        添加状态
        Element location = null;
        // Node i becomes a location in list order. Its id is copied unchanged, so the source and
        // target refs written later point at these locations.
        for (int i = 0; i < sizeNode; i++) {
            location = element.addElement("location");
            location.addAttribute("id", jsonRootBean.getNodes().get(i).getId());
            location.addAttribute("x", String.valueOf(jsonRootBean.getNodes().get(i).getX()));
            location.addAttribute("y", String.valueOf(jsonRootBean.getNodes().get(i).getY()));
            // Only nodes with text get a name child. Here the id4 node has no text, so its
            // location carries just id, x and y.
            if (jsonRootBean.getNodes().get(i).getText() != null) {
                Element name = location.addElement("name");
                name.addAttribute("x", String.valueOf(jsonRootBean.getNodes().get(i).getText().getX()));
                name.addAttribute("y", String.valueOf(jsonRootBean.getNodes().get(i).getText().getY()));
                name.addText(jsonRootBean.getNodes().get(i).getText().getValue());
            }
        }

//        添加迁移
        for (int i = 0; i < sizeEdge; i++) {
            // Transitions are added to the template beside its locations, after all of them.
            Element transition = element.addElement("transition");
            Element source = transition.addElement("source");
            source.addAttribute("ref", jsonRootBean.getEdges().get(i).getSourceNodeId());
            Element target = transition.addElement("target");
            target.addAttribute("ref", jsonRootBean.getEdges().get(i).getTargetNodeId());

            // The result is a HashMap, so the order of the labels within a transition follows hash
            // order, not the select, guard, synchronisation, assignment order.
            Map<String, String> map = selectKind(jsonRootBean.getEdges().get(i).getProperties());
            for (String key : map.keySet()){
                // Each property gets a label of its own, so an edge keeps all of its label kinds.
                Element label = transition.addElement("label");
                label.addAttribute("kind",key);
                // Each label sits 50 units left of the edge's text position, and all labels of one
                // edge share that position. For example, id15's text at x 591, y 236 puts its
                // synchronisation label at x 541, y 236.
                label.addAttribute("x",String.valueOf(jsonRootBean.getEdges().get(i).getText().getX()-50));
                label.addAttribute("y",String.valueOf(jsonRootBean.getEdges().get(i).getText().getY()));
                label.setText(map.get(key));
            }

        }

//        输出生产的文件
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File("src/main/resources/product.xml"))) {
            OutputFormat format = OutputFormat.createPrettyPrint();
            // The bytes are encoded as GB2312, but the declaration is suppressed, so nothing in
            // product.xml states that encoding and readers must assume it.
            format.setEncoding("GB2312");
            format.setSuppressDeclaration(true);//去掉<?xml version="1.0" encoding="UTF-8"?>
            format.setIndent(true);
            format.setIndent(" ");//设置缩进格式
            format.setNewlines(true);//设置换行
            XMLWriter xmlWriter = new XMLWriter(fileOutputStream, format);
            xmlWriter.write(document);
            // Closing the XMLWriter flushes its buffered output before the try block closes the
            // underlying stream.
            xmlWriter.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }


    }

    /**
     * Returns the first non-null key in the map's iteration order. It returns null for an empty
     * map or when every key is null. With a HashMap, that order is not insertion order.
     */
    public static String getKeyOrNull(Map<String, String> map) {
        String obj = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            obj = entry.getKey();
            if (obj != null) {
                break;
            }
        }
        return obj;
    }

    /**
     * Works like getKeyOrNull but over values: the first non-null value, or null, returned as an
     * Object.
     */
    private static Object getFirstOrNull(Map<String, String> map) {
        Object obj = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            obj = entry.getValue();
            if (obj != null) {
                break;
            }
        }
        return obj;
    }

    /**
     * Maps each label kind to its text, skipping null properties; it returns an empty map when all
     * four are null, and then the transition gets no label.
     */
    private static Map<String, String> selectKind(Properties properties) {

        // The keys put here become the label kind attribute values, one label per non-null
        // property.
        Map<String, String> map = new HashMap<>();
        if (properties.getSelect() != null) {
            map.put("select", properties.getSelect());
        }
        if (properties.getGuard() != null) {
            map.put("guard", properties.getGuard());
        }
        if (properties.getSynchronisation() != null) {
            map.put("synchronisation", properties.getSynchronisation());
        }
        if (properties.getAssignment() != null) {
            map.put("assignment", properties.getAssignment());
        }

        return map;
    }

}
