/*
 * Gives every test the same starting point and the tools to drive the Swing program from outside.
 * Before each test, banco.properties is rewritten for the PostgreSQL database, and the tables are
 * emptied and refilled with two UFs, three regionals, four municipalities and two health units.
 * After each test, every open window is disposed. mensagens runs an action on the event thread
 * from a helper thread, while the test thread keeps queueing responde, which records message
 * dialogs and answers file choosers until the action ends. The other helpers write and read DBF
 * files, flatten a printed report into one string, and read private fields by reflection.
 */
package com.org;

import static org.junit.Assert.fail;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.After;
import org.junit.Before;

/**
 * Base dos testes: o banco descartável de testar.sh (porta 55432) com as localidades, o
 * banco.properties do diretório de trabalho, os diálogos respondidos e os arquivos DBF.
 */
public abstract class BaseTeste {

    protected static final String URL = "jdbc:postgresql://localhost:55432/sinan";

    /**
     * Runs before each test, so whatever a test changes in banco.properties or in these tables is
     * reset. The truncate runs first in the same call, so the inserts never meet old rows.
     */
    @Before
    public void preparaBanco() throws Exception {
        configura(false, "POSTGRES", URL);
        executa("truncate dbsinan.tb_notificacao, dbsinan.tb_investiga_hanseniase, dbsinan.tb_investiga_hepatite,"
                + " dbsinan.tb_investiga_aids_crianca, dbsinan.tb_investiga_exantematica, dblocalidade.tb_estatistica_ibge,"
                + " dblocalidade.tb_estabelecimento_saude, dblocalidade.tb_municipio, dblocalidade.tb_regional, dblocalidade.tb_uf",
                "insert into dblocalidade.tb_uf values ('35', 'SP', 'São Paulo'), ('33', 'RJ', 'Rio de Janeiro')",
                "insert into dblocalidade.tb_regional values ('35001', '35', 'Capital'), ('35002', '35', 'Campinas'),"
                        + " ('33001', '33', 'Metropolitana')",
                "insert into dblocalidade.tb_municipio values ('355030', '35', '35001', 'São Paulo'),"
                        + " ('351880', '35', '35001', 'Guarulhos'), ('350950', '35', '35002', 'Campinas'),"
                        + " ('330455', '33', '33001', 'Rio de Janeiro')",
                "insert into dblocalidade.tb_estabelecimento_saude values ('1', '2077485', 'UBS Central'), ('2', '2077000', 'UBS Norte')");
    }

    @After
    public void fechaJanelas() {
        // Runs on the event thread, so no dialog or frame left by one test is found and answered
        // by the next test's responde.
        naEdt(() -> {
            for (Window janela : Window.getWindows()) {
                janela.dispose();
            }
        });
    }

    /**
     * Replaces banco.properties in the working directory, always with user postgres and an empty
     * password. For example, configura(true, "POSTGRES", URL) writes the line dbf=true.
     */
    protected void configura(boolean dbf, String tipo, String url) throws Exception {
        try (FileWriter arquivo = new FileWriter("banco.properties")) {
            arquivo.write("url=" + url + "\nuser=postgres\npassword=\ntipo=" + tipo + "\ndbf=" + dbf + "\n");
        }
    }

