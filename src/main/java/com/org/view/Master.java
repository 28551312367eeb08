package com.org.view;

import com.org.facade.SessionFacadeImpl;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Janela principal do programa, com o formulário da Avaliação da Oportunidade.
 */
public class Master extends JFrame
{
    public Master()
    {
        super("Avaliação da Oportunidade de Investigação dos Casos Notificados");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        add(new Oportunidade());
        pack();
        setLocationRelativeTo(null);
    }

    public static void mensagem(String texto)
    {
        JOptionPane.showMessageDialog(null, texto, "Mensagem", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Pede o arquivo DBF da tabela dada a SessionFacadeImpl.setNomeDbf e o guarda para a fachada.
     * Retorna false quando o usuário cancela.
     */
    public static boolean escolherDBF()
    {
        JFileChooser seletor = new JFileChooser(new File("."));
        seletor.setDialogTitle("Selecione o arquivo DBF " + SessionFacadeImpl.getNomeDbf());
        seletor.setFileFilter(new FileNameExtensionFilter("Arquivos DBF", "dbf", "DBF"));
        if (seletor.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
        {
            return false;
        }
        SessionFacadeImpl.setArquivoDbf(seletor.getSelectedFile());
        return true;
    }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> new Master().setVisible(true));
    }
}
