/*
 * Builds the leprosy list of patients who may have missed care: open cases, with no discharge
 * type, whose last visit was about three months ago or more. Each one becomes a Faltoso bean. The
 * municipal list reads either a DBF file record by record or the database, chosen by the flag
 * passed to the constructor. The state list always queries the database. getColunas,
 * getOrdemColunas and getLinhas share fixed column positions to write those beans into an attached
 * DBF. getParametros supplies the report title, footer and an extra SQL condition.
 */
package com.org.model.classes.agravos;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.org.bd.DBFUtil;
import com.org.beans.Faltoso;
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
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanComparator;

/**
 * Classe para emissão do relatório de faltosos da hanseníase.
 */
public class Hanseniase extends Agravo {

    /**
     * The flag is stored in the superclass and read through isDBF in getListaMunicipioEspecifico,
     * where it chooses between the DBF reader and the SQL queries.
     */
    public Hanseniase(boolean dbf) {
        setDBF(dbf);
    }

    @Override
    public List getBeansMunicipioEspecifico(Connection con, Map parametros) throws SQLException {
        // Delegates, so both entry points give the same list for the same parameters.
        return getListaMunicipioEspecifico(con, parametros);
    }

    @Override
    public String getCompletitude(Connection con, Map parametros) throws SQLException {
        // This report has no completeness figure, so an empty string is returned.
        return "";
    }

    @Override
    public String getTaxaEstado(Connection con, Map parametros) throws SQLException {
        // This report has no state rate either, so it also returns an empty string.
        return "";
    }

