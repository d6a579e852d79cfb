package org.selvedor.epg.harvard.entity;

import lombok.Data;

/**
 * A transition between two nodes; properties holds the text of each label kind.
 */
@Data
public class Edges {

    private String sourceNodeId;

    private String targetNodeId;

    private Properties properties;

    private Text text;

}
