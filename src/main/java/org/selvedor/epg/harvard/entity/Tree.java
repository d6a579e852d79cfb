package org.selvedor.epg.harvard.entity;

import java.util.List;

import lombok.Data;

/**
 * A model's tree: the root is named after the document's root element, its children after the
 * templates.
 */
@Data
public class Tree {

    private String name;

    /**
     * Template children made by findTree carry only a name; their children stay null.
     */
    private List<Tree> children;

}
