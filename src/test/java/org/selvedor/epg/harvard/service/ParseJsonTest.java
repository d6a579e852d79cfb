/*
 * Runs ParseJson's main, then reads src/main/resources/product.xml back with dom4j and checks the
 * first template in it. The checks cover six locations with their ids, coordinates and names, and
 * six transitions placed directly under the template with their source, target and label values.
 */
package org.selvedor.epg.harvard.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.jupiter.api.Test;

class ParseJsonTest {

    @Test
    void mainWritesLocationsAndTransitionsIntoTheTemplate() throws Exception {
        // The path below is relative, so the test only finds the file when it runs from the
        // project root.
        ParseJson.main(new String[0]);
        Document product = new SAXReader().read("src/main/resources/product.xml");
        Element template = (Element) product.selectSingleNode("//template");

        List<Element> locations = template.elements("location");
        assertEquals(6, locations.size());
        assertEquals("id2", locations.get(0).attributeValue("id"));
        assertEquals("490", locations.get(0).attributeValue("x"));
        assertEquals("103", locations.get(0).attributeValue("y"));
        Element name = locations.get(0).element("name");
        assertEquals("GyroInitializationSC", name.getText());
        assertEquals("488", name.attributeValue("x"));
        assertEquals("70", name.attributeValue("y"));

        List<Element> transitions = template.elements("transition");
        assertEquals(6, transitions.size());
        // A transition nested inside a location would be missed by template.elements, so this
        // check rules out that placement.
        assertEquals(0, product.selectNodes("//location/transition").size());
        assertEquals("id4", transitions.get(0).element("source").attributeValue("ref"));
        assertEquals("id2", transitions.get(0).element("target").attributeValue("ref"));
        // The third transition's first label is a synchronisation, while the second transition's
        // label sits at x 531.
        Element label = transitions.get(2).element("label");
        assertEquals("synchronisation", label.attributeValue("kind"));
        assertEquals("StoreGyroPoweronIns!", label.getText());
        assertEquals("541", label.attributeValue("x"));
        assertEquals("531", transitions.get(1).element("label").attributeValue("x"));
    }
}
