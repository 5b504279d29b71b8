package com.synero.module.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A boutique VOD column: its name and its episodes, the first shown large.
 */
public class BoutiqueBean implements Serializable {

    private String name;
    private List<DianBoVideoBean> items;

    public String getName() {
        return name;
    }

    public List<DianBoVideoBean> getItems() {
        return items;
    }
}
