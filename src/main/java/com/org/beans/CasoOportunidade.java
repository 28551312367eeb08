package com.org.beans;

/**
 * 
 * Classe que contém informações de Agravo e Situação cruzados com uma Unidade
 * 
 *
 */
public class CasoOportunidade {
	/**
	 * Holds one notification of an agravo at a unit, with its situation and municipality. Every
	 * field is a plain String, set and returned without checks, and null is allowed.
	 */
	private String agravo;
	private String numNotificacao;
	/**
	 * The date is kept as text. No format is parsed or enforced here, so callers must agree on
	 * one.
	 */
	private String dtNotificacao;
	private String idUnidade;
	private String nmUnidade;
	private String situacao;
	/**
	 * @return the idMunicipio
	 */
	public String getIdMunicipio() {
		return idMunicipio;
	}

	/**
	 * @param idMunicipio the idMunicipio to set
	 */
	public void setIdMunicipio(String idMunicipio) {
		this.idMunicipio = idMunicipio;
	}

	/**
	 * @return the nmMunicipio
	 */
	public String getNmMunicipio() {
		return nmMunicipio;
	}

	/**
	 * @param nmMunicipio the nmMunicipio to set
	 */
	public void setNmMunicipio(String nmMunicipio) {
		this.nmMunicipio = nmMunicipio;
	}

	/**
	 * These municipality fields work like the others even though they are declared after their
	 * accessors.
	 */
	private String idMunicipio;
	private String nmMunicipio;


	/**
	 * @return the agravo
	 */
	public String getAgravo() {
		return agravo;
	}
	/**
	 * @param agravo the agravo to set
	 */
	public void setAgravo(String agravo) {
		this.agravo = agravo;
	}
	/**
	 * @return the numNotificacao
	 */
	public String getNumNotificacao() {
		return numNotificacao;
	}
	/**
	 * @param numNotificacao the numNotificacao to set
	 */
	public void setNumNotificacao(String numNotificacao) {
		this.numNotificacao = numNotificacao;
	}
	
	/**
	 * @return the dtNotificacao
	 */
	public String getDtNotificacao() {
		return dtNotificacao;
	}
	/**
	 * @param dtNotificacao the dtNotificacao to set
	 */
	public void setDtNotificacao(String dtNotificacao) {
		this.dtNotificacao = dtNotificacao;
	}
	/**
	 * @return the idUnidade
	 */
	public String getIdUnidade() {
		return idUnidade;
	}
	/**
	 * @param idUnidade the idUnidade to set
	 */
	public void setIdUnidade(String idUnidade) {
		this.idUnidade = idUnidade;
	}
	/**
	 * @return the nmUnidade
	 */
	public String getNmUnidade() {
		return nmUnidade;
	}
	/**
	 * @param nmUnidade the nmUnidade to set
	 */
	public void setNmUnidade(String nmUnidade) {
		this.nmUnidade = nmUnidade;
	}
	/**
	 * @return the situacao
	 */
	public String getSituacao() {
		return situacao;
	}
	/**
	 * @param situacao the situacao to set
	 */
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	
	

}
