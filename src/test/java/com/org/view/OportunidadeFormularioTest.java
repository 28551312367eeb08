package com.org.view;

import static org.junit.Assert.assertEquals;

import com.org.BaseTeste;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * O formulário de Oportunidade com a fachada verdadeira: as listas em cascata, Limpar e as
 * verificações antes de Calcular.
 */
public class OportunidadeFormularioTest extends BaseTeste {

    private Oportunidade painel;

    private List<Object> itens(String combo) throws Exception {
        JComboBox lista = campo(painel, combo);
        List<Object> itens = new ArrayList<Object>();
        for (int i = 0; i < lista.getItemCount(); i++) {
            itens.add(lista.getItemAt(i));
        }
        return itens;
    }

    private void escolhe(String combo, String item) throws Exception {
        JComboBox lista = campo(painel, combo);
        naEdt(() -> lista.setSelectedItem(item));
    }

    private void novoPainel() {
        naEdt(() -> painel = new Oportunidade());
    }

    @Test
    public void ufERegionalFiltramAsListas() throws Exception {
        novoPainel();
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
        assertEquals(Arrays.asList("Selecione a UF de residência"), mensagens(() -> naEdt(calcular::doClick), null));
        escolhe("cbUf", "SP");
        JTextField data = campo(painel, "dtAvaliacaoOportunidade");
        naEdt(() -> data.setText(""));
        assertEquals(Arrays.asList("Informe a data de avaliação"), mensagens(() -> naEdt(calcular::doClick), null));
    }
}
