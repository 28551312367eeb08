/*
 * Connects the forms to the reports: setters hold the user's choices, the retorna methods fill the
 * combo lists from the locality tables, and execute turns the choices into a parameter map, runs
 * the chosen Agravo and shows the filled report. Each database access opens a new connection from
 * banco.properties, which is read from the working directory on every call. The DBF file is static
 * and shared by all instances, while the selections live per instance. setRelatorio, setUf,
 * setRegional, setMunicipio, setAnoAvaliado and setDataAvaliacao must be called before execute.
 */
package com.org.facade;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.org.beans.AidsCrianca;
import com.org.beans.Exantematica;
import com.org.beans.Hepatite;
import com.org.model.classes.Agravo;
import com.org.model.classes.agravos.Hanseniase;
import com.org.model.classes.agravos.oportunidade.Oportunidade;
import com.org.view.Master;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JProgressBar;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Fachada entre os formulários e os relatórios: as listas de localidades, a conexão de
 * banco.properties (no diretório de trabalho) e o fluxo que gera cada relatório.
 */
public class SessionFacadeImpl {

    /**
     * Placeholder that is the first entry of the state list; while it is selected, the regional
     * and municipality lists come back empty.
     */
    private static final String SELECIONE = "-- Selecione --";

    private static String nomeDbf;
    /**
     * Static, so a file chosen once serves every facade instance; execute opens it only when the
     * configuration says dbf.
     */
    private static File arquivoDbf;

    private boolean brasil;
    private boolean todosMunicipios;
    private boolean exportarDbf;
    private boolean temListagem;
    private String dataAvaliacao;
    private String nomeAgravo;
    private String anoAvaliado;
    private String municipio;
    private String regional;
    private String uf;
    private String relatorio;
    /**
     * Default bar used until setJprogress supplies the one shown on the form, so agravos always
     * have a bar to update.
     */
    private JProgressBar jprogress = new JProgressBar();
    private JasperPrint impressao;

    public static Properties getConfiguracao() throws IOException {
        Properties configuracao = new Properties();
        // Relative path, so the file is resolved against the working directory; try-with-resources
        // closes it even when load fails.
        try (InputStream arquivo = new FileInputStream("banco.properties")) {
            configuracao.load(arquivo);
        }
        return configuracao;
    }

    public static Connection getConexao() throws IOException, SQLException {
        Properties configuracao = getConfiguracao();
        // Uses the keys url, user and password; a missing key passes null to DriverManager.
        return DriverManager.getConnection(configuracao.getProperty("url"), configuracao.getProperty("user"),
                configuracao.getProperty("password"));
    }

    /**
     * As notificações vêm de arquivos DBF (dbf=true em banco.properties).
     */
    public static boolean isDbf() {
        try {
            // A missing or unreadable file counts as not DBF, and any value other than "true",
            // ignoring case, is false.
            return Boolean.parseBoolean(getConfiguracao().getProperty("dbf"));
        } catch (IOException ex) {
            return false;
        }
    }

    public Vector<String> retornaUFs() {
        Vector<String> lista = new Vector<String>();
        // The placeholder comes first, then the optional BRASIL entry, then the state
        // abbreviations in alphabetical order.
        lista.add(SELECIONE);
        if (brasil) {
            lista.add("BRASIL");
        }
        lista.addAll(consultar("select sg_uf from dblocalidade.tb_uf order by sg_uf"));
        return lista;
    }

    public Vector<String> retornaRegionais(String uf) {
        Vector<String> lista = new Vector<String>();
        if (uf.equals(SELECIONE)) {
            return lista;
        }
        // TODAS comes first, and for BRASIL it is the only choice because no regional query runs.
        lista.add("TODAS");
        if (!uf.equals("BRASIL")) {
            lista.addAll(consultar("select r.no_regional from dblocalidade.tb_regional r join dblocalidade.tb_uf u"
                    + " on u.co_uf_ibge = r.co_uf_ibge where u.sg_uf = ? order by r.no_regional", uf));
        }
        return lista;
    }

    public Vector<String> retornaMunicipios(String uf) {
        return retornaMunicipios(uf, "TODAS");
    }

