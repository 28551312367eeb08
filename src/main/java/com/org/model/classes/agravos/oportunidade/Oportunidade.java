/*
 * Lists each notified case of the chosen agravo in the evaluated year with its situation. Cases
 * are read either from the notification tables or from a DBF file and are filtered by residence
 * state and regional and by notifying municipality. Both paths build CasoOportunidade rows through
 * getCaso, which names the agravo from its code and classifies the case against the 60-day limit.
 * The DBF path reads the reader the facade opened, looks municipality names up through a
 * per-instance cache and sorts by municipality name, as the SQL path also orders by it first. No
 * state rate or completeness is produced, and the export writes eight case fields.
 */
package com.org.model.classes.agravos.oportunidade;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.org.bd.DBFUtil;
import com.org.model.classes.Agravo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanComparator;

/**
 * Avaliação da Oportunidade de Investigação dos Casos Notificados: a situação de cada caso
 * notificado no ano avaliado, pelo prazo de 60 dias a partir da data de notificação.
 */
public class Oportunidade extends Agravo {

    /**
     * Days allowed from notification; a difference of exactly 60 still counts as on time because
     * getSituacao uses <=.
     */
    private static final int PRAZO = 60;

    /**
     * Código CID de cada agravo da lista do formulário, como os dados o guardam.
     */
    private static final Map<String, String> CIDS = new LinkedHashMap<String, String>();

    static {
        CIDS.put("HEPATITE VIRAL", "B19");
        CIDS.put("LTA", "B551");
        CIDS.put("SRC", "P350");
        CIDS.put("TÉTANO ACIDENTAL", "A35");
        CIDS.put("PARALISIA FLÁCIDA AGUDA", "A809");
        CIDS.put("SARAMPO", "B05");
        CIDS.put("RUBÉOLA", "B06");
        CIDS.put("DOENÇA DE CHAGAS", "B57");
        CIDS.put("CÓLERA", "A009");
        CIDS.put("COQUELUCHE", "A379");
        CIDS.put("DIFTERIA", "A369");
        CIDS.put("FEBRE AMARELA", "A959");
        CIDS.put("FEBRE TIFÓIDE", "A010");
        CIDS.put("LEPTOSPIROSE", "A279");
        CIDS.put("PESTE", "A209");
        CIDS.put("RAIVA", "A829");
        CIDS.put("TÉTANO NEONATAL", "A33");
        CIDS.put("LEISHMANIOSE VICERAL", "B550");
        CIDS.put("HANTAVIROSE", "A985");
        CIDS.put("FEBRE MACULOSA", "A779");
        CIDS.put("MENINGITE", "G039");
        CIDS.put("DENGUE", "A90");
        CIDS.put("BOTULISMO", "A051");
        CIDS.put("FEBRE DO NILO", "A923");
        CIDS.put("MALÁRIA", "B54");
    }

    /**
     * Caches municipality code to name for the DBF path, so each code is queried at most once per
     * instance.
     */
    private final Map<String, String> nomesMunicipios = new HashMap<String, String>();

    /**
     * Os códigos CID do agravo escolhido; "TODOS" são todos os da lista.
     */
    private static List<String> getCids(String nomeAgravo) {
        if (nomeAgravo.equals("TODOS")) {
            return new ArrayList<String>(CIDS.values());
        }
        return Collections.singletonList(CIDS.get(nomeAgravo));
    }

    private static String getNomeAgravo(String cid) {
        // Linear search over the table; a code not found is returned unchanged as its own name.
        for (Map.Entry<String, String> agravo : CIDS.entrySet()) {
            if (agravo.getValue().equals(cid)) {
                return agravo.getKey();
            }
        }
        return cid;
    }

    private String getSituacao(Date notificacao, Date encerramento, Date avaliacao) {
        // Closed cases compare notification with closing, and open cases compare it with the
        // evaluation date: closed 61 days after notification gives Encerrado inoportunamente, and
        // 60 days gives Encerrado oportunamente.
        if (encerramento != null) {
            return dataDiff(notificacao, encerramento) <= PRAZO ? "Encerrado oportunamente" : "Encerrado inoportunamente";
        }
        return dataDiff(notificacao, avaliacao) <= PRAZO ? "Não encerrado - no prazo" : "Não encerrado - prazo vencido";
    }

    @Override
    public List getBeansMunicipioEspecifico(Connection con, Map parametros) throws SQLException {
        return getListaMunicipioEspecifico(con, parametros);
    }

