/*
 * Shows a modal progress dialog while a background thread connects to the configured database and
 * lets a version checker check or create it. Only when a new database was created does it store
 * the chosen costing method as a system property. The constructor builds the UI, records the
 * settings and method, then starts the worker. The worker reports progress into the label through
 * the DBMaker callback and disposes the dialog when done, so isError is meaningful once the dialog
 * has closed.
 */
package com.peldatec.eve.database.dbselecttool.wizards.newdb;

import com.peldatec.common.tables.sysproperties.SysPropertiesManager;
import com.peldatec.common.tables.sysproperties.SysPropertiesRecord;
import com.peldatec.eve.Eve;
import com.peldatec.eve.database.DBMaker;
import com.peldatec.eve.database.DatabaseVersionChecker;
import com.peldatec.eve.database.dbselecttool.DatabaseSettings;
import com.peldatec.eve.spring.SpringFactoryEve;
import com.peldatec.jdbm.DBManager;
import com.peldatec.jdbm.DBManagerUtil;
import com.peldatec.security.Encryptor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class DBCreationFeedBack extends JDialog {

	/**
	 * Key under which the costing method is stored in the system properties.
	 */
	private static final String COSTINGMETHODKEY = "Acct Costing Method";
	DatabaseSettings dbSettings;
	String costingMethod;
	/**
	 * Set by the worker when the check returns false or throws; read through isError.
	 */
	private boolean error = false;

	public DBCreationFeedBack(DatabaseSettings dbSettings, String costingMethod) {
		initComponents();
		setIconImage(new ImageIcon(getClass().getResource("/com/peldatec/eve/images/fb16.png")).getImage());
		this.dbSettings = dbSettings;
		this.costingMethod = costingMethod;
		// Both fields are assigned before the thread starts because run reads them.
		Thread createDB = new Thread(new CreateDB(), "createDB");
		createDB.start();
	}

	public boolean isError() {
		return error;
	}

	public class CreateDB implements Runnable, DBMaker {

		public CreateDB() {
		}

		@Override
		public void run() {
			try {
				String password = dbSettings.getPassword();
				Encryptor encryptor = Encryptor.getInstance(24, 11);
				// Decryption applies only to internal settings with a non-empty password; any
				// other password goes to the connection unchanged.
				if (dbSettings.isInternal() && password != null && password.length() > 0) {
					password = encryptor.decrypt(password);
				}
				DBManager dbm = DBManagerUtil.getInstance(dbSettings.getDriver(), dbSettings.getDbManager(),
					dbSettings.getUrl(), dbSettings.getUsername(), password);
				DatabaseVersionChecker dbvc = new DatabaseVersionChecker(dbm, SpringFactoryEve.getBean(Eve.class));
				// check the database and create it if necessary
				if (dbvc.checkDatabase(this, false)) {
					if (dbvc.createdDB())
						// only write if the db is a new one, not in an upgrade.
						setCostingMethod(dbm);
				} else {
					// A failed check marks the error and skips storing the costing method.
					error = true;
				}

			} catch (InstantiationException | RuntimeException e) {
				error = true;
				e.printStackTrace();
			}
			// Reached after success or a caught exception; closing the modal dialog releases
			// whoever is blocked showing it.
			dispose();
		}

		@Override
		public void setStatusDatabase(String status) {
			informationLabel.setText(status);
		}
	}

	private void setCostingMethod(DBManager dbm) {
		// A null method means none was chosen earlier, so the user picks one now; onShow is not
		// called here, so the step keeps its initial instructions.
		if (costingMethod == null) {
			CostingMethodStep current = new CostingMethodStep(dbSettings);
			JOptionPane.showMessageDialog(this, current);
			// Read after the message dialog closes, giving the final selection, or Average if the
			// user changed nothing.
			costingMethod = current.getMethod();
		}
		if (dbm != null) {
			try {
				SysPropertiesManager propManager = SysPropertiesManager.getInstance(dbm);
				SysPropertiesRecord costingProperty = propManager.findByKey(COSTINGMETHODKEY);
				// The record is marked neither readable nor writable, then filled with key and
				// value and committed, after which the manager commits as well.
				costingProperty.setReadAllowed(false);
				costingProperty.setWriteAllowed(false);
				costingProperty.setSYSKey(COSTINGMETHODKEY);
				costingProperty.setSYSValue(costingMethod);
				costingProperty.commit();
				dbm.commit();
			} catch (SQLException e1) {
				// SQL failures are only printed; error is left unchanged, so isError does not
				// report them.
				e1.printStackTrace();
			}
		}
	}

	private void initComponents() {
		informationLabel = new JLabel();
		progressBar1 = new JProgressBar();

		// ======== this ========
		setName("CreationDialog");
		setTitle("Connecting to Database");
		setFont(new Font("Tahoma", Font.PLAIN, 11));
		setMinimumSize(new Dimension(200, 70));
		// Modal, so showing the dialog blocks the caller until the worker disposes it.
		setModal(true);
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {22, 10, 0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		// ---- informationLabel ----
		informationLabel.setText("Connecting to  Database ...");
		informationLabel.setName("informationLabel");
		contentPane.add(informationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(10, 10, 0, 0), 0, 0));

		// ---- progressBar1 ----
		progressBar1.setIndeterminate(true);
		progressBar1.setMinimumSize(new Dimension(109, 18));
		progressBar1.setName("progressBar1");
		contentPane.add(progressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 5, 10, 5), 0, 0));
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JLabel informationLabel;
	private JProgressBar progressBar1;
}
