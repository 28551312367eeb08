/*
 * Mutable bean that groups an int code, a text name, a Regiao reference and two int counts, with
 * setters that store values without any checks.
 */
package com.org.negocio;

public class UF {

    private int cdUF;
    private String nmUF;
    private Regiao regiao;
    private int qtdMunicipios;
    private int qtdMunicipiosSemNotificacao;

    public int getCdUF() {
        return cdUF;
    }

    public void setCdUF(int cdUF) {
        this.cdUF = cdUF;
    }

    public String getNmUF() {
        return nmUF;
    }

    public void setNmUF(String nmUF) {
        this.nmUF = nmUF;
    }

    public Regiao getRegiao() {
        return regiao;
    }

    /**
     * Stores the given reference itself, so changes made to that Regiao object afterwards are seen
     * through this instance too.
     */
    public void setRegiao(Regiao regiao) {
        this.regiao = regiao;
    }

    public int getQtdMunicipios() {
        return qtdMunicipios;
    }

    public void setQtdMunicipios(int qtdMunicipios) {
        this.qtdMunicipios = qtdMunicipios;
    }

    public int getQtdMunicipiosSemNotificacao() {
        return qtdMunicipiosSemNotificacao;
    }

    /**
     * Set independently of qtdMunicipios, and both counts default to 0 until set.
     */
    public void setQtdMunicipiosSemNotificacao(int qtdMunicipiosSemNotificacao) {
        this.qtdMunicipiosSemNotificacao = qtdMunicipiosSemNotificacao;
    }
}
