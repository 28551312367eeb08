/*
 * Configures an Agravo indicator for aids incidence in children under 5. init picks the SQL
 * dialect by database type and stores numerator and denominator queries, titles, a footer and a
 * multiplier of 100000 in this class's own fields, which the overridden getters then serve to
 * callers. init must run before any getter is read, or the getters return null. The state query
 * and the per-municipality-list queries are copies of the municipality queries, so editing the
 * municipality SQL changes all of them.
 */
package com.org.beans;

public class AidsCrianca extends Agravo {

	@Override
	public void init(String tipoBanco) {

		// Only the exact text "INTERBASE" selects unqualified table names and aliases without
		// "as". Any other value uses the dbsinan and dblocalidade schema-qualified form, and a
		// null tipoBanco throws NullPointerException.
		if (tipoBanco.equals("INTERBASE"))
			
		{setSqlNumeradorMunicipioEspecifico("select count(*)  numerador from tb_notificacao t1, "
				+ "tb_investiga_aids_crianca  t2 where  t1.nu_notificacao=t2.nu_notificacao "
				+ "and t1.dt_notificacao=t2.dt_notificacao "
				+ "and t1.co_municipio_notificacao=t2.co_municipio_notificacao "
				+ "and nu_idade < 4005 " + "and tp_criterio_definicao not in (900,901) "
				+ "and (t1.dt_diagnostico_sintoma BETWEEN ?  AND ?) " + "and t1.co_uf_residencia= ? "
				+ "and t1.co_municipio_residencia = ?");

		// Adds the two population columns for one municipality code and year, so it binds two
		// parameters in that order.
		setSqlDenominadorMunicipioEspecifico("select nu_pop1a4anos+nu_pop1ano as denominador "
				+ "from tb_estatistica_ibge where "
				+ "co_uf_municipio_ibge = ? and nu_ano = ?");
		
		// Same as the municipality numerator without the final municipality filter, so it binds
		// three parameters: period start, period end and state of residence.
		setSqlNumeradorEstado("select count(*)  numerador from tb_notificacao  t1, "
				+ "tb_investiga_aids_crianca  t2 where  t1.nu_notificacao=t2.nu_notificacao "
				+ "and t1.dt_notificacao=t2.dt_notificacao "
				+ "and t1.co_municipio_notificacao=t2.co_municipio_notificacao "
				+ "and nu_idade < 4005 " + "and tp_criterio_definicao not in (900,901) "
				+ "and (t1.dt_diagnostico_sintoma BETWEEN ?  AND ?) " + "and t1.co_uf_residencia= ? ");
		}
		else
		{
			// Joins each notification to its child aids investigation on number, date and
			// notifying municipality. It keeps rows with nu_idade below 4005 and criteria other
			// than 900 and 901, and binds four parameters: diagnosis period start and end, state
			// of residence and municipality of residence.
			setSqlNumeradorMunicipioEspecifico("select count(*) as numerador from dbsinan.tb_notificacao as t1, "
					+ "dbsinan.tb_investiga_aids_crianca as t2 where  t1.nu_notificacao=t2.nu_notificacao "
					+ "and t1.dt_notificacao=t2.dt_notificacao "
					+ "and t1.co_municipio_notificacao=t2.co_municipio_notificacao "
					+ "and nu_idade < 4005 " + "and tp_criterio_definicao not in (900,901) "
					+ "and (t1.dt_diagnostico_sintoma BETWEEN ?  AND ?) " + "and t1.co_uf_residencia= ? "
					+ "and t1.co_municipio_residencia = ?");

			setSqlDenominadorMunicipioEspecifico("select nu_pop1a4anos+nu_pop1ano as denominador "
					+ "from dblocalidade.tb_estatistica_ibge where "
					+ "co_uf_municipio_ibge = ? and nu_ano = ?");
			
			setSqlNumeradorEstado("select count(*) as numerador from dbsinan.tb_notificacao as t1, "
					+ "dbsinan.tb_investiga_aids_crianca as t2 where  t1.nu_notificacao=t2.nu_notificacao "
					+ "and t1.dt_notificacao=t2.dt_notificacao "
					+ "and t1.co_municipio_notificacao=t2.co_municipio_notificacao " + "and nu_idade < 4005 "
					+ "and tp_criterio_definicao not in (900,901) "
					+ "and (t1.dt_diagnostico_sintoma BETWEEN ?  AND ?) " + "and t1.co_uf_residencia= ? ");
		}
		
		// Matches the column title "por 100.000" set below.
		setMultiplicador(100000);
		setTipo("populacao");
		setTitulo1("Taxa de incidência de aids em menores de 5 anos de idade ");

		// These copies read the getters, so they must stay after the branch above; moved earlier,
		// they would copy null. The state denominator reuses the municipality query and so still
		// takes a municipality code and a year.
		setSqlDenominandorEstado(getSqlDenominadorMunicipioEspecifico());
		setSqlNumeradorBeanMunicipios(getSqlNumeradorMunicipioEspecifico());
		setSqlDenominadorBeanMunicipios(getSqlDenominadorMunicipioEspecifico());
		// Completeness query and text are set to empty strings, not left null.
		setSqlNumeradorCompletitude("");
		setTextoCompletitude("");
		setTituloColuna("Taxa de Incidência por 100.000");
		// The embedded line break splits the footer into a numerator line and a denominator line.
		setRodape("Numerador: Nº de casos de aids em menores de 5 anos diagnosticados em "
				+ " determinado ano, por local de residência  \n"
				+ "Denominador: População total residente de menores de 5 anos de idade nesse mesmo ano");
	}

