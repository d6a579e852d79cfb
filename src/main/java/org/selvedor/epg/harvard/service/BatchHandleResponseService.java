package org.selvedor.epg.harvard.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.selvedor.epg.harvard.entity.Tree;

/**
 * Reads single templates and the template tree of a document that HandleResponseService parsed.
 */
public class BatchHandleResponseService {

    /**
     * Returns the graph JSON of the template named name, or null when no template has that name.
     */
    public String drawNode(Document document, String name) {
        // The first template whose name matches wins, so later templates with the same name are
        // never returned.
        for (Element template : document.getRootElement().elements("template")) {
            // A template without a name element has null text and is skipped rather than thrown
            // on, but a null name throws.
            if (name.equals(template.elementText("name"))) {
                return JSON.toJSONString(HandleResponseService.toJsonRootBean(template));
            }
        }
        return null;
    }

    /**
     * Returns a root named after the document's root element, with one child per template in
     * document order.
     */
    public Tree findTree(Document document) {
        Tree root = new Tree();
        root.setName(document.getRootElement().getName());
        List<Tree> children = new ArrayList<>();
        for (Element template : document.getRootElement().elements("template")) {
            Tree child = new Tree();
            // Null when the template has no name element; duplicate names are kept.
            child.setName(template.elementText("name"));
            children.add(child);
        }
        root.setChildren(children);
        return root;
    }

}
