package com.ixrania.surfie.utils;

import java.io.Serializable;

/**
 * One cached server response. The name holds the raw JSON of the response.
 */
public class Entry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public Entry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
