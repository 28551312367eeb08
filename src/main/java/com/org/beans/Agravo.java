/*
 * Computes a rate indicator from SQL counts. Each subclass's init fills the query strings, tipo
 * and multiplier; the report methods then run those queries through contar, which binds the
 * period, the state and, when given, a municipality code. getValor divides the numerator by the
 * denominator and scales the result by the multiplier. getLinha builds one Indicador either for
 * the single municipality named in parametros or for each municipality of the state read from the
 * locality table. When tipo is "populacao" the denominator is bound with a code and the year
 * instead of the date range, and the DBF export writes the five Indicador fields in
 * getOrdemColunas order.
 */
package com.org.beans;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFWriter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Indicador: numerador sobre denominador vezes o multiplicador, para um município, para cada
 * município da UF e para o estado. init escolhe as consultas pelo tipo de banco.
 */
public abstract class Agravo extends com.org.model.classes.Agravo {
	/**
	 * Queries for the single-municipality report; both receive the municipality code as their
	 * fourth parameter.
	 */
	private String sqlNumeradorMunicipioEspecifico;
	private String sqlDenominadorMunicipioEspecifico;
	/**
	 * Run once per municipality of the state in getListaEstadoEspecifico; they also receive the
	 * municipality code as fourth parameter.
	 */
	private String sqlNumeradorBeanMunicipios;
	private String sqlDenominadorBeanMunicipios;
	/**
	 * State-wide queries: the numerator gets only start date, end date and state code; the
	 * denominator gets the same three, or state code and year when tipo is "populacao".
	 */
	private String sqlNumeradorEstado;
	private String sqlDenominandorEstado;
	/**
	 * Numerator of the completeness percentage; an empty string turns completeness off, and the
	 * value must not be null because getCompletitude calls isEmpty on it.
	 */
	private String sqlNumeradorCompletitude;
	private String textoCompletitude;
	private String tituloColuna;
	/**
	 * Only the value "populacao" changes behaviour: denominators are then bound with a code and
	 * the year instead of the date range.
	 */
	private String tipo;
	/**
	 * Scale applied to the ratio; with 1000, a numerator of 3 over a denominator of 1500 gives
	 * 2,00.
	 */
	private int multiplicador;

	/**
	 * Must fill the SQL fields, tipo and multiplicador before any query method runs, since every
	 * one of them reads these fields.
	 */
	public abstract void init(String tipoBanco);

	/**
	 * A variante oportuna e adequada; quem não a tem calcula o indicador de init.
	 */
	public void initAdequadamente(String tipoBanco) {
		init(tipoBanco);
	}

	@Override
	public List getBeansMunicipioEspecifico(Connection con, Map parametros) throws SQLException {
		return getListaMunicipioEspecifico(con, parametros);
	}

	@Override
	public List getListaMunicipioEspecifico(Connection con, Map parametros) throws SQLException {
		List beans = new ArrayList();
		// parMunicipio and parNomeMunicipio must be present in parametros; a missing key throws
		// NullPointerException from toString.
		beans.add(getLinha(con, getSqlNumeradorMunicipioEspecifico(), getSqlDenominadorMunicipioEspecifico(), parametros,
				parametros.get("parMunicipio").toString(), parametros.get("parNomeMunicipio").toString()));
		return beans;
	}

	/**
	 * Uma linha por município da UF, com as consultas BeanMunicipios.
	 */
	@Override
	public List getListaEstadoEspecifico(Connection con, Map parametros) throws SQLException {
		List beans = new ArrayList();
		// Municipalities are selected by the state code in parUf and returned in name order, so
		// report rows come out alphabetical; each row then runs two more count queries on the same
		// connection.
		PreparedStatement stm = con.prepareStatement("select co_municipio_ibge, no_municipio from dblocalidade.tb_municipio "
				+ "where co_uf_ibge = ? order by no_municipio");
		stm.setString(1, parametros.get("parUf").toString());
		ResultSet rs = stm.executeQuery();
		while (rs.next()) {
			beans.add(getLinha(con, getSqlNumeradorBeanMunicipios(), getSqlDenominadorBeanMunicipios(), parametros,
					rs.getString(1), rs.getString(2)));
		}
		// Closing the statement also closes its result set, so it must wait until the loop has
		// read every municipality.
		stm.close();
		return beans;
	}

