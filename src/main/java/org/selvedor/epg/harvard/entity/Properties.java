/*
 * Holds an edge's four optional label texts and an active flag, which fastjson names isActived.
 */
package org.selvedor.epg.harvard.entity;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class Properties {

    private String select;

    private String guard;

    private String synchronisation;

    private String assignment;

    @JSONField(name = "isActived")
    private boolean isActived;

}
