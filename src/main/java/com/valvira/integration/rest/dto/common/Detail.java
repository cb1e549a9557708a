/*
 * Pairs a description with an integer number. The number is primitive and reads 0 until set, while
 * the description stays null.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;

public class Detail implements Serializable {

    protected String description;
    protected int number;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        this.number = value;
    }
}