	@Override
	public String getTaxaEstado(Connection con, Map parametros) throws SQLException {
		// The state numerator is counted with no municipality code, so its query takes only three
		// parameters.
		return getValor(contar(con, getSqlNumeradorEstado(), parametros, null, false), getDenominadorEstado(con, parametros),
				getMultiplicador());
	}

	@Override
	public String getCompletitude(Connection con, Map parametros) throws SQLException {
		// An empty completeness query means the indicator has none, and the report receives an
		// empty string instead of a percentage.
		if (getSqlNumeradorCompletitude().isEmpty()) {
			return "";
		}
		// The fixed multiplier 100 makes a percentage: 45 filled out of 60 gives "75,00%" after
		// the prefix text.
		return getTextoCompletitude() + getValor(contar(con, getSqlNumeradorCompletitude(), parametros, null, false),
				getDenominadorEstado(con, parametros), 100) + "%";
	}

	private int getDenominadorEstado(Connection con, Map parametros) throws SQLException {
		// For population the state code is bound in first position with the year second; otherwise
		// the date range and state code are used.
		boolean populacao = "populacao".equals(getTipo());
		return contar(con, getSqlDenominandorEstado(), parametros, populacao ? parametros.get("parUf").toString() : null, populacao);
	}

	private Indicador getLinha(Connection con, String sqlNumerador, String sqlDenominador, Map parametros, String municipio,
			String nome) throws SQLException {
		// The numerator always uses the date range; only the denominator switches to code-and-year
		// binding for population.
		int numerador = contar(con, sqlNumerador, parametros, municipio, false);
		int denominador = contar(con, sqlDenominador, parametros, municipio, "populacao".equals(getTipo()));
		Indicador linha = new Indicador();
		linha.setCodMunicipio(municipio);
		linha.setNomeMunicipio(nome);
		linha.setNumerador(String.valueOf(numerador));
		linha.setDenominador(String.valueOf(denominador));
		// Numerator 12, denominator 4000 and multiplier 100000 give 300,00.
		linha.setValor(getValor(numerador, denominador, getMultiplicador()));
		return linha;
	}

	/**
	 * Roda uma contagem com (início, fim, UF) mais o município quando há um, ou, para a
	 * população, com (código, ano). Sem linha de resultado a contagem é 0.
	 */
	private int contar(Connection con, String sql, Map parametros, String codigo, boolean populacao) throws SQLException {
		// codigo must be non-null exactly when the query has a fourth placeholder, because the
		// bound positions have to match the placeholders of sql.
		PreparedStatement stm = con.prepareStatement(sql);
		if (populacao) {
			stm.setString(1, codigo);
			// parAno is parsed as an int, so a non-numeric year throws NumberFormatException.
			stm.setInt(2, Integer.parseInt(parametros.get("parAno").toString()));
		} else {
			// parDataInicio and parDataFim must be java.sql.Date values, or the casts fail.
			stm.setDate(1, (Date) parametros.get("parDataInicio"));
			stm.setDate(2, (Date) parametros.get("parDataFim"));
			stm.setString(3, parametros.get("parUf").toString());
			if (codigo != null) {
				stm.setString(4, codigo);
			}
		}
		ResultSet rs = stm.executeQuery();
		// Only the first column of the first row is used; an SQL NULL there reads as 0 through
		// getInt.
		int total = rs.next() ? rs.getInt(1) : 0;
		stm.close();
		return total;
	}

	/**
	 * Duas casas decimais; denominador zero não tem valor.
	 */
	private String getValor(int numerador, int denominador, int multiplicador) {
		if (denominador == 0) {
			return "";
		}
		// The pt_BR symbols give a comma decimal separator, and the 0.00 pattern always keeps two
		// decimals: 2 over 3 times 100 prints 66,67.
		DecimalFormat formato = new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		// The division is done in double, so integer counts are not truncated before scaling.
		return formato.format((double) numerador / denominador * multiplicador);
	}

	@Override
	public Map getParametros() {
		// Only titles go in here; the facade adds the filter values to this same map afterwards.
		Map parametros = new HashMap();
		parametros.put("parTitulo1", getTitulo1());
		parametros.put("parTituloColuna", getTituloColuna());
		parametros.put("parRodape", getRodape());
		return parametros;
	}