	/**
	 * @return sqlDenominadorMunicipioEspecifico
	 */
	@Override
	public String getSqlDenominadorMunicipioEspecifico() {
		// Reads the private field declared in this class; getter and setter are overridden in
		// pairs, so both always touch the same field.
		return sqlDenominadorMunicipioEspecifico;
	}

	/**
	 * @return sqlNumeradorMunicipioEspecifico
	 */
	@Override
	public String getSqlNumeradorMunicipioEspecifico() {
		return sqlNumeradorMunicipioEspecifico;
	}

	/**
	 * Método setSqlNumeradorMunicipioEspecifico
	 * 
	 * @param pSqlNumeradorMunicipioEspecifico
	 *            tipo String
	 */
	@Override
	public void setSqlNumeradorMunicipioEspecifico(String pSqlNumeradorMunicipioEspecifico) {
		this.sqlNumeradorMunicipioEspecifico = pSqlNumeradorMunicipioEspecifico;
	}

	/**
	 * Método setSqlDenominadorMunicipioEspecifico
	 * 
	 * @param pSqlDenominadorMunicipioEspecifico
	 *            tipo String
	 */
	@Override
	public void setSqlDenominadorMunicipioEspecifico(String pSqlDenominadorMunicipioEspecifico) {
		this.sqlDenominadorMunicipioEspecifico = pSqlDenominadorMunicipioEspecifico;
	}

	/**
	 * Método setSqlNumeradorBeanMunicipios
	 * 
	 * @param pSqlNumeradorBeanMunicipios
	 *            tipo String
	 */
	@Override
	public void setSqlNumeradorBeanMunicipios(String pSqlNumeradorBeanMunicipios) {
		this.sqlNumeradorBeanMunicipios = pSqlNumeradorBeanMunicipios;
	}

	/**
	 * Método setSqlDenominadorBeanMunicipios
	 * 
	 * @param pSqlDenominadorBeanMunicipios
	 *            tipo String
	 */
	@Override
	public void setSqlDenominadorBeanMunicipios(String pSqlDenominadorBeanMunicipios) {
		this.sqlDenominadorBeanMunicipios = pSqlDenominadorBeanMunicipios;
	}

	/**
	 * @return sqlDenominadorBeanMunicipios
	 */
	@Override
	public String getSqlDenominadorBeanMunicipios() {
		return sqlDenominadorBeanMunicipios;
	}

