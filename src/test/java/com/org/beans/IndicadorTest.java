/*
 * Checks indicator reports made by the real facade against rows inserted straight into the test
 * database. Each test loads cases and calls gera, which fixes SP, every regional, year 2025 and
 * evaluation on 31/12/2025, checks the dialog messages and returns the flattened report. The
 * assertions then look for exact bar-separated runs of code, name, numerator, denominator and
 * percentage.
 */
package com.org.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.org.BaseTeste;
import com.org.facade.SessionFacadeImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Os indicadores pela fachada: valor do município, de cada município da UF, do estado, a
 * completitude, e as consultas INTERBASE contra as dos esquemas.
 */
public class IndicadorTest extends BaseTeste {

    /**
     * No file is given, so any file chooser is cancelled. With no avisos, the run must show no
     * message at all.
     */
    private String gera(String relatorio, String municipio, String... avisos) throws Exception {
        SessionFacadeImpl facade = new SessionFacadeImpl();
        facade.setRelatorio(relatorio);
        facade.setUf("SP");
        facade.setRegional("TODAS");
        facade.setMunicipio(municipio);
        facade.setAnoAvaliado("2025");
        facade.setDataAvaliacao("31/12/2025");
        assertEquals(Arrays.asList(avisos), mensagens(facade::execute, null));
        return texto(facade.getImpressao());
    }

    /**
     * colunas and valores are pasted into the SQL as given, so each starts with ", ", strings
     * carry their own quotes and an absent value is written null. The residence UF is always 35,
     * and the residence municipality equals the notifying one.
     */
    private void notificacao(String numero, String cid, String municipio, String data, String colunas, String valores)
            throws Exception {
        executa("insert into dbsinan.tb_notificacao (nu_notificacao, dt_notificacao, co_municipio_notificacao, co_cid,"
                + " co_uf_residencia, co_municipio_residencia" + colunas + ") values ('" + numero + "', '" + data + "', '"
                + municipio + "', '" + cid + "', '35', '" + municipio + "'" + valores + ")");
    }

    /**
     * São Paulo: 2 confirmados por sorologia de 3 ('02' com HBsAg, '03' com HCV; '02' sem HBsAg),
     * um sem etiologia e um descartado; Guarulhos: 1 de 1 ('06'); Campinas: nenhum.
     */
    private void hepatites() throws Exception {
        // Each row is number, municipality, tp_classificacao_final and the last three
        // tb_investiga_hepatite values as SQL. Traced through: São Paulo with 2 of 3 gives 66,67.
        // The state adds Guarulhos with 1 of 1, making 3 of 4 = 75,00. One of the four São Paulo
        // cases with classification 1 has no etiology, giving 25,00%.
        String[][] casos = {{"0000001", "355030", "1", "'02', 1, 2"}, {"0000002", "355030", "1", "'03', 2, 1"},
            {"0000003", "355030", "1", "'02', 2, 2"}, {"0000004", "355030", "1", "null, null, null"},
            {"0000005", "355030", "2", "'02', 1, 1"}, {"0000006", "351880", "1", "'06', 1, 1"}};
        for (String[] caso : casos) {
            notificacao(caso[0], "B19", caso[1], "2025-04-01", ", tp_classificacao_final", ", " + caso[2]);
            executa("insert into dbsinan.tb_investiga_hepatite values ('" + caso[0] + "', '2025-04-01', '" + caso[1] + "', "
                    + caso[3] + ")");
        }
    }

    /**
     * Investigados 0, 2 e 3 dias depois da notificação, e um sem investigação; só o primeiro
     * tem a ficha completa (o segundo não tem a data da coleta).
     */
    private void exantematicas() throws Exception {
        // Notified on 2025-06-10, so these are 0, 2 and 3 days later plus one never investigated.
        // Only 0000000 and 0000001 get an exantematic row.
        String[] investigacoes = {"'2025-06-10'", "'2025-06-12'", "'2025-06-13'", "null"};
        for (int i = 0; i < investigacoes.length; i++) {
            notificacao("000000" + i, "B09", "355030", "2025-06-10", ", dt_investigacao", ", " + investigacoes[i]);
        }
        executa("insert into dbsinan.tb_investiga_exantematica values ('0000000', '2025-06-10', '355030', '2025-06-11', '2025-06-08', 1),"
                + " ('0000001', '2025-06-10', '355030', null, '2025-06-08', 1)");
    }

