package org.selvedor.epg.harvard.entity;

import lombok.Data;

/**
 * A text drawn at x and y; the coordinates are whole numbers, so 581.5 is read as 581.
 */
@Data
public class Text {

    private int x;

    private int y;

    /**
     * Holds the element's text with entities decoded, so "x &gt; 1" arrives as "x > 1".
     */
    private String value;

}
