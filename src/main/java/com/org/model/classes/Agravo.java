/*
 * Base of every report. The facade calls getParametros, then one of the list methods,
 * getTaxaEstado and getCompletitude with the same connection and map, and fills the report found
 * at getCaminhoJasper. For export it builds a DBF from getOrdemColunas, getColunas and getLinhas.
 * The fields carry run state that the facade sets before those calls: the DBF flag, the reader and
 * the progress bar.
 */
package com.org.model.classes;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JProgressBar;

/**
 * Um relatório da aplicação: a fachada lê os parâmetros, os beans, a taxa do estado e a
 * completitude, preenche o Jasper de getCaminhoJasper e grava a cópia em DBF com as colunas e
 * linhas daqui.
 */
public abstract class Agravo {

    /**
     * Set by the facade from the configuration; when true, the facade also supplies reader.
     */
    private boolean dbf;
    private DBFReader reader;
    /**
     * Subclasses update this bar while listing, so it must be set before a list method runs.
     */
    private JProgressBar barraStatus;
    private HashMap<String, Integer> colunas;
    private String titulo1;
    private String rodape;

    public abstract List getBeansMunicipioEspecifico(Connection con, Map parametros) throws SQLException;

    public abstract List getListaMunicipioEspecifico(Connection con, Map parametros) throws SQLException;

    public abstract List getListaEstadoEspecifico(Connection con, Map parametros) throws SQLException;

    public abstract String getTaxaEstado(Connection con, Map parametros) throws SQLException;

    public abstract String getCompletitude(Connection con, Map parametros) throws SQLException;

    public abstract Map getParametros();

    public abstract HashMap<String, Integer> getColunas();

    public abstract String[] getOrdemColunas();

    public abstract DBFWriter getLinhas(HashMap<String, Integer> colunas, List bean, DBFWriter writer) throws DBFException, IOException;

    public abstract String getCaminhoJasper();

    /**
     * Dias inteiros da primeira data até a segunda.
     */
    public int dataDiff(Date inicio, Date fim) {
        // Subtracts the millisecond timestamps, divides by one day and truncates toward zero: 2.5
        // days gives 2, and a fim before inicio gives a negative count.
        return (int) ((fim.getTime() - inicio.getTime()) / (24L * 60 * 60 * 1000));
    }

    public boolean isDBF() {
        return dbf;
    }

    public void setDBF(boolean dbf) {
        this.dbf = dbf;
    }

    public DBFReader getReader() {
        return reader;
    }

    public void setReader(DBFReader reader) {
        this.reader = reader;
    }

    public JProgressBar getBarraStatus() {
        return barraStatus;
    }

    public void setBarraStatus(JProgressBar barraStatus) {
        this.barraStatus = barraStatus;
    }

    public void setColunas(HashMap<String, Integer> colunas) {
        this.colunas = colunas;
    }

    public String getTitulo1() {
        return titulo1;
    }

    public void setTitulo1(String titulo1) {
        this.titulo1 = titulo1;
    }

    public String getRodape() {
        return rodape;
    }

    public void setRodape(String rodape) {
        this.rodape = rodape;
    }
}