    @Test
    public void hepatiteDoMunicipioDeCadaMunicipioEDoEstado() throws Exception {
        hepatites();
        assertTrue(gera("Hepatite", "São Paulo").contains("|355030|São Paulo|2|3|66,67|Estado (SP): 75,00|"
                + "% de não preenchimento do campo classificação etiológica: 25,00%|"));
        String texto = gera("Hepatite", "TODOS");
        // Campinas has no cases, so it shows 0|0 and an empty percentage. Municipalities appear in
        // name order.
        assertTrue(texto, texto.contains("|350950|Campinas|0|0||351880|Guarulhos|1|1|100,00|355030|São Paulo|2|3|66,67|"
                + "Estado (SP): 75,00|"));
    }

    @Test
    public void aidsEmCriancasPorCemMilDaPopulacaoDeMenoresDeCinco() throws Exception {
        String[] casos = {"4003, 100", "4004, 200", "4001, 100", "4010, 100", "4002, 900"};
        for (int i = 0; i < casos.length; i++) {
            notificacao("000000" + i, "B24", "355030", "2025-03-01", ", dt_diagnostico_sintoma, nu_idade", ", '2025-02-01', "
                    + casos[i].split(", ")[0]);
            executa("insert into dbsinan.tb_investiga_aids_crianca values ('000000" + i + "', '2025-03-01', '355030', "
                    + casos[i].split(", ")[1] + ")");
        }
        // The 2025 rows add up to 60000 for São Paulo and 300000 for the state, so 3 cases give 3
        // / 60000 × 100000 = 5,00 and 3 / 300000 × 100000 = 1,00. Counting the 2024 row would make
        // 60002.
        executa("insert into dblocalidade.tb_estatistica_ibge values ('355030', 2025, 10000, 50000), ('35', 2025, 100000, 200000),"
                + " ('355030', 2024, 1, 1)");
        String texto = gera("AidsCrianca", "São Paulo");
        assertTrue(texto, texto.contains("|355030|São Paulo|3|60000|5,00|Estado (SP): 1,00|"));
    }

    @Test
    public void exantematicaOportunaEAdequada() throws Exception {
        exantematicas();
        // The 0- and 2-day investigations count and the other two do not, giving 2 of 4 = 50,00.
        // Only 0000000 is complete, giving 1 of 4 = 25,00.
        assertTrue(gera("Exantematica", "São Paulo").contains("|355030|São Paulo|2|4|50,00|Estado (SP): 50,00|"));
        assertTrue(gera("ExantematicaAdequada", "São Paulo").contains("|355030|São Paulo|1|4|25,00|Estado (SP): 25,00|"));
    }

    @Test
    public void consultasInterbaseDaoOsMesmosNumeros() throws Exception {
        hepatites();
        exantematicas();
        List<String> relatorios = Arrays.asList("Hepatite", "Exantematica", "ExantematicaAdequada");
        String[] esquemas = new String[3];
        for (int i = 0; i < 3; i++) {
            esquemas[i] = gera(relatorios.get(i), "TODOS");
        }
        // currentSchema puts both schemas on the PostgreSQL search path, so unqualified table
        // names resolve. Each INTERBASE report must then match the schema-qualified one exactly.
        configura(false, "INTERBASE", URL + "?currentSchema=dbsinan,dblocalidade");
        for (int i = 0; i < 3; i++) {
            assertEquals(esquemas[i], gera(relatorios.get(i), "TODOS"));
        }
        // Shows that the compared texts really hold the hepatitis numbers.
        assertTrue(esquemas[0].contains("Estado (SP): 75,00|% de não preenchimento"));
    }
}
