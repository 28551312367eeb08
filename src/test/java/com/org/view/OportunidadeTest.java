/*
 * Drives the Oportunidade form as a user would. It sets combos, text fields and check boxes on the
 * event thread, finding them by their private field names, and clicks buttons while mensagens
 * answers the dialogs. The same CASOS rows feed both the database and an equivalent NINDI DBF
 * file, so the counts can be checked from either source. After each calculation, the report is
 * read from the panel's session and flattened by texto.
 */
package com.org.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.org.BaseTeste;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * O formulário de Oportunidade com a fachada verdadeira: as listas em cascata, Limpar, as
 * verificações antes de Calcular e o cálculo da oportunidade pelo banco e por arquivo DBF.
 */
public class OportunidadeTest extends BaseTeste {

    /**
     * Replaced on every novoPainel call; it is created on the event thread and then read by the
     * test thread.
     */
    private Oportunidade painel;

    private List<Object> itens(String combo) throws Exception {
        JComboBox lista = campo(painel, combo);
        List<Object> itens = new ArrayList<Object>();
        for (int i = 0; i < lista.getItemCount(); i++) {
            itens.add(lista.getItemAt(i));
        }
        return itens;
    }

    /**
     * setSelectedItem fires the combo's listeners, which refill the dependent lists. On a
     * non-editable combo, an item missing from the list leaves the selection as it was.
     */
    private void escolhe(String combo, Object item) throws Exception {
        JComboBox lista = campo(painel, combo);
        naEdt(() -> lista.setSelectedItem(item));
    }

    private void novoPainel() {
        naEdt(() -> painel = new Oportunidade());
    }

    @Test
    public void ufERegionalFiltramAsListas() throws Exception {
        novoPainel();
        // The fixed first entries come before the UFs, which are in name order.
        assertEquals(Arrays.asList("-- Selecione --", "BRASIL", "RJ", "SP"), itens("cbUf"));
        escolhe("cbUf", "SP");
        assertEquals(Arrays.asList("TODAS", "Campinas", "Capital"), itens("cbRegional"));
        assertEquals(Arrays.asList("TODOS", "Campinas", "Guarulhos", "São Paulo"), itens("cbMunicipio"));
        escolhe("cbRegional", "Capital");
        assertEquals(Arrays.asList("TODOS", "Guarulhos", "São Paulo"), itens("cbMunicipio"));
        escolhe("cbUf", "BRASIL");
        assertEquals(Arrays.asList("TODAS"), itens("cbRegional"));
        assertEquals(Arrays.asList("TODOS"), itens("cbMunicipio"));
    }

    @Test
    public void limparVoltaAUfSemListas() throws Exception {
        novoPainel();
        escolhe("cbUf", "SP");
        escolhe("cbRegional", "Capital");
        JButton limpar = campo(painel, "btLimpar");
        naEdt(limpar::doClick);
        JComboBox uf = campo(painel, "cbUf");
        assertEquals("-- Selecione --", uf.getSelectedItem());
        assertEquals(Arrays.asList(), itens("cbRegional"));
        assertEquals(Arrays.asList(), itens("cbMunicipio"));
    }

    @Test
    public void calcularPedeUfEData() throws Exception {
        novoPainel();
        JButton calcular = campo(painel, "btCalcular");
        // Each click must show exactly one message: first the missing UF, then, once SP is chosen,
        // the empty date.
        assertEquals(Arrays.asList("Selecione a UF de residência"), mensagens(calcular::doClick, null));
        escolhe("cbUf", "SP");
        JTextField data = campo(painel, "dtAvaliacaoOportunidade");
        naEdt(() -> data.setText(""));
        assertEquals(Arrays.asList("Informe a data de avaliação"), mensagens(calcular::doClick, null));
    }

