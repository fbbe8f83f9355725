/*
 * Displays a message in a scrolling, word-wrapped, read-only text area inside an option pane.
 * showDialog does not show the dialog in this JVM. When a display is available it launches a new
 * Java process from the same installation and class path that runs this class's main, which shows
 * the dialog and exits; in a headless environment it only logs the message.
 */
package com.peldatec.eve.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessagePanel extends JPanel
{
	
    private JScrollPane jScrollPane1;
    private JTextArea messageArea;
    
    public MessagePanel(String message)
    {
        initComponents();
        messageArea.setText(message);
    }
 
    public static void showDialog(String title, String message, int type)
    {
    	try
    	{
    		if(GraphicsEnvironment.isHeadless())
    		{
    			Logger.getAnonymousLogger().info(message);
    		}
    		else
    		{
		    	// show the message from a separate JVM running this class
		    	StringBuilder commandBuilder = new StringBuilder(System.getProperty("java.home"));
		    	commandBuilder.append(File.separator).append("bin").append(File.separator).append("java");
		    	// Arguments after the class name follow main's order: title, message, then the
		    	// JOptionPane message type as a decimal string, which main parses back with
		    	// Integer.parseInt.
		    	String[] runLine = new String[]{commandBuilder.toString(), "-cp", System.getProperty("java.class.path"),
		    			"com.peldatec.eve.dialogs.MessagePanel", title,	message,Integer.toString(type)};
		    	// The child process is started and not waited on, so showDialog returns at once; a
		    	// failure to launch is caught below and only printed.
		    	Runtime.getRuntime().exec(runLine);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Shows the message in a dialog of that title and type, then exits: args are title, message and type.
     */
    public static void main(String[] args)
    {
        JOptionPane.showMessageDialog(null, new MessagePanel(args[1]), args[0], Integer.parseInt(args[2]));
        // Exiting explicitly ends the child JVM once the dialog is closed, since the Swing event
        // thread would otherwise keep it alive.
        System.exit(0);
    }

    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        messageArea = new JTextArea();

        setName("this");
        setLayout(new BorderLayout());

        jScrollPane1.setName("jScrollPane1");
        // The text area is transparent and non-editable so it reads like a label, while wrapping
        // on word boundaries inside a 150 by 50 preferred viewport that scrolls for longer
        // messages.
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setMinimumSize(new Dimension(150, 50));
        jScrollPane1.setPreferredSize(new Dimension(150, 50));
        messageArea.setOpaque(false);
        messageArea.setName("messageArea");
        jScrollPane1.setViewportView(messageArea);

        add(jScrollPane1, BorderLayout.CENTER);

    }
  }
