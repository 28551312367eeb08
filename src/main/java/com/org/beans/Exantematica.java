/*
 * Configures the indicator for suspected cases coded 'B09' by storing SQL count queries, titles, a
 * column heading and a footer through setters inherited from Agravo. Two setups exist: init counts
 * cases investigated within the time window, and initAdequadamente also requires the listed
 * investigation fields to be filled. Each setup chooses its SQL text by the tipoBanco argument,
 * where "INTERBASE" selects one dialect and any other value selects the schema-qualified dialect.
 * Each setup overwrites every value the other sets, so whichever runs last decides what the
 * getters return.
 */
package com.org.beans;

public class Exantematica extends Agravo {

	/**
	 * Builds the timeliness indicator, in which the numerator counts cases whose investigation
	 * date falls 0 to 2 days after the notification date and the denominator counts all cases.
	 * tipoBanco must not be null because equals is called on it directly.
	 */
	@Override
	public void init(String tipoBanco) {
		// The match is exact and case-sensitive, so "interbase" falls into the else branch.
		if(tipoBanco.equals("INTERBASE")){
			// Binds four parameters in order: start date, end date, state of residence and
			// municipality of residence. Casting both dates to date before subtracting makes the
			// difference a day count; for example, notified on day 10 and investigated on day 12
			// gives 2, which counts, while day 13 gives 3 and day 9 gives -1, and neither counts.
			setSqlNumeradorMunicipioEspecifico("select count(*)  numerador " +
					"from tb_notificacao  t1  " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? and dt_investigacao is not null  " +
					"and cast(dt_investigacao as date)-cast(dt_notificacao as date) <= 2 and cast(dt_investigacao as date)-cast(dt_notificacao as date) >= 0");
			// Uses the same case, period and residence filters as the numerator but has no
			// investigation condition, so every case in the numerator also meets these filters.
			setSqlDenominadorMunicipioEspecifico("select count(*)  denominador " +
					"from tb_notificacao  t1  " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ?");
			// The state-level form drops the municipality filter, so it binds only three
			// parameters: start date, end date and state.
			setSqlNumeradorEstado("select count(*)  numerador " +
					"from tb_notificacao  t1  " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and dt_investigacao is not null  " +
					"and cast(dt_investigacao as date)-cast(dt_notificacao as date) <= 2 and cast(dt_investigacao as date)-cast(dt_notificacao as date) >= 0");
			// Counts every case in the state for the period, and it is the denominator paired with
			// the state numerator above.
			setSqlDenominandorEstado("select count(*)  denominador " +
					"from tb_notificacao  t1  " +
					"where t1.co_cid = 'B09' and (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ?");
		}else{
			// Prefixes the tables with the dbsinan schema and subtracts the dates without casting,
			// while keeping the same 0 to 2 day window and the same parameter order as the branch
			// above.
			setSqlNumeradorMunicipioEspecifico("select count(*) as numerador " +
					"from dbsinan.tb_notificacao as t1 " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? and dt_investigacao is not null  " +
					" and (dt_investigacao-dt_notificacao) <= 2 and (dt_investigacao-dt_notificacao) >= 0");
			setSqlDenominadorMunicipioEspecifico("select count(*) as denominador " +
					"from dbsinan.tb_notificacao as t1 " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ?");
			setSqlNumeradorEstado("select count(*) as numerador " +
					"from dbsinan.tb_notificacao as t1 " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and dt_investigacao is not null  " +
					" and (dt_investigacao-dt_notificacao) <= 2 and (dt_investigacao-dt_notificacao) >= 0");
			setSqlDenominandorEstado("select count(*) as denominador " +
					"from dbsinan.tb_notificacao as t1 " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ?");
		}
		// This indicator has no completeness query, so the value and its text are set to empty
		// strings rather than left unset.
		setSqlNumeradorCompletitude("");
		// The per-municipality queries are copied only after the branch has set the municipal SQL,
		// so they always match the dialect that was chosen.
		setSqlNumeradorBeanMunicipios(getSqlNumeradorMunicipioEspecifico());
		setSqlDenominadorBeanMunicipios(getSqlDenominadorMunicipioEspecifico());
		setTextoCompletitude("");
		setMultiplicador(100);
		setTipo("");
		setTitulo1("Proporção de doenças exantemáticas investigados oportunamente");
		setTituloColuna("Proporção");
		setRodape("Numerador: Total de casos suspeitos de sarampo e rubéola investigados em até 48 horas após a notificação," +
				" residentes em determinado local e notificados em determinado período \n" +
				"Denominador: Total de casos suspeitos de sarampo e rubéola, "+ 
				" residentes em determinado local e notificados em determinado período ");
	}
	
	/**
	 * Uses the same denominators as init, but the numerator adds an inner join to the
	 * investigation table. Cases are then counted only when the collection date, rash date and
	 * vaccination-blocking fields are also filled and all the conditions of the 0 to 2 day window
	 * hold.
	 */
	@Override
	public void initAdequadamente(String tipoBanco) {
		if(tipoBanco.equals("INTERBASE")){
			// The join matches on notification number, notification date and notifying
			// municipality. A notification with no investigation row is therefore dropped from the
			// numerator. The period filter uses t2.dt_notificacao, which the join makes equal to
			// t1's date.
			setSqlNumeradorMunicipioEspecifico("select count(*)  numerador " +
					"from tb_notificacao  t1 " +
					"inner join tb_investiga_exantematica t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao) " +
					"where t1.co_cid = 'B09' and  (t2.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? " +
					"and dt_investigacao is not null and dt_coleta_soro_1 is not null and dt_exantema is not null and tp_bloqueio_vacinal in (1,2,3,4) and tp_bloqueio_vacinal is not null " +
					"and tp_bloqueio_vacinal <> 9 " +
					" and cast(dt_investigacao as date)-cast(t2.dt_notificacao as date) <= 2 and cast(dt_investigacao as date)-cast(t2.dt_notificacao as date) >= 0");
			// This denominator has no join, so it still counts cases that have no investigation
			// record.
			setSqlDenominadorMunicipioEspecifico("select count(*)  denominador " +
					"from tb_notificacao  t1  " +
					"where t1.co_cid = 'B09' and  (dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ?");
			setSqlNumeradorEstado("select count(*)  numerador " +
					"from tb_notificacao  t1 " +
					"inner join tb_investiga_exantematica t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao) " +
					"where t1.co_cid = 'B09' and  (t2.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? " +
					"and dt_investigacao is not null and dt_coleta_soro_1 is not null and dt_exantema is not null and tp_bloqueio_vacinal in (1,2,3,4) and tp_bloqueio_vacinal is not null " +
					"and tp_bloqueio_vacinal <> 9  and cast(dt_investigacao as date)-cast(t2.dt_notificacao as date) <= 2 and cast(dt_investigacao as date)-cast(t2.dt_notificacao as date) >= 0");
			setSqlDenominandorEstado("select count(*)  denominador " +
					"from tb_notificacao  t1  " +
					"where t1.co_cid = 'B09'  and (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ?");
		}else{
			// Applies the same conditions as the INTERBASE numerator, using dbsinan-qualified
			// tables and date subtraction without casts, and binds the same four parameters.
			setSqlNumeradorMunicipioEspecifico("select count(*) as numerador " +
					"from dbsinan.tb_notificacao as t1 " +
					"inner join dbsinan.tb_investiga_exantematica t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao) " +
					"where t1.co_cid = 'B09' and  (t2.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ? " +
					"and dt_investigacao is not null and dt_coleta_soro_1 is not null and dt_exantema is not null and tp_bloqueio_vacinal in (1,2,3,4) and tp_bloqueio_vacinal is not null " +
					"and tp_bloqueio_vacinal <> 9 and ((dt_investigacao-t2.dt_notificacao) <= 2) and (dt_investigacao-t2.dt_notificacao) >= 0");
			setSqlDenominadorMunicipioEspecifico("select count(*) as denominador " +
					"from dbsinan.tb_notificacao as t1 " +
					"where t1.co_cid = 'B09' and  (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? and t1.co_municipio_residencia = ?");
			setSqlNumeradorEstado("select count(*) as numerador " +
					"from dbsinan.tb_notificacao as t1 " +
					"inner join dbsinan.tb_investiga_exantematica t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao and t1.co_municipio_notificacao=t2.co_municipio_notificacao) " +
					"where t1.co_cid = 'B09' and  (t2.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ? " +
					"and dt_investigacao is not null and dt_coleta_soro_1 is not null and dt_exantema is not null and tp_bloqueio_vacinal in (1,2,3,4) and tp_bloqueio_vacinal is not null " +
					"and tp_bloqueio_vacinal <> 9 and ((dt_investigacao-t2.dt_notificacao) <= 2) and (dt_investigacao-t2.dt_notificacao) >= 0");
			setSqlDenominandorEstado("select count(*) as denominador " +
					"from dbsinan.tb_notificacao as t1 " +
					"where t1.co_cid = 'B09' and  (t1.dt_notificacao BETWEEN ?  AND ?) and t1.co_uf_residencia= ?");
		}
		// Repeats the shared settings from init so that a call to this method alone leaves every
		// field consistent.
		setSqlNumeradorCompletitude("");
		setSqlNumeradorBeanMunicipios(getSqlNumeradorMunicipioEspecifico());
		setSqlDenominadorBeanMunicipios(getSqlDenominadorMunicipioEspecifico());
		setTextoCompletitude("");
		setMultiplicador(100);
		setTipo("");
		// Only the title and the footer differ from init, and together they describe the extra
		// requirement that the fields be filled.
		setTitulo1("Proporção de doenças exantemáticas investigados oportuna e adequadamente");
		setTituloColuna("Proporção");
		setRodape("Numerador: Total de casos suspeitos de sarampo e rubéola investigados em até 48 horas após a notificação," +
				" residentes em determinado local e notificados em determinado período e que tenham as variáveis "+
				"data da investigação, data do exantema, data da coleta e se realizou bloqueio vacinal prenchidas. \n"+
				"Denominador: Total de casos suspeitos de sarampo e rubéola, "+
				" residentes em determinado local e notificados em determinado período ");
	}

}
