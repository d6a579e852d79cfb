package org.selvedor.epg.harvard.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.selvedor.epg.harvard.entity.Edges;
import org.selvedor.epg.harvard.entity.JsonRootBean;
import org.selvedor.epg.harvard.entity.ListRootBean;
import org.selvedor.epg.harvard.entity.Nodes;
import org.selvedor.epg.harvard.entity.Properties;
import org.selvedor.epg.harvard.entity.Text;

/**
 * Parses a whole model and turns its templates into the editor's node and edge graphs, the inverse
 * of what ParseJson writes.
 */
public class HandleResponseService {

    /**
     * The model that the last parseXml read; the other operations go on from it.
     */
    public Document document;

    /**
     * Parses the model's XML text into document and returns its global declaration and one graph
     * per template, in document order, as JSON. The DOCTYPE's DTD is not loaded.
     */
    public String parseXml(String data) throws DocumentException {
        // Each call replaces document; if the text is not well-formed, parsing throws and the
        // previous model stays.
        document = DocumentHelper.parseText(data);
        Element root = document.getRootElement();
        ListRootBean listRootBean = new ListRootBean();
        // Null when the root has no declaration element; fastjson then leaves the field out.
        listRootBean.setDeclaration(root.elementText("declaration"));
        List<JsonRootBean> jsonRootBeans = new ArrayList<>();
        for (Element template : root.elements("template")) {
            jsonRootBeans.add(toJsonRootBean(template));
        }
        listRootBean.setJsonRootBeans(jsonRootBeans);
        return JSON.toJSONString(listRootBean);
    }

    /**
     * Each location becomes a node, with its name as text; each transition an edge whose label
     * kinds fill its properties and whose first label gives its text.
     */
    static JsonRootBean toJsonRootBean(Element template) {
        JsonRootBean jsonRootBean = new JsonRootBean();
        jsonRootBean.setName(template.elementText("name"));
        List<Nodes> nodes = new ArrayList<>();
        for (Element location : template.elements("location")) {
            Nodes node = new Nodes();
            node.setId(location.attributeValue("id"));
            // Integer.parseInt throws NumberFormatException when x or y is missing or not a whole
            // number, such as 490.5, and the whole parse fails.
            node.setX(Integer.parseInt(location.attributeValue("x")));
            node.setY(Integer.parseInt(location.attributeValue("y")));
            // A location without a name element gets a null text.
            node.setText(toText(location.element("name")));
            nodes.add(node);
        }
        List<Edges> edges = new ArrayList<>();
        for (Element transition : template.elements("transition")) {
            Edges edge = new Edges();
            // A transition without a source or target element throws NullPointerException here.
            edge.setSourceNodeId(transition.element("source").attributeValue("ref"));
            edge.setTargetNodeId(transition.element("target").attributeValue("ref"));
            // A later label of the same kind overwrites an earlier one.
            JSONObject properties = new JSONObject();
            for (Element label : transition.elements("label")) {
                properties.put(label.attributeValue("kind"), label.getText());
            }
            // The JSONObject is converted so each kind, such as guard or synchronisation, lands on
            // the like-named Properties property.
            edge.setProperties(properties.toJavaObject(Properties.class));
            // element returns the first label, so with guard before synchronisation the text is
            // the guard, at the guard's own x and y.
            edge.setText(toText(transition.element("label")));
            edges.add(edge);
        }
        jsonRootBean.setNodes(nodes);
        jsonRootBean.setEdges(edges);
        return jsonRootBean;
    }

    /**
     * Returns the element's x, y and text, or null when there is no element.
     */
    private static Text toText(Element element) {
        if (element == null) {
            return null;
        }
        Text text = new Text();
        text.setX(Integer.parseInt(element.attributeValue("x")));
        text.setY(Integer.parseInt(element.attributeValue("y")));
        text.setValue(element.getText());
        return text;
    }

}
