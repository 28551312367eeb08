/*
 * Configures the hepatitis indicator for confirmed cases coded 'B19'. init selects a SQL dialect
 * by tipoBanco and stores numerator, denominator and completeness count queries along with display
 * texts. Each query joins notifications to the hepatitis investigation table on a three-column
 * key. The getters and setters are overridden to keep these values in this class's own private
 * fields, and init writes to those fields through the overridden setters.
 */
package com.org.beans;

public class Hepatite extends Agravo{
	/**
	 * The overridden accessors below read and write these fields. Each one stays null until init
	 * runs.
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
	private int Multiplicador;
	 
	
	/**
	 * The numerator counts confirmed cases whose etiology code matches its serology result. The
	 * denominator counts confirmed cases with etiology '02', '03' or '06', and the completeness
	 * query counts confirmed cases whose etiology field is empty.
	 */
	@Override
	public void init(String tipoBanco) {
		
		// Any value other than exactly "INTERBASE" selects the dbsinan-qualified queries, and a
		// null value throws before either branch runs.
		if(tipoBanco.equals("INTERBASE")){
			// The join is written as a comma list with its key conditions in the WHERE clause. The
			// three OR groups accept '02' with tp_soro_hbsag = 1, '03' with tp_soro_hcv = 1, and
			// '06' only when both are 1. Four parameters are bound: start date, end date, state
			// and municipality.
			setSqlNumeradorMunicipioEspecifico("select count(*)  numerador " +
					"from tb_notificacao  t1, " +
					"tb_investiga_hepatite  t2 where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao and ((t1.tp_classificacao_final=1 " +
					"and t2.tp_classificacao_etiologica = '02' and tp_soro_hbsag = 1) or (t1.tp_classificacao_final=1 "+
					"and t2.tp_classificacao_etiologica = '03' and tp_soro_hcv = 1) or (t1.tp_classificacao_final=1 "+
					"and t2.tp_classificacao_etiologica = '06' and tp_soro_hcv = 1 and tp_soro_hbsag = 1))");
			// Applies the same join and filters as the numerator but without the serology
			// conditions. For example, a confirmed '03' case with tp_soro_hcv other than 1 is
			// counted here but not in the numerator.
			setSqlDenominadorMunicipioEspecifico("select count(*)  denominador " +
					"from tb_notificacao  t1, " +
					"tb_investiga_hepatite  t2 where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao and t1.tp_classificacao_final=1 "+
					"and t2.tp_classificacao_etiologica in ('02','03','06')");
			// The state form drops the municipality filter and binds three parameters: start date,
			// end date and state.
			setSqlNumeradorEstado("select count(*)  numerador "+
					"from tb_notificacao  t1, "+
					"tb_investiga_hepatite t2 where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao and ((t1.tp_classificacao_final=1 " +
					"and t2.tp_classificacao_etiologica = '02' and tp_soro_hbsag = 1) or (t1.tp_classificacao_final=1 "+
					"and t2.tp_classificacao_etiologica = '03' and tp_soro_hcv = 1) or (t1.tp_classificacao_final=1 "+
					"and t2.tp_classificacao_etiologica = '06' and tp_soro_hcv = 1 and tp_soro_hbsag = 1))");
			// This is the state denominator for the state numerator above, and it is restricted to
			// the same three etiology codes.
			setSqlDenominandorEstado("select count(*)  denominador "+
					"from tb_notificacao  t1, "+
					"tb_investiga_hepatite t2 where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao " +
					"and t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica in ('02','03','06')");
			// Completeness is measured only at state level with three parameters. It counts
			// confirmed, joined cases whose etiology code is null, and those cases are absent from
			// both the numerator and the denominator.
			setSqlNumeradorCompletitude("select count(*)  numerador " +
					"from tb_notificacao  t1, " +
					"tb_investiga_hepatite  t2 where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao " +
					"and t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica is null");
		}else{
			// The predicates are the same as in the INTERBASE numerator and differ only in the
			// dbsinan schema prefix and the "as" aliases. The two branches must be changed
			// together to keep the results the same.
			setSqlNumeradorMunicipioEspecifico("select count(*) as numerador "+
					"from dbsinan.tb_notificacao as t1, "+
					"dbsinan.tb_investiga_hepatite as t2 where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.co_municipio_residencia = ? and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao "+
					"and t1.co_municipio_notificacao=t2.co_municipio_notificacao "+
					"and ((t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica = '02' and tp_soro_hbsag = 1) "+
					"or (t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica = '03' and tp_soro_hcv = 1) "+
					"or (t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica = '06' and tp_soro_hcv = 1 and tp_soro_hbsag = 1))");
			setSqlDenominadorMunicipioEspecifico("select count(*) as denominador "+
					"from dbsinan.tb_notificacao as t1, "+
					"dbsinan.tb_investiga_hepatite as t2 "+
					"where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao "+
					"and t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica in ('02','03','06')");
			setSqlNumeradorEstado("select count(*) as numerador "+
					"from dbsinan.tb_notificacao as t1, "+
					"dbsinan.tb_investiga_hepatite as t2 "+
					"where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao "+ 
					"and ((t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica = '02' and tp_soro_hbsag = 1) "+
					"or (t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica = '03' and tp_soro_hcv = 1) "+
					"or (t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica = '06' and tp_soro_hcv = 1 and tp_soro_hbsag = 1))");
			setSqlDenominandorEstado("select count(*) as denominador "+
					"from dbsinan.tb_notificacao as t1, "+
					"dbsinan.tb_investiga_hepatite as t2 "+
					"where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao "+
					"and t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica in ('02','03','06')");
			// Like the INTERBASE completeness query, this binds only start date, end date and
			// state.
			setSqlNumeradorCompletitude("select count(*) as numerador "+
					"from dbsinan.tb_notificacao as t1, "+
					"dbsinan.tb_investiga_hepatite as t2 "+
					"where t1.co_cid = 'B19' and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? "+
					"and t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao "+ 
					"and t1.tp_classificacao_final=1 and t2.tp_classificacao_etiologica is null");
		}
		// This runs after the branch, so the per-municipality queries copy whichever dialect was
		// just stored, read back through the overridden getters.
		setSqlNumeradorBeanMunicipios(getSqlNumeradorMunicipioEspecifico());
		setSqlDenominadorBeanMunicipios(getSqlDenominadorMunicipioEspecifico());
		setMultiplicador(100);
		// setTipo is not overridden here, so the value goes to the inherited implementation rather
		// than to a field of this class.
		setTipo("");
		setTitulo1("Proporção de casos de hepatites B e C confirmados por sorologia");
		// Unlike the other indicator, the completeness text is non-empty here because a
		// completeness query was set in both branches.
		setTextoCompletitude("% de não preenchimento do campo classificação etiológica: ");
		setTituloColuna("Proporção ");
		setRodape("Numerador:  Número de casos de hepatite B, hepatite C e hepatite B e C, confirmados por sorologia reagente, "+					
					"residentes em determinado local e notificados em determinado período "+
					"\nDenominador:  Número de casos de hepatite B, hepatite C e hepatite B e C, "+
					"residentes em determinado local e notificados em determinado período");
	}
	