	@Override
	public HashMap<String, Integer> getColunas() {
		// Widths of the DBF character fields; the facade looks each one up by the names in
		// getOrdemColunas, so both must hold the same keys.
		HashMap<String, Integer> hashColunas = new HashMap();
		hashColunas.put("CODMUNIC", 7);
		hashColunas.put("NOMEMUNIC", 50);
		hashColunas.put("NUMERADOR", 10);
		hashColunas.put("DENOMINADO", 10);
		hashColunas.put("VALOR", 10);
		setColunas(hashColunas);
		return hashColunas;
	}

	@Override
	public String[] getOrdemColunas() {
		// This order must match the order of the values written in getLinhas.
		return new String[]{"CODMUNIC", "NOMEMUNIC", "NUMERADOR", "DENOMINADO", "VALOR"};
	}

	@Override
	public DBFWriter getLinhas(HashMap<String, Integer> colunas, List bean, DBFWriter writer) throws DBFException, IOException {
		for (Object item : bean) {
			Indicador linha = (Indicador) item;
			// Values are written as strings to match the character fields the facade declares.
			writer.addRecord(new Object[]{linha.getCodMunicipio(), linha.getNomeMunicipio(), linha.getNumerador(),
					linha.getDenominador(), linha.getValor()});
		}
		return writer;
	}

	@Override
	public String getCaminhoJasper() {
		return "/com/org/relatorios/indicador.jasper";
	}

	public String getSqlNumeradorMunicipioEspecifico() {
		return sqlNumeradorMunicipioEspecifico;
	}

	public void setSqlNumeradorMunicipioEspecifico(String sqlNumeradorMunicipioEspecifico) {
		this.sqlNumeradorMunicipioEspecifico = sqlNumeradorMunicipioEspecifico;
	}

	public String getSqlDenominadorMunicipioEspecifico() {
		return sqlDenominadorMunicipioEspecifico;
	}

	public void setSqlDenominadorMunicipioEspecifico(String sqlDenominadorMunicipioEspecifico) {
		this.sqlDenominadorMunicipioEspecifico = sqlDenominadorMunicipioEspecifico;
	}

	public String getSqlNumeradorBeanMunicipios() {
		return sqlNumeradorBeanMunicipios;
	}

	public void setSqlNumeradorBeanMunicipios(String sqlNumeradorBeanMunicipios) {
		this.sqlNumeradorBeanMunicipios = sqlNumeradorBeanMunicipios;
	}

	public String getSqlDenominadorBeanMunicipios() {
		return sqlDenominadorBeanMunicipios;
	}

	public void setSqlDenominadorBeanMunicipios(String sqlDenominadorBeanMunicipios) {
		this.sqlDenominadorBeanMunicipios = sqlDenominadorBeanMunicipios;
	}

	public String getSqlNumeradorEstado() {
		return sqlNumeradorEstado;
	}

	public void setSqlNumeradorEstado(String sqlNumeradorEstado) {
		this.sqlNumeradorEstado = sqlNumeradorEstado;
	}

	public String getSqlDenominandorEstado() {
		return sqlDenominandorEstado;
	}

	public void setSqlDenominandorEstado(String sqlDenominandorEstado) {
		this.sqlDenominandorEstado = sqlDenominandorEstado;
	}

	public String getSqlNumeradorCompletitude() {
		return sqlNumeradorCompletitude;
	}

	public void setSqlNumeradorCompletitude(String sqlNumeradorCompletitude) {
		this.sqlNumeradorCompletitude = sqlNumeradorCompletitude;
	}

	public String getTextoCompletitude() {
		return textoCompletitude;
	}

	public void setTextoCompletitude(String textoCompletitude) {
		this.textoCompletitude = textoCompletitude;
	}

	public String getTituloColuna() {
		return tituloColuna;
	}

	public void setTituloColuna(String tituloColuna) {
		this.tituloColuna = tituloColuna;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getMultiplicador() {
		return multiplicador;
	}

	public void setMultiplicador(int multiplicador) {
		this.multiplicador = multiplicador;
	}

}