    /**
     * Em 2025, avaliados em 31/12/2025. São Paulo: 1 encerrado em 60 dias, 2 em 61, 3 aberto há
     * 61 dias, 4 aberto há 60, 5 encerrado em 19; Campinas: 6 encerrado em 4, 7 aberto há 305.
     * Fora: 8 de 2024, 9 de hanseníase, 10 residente no RJ.
     */
    private static final Object[][] CASOS = {
        {"0000001", "2025-01-10", "355030", "B19", "35", "355030", "35001", "2025-03-11"},
        {"0000002", "2025-01-10", "355030", "B19", "35", "355030", "35001", "2025-03-12"},
        {"0000003", "2025-10-31", "355030", "A90", "35", "355030", "35001", null},
        {"0000004", "2025-11-01", "355030", "A90", "35", "355030", "35001", null},
        {"0000005", "2025-02-01", "355030", "A90", "35", "355030", "35001", "2025-02-20"},
        {"0000006", "2025-03-01", "350950", "B19", "35", "350950", "35002", "2025-03-05"},
        {"0000007", "2025-03-01", "350950", "A90", "35", "350950", "35002", null},
        {"0000008", "2024-12-31", "355030", "B19", "35", "355030", "35001", null},
        {"0000009", "2025-05-01", "355030", "A309", "35", "355030", "35001", null},
        {"0000010", "2025-05-01", "330455", "B19", "33", "330455", "33001", null}};

    /**
     * For each municipality the columns are: closed within 60 days, closed later, open up to 60
     * days, open longer, total, and share closed on time. São Paulo: 1 and 5 on time, 2 late, 4
     * open 60 days, 3 open 61, so 2 of 5 = 40,00. Campinas: 6 on time and 7 open, so 1 of 2 =
     * 50,00.
     */
    private static final String RESUMO = "|Campinas|1|0|0|1|2|50,00|São Paulo|2|1|1|1|5|40,00|";

    /**
     * CASOS columns are number, notification date, notifying municipality, CID, residence UF,
     * residence municipality, regional and closing date (null while open). The regional is used
     * only in the DBF, and every case gets unit 1.
     */
    private void casosNoBanco() throws Exception {
        for (Object[] caso : CASOS) {
            executa(String.format("insert into dbsinan.tb_notificacao (nu_notificacao, dt_notificacao, co_municipio_notificacao,"
                    + " co_cid, co_uf_residencia, co_municipio_residencia, dt_encerramento, co_unidade_notificacao)"
                    + " values ('%s', '%s', '%s', '%s', '%s', '%s', %s, '1')", caso[0], caso[1], caso[2], caso[3], caso[4],
                    caso[5], caso[7] == null ? "null" : "'" + caso[7] + "'"));
        }
    }

    /**
     * Choices are made in cascade order (UF, regional, municipality) because each one reloads the
     * lists after it. The final check requires Calcular to be enabled again after a result, a
     * cancel or an error.
     */
    private List<String> calcula(String uf, String regional, String municipio, String agravo, String data, boolean listagem,
            boolean exportar, File dbf) throws Exception {
        novoPainel();
        escolhe("cbUf", uf);
        escolhe("cbRegional", regional);
        escolhe("cbMunicipio", municipio);
        escolhe("cbAgravo", agravo);
        escolhe("anoAvaliadoOportunidade", 2025);
        JTextField campoData = campo(painel, "dtAvaliacaoOportunidade");
        JCheckBox gerarListagem = campo(painel, "cbGerarListagem");
        JCheckBox exportarDbf = campo(painel, "chkExportarDbf");
        naEdt(() -> {
            campoData.setText(data);
            gerarListagem.setSelected(listagem);
            exportarDbf.setSelected(exportar);
        });
        JButton calcular = campo(painel, "btCalcular");
        List<String> vistas = mensagens(calcular::doClick, dbf);
        assertTrue(calcular.isEnabled());
        return vistas;
    }

    @Test
    public void calcularContaAsSituacoesPorMunicipioDeNotificacao() throws Exception {
        casosNoBanco();
        assertEquals(Arrays.asList(), calcula("SP", "TODAS", "TODOS", "TODOS", "31/12/2025", false, false, null));
        String texto = texto(painel.session.getImpressao());
        // 3+1+1+2 = 7 cases with 3 on time gives 42,86. With the listing off, no case numbers
        // appear.
        assertTrue(texto, texto.contains(RESUMO + "Total geral|3|1|1|2|7|42,86|"));
        assertFalse(texto, texto.contains("0000001"));
    }