    /**
     * Casos do município de notificação de parMunicipio, ou de todos quando ele é vazio.
     */
    @Override
    public List getListaMunicipioEspecifico(Connection con, Map parametros) throws SQLException {
        // parAgravo must be present; its text selects the code list.
        List<String> cids = getCids(parametros.get("parAgravo").toString());
        // DBF read errors are wrapped in SQLException so callers still see the single exception
        // type the interface declares.
        if (isDBF()) {
            try {
                return getCasosDbf(con, parametros, cids);
            } catch (IOException | ParseException ex) {
                throw new SQLException("Erro na leitura do arquivo DBF: " + ex.getMessage(), ex);
            }
        }
        // Each filter has the form (? = '' or column = ?) and is bound twice with the same value,
        // so an empty parUf, parRegional or parMunicipio turns that filter off.
        StringBuilder sql = new StringBuilder("select n.co_cid, n.nu_notificacao, n.dt_notificacao, n.co_unidade_notificacao,"
                + " e.ds_estabelecimento, n.co_municipio_notificacao, m.no_municipio, n.dt_encerramento"
                + " from dbsinan.tb_notificacao n"
                + " left join dblocalidade.tb_estabelecimento_saude e on e.co_estabelecimento = n.co_unidade_notificacao"
                + " left join dblocalidade.tb_municipio m on m.co_municipio_ibge = n.co_municipio_notificacao"
                + " left join dblocalidade.tb_municipio r on r.co_municipio_ibge = n.co_municipio_residencia"
                + " where n.dt_notificacao between ? and ? and (? = '' or n.co_uf_residencia = ?)"
                + " and (? = '' or r.co_regional = ?) and (? = '' or n.co_municipio_notificacao = ?) and n.co_cid in (?");
        for (int i = 1; i < cids.size(); i++) {
            sql.append(", ?");
        }
        sql.append(") order by m.no_municipio, n.dt_notificacao, n.nu_notificacao");
        PreparedStatement stm = con.prepareStatement(sql.toString());
        stm.setDate(1, (java.sql.Date) parametros.get("parDataInicio"));
        stm.setDate(2, (java.sql.Date) parametros.get("parDataFim"));
        // Positions 3 to 8 hold the three filters in pairs, and the codes start at position 9.
        int i = 3;
        for (String filtro : new String[]{"parUf", "parRegional", "parMunicipio"}) {
            stm.setString(i++, parametros.get(filtro).toString());
            stm.setString(i++, parametros.get(filtro).toString());
        }
        for (String cid : cids) {
            stm.setString(i++, cid);
        }
        ResultSet rs = stm.executeQuery();
        List beans = new ArrayList();
        while (rs.next()) {
            // Columns are read by position in the select list, so reordering the select means
            // reordering these arguments.
            beans.add(getCaso(rs.getString(1), rs.getString(2), rs.getDate(3), rs.getString(4), rs.getString(5),
                    rs.getString(6), rs.getString(7), rs.getDate(8), (Date) parametros.get("parDataAvaliacao")));
        }
        stm.close();
        // The SQL path reports no intermediate progress and jumps to full when done.
        getBarraStatus().setValue(100);
        return beans;
    }

    /**
     * Lê os casos de um arquivo NINDI; os nomes dos municípios vêm do banco.
     */
    private List getCasosDbf(Connection con, Map parametros, List<String> cids) throws IOException, ParseException, SQLException {
        DBFReader reader = getReader();
        DBFUtil utilDbf = new DBFUtil();
        utilDbf.mapearPosicoes(reader);
        // The java.sql.Date values from the facade extend java.util.Date, so before and after
        // compare them directly with the record dates.
        Date inicio = (Date) parametros.get("parDataInicio");
        Date fim = (Date) parametros.get("parDataFim");
        String uf = parametros.get("parUf").toString();
        String regional = parametros.get("parRegional").toString();
        String municipio = parametros.get("parMunicipio").toString();
        List beans = new ArrayList();
        // The record count drives progress: with 200 records, record 50 sets the bar to 50*100/200
        // = 25.
        int total = reader.getRecordCount();
        int i = 1;
        Object[] rowObjects;
        while ((rowObjects = reader.nextRecord()) != null) {
            Date notificacao = utilDbf.getDate(rowObjects, "DT_NOTIFIC");
            String cid = utilDbf.getString(rowObjects, "ID_AGRAVO");
            String codMunicipio = utilDbf.getString(rowObjects, "ID_MUNICIP");
            // The date range is inclusive at both ends, records with no notification date are
            // skipped, and an empty filter string accepts any value, as in the SQL path.
            if (notificacao != null && !notificacao.before(inicio) && !notificacao.after(fim) && cids.contains(cid)
                    && (uf.isEmpty() || uf.equals(utilDbf.getString(rowObjects, "SG_UF")))
                    && (regional.isEmpty() || regional.equals(utilDbf.getString(rowObjects, "ID_RG_RESI")))
                    && (municipio.isEmpty() || municipio.equals(codMunicipio))) {
                // No unit name is looked up on this path, so NMUNIDADE stays empty in the report
                // and the export.
                beans.add(getCaso(cid, utilDbf.getString(rowObjects, "NU_NOTIFIC"), notificacao,
                        utilDbf.getString(rowObjects, "ID_UNIDADE"), "", codMunicipio, getNomeMunicipio(con, codMunicipio),
                        utilDbf.getDate(rowObjects, "DT_ENCERRA"), (Date) parametros.get("parDataAvaliacao")));
            }
            getBarraStatus().setValue(i * 100 / total);
            i++;
        }
        // Collections.sort is stable, so the cases of one municipality keep their file order.
        Collections.sort(beans, new BeanComparator("nmMunicipio"));
        return beans;
    }

