/*
 * Runs the leprosy defaulter report through the real facade in four ways: from a DBF file, from
 * the database under the usual schema and under a renamed one, for the whole state, and with the
 * DBF copy turned on. The days since the last visit are set relative to the real current day,
 * through current_date in SQL and diasAtras in the DBF, and the evaluation date is today. This way
 * the day counts do not depend on the date the tests run.
 */
package com.org.model.classes.agravos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.org.BaseTeste;
import com.org.facade.SessionFacadeImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * O relatório de faltosos da hanseníase pela fachada: arquivo DBF, banco (com e sem os
 * esquemas), estado inteiro e a cópia em DBF.
 */
public class HanseniaseTest extends BaseTeste {

    /**
     * Formatted once, when the class loads, in the dd/MM/yyyy form passed to setDataAvaliacao.
     */
    private static final String HOJE = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    private SessionFacadeImpl facade(String municipio, boolean exportar) {
        SessionFacadeImpl facade = new SessionFacadeImpl();
        facade.setRelatorio("Hanseniase");
        facade.setUf("SP");
        facade.setRegional("TODAS");
        facade.setMunicipio(municipio);
        facade.setAnoAvaliado("2026");
        facade.setDataAvaliacao(HOJE);
        facade.setExportarDbf(exportar);
        return facade;
    }

    /**
     * Em São Paulo: 0000001 na UBS Norte, 200 dias sem vir; 0000002 na UBS Central, 400 dias.
     * Ficam de fora: com alta, 60 dias sem vir, e de Guarulhos (que entra no estado).
     */
    private void notificacoes() throws Exception {
        // Each row is number, municipality, unit id (1 is UBS Central, 2 is UBS Norte), days since
        // the last visit and the discharge value as SQL. 0000002 has discharge '' and is still
        // listed, while '1' drops 0000003.
        String[][] casos = {{"0000001", "355030", "2", "200", "null"}, {"0000002", "355030", "1", "400", "''"},
            {"0000003", "355030", "1", "200", "'1'"}, {"0000004", "355030", "1", "60", "null"}, {"0000005", "351880", "1", "200", "null"}};
        for (String[] caso : casos) {
            executa("insert into dbsinan.tb_notificacao (nu_notificacao, dt_notificacao, co_municipio_notificacao, co_cid,"
                    + " no_nome_paciente, dt_diagnostico_sintoma) values ('" + caso[0] + "', '2025-01-10', '" + caso[1]
                    + "', 'A309', 'Paciente " + caso[0] + "', '2025-01-05')",
                    "insert into dbsinan.tb_investiga_hanseniase values ('" + caso[0] + "', '2025-01-10', '" + caso[1] + "', '"
                    + caso[0] + "', 'P" + caso[0] + "', '" + caso[2] + "', '" + caso[1] + "', '35', 'M', '2025-01-15',"
                    + " current_date - " + caso[3] + ", " + caso[4] + ")");
        }
    }

    @Test
    public void arquivoDbfListaOsFaltososDoMunicipioPorUnidade() throws Exception {
        // With dbf=true the report comes from the file handed over just below through the static
        // setArquivoDbf.
        configura(true, "POSTGRES", URL);
        String[] campos = {"TPALTA_N", "ID_MUNI_AT", "DTULTCOMP", "NM_PACIENT", "NU_NOTIFIC", "CLASSATUAL", "DT_DIAG",
            "DTINICTRAT", "DT_NOTIFIC", "NU_PRONTUA", "ID_UNIDADE"};
        Date data = new Date();
        // Ana at 92 days is listed and Carla at 91 is not, which pins the cut-off between them.
        // TPALTA "" counts as no discharge while "1" excludes Davi, and Elias is from Guarulhos.
        SessionFacadeImpl.setArquivoDbf(escreveDbf("HANSN.dbf", campos,
                new Object[]{null, "355030", diasAtras(400), "Bruno", "0000002", "M", data, data, data, "P2", "2077485"},
                new Object[]{"", "355030", diasAtras(92), "Ana", "0000001", "P", data, data, data, "P1", "2077000"},
                new Object[]{null, "355030", diasAtras(91), "Carla", "0000003", "M", data, data, data, "P3", "2077000"},
                new Object[]{"1", "355030", diasAtras(200), "Davi", "0000004", "M", data, data, data, "P4", "2077000"},
                new Object[]{null, "351880", diasAtras(200), "Elias", "0000005", "M", data, data, data, "P5", "2077000"}));

        SessionFacadeImpl facade = facade("São Paulo", false);
        assertEquals(Arrays.asList(), mensagens(facade::execute, null));
        String texto = texto(facade.getImpressao());
        // The number after today's date is the months count: 92 days give 3 and 400 days give 13.
        assertTrue(texto, texto.contains("|2077000||0000001|P1|Ana|P|") && texto.contains("|" + HOJE + "|3|"));
        assertTrue(texto, texto.indexOf("|Ana|") < texto.indexOf("|Bruno|") && texto.contains("|" + HOJE + "|13|"));
        for (String fora : new String[]{"Carla", "Davi", "Elias"}) {
            assertFalse(fora, texto.contains(fora));
        }
    }

