package org.selvedor.epg.harvard.entity;

import java.util.List;

import lombok.Data;

/**
 * One template as the editor's graph: its name, its locations as nodes and its transitions as
 * edges.
 */
@Data
public class JsonRootBean {

    /**
     * Read from the template's name element; null when it has none.
     */
    private String name;

    private List<Nodes> nodes;

    private List<Edges> edges;

}
