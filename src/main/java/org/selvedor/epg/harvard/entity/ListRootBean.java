/*
 * A Lombok data holder that pairs a declaration string with a list of JSON root beans.
 */
package org.selvedor.epg.harvard.entity;

import java.util.List;

import lombok.Data;

@Data
public class ListRootBean {

    private String declaration;

    private List<JsonRootBean> jsonRootBeans;

}
