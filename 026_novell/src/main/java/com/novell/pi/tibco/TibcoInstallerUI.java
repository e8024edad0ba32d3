/*
 * Swing dialog showing three path fields with preset values and Install and Cancel buttons.
 * Pressing Install only switches the dialog to its second step, which replaces the instructions,
 * hides the fields and the Install button and relabels Cancel as Close. Cancel, Close and closing
 * the window all exit the JVM. The text fields' contents are not read by any shown code.
 */
package com.novell.pi.tibco;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TibcoInstallerUI extends JDialog implements  ActionListener
{

  private TibcoConfig    bean = null;
  private String imageRoot = "c:\\npsy_img\\";
  private  String  cyPortalHome = null;
  private  String cyTibcoHome = null;
  private String webServerDocRoot = null;

    /** Creates new form TibcoInstallerUI */
  public TibcoInstallerUI()
  {
      initComponents();
      pack();
  }

  /**
   * Only switches the view to step 2.
   */
  public void doInstall()
  {
      showWizardStep(2);
  }

  private void initComponents()
  {//GEN-BEGIN:initComponents
    jComboBox2 = new JComboBox();
    cyHomeLabel = new JLabel();
    jPanel1 = new JPanel();
    webPathLabel = new JLabel();
    tibcoPathLabel = new JLabel();
    cyHomeText = new JTextField();
    cyTibcoHomeText = new JTextField();
    jLabel3 = new JLabel();
    instructionsLabel = new JLabel();
    webPathText = new JTextField();
    servletURL = new JTextField();
    jLayeredPane1 = new JLayeredPane();
    jPanel2 = new JPanel();
    installButton = new JButton();
    cancelButton = new JButton();

    // Closing the window goes through exitForm, which ends the JVM.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });

    getContentPane().add(jPanel1, "Center");

    // Six rows by two columns with 6 px horizontal and 2 px vertical gaps; cells fill row by row
    // in the order components are added.
    jPanel1.setLayout(new GridLayout(6, 2, 6, 2));

    instructionsLabel.setText("Prerequisites:\n  Install CY.\n  Install NPS.");
    jPanel1.add(instructionsLabel);

    tibcoPathLabel.setText("Tibco Rendevous Home");
    jPanel1.add(tibcoPathLabel);

    cyTibcoHomeText.setText("f:\\tibco\\tibrv");
    jPanel1.add(cyTibcoHomeText);

    webPathLabel.setText("Yahoo Portal Home");
    jPanel1.add(webPathLabel);

    cyHomeText.setText("f:\\tibco\\portal");
    jPanel1.add(cyHomeText);

    jLabel3.setText("Web Server Document Root");
    jPanel1.add(jLabel3);

    webPathText.setText("f:\\bea\\wlserver6.1\\config\\mydomain\\applications\\DefaultWebApp");
    jPanel1.add(webPathText);

    getContentPane().add(jPanel1, "Center");

    getContentPane().add(jLayeredPane1, "North");

    jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

    // The dialog listens to both buttons itself; actionPerformed tells them apart by the event
    // source.
    installButton.addActionListener(this);
    installButton.setLabel("Install");
    installButton.setText("Install");
    jPanel2.add(installButton);

    cancelButton.addActionListener(this);
    cancelButton.setLabel("Cancel");
    cancelButton.setText("Cancel");
    jPanel2.add(cancelButton);

    getContentPane().add(jPanel2, "South");

    // Starts in step 1 with the input fields visible.
    showWizardStep(1);
  }//GEN-END:initComponents

  /**
   * Step 1 shows the input fields; step 2 hides the fields and the Install button, changes the
   * instructions text and relabels Cancel as Close. Any other step number changes nothing.
   */
  public  void showWizardStep (int step) {
      switch (step) {
          case 1:
               cyHomeLabel.setVisible(true);
               webPathLabel.setVisible(true);
               cyHomeText.setVisible(true);
               cyTibcoHomeText.setVisible(true);
               cyTibcoHomeText.setVisible(true);
               jLabel3.setVisible(true);
               webPathText.setVisible(true);
              break;
          case 2:
              instructionsLabel.setText("Administer the NPS/CY! Integration by going to \"http://{your cy! server}/yahoo/npsadmin\"");
              cyHomeLabel.setVisible(false);
              webPathLabel.setVisible(false);
              cyHomeText.setVisible(false);
              jLabel3.setVisible(false);
              webPathText.setVisible(false);
              cyTibcoHomeText.setVisible(false);
              cyTibcoHomeText.setVisible(false);
              installButton.setVisible(false);
              cancelButton.setText("Close");

              break;
       }
  }

  public void actionPerformed(ActionEvent event)
  {
        Object source = event.getSource();
       // Compares by reference against the two button fields, so only those two buttons are
       // handled.
       if(source == installButton)
       {
          doInstall();
       }
       else if (source == cancelButton)
       {
          // Also reached from the button after it is relabelled "Close" in step 2.
          System.exit(0);
       }
  }

    /** Exit the Application */
    private void exitForm(WindowEvent evt)
    {//GEN-FIRST:event_exitForm
        System.exit (0);
    }//GEN-LAST:event_exitForm

     /**
     * @param args the command line arguments
     */
    public static void main (String args[])
    {
          TibcoInstallerUI installer = new TibcoInstallerUI();
          // Places the dialog at (200, 200) with size 500 by 400, replacing the size pack chose in
          // the constructor.
          installer.setBounds(200, 200, 500, 400);
          installer.show();
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox jComboBox2;
    private JLabel cyHomeLabel;
    private JPanel jPanel1;
    private JLabel webPathLabel;
    private JLabel tibcoPathLabel;
    private JTextField cyHomeText;
    private JTextField cyTibcoHomeText;
    private JLabel jLabel3;
    private JLabel instructionsLabel;
    private JTextField webPathText;
    private JTextField servletURL;
    private JLayeredPane jLayeredPane1;
    private JPanel jPanel2;
    private JButton installButton;
    private JButton cancelButton;
    // End of variables declaration//GEN-END:variables

}