    public Vector<String> retornaMunicipios(String uf, String regional) {
        Vector<String> lista = new Vector<String>();
        if (uf.equals(SELECIONE)) {
            return lista;
        }
        if (todosMunicipios || uf.equals("BRASIL")) {
            lista.add("TODOS");
        }
        if (!uf.equals("BRASIL")) {
            // regional is bound twice: the first placeholder lets TODAS skip the regional filter,
            // and the second matches the regional name, so ("SP", "TODAS") lists every
            // municipality of SP.
            lista.addAll(consultar("select m.no_municipio from dblocalidade.tb_municipio m join dblocalidade.tb_uf u"
                    + " on u.co_uf_ibge = m.co_uf_ibge where u.sg_uf = ? and (? = 'TODAS' or m.co_regional in"
                    + " (select r.co_regional from dblocalidade.tb_regional r where r.co_uf_ibge = u.co_uf_ibge"
                    + " and r.no_regional = ?)) order by m.no_municipio", uf, regional, regional));
        }
        return lista;
    }

    /**
     * Errors are shown to the user and an empty list is returned, so the combo stays empty instead
     * of the form failing.
     */
    private List<String> consultar(String sql, String... valores) {
        try (Connection con = getConexao()) {
            return consultar(con, sql, valores);
        } catch (IOException | SQLException ex) {
            Master.mensagem("Erro ao ler o banco de dados: " + ex.getMessage());
            return new Vector<String>();
        }
    }

    /**
     * A primeira coluna de cada linha da consulta, com os valores como parâmetros.
     */
    private static List<String> consultar(Connection con, String sql, String... valores) throws SQLException {
        List<String> lista = new Vector<String>();
        try (PreparedStatement stm = con.prepareStatement(sql)) {
            // Values are bound to the placeholders in the order given, all as strings.
            for (int i = 0; i < valores.length; i++) {
                stm.setString(i + 1, valores[i]);
            }
            ResultSet rs = stm.executeQuery();
            while (rs.next()) {
                lista.add(rs.getString(1));
            }
        }
        return lista;
    }

    private static String getCodigo(Connection con, String sql, String... valores) throws SQLException {
        List<String> lista = consultar(con, sql, valores);
        // A lookup with no match yields an empty string rather than null.
        return lista.isEmpty() ? "" : lista.get(0);
    }

    private Agravo getAgravo() throws IOException {
        // The configured tipo is read once and passed to init; when the key is absent it is empty.
        String tipo = getConfiguracao().getProperty("tipo", "");
        com.org.beans.Agravo indicador;
        switch (relatorio) {
            // Oportunidade and Hanseniase return directly without init; the three indicator beans
            // fall through to init below.
            case "Oportunidade":
                return new Oportunidade();
            case "Hanseniase":
                return new Hanseniase(isDbf());
            case "Hepatite":
                indicador = new Hepatite();
                break;
            case "AidsCrianca":
                indicador = new AidsCrianca();
                break;
            case "Exantematica":
                indicador = new Exantematica();
                break;
            case "ExantematicaAdequada":
                indicador = new Exantematica();
                // Uses the adequate variant and returns at once, so init is not run a second time
                // afterwards.
                indicador.initAdequadamente(tipo);
                return indicador;
            default:
                // An unset relatorio throws NullPointerException at the switch instead of reaching
                // this exception.
                throw new IllegalArgumentException("Relatório desconhecido: " + relatorio);
        }
        indicador.init(tipo);
        return indicador;
    }