    private String getNomeMunicipio(Connection con, String codigo) throws SQLException {
        // Codes with no match are cached too, so a missing municipality is queried only once.
        if (!nomesMunicipios.containsKey(codigo)) {
            PreparedStatement stm = con.prepareStatement("select no_municipio from dblocalidade.tb_municipio where co_municipio_ibge = ?");
            stm.setString(1, codigo);
            ResultSet rs = stm.executeQuery();
            // When no row matches, the code itself is used as the name.
            nomesMunicipios.put(codigo, rs.next() ? rs.getString(1) : codigo);
            stm.close();
        }
        return nomesMunicipios.get(codigo);
    }

    private CasoOportunidade getCaso(String cid, String numero, Date notificacao, String unidade, String nomeUnidade,
            String municipio, String nomeMunicipio, Date encerramento, Date avaliacao) {
        CasoOportunidade caso = new CasoOportunidade();
        caso.setAgravo(getNomeAgravo(cid));
        caso.setNumNotificacao(numero);
        // Formats as day/month/year; notificacao must not be null.
        caso.setDtNotificacao(new SimpleDateFormat("dd/MM/yyyy").format(notificacao));
        caso.setIdUnidade(unidade);
        caso.setNmUnidade(nomeUnidade);
        caso.setIdMunicipio(municipio);
        caso.setNmMunicipio(nomeMunicipio);
        caso.setSituacao(getSituacao(notificacao, encerramento, avaliacao));
        return caso;
    }

    @Override
    public List getListaEstadoEspecifico(Connection con, Map parametros) throws SQLException {
        // State and municipality modes share one query, since an empty parMunicipio already
        // removes the municipality filter.
        return getListaMunicipioEspecifico(con, parametros);
    }

    @Override
    public String getTaxaEstado(Connection con, Map parametros) throws SQLException {
        // This report has no state rate or completeness, so both parameters are empty.
        return "";
    }

    @Override
    public String getCompletitude(Connection con, Map parametros) throws SQLException {
        return "";
    }

    @Override
    public Map getParametros() {
        Map parametros = new HashMap();
        // The titles are set on the instance before being copied into the map, so getTitulo1 and
        // getRodape also return them afterwards.
        setTitulo1("Avaliação da Oportunidade de Investigação dos Casos Notificados");
        setRodape("Encerrado oportunamente: caso encerrado em até " + PRAZO + " dias da data de notificação; "
                + "encerrado inoportunamente: encerrado depois desse prazo. Não encerrado - no prazo: a data de "
                + "avaliação está dentro dos " + PRAZO + " dias; prazo vencido: a data de avaliação passou deles.");
        parametros.put("parTitulo1", getTitulo1());
        parametros.put("parRodape", getRodape());
        return parametros;
    }

    @Override
    public HashMap<String, Integer> getColunas() {
        // Same keys as getOrdemColunas, which the facade uses to look up each width.
        HashMap<String, Integer> hashColunas = new HashMap();
        hashColunas.put("AGRAVO", 30);
        hashColunas.put("NUNOTIFIC", 7);
        hashColunas.put("DTNOTIFIC", 10);
        hashColunas.put("IDUNIDADE", 7);
        hashColunas.put("NMUNIDADE", 50);
        hashColunas.put("SITUACAO", 30);
        hashColunas.put("IDMUNICIP", 7);
        hashColunas.put("NMMUNICIP", 50);
        setColunas(hashColunas);
        return hashColunas;
    }

    @Override
    public String[] getOrdemColunas() {
        // This order must match the values written in getLinhas.
        return new String[]{"AGRAVO", "NUNOTIFIC", "DTNOTIFIC", "IDUNIDADE", "NMUNIDADE", "SITUACAO", "IDMUNICIP", "NMMUNICIP"};
    }

    @Override
    public DBFWriter getLinhas(HashMap<String, Integer> colunas, List bean, DBFWriter writer) throws DBFException, IOException {
        for (Object item : bean) {
            CasoOportunidade caso = (CasoOportunidade) item;
            // Every value is a string, to fit the character fields the facade declares.
            writer.addRecord(new Object[]{caso.getAgravo(), caso.getNumNotificacao(), caso.getDtNotificacao(), caso.getIdUnidade(),
                    caso.getNmUnidade(), caso.getSituacao(), caso.getIdMunicipio(), caso.getNmMunicipio()});
        }
        return writer;
    }

    @Override
    public String getCaminhoJasper() {
        return "/com/org/relatorios/oportunidade.jasper";
    }
}