    @Test
    public void bancoListaOsFaltososDoMunicipioComESemEsquemas() throws Exception {
        notificacoes();
        SessionFacadeImpl facade = facade("São Paulo", false);
        assertEquals(Arrays.asList(), mensagens(facade::execute, null));
        String comEsquemas = texto(facade.getImpressao());
        assertTrue(comEsquemas, comEsquemas.contains("|2077485|UBS Central|0000002|P0000002|Paciente 0000002|M|10/01/2025|05/01/2025|15/01/2025|"));
        assertTrue(comEsquemas, comEsquemas.indexOf("UBS Central") < comEsquemas.indexOf("|2077000|UBS Norte|0000001|"));
        assertFalse(comEsquemas, comEsquemas.contains("0000003") || comEsquemas.contains("0000004") || comEsquemas.contains("0000005"));

        // Renaming the schema and naming it in currentSchema makes the tables resolve only through
        // the search path. The text must then equal the first run.
        executa("alter schema dbsinan rename to sinan_local");
        try {
            configura(false, "POSTGRES", URL + "?currentSchema=sinan_local,dblocalidade");
            facade = facade("São Paulo", false);
            assertEquals(Arrays.asList(), mensagens(facade::execute, null));
            assertEquals(comEsquemas, texto(facade.getImpressao()));
        } finally {
            executa("alter schema sinan_local rename to dbsinan");
        }
    }

    @Test
    public void estadoInteiroListaOsFaltososDeTodosOsMunicipios() throws Exception {
        notificacoes();
        SessionFacadeImpl facade = facade("TODOS", false);
        assertEquals(Arrays.asList(), mensagens(facade::execute, null));
        String texto = texto(facade.getImpressao());
        for (String numero : new String[]{"0000001", "0000002", "0000005"}) {
            assertTrue(texto, texto.contains("|" + numero + "|P" + numero + "|Paciente " + numero + "|M|"));
        }
        assertFalse(texto, texto.contains("0000003") || texto.contains("0000004"));
    }

    @Test
    public void copiaEmDbfTemOsDezCamposEUmaLinhaPorFaltoso() throws Exception {
        notificacoes();
        SessionFacadeImpl facade = facade("São Paulo", true);
        // The only message is the saved file's path, which must end in Hanseniase.dbf. leDbf reads
        // that name from the working directory.
        List<String> vistas = mensagens(facade::execute, null);
        assertTrue(vistas.toString(), vistas.size() == 1 && vistas.get(0).endsWith("Hanseniase.dbf"));
        List<List<String>> linhas = leDbf("Hanseniase.dbf");
        assertEquals(Arrays.asList("NNOTIFI", "NPRONT", "DTNOTIF", "NMNOME", "CLASSOP", "DTDIAG", "DTINICIOT", "DTULTI",
                "DTATUAL", "MESES"), linhas.get(0));
        String ultimo = new SimpleDateFormat("dd/MM/yyyy").format(diasAtras(400));
        // The stored 'P0000002' comes back as 'P000000', cut to seven characters. DTATUAL is
        // empty, and 400 days give 13 months.
        assertEquals(Arrays.asList("0000002", "P000000", "10/01/2025", "Paciente 0000002", "M", "05/01/2025", "15/01/2025", ultimo, "", "13"),
                linhas.get(1));
        // 0000001, with 200 days without a visit, gives 6 months. The three lines are the header
        // and the two defaulters.
        assertEquals(Arrays.asList("0000001", "6"), Arrays.asList(linhas.get(2).get(0), linhas.get(2).get(9)));
        assertEquals(3, linhas.size());
    }
}
