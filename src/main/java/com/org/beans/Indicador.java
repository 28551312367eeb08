/*
 * Carries one report row from the indicator calculation to the report data source and the DBF
 * export; every value, the counts and the formatted rate included, is a string, and an empty valor
 * means the denominator was zero.
 */
package com.org.beans;

/**
 * Uma linha de indicador: o município, o numerador, o denominador e o valor calculado.
 */
public class Indicador {

	private String codMunicipio;
	private String nomeMunicipio;
	private String numerador;
	private String denominador;
	private String valor;

	public String getCodMunicipio() {
		return codMunicipio;
	}

	public void setCodMunicipio(String codMunicipio) {
		this.codMunicipio = codMunicipio;
	}

	public String getNomeMunicipio() {
		return nomeMunicipio;
	}

	public void setNomeMunicipio(String nomeMunicipio) {
		this.nomeMunicipio = nomeMunicipio;
	}

	public String getNumerador() {
		return numerador;
	}

	public void setNumerador(String numerador) {
		this.numerador = numerador;
	}

	public String getDenominador() {
		return denominador;
	}

	public void setDenominador(String denominador) {
		this.denominador = denominador;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

}
