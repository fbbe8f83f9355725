/*
 * A modal dialog for writing, saving and running SELECT queries against the database configured in
 * the server properties, and for exporting their results to CSV. The constructor builds the
 * widgets first, then opens the Database and binds the result table to it, then fills the query
 * list from the .sql files in the queries directory. Double-click or Load reads a file into the
 * editor and records it as current. Save writes the editor back to that file, or falls back to
 * Save As when none is set, and Save As also refreshes the list. Execute and Export both check the
 * editor text with checkSQLStatement first.
 */
package com.peldatec.eve.dialogs;

import com.peldatec.common.CsvExporter;
import com.peldatec.common.GenericFileFilter;
import com.peldatec.eve.ServerProperties;
import com.peldatec.security.Encryptor;
import com.fbi.util.PropertyConst;
import com.jdc.db.Database;
import com.jdc.db.components.JDBTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class QueryViewer extends JDialog {
   /**
    * Relative path resolved against the process working directory. The constructor replaces it
    * with its canonical form when that succeeds, so the list and the file chooser use the resolved
    * folder.
    */
   private File queryDir = new File("../queries");
   /**
    * Sorted .sql files from the last loadFileList call. List positions index straight into this
    * array, so the array and the list model must be refreshed together.
    */
   private File[] queries;
   /**
    * File that Save writes to. It is null until a query is loaded or saved, and it is reset to
    * null when a load fails, which makes the next Save ask for a name.
    */
   private File current = null;
   private Database database = null;
   /**
    * Static, so every dialog instance shares it. It selects which entries of the query directory
    * appear in the list.
    */
   private static GenericFileFilter sqlFileFilter = new GenericFileFilter("sql", "SQL Files");


   /**
    * initComponents must run first because createDBConnection, loadFileList and the chooser calls
    * below use the components it creates.
    */
   public QueryViewer(Frame parent) {
      super(parent, true);
      initComponents();
      try {
         // If canonicalisation fails, the relative path is kept and construction continues.
         queryDir = queryDir.getCanonicalFile();
      } catch (IOException ex) {
         // ignore
      }
      this.createDBConnection();
      loadFileList();
      sqlFileChooser.setCurrentDirectory(queryDir);
      this.setLocationRelativeTo(parent);
      // Places the Include Column Labels checkbox inside the export chooser, so the header choice
      // is made in the same dialog as the file name.
      this.exportFileChooser.setAccessory(headerPanel);
   }

   /**
    * Create the Database connection and initialize the TableGrid.
    */
   private void createDBConnection() {
      // Connection settings are read only here, when the dialog is built.
      String driver = ServerProperties.getProperty(PropertyConst.DB_DRIVER);
      String user = ServerProperties.getProperty(PropertyConst.DB_USER);
      String password = ServerProperties.getProperty(PropertyConst.DB_PASSWORD);
      String url = ServerProperties.getProperty(PropertyConst.DB_URL);

      // The stored password is decrypted only when the internal-database flag is on and a
      // non-empty password is present. Otherwise it is passed on as read, including null.
      if (ServerProperties.getPropertyBoolean(PropertyConst.DB_INTERNAL))
         if ((password != null) && (password.length() > 0))
            password = Encryptor.getInstance(24, 11).decrypt(password);

      database = new Database(driver, url, user, password);
      database.setVendorName(ServerProperties.getProperty(PropertyConst.DB_ENGINE));

      // Binds the table to the connection with a starting query. executeButtonActionPerformed
      // later replaces that query with the editor text through setQuery.
      resultTable.init(database, "Select * from Part");
      resultTable.setAutoGenerateColumnNames(true);
      resultTable.setAutoColumnWidths(true);
   }

   /**
    * Asks for a name, forces a .sql suffix, writes the editor to the file, makes it current and
    * reloads the list so the file appears. Cancelling leaves current unchanged.
    */
   private void saveFileAs() {
      if (sqlFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
         File file = sqlFileChooser.getSelectedFile();

         // The suffix check ignores case. So report becomes report.sql, while Report.SQL is kept
         // unchanged.
         if (!file.getName().toLowerCase(Locale.US).endsWith(".sql"))
            current = new File (file.getAbsolutePath() + ".sql");
         else
            current = file;

         saveFile(current);
         loadFileList();
      }
   }

   /**
    * Overwrites current without asking, or prompts through saveFileAs when no file is current yet.
    */
   private void saveFile() {
      if (current == null)
         this.saveFileAs();
      else
         saveFile(current);
   }

   /**
    * Writes the whole editor text, replacing any existing content of dest. Failures are shown in a
    * message box and not rethrown, so saveFileAs still reloads the list afterwards.
    */
   private void saveFile(File dest) {
      try {
         BufferedWriter out = new BufferedWriter(new FileWriter(dest));
         out.write(queryEdit.getText());
         out.close();
      } catch (Exception e) {
         JOptionPane.showMessageDialog(
            this, "There was an error saving the query: " + e.getMessage(),
            "Error opening query",
            JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Reads the file at a list position into the editor and makes it current. index must be valid
    * in queries, which holds while the list model was built from the same array.
    */
   private void loadQuery(int index) {
      try {
         current = queries[index];
         StringBuilder sb = new StringBuilder();
         BufferedReader in = new BufferedReader(new FileReader(current));
         String line = in.readLine();
         while (line != null) {
            // readLine drops line endings, so each line is rejoined with a single newline. A file
            // without a trailing newline gains one, and CRLF files come back with LF only.
            sb.append(line).append('\n');
            line = in.readLine();
         }
         in.close();
         queryEdit.setText(sb.toString());
      } catch (Exception e) {
         JOptionPane.showMessageDialog(
            this, "There was an error opening the query: " + e.getMessage(),
            "Error opening query",
            JOptionPane.ERROR_MESSAGE);
         // On failure the editor keeps its previous text but current is cleared. The next Save
         // then prompts for a name instead of writing to the file that failed to load.
         current = null;
      }
   }

   /**
    * Rebuilds the list from the directory contents, creating the directory first when it does not
    * exist.
    */
   private void loadFileList() {
      if (!queryDir.exists())
         queryDir.mkdir();
      queries = queryDir.listFiles(sqlFileFilter);

      // The list model is replaced only when listFiles returned an array. listFiles returns null
      // when the directory cannot be read as a directory.
      if (queries != null) {
         // File compares by path name, so entries are ordered alphabetically by the platform's
         // path ordering, which is case-sensitive on Unix and not on Windows.
         Arrays.sort(queries);
         // The anonymous model reads the queries field on every call rather than keeping its own
         // copy, so it shows whatever array that field holds at the time.
         fileList.setModel(new AbstractListModel() {
            public Object getElementAt(int index) {
               return queries[index].getName();
            }

            public int getSize() {
               return queries.length;
            }
         });
      }
      fileList.repaint();
   }

   /**
    * Builds the layout. A banner sits on top and Close at the bottom. The centre is a horizontal
    * split: the query list on the left, and on the right a vertical split with the editor and
    * toolbar above the result table.
    */
   private void initComponents() {
      jSplitPane1 = new JSplitPane();
      jSplitPane2 = new JSplitPane();
      jPanel2 = new JPanel();
      jToolBar1 = new JToolBar();
      executeButton = new JButton();
      saveButton = new JButton();
      saveAsButton = new JButton();
      exportButton = new JButton();
      jPanel6 = new JPanel();
      jLabel2 = new JLabel();
      scrollPane1 = new JScrollPane();
      queryEdit = new JTextArea();
      resultTable = new JDBTable();
      jPanel3 = new JPanel();
      jPanel4 = new JPanel();
      loadButton = new JButton();
      jPanel5 = new JPanel();
      jLabel1 = new JLabel();
      jScrollPane2 = new JScrollPane();
      fileList = new JList();
      jPanel1 = new JPanel();
      closeButton = new JButton();
      jPanel7 = new JPanel();
      jLabel3 = new JLabel();
      sqlFileChooser = new JFileChooser();
      exportFileChooser = new JFileChooser();
      headerPanel = new JPanel();
      headerExportBox = new JCheckBox();

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Export Viewer");
      setName("this"); // NOI18N
      // Closing through the window frame takes the same path as the Close button.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            closeDialog();
         }
      });

      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      jSplitPane1.setDividerSize(7);
      jSplitPane1.setName("jSplitPane1"); // NOI18N

      // Initial height in pixels of the editor area above the result table.
      jSplitPane2.setDividerLocation(150);
      jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
      jSplitPane2.setName("jSplitPane2"); // NOI18N

      jPanel2.setMinimumSize(new Dimension(120, 120));
      jPanel2.setPreferredSize(new Dimension(120, 120));
      jPanel2.setName("jPanel2"); // NOI18N
      jPanel2.setLayout(new GridBagLayout());
      ((GridBagLayout)jPanel2.getLayout()).columnWidths = new int[] {0, 31};
      ((GridBagLayout)jPanel2.getLayout()).columnWeights = new double[] {1.0, 0.0};
      ((GridBagLayout)jPanel2.getLayout()).rowWeights = new double[] {0.0, 1.0};

      jToolBar1.setFloatable(false);
      jToolBar1.setOrientation(SwingConstants.VERTICAL);
      jToolBar1.setRollover(true);
      jToolBar1.setName("jToolBar1"); // NOI18N

      executeButton.setIcon(new ImageIcon(getClass().getResource("/icon16/arrowsandnavigation/mediacontrol/media_play.png"))); // NOI18N
      executeButton.setToolTipText("Execute Query");
      executeButton.setMargin(new Insets(2, 2, 2, 2));
      executeButton.setName("ExportQueryExecutebtn");
      executeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            executeButtonActionPerformed();
         }
      });
      jToolBar1.add(executeButton);

      saveButton.setIcon(new ImageIcon(getClass().getResource("/icon16/filesystem/disks/disk_blue.png"))); // NOI18N
      saveButton.setToolTipText("Save Query");
      saveButton.setMargin(new Insets(2, 2, 2, 2));
      saveButton.setName("ExportQuerySavebtn");
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            saveButtonActionPerformed();
         }
      });
      jToolBar1.add(saveButton);

      saveAsButton.setIcon(new ImageIcon(getClass().getResource("/icon16/filesystem/disks/save_as.png"))); // NOI18N
      saveAsButton.setToolTipText("Save Query As ...");
      saveAsButton.setMargin(new Insets(2, 2, 2, 2));
      saveAsButton.setName("ExportQuerySaveAsbtn");
      saveAsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            saveAsButtonActionPerformed();
         }
      });
      jToolBar1.add(saveAsButton);

      exportButton.setIcon(new ImageIcon(getClass().getResource("/icon16/filesystem/im_export/export1.png"))); // NOI18N
      exportButton.setToolTipText("Export Query Results");
      exportButton.setMargin(new Insets(2, 2, 2, 2));
      exportButton.setName("ExportQueryExportbtn");
      exportButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            exportButtonActionPerformed();
         }
      });
      jToolBar1.add(exportButton);

      // The toolbar sits in row 1, column 1, beside the editor. The caption panel above it spans
      // both columns.
      jPanel2.add(jToolBar1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 0), 0, 0));

      jPanel6.setName("jPanel6"); // NOI18N
      jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));

      jLabel2.setText("Current Query:");
      jLabel2.setName("jLabel2"); // NOI18N
      jPanel6.add(jLabel2);

      jPanel2.add(jPanel6, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0));

      scrollPane1.setName("scrollPane1"); // NOI18N

      queryEdit.setLineWrap(true);
      queryEdit.setName("queryEdit"); // NOI18N
      scrollPane1.setViewportView(queryEdit);

      jPanel2.add(scrollPane1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(0, 0, 0, 0), 0, 0));

      jSplitPane2.setTopComponent(jPanel2);

      resultTable.setName("resultTable"); // NOI18N
      jSplitPane2.setBottomComponent(resultTable);

      jSplitPane1.setRightComponent(jSplitPane2);

      jPanel3.setMinimumSize(new Dimension(150, 150));
      jPanel3.setPreferredSize(new Dimension(200, 200));
      jPanel3.setName("jPanel3"); // NOI18N
      jPanel3.setLayout(new BorderLayout());

      jPanel4.setName("jPanel4"); // NOI18N
      jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));

      loadButton.setText("Load");
      loadButton.setName("ExportQueryLoadbtn");
      loadButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            loadButtonActionPerformed();
         }
      });
      jPanel4.add(loadButton);

      jPanel3.add(jPanel4, BorderLayout.SOUTH);

      jPanel5.setName("jPanel5"); // NOI18N
      jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

      jLabel1.setText("Queries");
      jLabel1.setName("jLabel1"); // NOI18N
      jPanel5.add(jLabel1);

      jPanel3.add(jPanel5, BorderLayout.NORTH);

      jScrollPane2.setName("jScrollPane2"); // NOI18N

      // Single selection keeps getSelectedIndex a single position for Load and double-click.
      fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      fileList.setMinimumSize(new Dimension(100, 100));
      fileList.setName("ExportQueryFilelst"); // NOI18N
      jScrollPane2.setPreferredSize(new Dimension(100, 100));
      // Only double clicks load a query; a single click just selects it.
      fileList.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            fileListMouseClicked(e);
         }
      });
      jScrollPane2.setViewportView(fileList);

      jPanel3.add(jScrollPane2, BorderLayout.CENTER);

      jSplitPane1.setLeftComponent(jPanel3);

      contentPane.add(jSplitPane1, BorderLayout.CENTER);

      jPanel1.setBorder(new EtchedBorder());
      jPanel1.setName("jPanel1"); // NOI18N
      jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

      closeButton.setText("Close");
      closeButton.setName("ExportQueryClosebtn");
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            closeButtonActionPerformed();
         }
      });
      jPanel1.add(closeButton);

      contentPane.add(jPanel1, BorderLayout.SOUTH);

      jPanel7.setBackground(Color.gray);
      jPanel7.setBorder(new EtchedBorder());
      jPanel7.setName("jPanel7"); // NOI18N
      jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT));

      jLabel3.setFont(new Font("Dialog", Font.BOLD, 18));
      jLabel3.setForeground(Color.white);
      jLabel3.setText("Export");
      jLabel3.setName("jLabel3"); // NOI18N
      jPanel7.add(jLabel3);

      contentPane.add(jPanel7, BorderLayout.NORTH);

      // pack sizes the dialog before it is centred. The constructor centres it again on the parent
      // once the data is loaded.
      pack();
      this.setLocationRelativeTo(this.getOwner());

      // showSaveDialog, which both choosers are opened with, sets the save type itself as well.
      sqlFileChooser.setDialogTitle("Save Query As...");
      sqlFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      sqlFileChooser.setName("sqlFileChooser"); // NOI18N

      exportFileChooser.setDialogTitle("Export Data to...");
      exportFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      exportFileChooser.setName("exportFileChooser"); // NOI18N

      headerPanel.setName("headerPanel"); // NOI18N
      headerPanel.setLayout(new GridBagLayout());

      headerExportBox.setMnemonic('e');
      // Column labels are included by default. The same checkbox is reused, so its state carries
      // over between exports.
      headerExportBox.setSelected(true);
      headerExportBox.setText("Include Column Labels");
      headerExportBox.setName("headerExportBox"); // NOI18N
      headerPanel.add(headerExportBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Validation runs before the chooser opens, so rejected text never prompts for a file.
    */
   private void exportButtonActionPerformed() {
      if(!checkSQLStatement()) return;
      exportToFile();
   }

   /**
    * clearData is called before the editor text is set as the query and run. Any exception from
    * these three calls is printed and shown in a message box.
    */
   private void executeButtonActionPerformed() {
      if (!checkSQLStatement()) return;
      try {
         resultTable.clearData();
         resultTable.setQuery(queryEdit.getText());
         resultTable.executeSearch();
      } catch (Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog(
            this, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);}
   }

   private void saveAsButtonActionPerformed() {
      this.saveFileAs();
   }


   private void saveButtonActionPerformed() {
      this.saveFile();
   }



   /**
    * An index of -1 means nothing is selected, and the click is ignored.
    */
   private void fileListMouseClicked(MouseEvent evt) {
      int index = fileList.getSelectedIndex();
      if (evt.getClickCount()==2 && index >= 0) {
         loadQuery(index);
      }
   }


   private void loadButtonActionPerformed() {
      int index = fileList.getSelectedIndex();
      if (index < 0) {
         JOptionPane.showMessageDialog(
            this, "Please select a query to open", "No query selected",
            JOptionPane.ERROR_MESSAGE);
         return;
      }
      loadQuery(index);
   }


   private void closeButtonActionPerformed() {
      closeDialog();
   }


   /**
    * Hides and then disposes the dialog, releasing its window resources. Both the Close button and
    * the window-closing handler use this.
    */
   private void closeDialog() {
      this.setVisible(false);
      this.dispose();
   }


   /**
    * Accepts only text that starts with select after lower-casing and trimming. For example, '
    * SELECT id FROM t' passes, while 'with x as (...) select ...' or an empty editor is rejected
    * with a message.
    */
   private boolean checkSQLStatement() {
      String sql = queryEdit.getText().toLowerCase(Locale.US).trim();
      if (sql.length() > 0) {
         if (sql.startsWith("select"))
            return true;
         else {
            JOptionPane.showMessageDialog(
              this, "SQL in editor must begin with 'Select'.", "Invalid SQL",
              JOptionPane.ERROR_MESSAGE);
            return false;
         }
      } else {
         JOptionPane.showMessageDialog(
            this, "No query in editor", "ERROR", JOptionPane.ERROR_MESSAGE);
         return false;
      }
   }


   /**
    * The editor text is run again through the table's database manager rather than reusing the
    * rows on screen. So the export reflects the editor text at the time of export, even if it was
    * never executed.
    */
   private void exportToFile() {
      try {
         if (exportFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The chosen file is passed through the CSV filter's appendDefaultExtension before it
            // is written.
            File output = GenericFileFilter.CSV_FILE_FILTER.
               appendDefaultExtension(exportFileChooser.getSelectedFile());
            writeOutputFile(resultTable.getDbManager().executeQuery(queryEdit.getText().trim()), output);
         }
      } catch(Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog( this, "Error in export: " + e.getMessage(),
            "ERROR", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Errors from CsvExporter are reported here with their own message and not rethrown. So
    * exportToFile's catch handles failures from the chooser or the query.
    */
   private void writeOutputFile(ResultSet rows, File output) throws Exception {
      try {
         CsvExporter.exportToFile(rows, headerExportBox.isSelected(), output.getAbsolutePath());
      } catch (Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog(
            this, "There was an error saving the export data: " + e.getMessage(),
            "Error saving export",
            JOptionPane.ERROR_MESSAGE);
      }
   }

   // Variables declaration - do not modify
   private JSplitPane jSplitPane1;
   private JSplitPane jSplitPane2;
   private JPanel jPanel2;
   private JToolBar jToolBar1;
   private JButton executeButton;
   private JButton saveButton;
   private JButton saveAsButton;
   private JButton exportButton;
   private JPanel jPanel6;
   private JLabel jLabel2;
   private JScrollPane scrollPane1;
   /**
    * Source text for Execute, Export and Save alike.
    */
   private JTextArea queryEdit;
   /**
    * Shows query results and also supplies the database manager that the export runs its query
    * through.
    */
   private JDBTable resultTable;
   private JPanel jPanel3;
   private JPanel jPanel4;
   private JButton loadButton;
   private JPanel jPanel5;
   private JLabel jLabel1;
   private JScrollPane jScrollPane2;
   private JList fileList;
   private JPanel jPanel1;
   private JButton closeButton;
   private JPanel jPanel7;
   private JLabel jLabel3;
   /**
    * Starts in queryDir, which the constructor sets after resolving the directory.
    */
   private JFileChooser sqlFileChooser;
   private JFileChooser exportFileChooser;
   private JPanel headerPanel;
   private JCheckBox headerExportBox;
   // End of variables declaration

}
