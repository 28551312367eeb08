/*
 * Swing panel that gathers the filters for one calculation (state, region, municipality, disease,
 * evaluation date, evaluated year and output options) and passes them to a SessionFacadeImpl that
 * runs the report named "Oportunidade". The constructor builds the widgets, fills the disease and
 * year lists, puts today's date in the field and loads the states from the facade. Choosing a
 * state reloads the region and municipality lists through the facade, and choosing a region
 * narrows the municipalities. Calcular validates the form, builds a new facade, copies every
 * selection into it, attaches the progress bar and calls execute, with the button disabled until
 * that call returns.
 */
package com.org.view;

import com.org.facade.SessionFacadeImpl;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

/**
 *
 * Classe que gera o formulário do cálculo da Avaliação da Oportunidade
 * de Investigação dos Casos Notificados;
 * 
 */
public class Oportunidade extends javax.swing.JPanel 
{
    /**
     * The constructor and the state and region handlers use this facade for lookups.
     * btCalcularActionPerformed replaces it with a new instance on each run, so later lookups go
     * through the instance from the last calculation.
     */
    SessionFacadeImpl session = new SessionFacadeImpl();
    
    public Oportunidade() 
    {
        // Must run first because it creates every combo and field used below, and the lists it
        // installs are then overwritten.
        initComponents();
        
        iniciaCombo(cbAgravo);
        // Writes today's date in the same dd/MM/yyyy shape that the key-release mask builds, so an
        // untouched field already passes the non-empty check in preencheuFormulario.
        dtAvaliacaoOportunidade.setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())); 
        // Replaces the fixed 2001–2008 list installed by initComponents with a descending list
        // that runs from the current year down to 2008.
        preencheAnos(anoAvaliadoOportunidade, 2008);
        
        // Sets these flags on the lookup facade before retornaUFs is called. The same two flags
        // are set again on each new facade in btCalcularActionPerformed.
        session.setBrasil(true);
        session.setTodosMunicipios(true);
        
        // The state list comes only from the facade. preencheuFormulario treats an item whose text
        // is "-- Selecione --" as no state chosen.
        ComboBoxModel modelo = new javax.swing.DefaultComboBoxModel(session.retornaUFs());
        cbUf.setModel(modelo);   
    }

    /**
     * Clears the combo and adds Integer items from the clock's current year down to anoInicial
     * inclusive, newest first. With anoInicial 2008 and a clock year of 2010, the items are 2010,
     * 2009, 2008. If anoInicial is later than the clock year, nothing is added and the combo stays
     * empty. It is static, so it needs no panel instance.
     */
    public static void preencheAnos(JComboBox combo, int anoInicial)
    {
        combo.removeAllItems();    
        
        // Gets the year by formatting the current date with the pattern yyyy in the default time
        // zone and parsing the digits.
        int anoFinal = Integer.parseInt(new SimpleDateFormat("yyyy").format(new java.util.Date()));
      
        for (int i = anoFinal; i >= anoInicial; i--) 
        {            
            combo.addItem(i);
        }                      
    }
    
    /**
     * Returns false and shows a message at the first missing input, checking the state before the
     * date. Region, municipality, disease and year are not checked here.
     */
    private boolean preencheuFormulario()
    {
        if(cbUf.getSelectedItem().toString().equals("-- Selecione --"))
        {
            Master.mensagem("Selecione a UF de residência");
            return false;
        }
        
        // Rejects only an empty string. A partly typed date passes and reaches setDataAvaliacao as
        // typed.
        if(dtAvaliacaoOportunidade.getText().equals(""))
        {
            Master.mensagem("Informe a data de avaliação");
            return false;
        }
      
        return true;
    }
    
    private void iniciaCombo(JComboBox cbAgravo)
    {
        cbAgravo.removeAllItems();
        
        cbAgravo.addItem("TODOS");
        cbAgravo.addItem("HEPATITE VIRAL");
        cbAgravo.addItem("LTA");
        cbAgravo.addItem("SRC");        
        cbAgravo.addItem("TÉTANO ACIDENTAL");
        cbAgravo.addItem("PARALISIA FLÁCIDA AGUDA");
        cbAgravo.addItem("SARAMPO");
        cbAgravo.addItem("RUBÉOLA");
        cbAgravo.addItem("DOENÇA DE CHAGAS");
        cbAgravo.addItem("CÓLERA");
        cbAgravo.addItem("COQUELUCHE");
        cbAgravo.addItem("DIFTERIA");
        cbAgravo.addItem("FEBRE AMARELA");      
        cbAgravo.addItem("FEBRE TIFÓIDE");
        cbAgravo.addItem("LEPTOSPIROSE");
        cbAgravo.addItem("PARALISIA FLÁCIDA AGUDA");       
        cbAgravo.addItem("PESTE");
        cbAgravo.addItem("RAIVA");
        cbAgravo.addItem("TÉTANO NEONATAL");   
        cbAgravo.addItem("LEISHMANIOSE VICERAL");
        cbAgravo.addItem("HANTAVIROSE");
        cbAgravo.addItem("FEBRE MACULOSA");
        cbAgravo.addItem("MENINGITE");
        cbAgravo.addItem("DENGUE");
        cbAgravo.addItem("BOTULISMO");
        cbAgravo.addItem("FEBRE DO NILO");
        cbAgravo.addItem("MALÁRIA");
    }
    
    /**
     * Creates every widget and arranges them with two GroupLayouts: an inner one for the date,
     * year and listing controls inside panelOportunidade, and an outer one for this panel. Each
     * listener only forwards to a private handler method below.
     */
    private void initComponents()
    {
        panelOportunidade = new JPanel();
        dtAvaliacaoOportunidade = new JFormattedTextField();
        lblDataAvaliacao = new JLabel();
        anoAvaliadoOportunidade = new JComboBox();
        lblAnoAvaliado = new JLabel();
        cbGerarListagem = new JCheckBox();
        cbMunicipio = new JComboBox();
        cbRegional = new JComboBox();
        lblUF = new JLabel();
        cbUf = new JComboBox();
        chkExportarDbf = new JCheckBox();
        lblRegional = new JLabel();
        lblMunicipio = new JLabel();
        prbStatus = new JProgressBar();
        btCalcular = new JButton();
        btLimpar = new JButton();
        lblAgravo = new JLabel();
        cbAgravo = new JComboBox();

        // The outer layout later fixes this panel at 428 by 62 using PREFERRED_SIZE bounds, so
        // this preferred size does not set its size there.
        panelOportunidade.setPreferredSize(new Dimension(561, 99));

        // Uses keyReleased so the text already holds the new character when the mask counts its
        // length.
        dtAvaliacaoOportunidade.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                dtAvaliacaoOportunidadeFormataData(evt);
            }
        });

        lblDataAvaliacao.setText("Data Avaliação:");

        // Only placeholder years, which the constructor replaces through preencheAnos.
        anoAvaliadoOportunidade.setModel(new DefaultComboBoxModel(new String[] { "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008" }));
        anoAvaliadoOportunidade.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                anoAvaliadoOportunidadeActionPerformed(evt);
            }
        });

        lblAnoAvaliado.setText("Ano Avaliado:");

        cbGerarListagem.setText("Gerar Listagem ");
        cbGerarListagem.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cbGerarListagemActionPerformed(evt);
            }
        });

        GroupLayout panelOportunidadeLayout = new GroupLayout(panelOportunidade);
        panelOportunidade.setLayout(panelOportunidadeLayout);
        panelOportunidadeLayout.setHorizontalGroup(
            panelOportunidadeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelOportunidadeLayout.createSequentialGroup().addContainerGap().addGroup(panelOportunidadeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelOportunidadeLayout.createSequentialGroup().addComponent(dtAvaliacaoOportunidade, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE).addGap(54, 54, 54)).addGroup(panelOportunidadeLayout.createSequentialGroup().addComponent(lblDataAvaliacao, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))).addGroup(panelOportunidadeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelOportunidadeLayout.createSequentialGroup().addComponent(anoAvaliadoOportunidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(116, 116, 116).addComponent(cbGerarListagem)).addComponent(lblAnoAvaliado, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)).addGap(14, 14, 14))
        );
        panelOportunidadeLayout.setVerticalGroup(
            panelOportunidadeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelOportunidadeLayout.createSequentialGroup().addContainerGap().addGroup(panelOportunidadeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDataAvaliacao).addComponent(lblAnoAvaliado)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelOportunidadeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dtAvaliacaoOportunidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(anoAvaliadoOportunidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(cbGerarListagem)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cbMunicipio.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cbMunicipioActionPerformed(evt);
            }
        });

        cbRegional.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cbRegionalActionPerformed(evt);
            }
        });

        lblUF.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblUF.setText("UF de Residência:");

        cbUf.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cbUfActionPerformed(evt);
            }
        });

        chkExportarDbf.setText("Salvar resultado em DBF");

        lblRegional.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblRegional.setText("Regional de Residência:");

        lblMunicipio.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblMunicipio.setText("Município de Notificação Atual:");

        btCalcular.setLabel("Calcular");
        btCalcular.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btCalcularActionPerformed(evt);
            }
        });

        btLimpar.setText("Limpar");
        btLimpar.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btLimparActionPerformed(evt);
            }
        });

        lblAgravo.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblAgravo.setText("Agravo:");

        // Rows from top to bottom: state, region, municipality, disease, the DBF checkbox, the
        // date/year panel, the progress bar, then the two buttons. The labels share one
        // right-aligned column, and the three location combos share a column width.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblUF).addComponent(lblRegional).addComponent(lblMunicipio).addComponent(lblAgravo)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(cbMunicipio, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(cbRegional, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(cbUf, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)).addComponent(chkExportarDbf).addComponent(cbAgravo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(23, 23, 23).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(129, 129, 129).addComponent(btCalcular).addGap(26, 26, 26).addComponent(btLimpar)).addComponent(prbStatus, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE))).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(panelOportunidade, GroupLayout.PREFERRED_SIZE, 428, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUF).addComponent(cbUf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cbRegional, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblRegional)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblMunicipio).addComponent(cbMunicipio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cbAgravo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblAgravo)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(chkExportarDbf).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(panelOportunidade, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(prbStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(39, 39, 39).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btCalcular, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btLimpar)).addContainerGap())
        );
    }

    /**
     * Masks the date as it is typed, on key release. When the text reaches 2 or 5 characters a
     * slash is appended, so "12" becomes "12/" and "12/03" becomes "12/03/". Backspace appends
     * none, so an inserted slash can be erased.
     */
    private void dtAvaliacaoOportunidadeFormataData (java.awt.event.KeyEvent evt)
    {
        String s = dtAvaliacaoOportunidade.getText();

        int tamanho = s.length();

        if((tamanho == 2 || tamanho == 5) && evt.getKeyCode() != KeyEvent.VK_BACK_SPACE)
        {
            dtAvaliacaoOportunidade.setText(s + "/");
        }

        // A complete dd/MM/yyyy value has 10 characters, so reaching that length moves focus to
        // Calcular. This happens on every key release at that length.
        if(tamanho == 10)
        {
            btCalcular.requestFocus();
        }
    }    
    
    /**
     * These handlers are empty because the year, listing and municipality values are read only
     * when Calcular is pressed.
     */
    private void anoAvaliadoOportunidadeActionPerformed (ActionEvent evt) {}

    private void cbGerarListagemActionPerformed (ActionEvent evt) {}

    private void cbMunicipioActionPerformed (ActionEvent evt) {}

    /**
     * Loads the municipalities for the selected state and region pair and replaces the current
     * municipality model.
     */
    private void cbRegionalActionPerformed (ActionEvent evt)
    {
        ComboBoxModel modelo = new javax.swing.DefaultComboBoxModel(session.retornaMunicipios(cbUf.getSelectedItem().toString(), cbRegional.getSelectedItem().toString()));
        cbMunicipio.setModel(modelo); 
    }

    /**
     * A state change replaces both dependent lists. Regions load for the state, and municipalities
     * load for the whole state through the one-argument retornaMunicipios until a region narrows
     * them.
     */
    private void cbUfActionPerformed (ActionEvent evt)
    {
        ComboBoxModel modelo = new javax.swing.DefaultComboBoxModel(session.retornaRegionais(cbUf.getSelectedItem().toString()));
        cbRegional.setModel(modelo);

        modelo = new javax.swing.DefaultComboBoxModel(session.retornaMunicipios(cbUf.getSelectedItem().toString()));
        cbMunicipio.setModel(modelo);
    }

    /**
     * Runs one calculation. The button is disabled at the start and re-enabled on each return
     * path: failed validation, a false result from the DBF destination choice, and after execute
     * returns.
     */
    private void btCalcularActionPerformed (ActionEvent evt)
    {
        btCalcular.setEnabled(false);

        if(preencheuFormulario() == false)
        {
            btCalcular.setEnabled(true);
            return;
        }

        // Creates a new facade for each run so no setting from an earlier calculation carries
        // over. The two scope flags are set again because they were set only on the previous
        // instance.
        session = new SessionFacadeImpl();
        session.setBrasil(true);
        session.setTodosMunicipios(true);

        //caso seja dbf ja seta a tabela e deixa o usuario escolher o local para onde e exportado
        if(SessionFacadeImpl.isDbf())
        {
            // isDbf and setNomeDbf are static, so this table name and the destination chosen next
            // belong to the class, not to the new instance. chkExportarDbf below is a separate
            // per-instance setting.
            SessionFacadeImpl.setNomeDbf("NINDI"); 
      
            //chama metodo static para escolher onde sera salvo o DBF
            if(Master.escolherDBF() == false)
            {
                // A false result from Master.escolherDBF stops the run before any selection is
                // copied into the session.
                btCalcular.setEnabled(true);
                return;
            }
        }
        
        // Copies the checkbox state in both directions, so the flag is always set explicitly on
        // the new facade.
        if(chkExportarDbf.isSelected())
        {
            session.setExportarDbf(true);            
        }
        else
        {
            session.setExportarDbf(false);           
        }

        // Resets the bar to 0 and shows its text before the facade receives it through
        // setJprogress.
        prbStatus.setStringPainted(true);
        prbStatus.setValue(0);

        // Copies every selection as its display text, including the year, which preencheAnos
        // stored as an Integer and which is turned into a string here.
        session.setDataAvaliacao(dtAvaliacaoOportunidade.getText());
        session.setNomeAgravo(cbAgravo.getSelectedItem().toString());
        session.setAnoAvaliado(anoAvaliadoOportunidade.getSelectedItem().toString());
        session.setTemListagem(cbGerarListagem.isSelected());
        session.setJprogress(prbStatus);
        session.setMunicipio(cbMunicipio.getSelectedItem().toString());
        session.setRegional(cbRegional.getSelectedItem().toString());
        // Sets the state last, after the region and municipality whose lists the combo handlers
        // loaded for it.
        session.setUf(cbUf.getSelectedItem().toString());

        // Selects the report the facade produces. execute comes after every setter, so this
        // instance holds all the selections when it runs.
        session.setRelatorio("Oportunidade");

        session.execute();
        
        // Re-enables the button once execute returns normally.
        btCalcular.setEnabled(true);
    }

    /**
     * setSelectedIndex fires cbUf's action event, which reloads both dependent lists, so those
     * lists are emptied after it rather than before. The date, year, disease and checkboxes keep
     * their values.
     */
    private void btLimparActionPerformed (ActionEvent evt)
    {
        cbUf.setSelectedIndex(0);
        cbMunicipio.removeAllItems();
        cbRegional.removeAllItems();
    }

    /**
     * Widget fields created in initComponents. The handlers read their current values only when an
     * event fires.
     */
    private JComboBox anoAvaliadoOportunidade;
    private JButton btCalcular;
    private JButton btLimpar;
    private JComboBox cbAgravo;
    private JCheckBox cbGerarListagem;
    private JComboBox cbMunicipio;
    private JComboBox cbRegional;
    private JComboBox cbUf;
    private JCheckBox chkExportarDbf;
    /**
     * Holds the evaluation date as typed text. No formatter is installed, so the key-release mask
     * is the only shaping the text gets.
     */
    private JFormattedTextField dtAvaliacaoOportunidade;
    private JLabel lblDataAvaliacao;
    private JLabel lblAnoAvaliado;
    private JLabel lblRegional;
    private JLabel lblMunicipio;
    private JLabel lblAgravo;
    private JLabel lblUF;
    private JPanel panelOportunidade;
    /**
     * Passed to the facade through setJprogress on each run. This panel only resets it to zero and
     * turns on its text.
     */
    private JProgressBar prbStatus;    
}