    /**
     * Gera o relatório de setRelatorio, o mostra no JasperViewer e, com setExportarDbf(true),
     * grava o resultado em &lt;relatorio&gt;.dbf no diretório de trabalho.
     */
    public void execute() {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // Strict parsing rejects an impossible day, such as a 31st of February, instead of rolling
        // it forward.
        formato.setLenient(false);
        Date avaliacao;
        try {
            avaliacao = formato.parse(dataAvaliacao);
        } catch (ParseException ex) {
            Master.mensagem("Data de avaliação inválida: " + dataAvaliacao);
            // Returns before any connection is opened.
            return;
        }
        // Every query of the agravo runs on this connection, which is closed once the report is
        // shown and exported.
        try (Connection con = getConexao()) {
            Agravo agravo = getAgravo();
            // The DBF flag is read again from the configuration here, so a change to
            // banco.properties takes effect on the next run.
            agravo.setDBF(isDbf());
            agravo.setBarraStatus(jprogress);
            if (agravo.isDBF()) {
                // arquivoDbf must have been set through setArquivoDbf before a DBF run.
                agravo.setReader(new DBFReader(new FileInputStream(arquivoDbf)));
            }
            // BRASIL maps to an empty state code, and the regional and municipality lookups below
            // then search with that empty code.
            String codUf = uf.equals("BRASIL") ? "" : getCodigo(con, "select co_uf_ibge from dblocalidade.tb_uf where sg_uf = ?", uf);
            // Starts from the agravo's titles; every filter below is added to this same map, which
            // then reaches both the queries and the report.
            Map parametros = agravo.getParametros();
            parametros.put("parUf", codUf);
            parametros.put("parSgUf", uf);
            parametros.put("parRegional", regional.equals("TODAS") ? "" : getCodigo(con,
                    "select co_regional from dblocalidade.tb_regional where co_uf_ibge = ? and no_regional = ?", codUf, regional));
            parametros.put("parMunicipio", municipio.equals("TODOS") ? "" : getCodigo(con,
                    "select co_municipio_ibge from dblocalidade.tb_municipio where co_uf_ibge = ? and no_municipio = ?", codUf, municipio));
            parametros.put("parNomeMunicipio", municipio);
            parametros.put("parAno", anoAvaliado);
            // The period is the whole calendar year; a year that is not numeric makes valueOf
            // throw IllegalArgumentException, which the catch below reports.
            parametros.put("parDataInicio", java.sql.Date.valueOf(anoAvaliado + "-01-01"));
            parametros.put("parDataFim", java.sql.Date.valueOf(anoAvaliado + "-12-31"));
            parametros.put("parDataAvaliacao", avaliacao);
            parametros.put("parAgravo", nomeAgravo);
            parametros.put("parListagem", temListagem);

            List beans = municipio.equals("TODOS") ? agravo.getListaEstadoEspecifico(con, parametros)
                    : agravo.getBeansMunicipioEspecifico(con, parametros);
            // The state totals are added to the map after the rows are built and use the same
            // filters.
            parametros.put("parTaxaEstado", agravo.getTaxaEstado(con, parametros));
            parametros.put("parCompletitude", agravo.getCompletitude(con, parametros));

            // The compiled report is loaded from the classpath path the agravo names, and the rows
            // become its bean data source.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream(agravo.getCaminhoJasper()), parametros,
                    new JRBeanCollectionDataSource(beans));
            // Passing false keeps the application running when the viewer window closes.
            JasperViewer.viewReport(impressao, false);
            if (exportarDbf) {
                exportar(agravo, beans);
            }
        } catch (Exception ex) {
            Master.mensagem("Erro ao gerar o relatório: " + ex.getMessage());
        }
    }

    private void exportar(Agravo agravo, List beans) throws IOException {
        // getColunas supplies the widths and getOrdemColunas the order; every name in the order
        // needs a width, or unboxing the missing one throws.
        HashMap<String, Integer> colunas = agravo.getColunas();
        String[] ordem = agravo.getOrdemColunas();
        DBFField[] campos = new DBFField[ordem.length];
        for (int i = 0; i < ordem.length; i++) {
            campos[i] = new DBFField();
            campos[i].setName(ordem[i]);
            // Every field is of character type, which is why getLinhas writes string values.
            campos[i].setDataType(DBFField.FIELD_TYPE_C);
            campos[i].setFieldLength(colunas.get(ordem[i]));
        }
        DBFWriter writer = new DBFWriter();
        writer.setFields(campos);
        agravo.getLinhas(colunas, beans, writer);
        // The file is named after the report, for example Oportunidade.dbf, and is overwritten on
        // each export.
        File arquivo = new File(relatorio + ".dbf");
        try (OutputStream saida = new FileOutputStream(arquivo)) {
            writer.write(saida);
        }
        Master.mensagem("Resultado salvo em " + arquivo.getAbsolutePath());
    }

    /**
     * O último relatório preenchido por execute.
     */
    public JasperPrint getImpressao() {
        return impressao;
    }

    public static String getNomeDbf() {
        return nomeDbf;
    }

    public static void setNomeDbf(String nome) {
        nomeDbf = nome;
    }

    /**
     * O arquivo DBF escolhido em Master.escolherDBF.
     */
    public static void setArquivoDbf(File arquivo) {
        arquivoDbf = arquivo;
    }

    public void setBrasil(boolean brasil) {
        this.brasil = brasil;
    }

    public void setTodosMunicipios(boolean todosMunicipios) {
        this.todosMunicipios = todosMunicipios;
    }

    public void setExportarDbf(boolean exportarDbf) {
        this.exportarDbf = exportarDbf;
    }

    public void setDataAvaliacao(String dataAvaliacao) {
        this.dataAvaliacao = dataAvaliacao;
    }

    public void setNomeAgravo(String nomeAgravo) {
        this.nomeAgravo = nomeAgravo;
    }

    public void setAnoAvaliado(String anoAvaliado) {
        this.anoAvaliado = anoAvaliado;
    }

    public void setTemListagem(boolean temListagem) {
        this.temListagem = temListagem;
    }

    public void setJprogress(JProgressBar jprogress) {
        this.jprogress = jprogress;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setRegional(String regional) {
        this.regional = regional;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setRelatorio(String relatorio) {
        this.relatorio = relatorio;
    }
}
