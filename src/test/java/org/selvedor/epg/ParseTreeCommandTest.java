/*
 * Runs the command-line command against one small model and checks what it prints and its exit
 * status for each operation. The tests expect full parsing to return the declaration and every
 * template, a named template to come back as a single graph, and the two filters to return a tree
 * that keeps only some templates. They also expect an unknown operation to print nothing with
 * status 1, and help to succeed. Every test goes through run, which captures standard output and
 * records the status, so status must be read only after run returns.
 */
package org.selvedor.epg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import picocli.CommandLine;

class ParseTreeCommandTest {

    /**
     * Four templates, three of them with the prefixes Human, Rule and Environment, and a Lamp with
     * one named location, one unnamed location and one transition carrying two labels; the escaped
     * &gt; is read back as ">".
     */
    private static final String MODEL = """
            <?xml version="1.0" encoding="utf-8"?>
            <!DOCTYPE nta PUBLIC '-//Uppaal Team//DTD Flat System 1.1//EN' 'http://www.it.uu.se/research/group/darts/uppaal/flat-1_2.dtd'>
            <nta>
             <declaration>chan press;</declaration>
             <template><name>HumanUser</name></template>
             <template><name>RuleSafety</name></template>
             <template><name>EnvironmentRoom</name></template>
             <template>
              <name>Lamp</name>
              <location id="id1" x="10" y="20"><name x="0" y="-14">off</name></location>
              <location id="id2" x="100" y="20"/>
              <transition>
               <source ref="id1"/>
               <target ref="id2"/>
               <label kind="guard" x="30" y="0">x &gt; 1</label>
               <label kind="synchronisation" x="30" y="15">press?</label>
              </transition>
             </template>
             <system>system Lamp;</system>
            </nta>
            """;

    /**
     * Exit code of the most recent run; each test reads it only after calling run.
     */
    private int status;

    /** Runs the command as Application does and returns what it printed. */
    private String run(String... args) {
        // The original stream is kept so it can be put back, and the auto-flushing stream makes
        // sure everything printed is in the buffer before it is read.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            status = new CommandLine(new ParseTreeCommand()).execute(args);
        } finally {
            // Restoring in finally means a thrown exception still leaves System.out as it was for
            // later tests.
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Shared by the full-parse and single-template tests. The unnamed second location must have a
     * null text, and the edge text must come from the first label (the guard at 30, 0), not the
     * synchronisation.
     */
    private void assertLamp(JSONObject lamp) {
        assertEquals("Lamp", lamp.getString("name"));
        JSONArray nodes = lamp.getJSONArray("nodes");
        assertEquals("id1", nodes.getJSONObject(0).getString("id"));
        assertEquals(10, nodes.getJSONObject(0).getIntValue("x"));
        assertEquals(20, nodes.getJSONObject(0).getIntValue("y"));
        // Comparing parsed objects ignores key order in the printed JSON.
        assertEquals(JSON.parseObject("{\"value\":\"off\",\"x\":0,\"y\":-14}"), nodes.getJSONObject(0).getJSONObject("text"));
        assertNull(nodes.getJSONObject(1).get("text"));
        JSONObject edge = lamp.getJSONArray("edges").getJSONObject(0);
        assertEquals("id1", edge.getString("sourceNodeId"));
        assertEquals("id2", edge.getString("targetNodeId"));
        assertEquals("x > 1", edge.getJSONObject("properties").getString("guard"));
        assertEquals("press?", edge.getJSONObject("properties").getString("synchronisation"));
        assertEquals(JSON.parseObject("{\"value\":\"x > 1\",\"x\":30,\"y\":0}"), edge.getJSONObject("text"));
    }

    @Test
    void parseFullXmlPrintsDeclarationAndEveryTemplate() {
        JSONObject model = JSON.parseObject(run("--operation", "parse-full-xml", "--data", MODEL));
        assertEquals(0, status);
        assertEquals("chan press;", model.getString("declaration"));
        JSONArray templates = model.getJSONArray("jsonRootBeans");
        // Document order is kept, so Lamp, the fourth template, is at index 3.
        assertEquals(4, templates.size());
        assertEquals("HumanUser", templates.getJSONObject(0).getString("name"));
        assertLamp(templates.getJSONObject(3));
    }

    @Test
    void loadTimeAutomatonPrintsTheNamedTemplate() {
        assertLamp(JSON.parseObject(run("--operation", "load-time-automaton", "--data", MODEL, "--name", "Lamp")));
        assertEquals(0, status);
    }

    @Test
    void filterInteractiveSystemDropsHumanRuleAndEnvironment() {
        String printed = run("--operation", "filter-interactive-system", "--data", MODEL);
        assertEquals(0, status);
        // The filter leaves only Lamp, and the exact string puts children before name. trim
        // removes the trailing line end.
        assertEquals("{\"children\":[{\"name\":\"Lamp\"}],\"name\":\"nta\"}", printed.trim());
    }

    @Test
    void filterControllerModelsKeepsOnlyRules() {
        String printed = run("--operation", "filter-controller-models", "--data", MODEL);
        assertEquals(0, status);
        assertEquals("{\"children\":[{\"name\":\"RuleSafety\"}],\"name\":\"nta\"}", printed.trim());
    }

    @Test
    void unknownOperationPrintsNothingAndFails() {
        // draw is not one of the accepted operations.
        assertEquals("", run("--operation", "draw", "--data", MODEL));
        assertEquals(1, status);
    }

    @Test
    void helpListsTheOptions() {
        assertTrue(run("--help").contains("--operation"));
        assertEquals(0, status);
    }
}