    protected void executa(String... comandos) throws Exception {
        // Each call opens its own connection and runs the commands in order on one statement. The
        // first command that fails throws, and the later ones are not run.
        try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement stm = con.createStatement()) {
            for (String comando : comandos) {
                stm.execute(comando);
            }
        }
    }

    /**
     * Roda a ação na thread de eventos, como o programa a roda, e responde aos diálogos que ela
     * abrir: guarda o texto de cada mensagem, e num seletor de arquivos escolhe o arquivo dado ou,
     * sem ele, cancela. Se a ação não termina em dois minutos, mostra as pilhas das threads e falha.
     */
    protected List<String> mensagens(Runnable acao, File escolha) throws Exception {
        List<String> vistas = new ArrayList<String>();
        // invokeAndWait blocks this helper thread instead of the test thread, so the loop below
        // stays free to answer the modal dialogs the action opens. The thread is a daemon, so an
        // action that never returns cannot keep the JVM alive. An exception from the action ends
        // this thread without reaching the caller; the test sees only the messages gathered so
        // far.
        Thread thread = new Thread(() -> naEdt(acao));
        thread.setDaemon(true);
        thread.start();
        // The limit is 120000 ms after the start. Once it has passed, every thread's stack is
        // printed to show where the action is stuck, and then fail throws.
        long limite = System.currentTimeMillis() + 120000;
        FutureTask<Object> resposta = null;
        while (thread.isAlive()) {
            if (System.currentTimeMillis() > limite) {
                for (Map.Entry<Thread, StackTraceElement[]> pilha : Thread.getAllStackTraces().entrySet()) {
                    System.err.println(pilha.getKey() + " " + Arrays.toString(pilha.getValue()));
                }
                fail("A ação não terminou em dois minutos");
            }
            // Only one responde is queued at a time; a new one is queued once the last has run.
            // While a modal dialog is open, the event thread keeps dispatching events, so the
            // queued check runs even though the action has not returned.
            if (resposta == null || resposta.isDone()) {
                resposta = new FutureTask<Object>(() -> responde(vistas, escolha), null);
                SwingUtilities.invokeLater(resposta);
            }
            Thread.sleep(50);
        }
        return vistas;
    }

    /**
     * Handles every showing dialog in one pass. A dialog holding a JOptionPane has its message
     * recorded through String.valueOf and is hidden, which lets the waiting show call return. A
     * file chooser is cancelled when no file was given; otherwise the file is selected and
     * approved. A dialog that holds both is treated as a message.
     */
    private static void responde(List<String> vistas, File escolha) {
        for (Window janela : Window.getWindows()) {
            if (janela instanceof JDialog && janela.isShowing()) {
                JOptionPane painel = procura((JDialog) janela, JOptionPane.class);
                JFileChooser seletor = procura((JDialog) janela, JFileChooser.class);
                if (painel != null) {
                    vistas.add(String.valueOf(painel.getMessage()));
                    janela.setVisible(false);
                } else if (seletor != null && escolha == null) {
                    seletor.cancelSelection();
                } else if (seletor != null) {
                    seletor.setSelectedFile(escolha);
                    seletor.approveSelection();
                }
            }
        }
    }

    /**
     * Searches depth-first in child order, testing each child before its own children. The first
     * match wins, and the result is null when nothing in the tree matches.
     */
    protected static <T> T procura(Container raiz, Class<T> tipo) {
        for (Component filho : raiz.getComponents()) {
            if (tipo.isInstance(filho)) {
                return tipo.cast(filho);
            }
            if (filho instanceof Container) {
                T achado = procura((Container) filho, tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /**
     * Os textos do relatório na ordem das bandas, separados por "|".
     */
    protected static String texto(JasperPrint impressao) {
        // The leading "|" puts a bar on both sides of every text, so a test can match "|x|" even
        // for the first one: texts "A" and "B" give "|A|B|". Pages are walked in order, and
        // elements that are not text are skipped.
        StringBuilder texto = new StringBuilder("|");
        for (JRPrintPage pagina : impressao.getPages()) {
            for (JRPrintElement elemento : pagina.getElements()) {
                if (elemento instanceof JRPrintText) {
                    texto.append(((JRPrintText) elemento).getFullText()).append('|');
                }
            }
        }
        return texto.toString();
    }

    /**
     * Grava um DBF: campos que começam com "DT" são datas, os outros texto.
     */
    protected static File escreveDbf(String nome, String[] campos, Object[]... linhas) throws Exception {
        DBFField[] definicao = new DBFField[campos.length];
        for (int i = 0; i < campos.length; i++) {
            definicao[i] = new DBFField();
            definicao[i].setName(campos[i]);
            // Each row must give its values in field order, as Date objects for the DT fields and
            // strings for the rest, which get 40 characters.
            if (campos[i].startsWith("DT")) {
                definicao[i].setDataType(DBFField.FIELD_TYPE_D);
            } else {
                definicao[i].setDataType(DBFField.FIELD_TYPE_C);
                definicao[i].setFieldLength(40);
            }
        }
        DBFWriter writer = new DBFWriter();
        writer.setFields(definicao);
        for (Object[] linha : linhas) {
            writer.addRecord(linha);
        }
        // The absolute path is returned so that a chooser or the facade receives a full path. A
        // file with the same name in the working directory is overwritten.
        File arquivo = new File(nome).getAbsoluteFile();
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            writer.write(saida);
        }
        return arquivo;
    }

    /**
     * As linhas de um DBF como texto, com os nomes dos campos na primeira.
     */
    protected static List<List<String>> leDbf(String nome) throws Exception {
        List<List<String>> linhas = new ArrayList<List<String>>();
        try (FileInputStream entrada = new FileInputStream(nome)) {
            DBFReader reader = new DBFReader(entrada);
            List<String> campos = new ArrayList<String>();
            for (int i = 0; i < reader.getFieldCount(); i++) {
                campos.add(reader.getField(i).getName());
            }
            linhas.add(campos);
            Object[] linha;
            while ((linha = reader.nextRecord()) != null) {
                List<String> valores = new ArrayList<String>();
                for (Object valor : linha) {
                    // Character values come back padded to the field length, so they are trimmed;
                    // null stays null.
                    valores.add(valor == null ? null : valor.toString().trim());
                }
                linhas.add(valores);
            }
        }
        return linhas;
    }

    protected static void naEdt(Runnable acao) {
        try {
            // invokeAndWait waits for the action and wraps whatever it throws; that is rethrown
            // unchecked so lambdas can call this method. It cannot be called from the event thread
            // itself.
            SwingUtilities.invokeAndWait(acao);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Um campo privado do objeto, como o formulário o guarda.
     */
    protected static <T> T campo(Object objeto, String nome) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class. The cast is
        // unchecked, so a wrong type fails with ClassCastException where the result is assigned.
        Field campo = objeto.getClass().getDeclaredField(nome);
        campo.setAccessible(true);
        return (T) campo.get(objeto);
    }

    protected static Date diasAtras(int dias) {
        // 24L makes the product long; 400 days is 34,560,000,000 ms, which is past the int range.
        // Whole 24-hour periods are taken from the current instant, so the time of day is kept.
        return new Date(System.currentTimeMillis() - dias * 24L * 60 * 60 * 1000);
    }
}
