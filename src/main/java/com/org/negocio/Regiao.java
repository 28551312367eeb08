/*
 * Wraps a single text value behind a getter and setter; it starts as null.
 */
package com.org.negocio;

public class Regiao {

    private String nmRegiao;

    public String getNmRegiao() {
        return nmRegiao;
    }

    public void setNmRegiao(String nmRegiao) {
        this.nmRegiao = nmRegiao;
    }

}
