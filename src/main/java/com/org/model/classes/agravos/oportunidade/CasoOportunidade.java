/*
 * Holds one record of eight text fields as a plain mutable bean, with a no-argument constructor
 * and a getter and setter for each field. No value is checked or converted, so every field starts
 * as null and keeps exactly what the caller last set.
 */
package com.org.model.classes.agravos.oportunidade;

public class CasoOportunidade {

    private String agravo;
    private String numNotificacao;
    /**
     * Kept as a String rather than a date type, so no parsing or format check happens here, and
     * sorting or comparing these values compares text.
     */
    private String dtNotificacao;
    private String idUnidade;
    private String nmUnidade;
    private String situacao;
    private String idMunicipio;
    private String nmMunicipio;

    /**
     * Lets a caller create an empty instance and fill it field by field through the setters.
     */
    public CasoOportunidade() {
    }

    public String getAgravo() {
        return agravo;
    }

    public void setAgravo(String agravo) {
        this.agravo = agravo;
    }

    public String getNumNotificacao() {
        return numNotificacao;
    }

    public void setNumNotificacao(String numNotificacao) {
        this.numNotificacao = numNotificacao;
    }

    public String getDtNotificacao() {
        return dtNotificacao;
    }

    public void setDtNotificacao(String dtNotificacao) {
        this.dtNotificacao = dtNotificacao;
    }

    public String getIdUnidade() {
        return idUnidade;
    }

    public void setIdUnidade(String idUnidade) {
        this.idUnidade = idUnidade;
    }

    public String getNmUnidade() {
        return nmUnidade;
    }

    public void setNmUnidade(String nmUnidade) {
        this.nmUnidade = nmUnidade;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getIdMunicipio() {
        return idMunicipio;
    }

    public void setIdMunicipio(String idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public String getNmMunicipio() {
        return nmMunicipio;
    }

    public void setNmMunicipio(String nmMunicipio) {
        this.nmMunicipio = nmMunicipio;
    }

}