    @Test
    public void listagemMostraOsCasosDoMunicipioEAgravo() throws Exception {
        casosNoBanco();
        assertEquals(Arrays.asList(), calcula("SP", "Capital", "São Paulo", "HEPATITE VIRAL", "31/12/2025", true, false, null));
        String texto = texto(painel.session.getImpressao());
        // Each listed case shows agravo, number, date, unit 1 with the UBS Central name, and its
        // situation, followed by São Paulo's 1 of 2 hepatitis cases on time.
        assertTrue(texto, texto.contains("|HEPATITE VIRAL|0000001|10/01/2025|1|UBS Central|Encerrado oportunamente|"
                + "HEPATITE VIRAL|0000002|10/01/2025|1|UBS Central|Encerrado inoportunamente|São Paulo|1|1|0|0|2|50,00|"));
    }

    @Test
    public void filtrosDeUfRegionalEBrasil() throws Exception {
        casosNoBanco();
        calcula("SP", "Campinas", "TODOS", "TODOS", "31/12/2025", false, false, null);
        // The Campinas regional keeps only the Campinas municipality.
        assertTrue(texto(painel.session.getImpressao()).contains("|Campinas|1|0|0|1|2|50,00|Total geral|1|0|0|1|2|50,00|"));
        calcula("BRASIL", "TODAS", "TODOS", "DENGUE", "31/12/2025", false, false, null);
        // DENGUE across BRASIL counts 3, 4, 5 and 7: 5 on time, 4 open up to 60 days, 3 and 7 open
        // longer, giving 1 of 4 = 25,00. Case 10 from RJ is hepatitis.
        assertTrue(texto(painel.session.getImpressao()).contains("|Total geral|1|0|1|2|4|25,00|"));
    }

    @Test
    public void arquivoNindiDaOsMesmosNumerosECancelarNaoCalcula() throws Exception {
        configura(true, "POSTGRES", URL);
        Object[][] linhas = new Object[CASOS.length][];
        for (int i = 0; i < CASOS.length; i++) {
            Object[] caso = CASOS[i];
            // Reorders each CASOS row into the DBF fields, turns dates into java.sql.Date, and
            // gives every case unit 2077485.
            linhas[i] = new Object[]{caso[0], java.sql.Date.valueOf((String) caso[1]), caso[3], "2077485", caso[2], caso[4],
                caso[6], caso[5], caso[7] == null ? null : java.sql.Date.valueOf((String) caso[7])};
        }
        File nindi = escreveDbf("NINDI.dbf", new String[]{"NU_NOTIFIC", "DT_NOTIFIC", "ID_AGRAVO", "ID_UNIDADE", "ID_MUNICIP",
            "SG_UF", "ID_RG_RESI", "ID_MN_RESI", "DT_ENCERRA"}, linhas);
        // With dbf=true and no file given, the chooser is cancelled, so there is no message and no
        // report.
        assertEquals(Arrays.asList(), calcula("SP", "TODAS", "TODOS", "TODOS", "31/12/2025", false, false, null));
        assertNull(painel.session.getImpressao());
        assertEquals(Arrays.asList(), calcula("SP", "TODAS", "TODOS", "TODOS", "31/12/2025", false, false, nindi));
        assertTrue(texto(painel.session.getImpressao()).contains(RESUMO + "Total geral|3|1|1|2|7|42,86|"));
    }

    @Test
    public void salvarEmDbfGravaUmaLinhaPorCaso() throws Exception {
        casosNoBanco();
        List<String> vistas = calcula("SP", "TODAS", "TODOS", "TODOS", "31/12/2025", false, true, null);
        assertTrue(vistas.toString(), vistas.size() == 1 && vistas.get(0).endsWith("Oportunidade.dbf"));
        List<List<String>> linhas = leDbf("Oportunidade.dbf");
        // Eight lines are the header and the seven counted cases; the first data line is Campinas'
        // 0000006.
        assertEquals(8, linhas.size());
        assertEquals(Arrays.asList("HEPATITE VIRAL", "0000006", "01/03/2025", "1", "UBS Central", "Encerrado oportunamente",
                "350950", "Campinas"), linhas.get(1));
    }

    @Test
    public void dataIlegivelNaoCalcula() throws Exception {
        casosNoBanco();
        // "12/0" is rejected with a single message, and nothing is computed.
        assertEquals(Arrays.asList("Data de avaliação inválida: 12/0"),
                calcula("SP", "TODAS", "TODOS", "TODOS", "12/0", false, false, null));
        assertNull(painel.session.getImpressao());
    }
}