	/**
	 * @return sqlNumeradorBeanMunicipios
	 */
	@Override
	public String getSqlNumeradorBeanMunicipios() {
		return sqlNumeradorBeanMunicipios;
	}

	/**
	 * @return sqlNumeradorEstado
	 */
	@Override
	public String getSqlNumeradorEstado() {
		return sqlNumeradorEstado;
	}

	/**
	 * @return sqlDenominandorEstado
	 */
	@Override
	public String getSqlDenominandorEstado() {
		return sqlDenominandorEstado;
	}

	/**
	 * @param sqlNumeradorEstado
	 *            a ser atribuido
	 */
	@Override
	public void setSqlNumeradorEstado(String sqlNumeradorEstado) {
		this.sqlNumeradorEstado = sqlNumeradorEstado;
	}

	/**
	 * @param sqlDenominandorEstado
	 *            a ser atribuido
	 */
	@Override
	public void setSqlDenominandorEstado(String sqlDenominandorEstado) {
		this.sqlDenominandorEstado = sqlDenominandorEstado;
	}

	/**
	 * @return sqlNumeradorCompletitude
	 */
	@Override
	public String getSqlNumeradorCompletitude() {
		return sqlNumeradorCompletitude;
	}

	/**
	 * @param sqlNumeradorCompletitude
	 *            a ser atribuido
	 */
	@Override
	public void setSqlNumeradorCompletitude(String sqlNumeradorCompletitude) {
		this.sqlNumeradorCompletitude = sqlNumeradorCompletitude;
	}

	/**
	 * @return Titulo1
	 */
	@Override
	public String getTitulo1() {
		return Titulo1;
	}

	/**
	 * @param Titulo1
	 *            a ser atribuido
	 */
	@Override
	public void setTitulo1(String Titulo1) {
		this.Titulo1 = Titulo1;
	}

	/**
	 * @return TextoCompletitude
	 */
	@Override
	public String getTextoCompletitude() {
		return TextoCompletitude;
	}

	/**
	 * @param TextoCompletitude
	 *            a ser atribuido
	 */
	@Override
	public void setTextoCompletitude(String TextoCompletitude) {
		this.TextoCompletitude = TextoCompletitude;
	}

	/**
	 * @return TituloColuna
	 */
	@Override
	public String getTituloColuna() {
		return TituloColuna;
	}

	/**
	 * @param TituloColuna
	 *            a ser atribuido
	 */
	@Override
	public void setTituloColuna(String TituloColuna) {
		this.TituloColuna = TituloColuna;
	}

	/**
	 * @return Rodape
	 */
	@Override
	public String getRodape() {
		return Rodape;
	}

	/**
	 * @param rodape
	 *            a ser atribuido
	 */
	@Override
	public void setRodape(String rodape) {
		Rodape = rodape;
	}

	/**
	 * @return Tipo
	 */
	@Override
	public String getTipo() {
		return Tipo;
	}

	/**
	 * @param Tipo
	 *            a ser atribuido
	 */
	@Override
	public void setTipo(String Tipo) {
		this.Tipo = Tipo;
	}

	/**
	 * @return Multiplicador
	 */
	@Override
	public int getMultiplicador() {
		return Multiplicador;
	}

	/**
	 * @param Multiplicador
	 *            a ser atribuido
	 */
	@Override
	public void setMultiplicador(int Multiplicador) {
		this.Multiplicador = Multiplicador;
	}

	/**
	 * Every field below stays null until init or a setter assigns it.
	 */
	private String sqlNumeradorMunicipioEspecifico;

	private String sqlDenominadorMunicipioEspecifico;

	private String sqlNumeradorBeanMunicipios;

	private String sqlDenominadorBeanMunicipios;

	private String sqlNumeradorEstado;

	private String sqlDenominandorEstado;

	private String sqlNumeradorCompletitude;

	private String Titulo1;

	private String TextoCompletitude;

	private String TituloColuna;

	private String Rodape;

	private String Tipo;

	/**
	 * Starts at 0 until init sets it to 100000.
	 */
	private int Multiplicador;

}