	/**
	 * Each getter returns the matching private field of this class. It returns null if init has
	 * not been called.
	 */
	@Override
	public String getSqlDenominadorMunicipioEspecifico() {
		return sqlDenominadorMunicipioEspecifico;
	}

	@Override
	public String getSqlNumeradorMunicipioEspecifico() {
		return sqlNumeradorMunicipioEspecifico;
	}

	@Override
	public void setSqlNumeradorMunicipioEspecifico(
			String sqlNumeradorMunicipioEspecifico) {
		this.sqlNumeradorMunicipioEspecifico = sqlNumeradorMunicipioEspecifico;
	}

	@Override
	public void setSqlDenominadorMunicipioEspecifico(
			String sqlDenominadorMunicipioEspecifico) {
		this.sqlDenominadorMunicipioEspecifico = sqlDenominadorMunicipioEspecifico;
	}

	@Override
	public void setSqlNumeradorBeanMunicipios(String sqlNumeradorBeanMunicipios) {
		this.sqlNumeradorBeanMunicipios = sqlNumeradorBeanMunicipios;
		
	}

	@Override
	public void setSqlDenominadorBeanMunicipios(
			String sqlDenominadorBeanMunicipios) {

		this.sqlDenominadorBeanMunicipios = sqlDenominadorBeanMunicipios;
	}

	/**
	 * Set to 100 in init and kept in this class's own field rather than in inherited state.
	 */
	@Override
	public int getMultiplicador() {
		return Multiplicador;
	}

	@Override
	public void setMultiplicador(int multiplicador) {
		Multiplicador = multiplicador;
	}

	@Override
	public String getSqlDenominadorBeanMunicipios() {
		return sqlDenominadorBeanMunicipios;
	}

	@Override
	public String getSqlNumeradorBeanMunicipios() {
		return sqlNumeradorBeanMunicipios;
	}

	@Override
	public String getSqlNumeradorEstado() {
		return sqlNumeradorEstado;
	}

	@Override
	public String getSqlDenominandorEstado() {
		return sqlDenominandorEstado;
	}

	@Override
	public void setSqlNumeradorEstado(String sqlNumeradorEstado) {
		this.sqlNumeradorEstado = sqlNumeradorEstado;
	}

	@Override
	public void setSqlDenominandorEstado(String sqlDenominandorEstado) {
		this.sqlDenominandorEstado = sqlDenominandorEstado;
	}

	@Override
	public String getSqlNumeradorCompletitude() {
		return sqlNumeradorCompletitude;
	}

	@Override
	public void setSqlNumeradorCompletitude(String sqlNumeradorCompletitude) {
		this.sqlNumeradorCompletitude = sqlNumeradorCompletitude;
	}

	@Override
	public String getTitulo1() {
		return Titulo1;
	}

	@Override
	public void setTitulo1(String titulo1) {
		Titulo1 = titulo1;
	}

	@Override
	public String getTextoCompletitude() {
		return TextoCompletitude;
	}

	@Override
	public void setTextoCompletitude(String textoCompletitude) {
		TextoCompletitude = textoCompletitude;
	}

	@Override
	public String getTituloColuna() {
		return TituloColuna;
	}

	@Override
	public void setTituloColuna(String tituloColuna) {
		TituloColuna = tituloColuna;
	}

	@Override
	public String getRodape() {
		return Rodape;
	}

	@Override
	public void setRodape(String rodape) {
		Rodape = rodape;
	}

}
