/*
 * Holds one notification row as plain string properties with no logic of its own: every date,
 * count and code is stored as already formatted text, and any setter accepts null. Nothing is
 * validated or derived, so whatever builds these objects decides the text format of each field.
 */
package com.org.beans;

/**
 * Uma notificação de provável faltoso ou abandono do tratamento de hanseníase.
 */
public class Faltoso {

	private String nome;
	private String nuMesesSemInformacao;
	private String numero;
	private String classificacao;
	private String dtDiagnostico;
	private String dtInicioTratamento;
	private String dtNotificacao;
	private String prontuario;
	private String unidade;
	private String noUnidade;
	private String nomeMunicipio;
	private String codMunicipio;
	private String dtUltimoComparecimento;
	private String dtHoje;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNuMesesSemInformacao() {
		return nuMesesSemInformacao;
	}

	public void setNuMesesSemInformacao(String nuMesesSemInformacao) {
		this.nuMesesSemInformacao = nuMesesSemInformacao;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getClassificacao() {
		return classificacao;
	}

	public void setClassificacao(String classificacao) {
		this.classificacao = classificacao;
	}

	public String getDtDiagnostico() {
		return dtDiagnostico;
	}

	public void setDtDiagnostico(String dtDiagnostico) {
		this.dtDiagnostico = dtDiagnostico;
	}

	public String getDtInicioTratamento() {
		return dtInicioTratamento;
	}

	public void setDtInicioTratamento(String dtInicioTratamento) {
		this.dtInicioTratamento = dtInicioTratamento;
	}

	public String getDtNotificacao() {
		return dtNotificacao;
	}

	public void setDtNotificacao(String dtNotificacao) {
		this.dtNotificacao = dtNotificacao;
	}

	public String getProntuario() {
		return prontuario;
	}

	public void setProntuario(String prontuario) {
		this.prontuario = prontuario;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getNoUnidade() {
		return noUnidade;
	}

	public void setNoUnidade(String noUnidade) {
		this.noUnidade = noUnidade;
	}

	public String getNomeMunicipio() {
		return nomeMunicipio;
	}

	public void setNomeMunicipio(String nomeMunicipio) {
		this.nomeMunicipio = nomeMunicipio;
	}

	public String getCodMunicipio() {
		return codMunicipio;
	}

	public void setCodMunicipio(String codMunicipio) {
		this.codMunicipio = codMunicipio;
	}

	public String getDtUltimoComparecimento() {
		return dtUltimoComparecimento;
	}

	public void setDtUltimoComparecimento(String dtUltimoComparecimento) {
		this.dtUltimoComparecimento = dtUltimoComparecimento;
	}

	public String getDtHoje() {
		return dtHoje;
	}

	public void setDtHoje(String dtHoje) {
		this.dtHoje = dtHoje;
	}

}
