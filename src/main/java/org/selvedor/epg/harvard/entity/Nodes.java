package org.selvedor.epg.harvard.entity;

import lombok.Data;

/**
 * A location; text holds its name and is null when the location has none.
 */
@Data
public class Nodes {

    /**
     * Edges refer to a node through this id in sourceNodeId and targetNodeId.
     */
    private String id;

    private int x;

    private int y;

    private Text text;

}