    /**
     * Retorna lista de notificações de faltosos da hanseniase para o município
     * passado como parâmetro .
     *
     * @param con Conexão ao banco de dados
     * @param parametros Objeto tipo {@link HashMap} com parâmetros passados
     * @return Lista de <code>beans<code>
     * @throws SQLException se houver algum erro na consulta ao banco de dados
     */
    @Override
    public List getListaMunicipioEspecifico(Connection con, Map parametros) throws SQLException {
        // The one result list filled by whichever branch runs. It is returned as is, so an empty
        // list means no record matched or reading stopped early.
        List beans = new ArrayList();
        if (isDBF()) {
            DBFReader reader = getReader();
            DBFUtil utilDbf = new DBFUtil();
            try {
                // A failure while mapping positions is only logged. Reading of records still goes
                // ahead with the same reader.
                utilDbf.mapearPosicoes(reader);
            } catch (DBFException ex) {
                Logger.getLogger(Hanseniase.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Both keys must be present in parametros, since toString is called on the value
            // straight away. The code is compared as text against the ID_MUNI_AT field of each
            // record.
            String municipio = parametros.get("parMunicipio").toString(); //codigo do municipio
            String noMunicipio = parametros.get("parNomeMunicipio").toString();//nome do municipio
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");            
            // Taken once, so every record is measured against the same moment, and the same value
            // fills dtHoje.
            Date dtAtual = new Date();
            try {
                int totalRegistros = reader.getRecordCount();
                int i =1;
                Object[] rowObjects;
                while ((rowObjects = reader.nextRecord()) != null) {                    
                    // Null fields become empty strings so that the equals and isEmpty tests below
                    // cannot throw on missing values.
                    String tpAlta = utilDbf.getString(rowObjects, "TPALTA_N");
                    if (tpAlta == null) {
                        tpAlta = "";
                    }                    
                    String codMunicipioAtual = utilDbf.getString(rowObjects, "ID_MUNI_AT");
                    if (codMunicipioAtual == null) {
                        codMunicipioAtual = "";
                    }
                    //registros do municipio sem tipo de alta preenchido
                    if (codMunicipioAtual.equals(municipio) && tpAlta.isEmpty()) {
                        Date dtUltimoComparecimento = utilDbf.getDate(rowObjects, "DTULTCOMP");
                        // dataDiff comes from the superclass. Its result is tested against 91 and
                        // then divided by 30 to give whole months.
                        int diferenca = dataDiff(dtUltimoComparecimento, dtAtual);
                        //mais de 3 meses
                        if (diferenca > 91) {
                            Faltoso f = new Faltoso();
                            f.setNome(utilDbf.getString(rowObjects, "NM_PACIENT"));
                            // Integer division truncates the months. For example, 125 gives 125 /
                            // 30 = 4, and 91 is excluded by the strict test above.
                            f.setNuMesesSemInformacao(String.valueOf(diferenca / 30));
                            f.setNumero(utilDbf.getString(rowObjects, "NU_NOTIFIC"));
                            f.setClassificacao(utilDbf.getString(rowObjects, "CLASSATUAL"));
                            f.setDtDiagnostico(formato.format(utilDbf.getDate(rowObjects, "DT_DIAG")));
                            f.setDtInicioTratamento(formato.format(utilDbf.getDate(rowObjects, "DTINICTRAT")));
                            f.setDtNotificacao(formato.format(utilDbf.getDate(rowObjects, "DT_NOTIFIC")));
                            f.setProntuario(utilDbf.getString(rowObjects, "NU_PRONTUA"));
                            f.setUnidade(utilDbf.getString(rowObjects, "ID_UNIDADE"));
                            // The DBF record gives only the unit code and no unit name, so the
                            // name is left empty.
                            f.setNoUnidade("");
                            f.setNomeMunicipio(noMunicipio);
                            f.setCodMunicipio(municipio);
                            f.setDtUltimoComparecimento(formato.format(dtUltimoComparecimento));
                            f.setDtHoje(formato.format(dtAtual));
                            beans.add(f);
                        }
                    }
                    // Progress is computed from the record index over the total count. For
                    // example, record 50 of 200 gives 50 / 200 * 100 = 25 percent on the status
                    // bar.
                    float percentual = (float) i / totalRegistros * 100;
                    getBarraStatus().setValue((int) percentual);                                        
                    i++;
                }
            } catch (NumberFormatException ex) {
                Logger.getLogger(Hanseniase.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ParseException ex) {
                Logger.getLogger(Hanseniase.class.getName()).log(Level.SEVERE, null, ex);
            } catch (DBFException ex) {
                Logger.getLogger(Hanseniase.class.getName()).log(Level.SEVERE, null, ex);
            }
        System.out.println("terminou");
        // DBF records come in file order, so the list is sorted by the unidade property to group
        // patients by unit.
        Collections.sort(beans, new BeanComparator("unidade"));
        } else {
        String municipio = parametros.get("parMunicipio").toString(); //codigo do municipio
        String noMunicipio = parametros.get("parNomeMunicipio").toString();//nome do municipio
        // Joins the investigation to its notification on number, date and municipality, and adds
        // the health unit name. The parCasosNovos value is pasted straight after the municipality
        // placeholder, so an empty string adds no condition. Months are whole days since the last
        // visit, divided by 30 and truncated.
        String sql1 = "select nu_notificacao_atual as notificacao" + 
                ",ds_prontuario as prontuario" + 
                ",co_cnes as unidade" + 
                ",ds_estabelecimento as noUnidade" + 
                ",t1.dt_notificacao as dt_notificacao" + 
                ",no_nome_paciente as nome" + 
                ",tp_classific_operacao_atual as classificacao" + 
                ",dt_diagnostico_sintoma as dt_diagnostico" + 
                ",dt_ini_tratamento as dt_inicio" + 
                ",dt_ultimo_comparecimento as dt_limite" + 
                ",trunc(DATE_PART('days',now()-dt_ultimo_comparecimento)/30) as meses " + 
                "from dbsinan.tb_investiga_hanseniase t1 " + 
                "inner join dbsinan.tb_notificacao t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao  and t1.co_municipio_notificacao=t2.co_municipio_notificacao)  " + 
                "inner join dblocalidade.tb_estabelecimento_saude t3 on t1.co_unidade_atual = t3.co_estabelecimento  " + 
                "where t1.co_municipio_atual= ?  " + parametros.get("parCasosNovos") + " and (tp_alta is null or tp_alta = '') and " + 
                "((now()-dt_ultimo_comparecimento) > age('08/12/2006','05/12/2006'))  " + 
                "order by ds_estabelecimento,t1.dt_notificacao desc";
        ResultSet rs2;
        // Any exception while preparing or running the first query switches to the alternative
        // query below instead of failing.
        try{
            PreparedStatement stm2 = con.prepareStatement(sql1);
            stm2.setString(1, municipio);        
            rs2 = stm2.executeQuery();
            
        }catch(Exception ex){
            //consulta alternativa sem os esquemas dbsinan/dblocalidade
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
            Date dtAtual = new Date();
            String hoje = formato.format(dtAtual);
            // Same columns and filters, but the table names carry no schema prefixes. The
            // parCasosNovos condition is dropped, and the cutoff is a plain difference of more
            // than 90 days. Months come from integer division of the day difference by 30.
            sql1 = "select nu_notificacao_atual as notificacao, ds_prontuario as prontuario," +
                       " co_cnes as unidade, ds_estabelecimento as noUnidade, t1.dt_notificacao as dt_notificacao," + 
                       " no_nome_paciente as nome, tp_classific_operacao_atual as classificacao," +
                       " dt_diagnostico_sintoma as dt_diagnostico, dt_ini_tratamento as dt_inicio," +
                       " dt_ultimo_comparecimento as dt_limite," +
                       " (cast('today' as date)-cast (dt_ultimo_comparecimento as date))/30 meses" + 
                       " from tb_investiga_hanseniase t1" + 
                       " inner join tb_notificacao t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao" + 
                       "  and t1.co_municipio_notificacao=t2.co_municipio_notificacao)" + 
                       "  inner join tb_estabelecimento_saude t3 on t1.co_unidade_atual = t3.co_estabelecimento" + 
                       " where t1.co_municipio_atual= ?" + 
                       " and (tp_alta is null or tp_alta = '') and" + 
                       " cast('today' as date)-cast(dt_ultimo_comparecimento as date) > 90" + 
                       "  order by ds_estabelecimento,t1.dt_notificacao desc";
            System.out.println(sql1);
            PreparedStatement stm = con.prepareStatement(sql1);
            stm.setString(1, municipio);
            rs2 = stm.executeQuery();
        }
        Faltoso f;
        // Dates come back as SQL dates and are formatted here as day/month/year. In this branch
        // dtHoje is not set on the beans.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

        // Sorting comes from the query's order by: unit name, then newest notification first.
        while (rs2.next()) {
            f = new Faltoso();
            f.setNome(rs2.getString("nome"));
            f.setNuMesesSemInformacao(rs2.getString("meses"));
            f.setNumero(rs2.getString("notificacao"));
            f.setClassificacao(rs2.getString("classificacao"));
            f.setDtDiagnostico(formato.format(rs2.getDate("dt_diagnostico")));
            f.setDtInicioTratamento(formato.format(rs2.getDate("dt_inicio")));
            f.setDtNotificacao(formato.format(rs2.getDate("dt_notificacao")));
            f.setProntuario(rs2.getString("prontuario"));
            f.setUnidade(rs2.getString("unidade"));
            f.setNoUnidade(rs2.getString("noUnidade"));
            f.setNomeMunicipio(noMunicipio);
            f.setCodMunicipio(municipio);
            f.setDtUltimoComparecimento(formato.format(rs2.getDate("dt_limite")));
            beans.add(f);
        }
        System.out.println("terminou");
        }
        return beans;
    }

    /**
     * Retorna lista de notificações de faltosos da hanseniase para o estado
     * passado como parâmetro .
     *
     * @param con Conexão ao banco de dados
     * @param parametros Objeto tipo {@link HashMap} com parâmetros passados
     * @return Lista de <code>beans<code>
     * @throws SQLException se houver algum erro na consulta ao banco de dados
     */
    @Override
    public List getListaEstadoEspecifico(Connection con, Map parametros) throws SQLException {
        // Both keys must be present. The numeric UF code binds the query, and the abbreviation
        // fills the municipality name on each bean.
        List beans = new ArrayList();
        String uf = parametros.get("parUf").toString();
        String noUF = parametros.get("parSgUf").toString();

        // Dates are turned into day/month/year text in SQL, so the beans take strings directly.
        // There is no join to the unit table and no order by, and unit and notification date are
        // never set.
        String sql1 = "select nu_notificacao_atual as notificacao" + 
                ",ds_prontuario as prontuario" + 
                ",no_nome_paciente as nome" + 
                ",tp_classific_operacao_atual as classificacao" + 
                ",to_char(dt_diagnostico_sintoma,'DD/MM/YYYY') as dt_diagnostico" + 
                ",to_char(dt_ini_tratamento,'DD/MM/YYYY') as dt_inicio" + 
                ",to_char(dt_ultimo_comparecimento,'DD/MM/YYYY') as dt_limite" + 
                ",to_char(now(),'DD/MM/YYYY') as dt_atual" + 
                ",trunc(DATE_PART('days',now()-dt_ultimo_comparecimento)/30) as meses " + 
                "from dbsinan.tb_investiga_hanseniase t1 " + 
                "inner join dbsinan.tb_notificacao t2 on (t1.nu_notificacao=t2.nu_notificacao and t1.dt_notificacao=t2.dt_notificacao  and t1.co_municipio_notificacao=t2.co_municipio_notificacao)  " + 
                "  " + 
                "where t1.co_uf_atual= ?  " + parametros.get("parCasosNovos") + " and (tp_alta is null or tp_alta = '') and " + 
                "((now()-dt_ultimo_comparecimento) > interval '90 days')";
        
        PreparedStatement stm2 = con.prepareStatement(sql1);
        stm2.setString(1, uf);
        ResultSet rs2 = stm2.executeQuery();
        Faltoso f;

        // The UF code and abbreviation go into the municipality fields of each bean, so the shared
        // report layout can show them.
        while (rs2.next()) {
            f = new Faltoso();
            f.setNome(rs2.getString("nome"));
            f.setNuMesesSemInformacao(rs2.getString("meses"));
            f.setNumero(rs2.getString("notificacao"));
            f.setClassificacao(rs2.getString("classificacao"));
            f.setDtDiagnostico(rs2.getString("dt_diagnostico"));
            f.setDtHoje(rs2.getString("dt_atual"));
            f.setDtInicioTratamento(rs2.getString("dt_inicio"));
            f.setProntuario(rs2.getString("prontuario"));
            f.setNomeMunicipio(noUF);
            f.setCodMunicipio(uf);
            f.setDtUltimoComparecimento(rs2.getString("dt_limite"));
            beans.add(f);
        }
        System.out.println("terminou");
        return beans;
    }

    /**
     * {@link HashMap} com nomes (chave) e tamanhos (valor) dos campos que
     * estarão no arquivo DBF em anexo no relatório .
     *
     * @return {@link HashMap} de campos do arquivo DBF em anexo
     */
    @Override
    public HashMap<String, Integer> getColunas() {
        // The key is the field name and the value its width. The map is also stored through
        // setColunas before it is returned. HashMap keeps no insertion order, so the column order
        // that getLinhas relies on is the one in getOrdemColunas.
        HashMap<String, Integer> hashColunas = new HashMap();
        hashColunas.put("NNOTIFI", 7);
        hashColunas.put("NPRONT", 7);
        hashColunas.put("DTNOTIF", 10);
        hashColunas.put("NMNOME", 30);
        hashColunas.put("CLASSOP", 1);
        hashColunas.put("DTDIAG", 10);
        hashColunas.put("DTINICIOT", 10);
        hashColunas.put("DTULTI", 10);
        hashColunas.put("DTATUAL", 10);
        hashColunas.put("MESES", 4);
        setColunas(hashColunas);
        return hashColunas;
    }

    /**
     * {@link HashMap} com valores e atributos dos parâmetros passados ao aplicativo
     *
     * @return {@link HashMap} de parâmetros
     */
    @Override
    public Map getParametros() {
        Map parametros = new HashMap();        
        // Left empty by default. Its value is pasted verbatim into the where clause of both
        // database queries that use it.
        parametros.put("parCasosNovos", "");               //condicao para casos novos     
        setTitulo1("Listagem de notificações de prováveis faltosos e abandono do tratamento de hanseníase");
        setRodape("1 -Este relatório lista as notificações com tipo de saída não preenchido e cujo intervalo entre data"
                + " de emissão do relatório e data do último comparecimento ultrapasse 91 dias. Esses casos podem ser "
                + "conseqüente da falta de digitação dos dados de acompanhamento, da falta de comparecimento do paciente"
                + " à US ou ao acompanhamento da PSF (faltoso = 03 meses e mais a 11 meses; abandono de tratamento "
                + "=12 meses e mais) e falta de atualização do campo tipo de saída com categoria 7-abandono. Tem como "
                + "finalidade alertar as SMS  e  US sobre a necessidade de fazer buscas ativas dos faltosos, confirmar "
                + "possíveis abandonos e fazer as devidas atualizações na base de dados.\n"
                + "\n"
                + "2- os dados das notificações dessa lista devem ser atualizados por meio do preenchimento do Boletim "
                + "de Acompanhamento de Hanseníase emitido e enviado mensalmente pela SMS.");
        parametros.put("parTitulo1", getTitulo1());        
        parametros.put("parRodape", getRodape());
        // Set to an empty string so the key is always present for the report.
        parametros.put("parConfig", "");
        return parametros;
    }

    /**
     * Realiza a inserção de uma Lista de Objetos no arquivo DBF.
     *
     * @param colunas {@link HashMap} das colunas do DBF em anexo
     * @param bean Lista de <code>beans<code>
     * @param writer Objeto tipo {@link DBFWriter} que gerencia recursos de
     * escrita para o arquivo DBF em anexo
     * @return Objeto tipo {@link DBFWriter} com mapas de Bits de faltosos
     * setados
     * @throws DBFException se a lista de colunas não bater com os dados
     * contidos no BEAN
     * @throws IOException se houver algum erro no caminho ou arquivo de saída
     */
    @Override
    public DBFWriter getLinhas(HashMap<String, Integer> colunas, List bean, DBFWriter writer) throws DBFException, IOException {
        // Each bean must be a Faltoso, or the cast throws. Each bean becomes one record, with
        // values placed by index in the order given by getOrdemColunas.
        for (int i = 0; i < bean.size(); i++) {

            // Sized from colunas, so the map must hold at least ten entries for the index
            // assignments below. That holds for the map built in getColunas.
            Object rowData[] = new Object[colunas.size()];

            Faltoso faltoso = (Faltoso) bean.get(i);
            rowData[0] = faltoso.getNumero();
            if (faltoso.getProntuario() != null) {
                // A null record number leaves this slot null.
                rowData[1] = faltoso.getProntuario();
            }
            rowData[2] = faltoso.getDtNotificacao();
            rowData[3] = faltoso.getNome();
            rowData[4] = faltoso.getClassificacao();
            rowData[5] = faltoso.getDtDiagnostico();
            rowData[6] = faltoso.getDtInicioTratamento();
            rowData[7] = faltoso.getDtUltimoComparecimento();
            rowData[8] = faltoso.getDtHoje();
            rowData[9] = faltoso.getNuMesesSemInformacao();
            // Fields a branch never set, such as dtHoje in the municipal database path or
            // dtNotificacao in the state path, are written as null.
            writer.addRecord(rowData);
        }
        return writer;            
        }


    /**
     * Caminho do relatório Jasper referente a notificações de faltosos da
     * hanseniase
     *
     * @return Caminho do relatório Jasper referente a notificações de faltosos
     * da hanseniase
     */
    @Override
    public String getCaminhoJasper() {
        // Classpath resource of the compiled Jasper report.
        return "/com/org/relatorios/hanseniase_listagem.jasper";
    }

    @Override
    public String[] getOrdemColunas() {
        // Index 0 to 9 here matches the rowData positions in getLinhas, and every name is a key
        // from getColunas.
        return new String[]{"NNOTIFI", "NPRONT", "DTNOTIF", "NMNOME", "CLASSOP", "DTDIAG", "DTINICIOT", "DTULTI", "DTATUAL", "MESES"};
    }
}
