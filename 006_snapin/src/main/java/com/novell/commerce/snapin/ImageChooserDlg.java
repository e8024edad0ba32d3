package com.novell.commerce.snapin;

import com.novell.application.console.widgets.NDialog;
import com.novell.application.console.widgets.NList;
import com.novell.application.console.widgets.NListNode;
import com.novell.application.console.widgets.NTitledPanel;
import com.novell.application.console.widgets.NWrapLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for choosing an icon image from a file.
 */
public final class ImageChooserDlg extends NDialog implements ActionListener,
		KeyListener, ListSelectionListener
{
	private NList list;

	private Image[] images;

	private JButton browseButton;

	private JButton okButton;

	private JButton cancelButton;

	private JButton clearButton;

	private IconPanel iconPanel;

	private boolean requestedFocus;

	private String currentPath;

	private NWrapLabel pathLabel;

	private int index;

	private ImageConverter converter;

	public static final int ID_OK = 0;

	public static final int ID_CANCEL = 1;

	private int rval;

	/**
	 * Creates a ImageChooserDlg.
	 * 
	 * @param parent The parent component.
	 * @param images The images to choose from.
	 * @param currentPath The path of the file the images came from.
	 * @param index The index of the image to select initially.
	 * @param converter The converter used to read images from a file.
	 */
	public ImageChooserDlg(Component parent, Image[] images,
			String currentPath, int index, ImageConverter converter)
	{
		super(parent, CommerceResources.getString("Image_Chooser_Dlg_Title"),
				true);

		// Save off all input params
		this.images = images;
		this.currentPath = currentPath;
		this.index = index;
		this.converter = converter;
		this.rval = ID_CANCEL;

		// Create the overall mainPanel
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));

		// Create the list to use
		this.list = new NList();

		// Create the right panel, which lists the images for selection
		JPanel rightPanel = new JPanel(new BorderLayout(0, 10));
		rightPanel.add(list, BorderLayout.CENTER);
		rightPanel.add(new JLabel(""), BorderLayout.NORTH);

		// Set the layout
		this.setLayout(new BorderLayout(5, 5));

		// Create the panel which will show the main image after selection
		JPanel detailPanel = new JPanel(new BorderLayout(5, 4));
		Container titledPanel = new NTitledPanel(CommerceResources
				.getString("Image_Chooser_Dlg_Details"), new GridLayout(1, 1));
		detailPanel.add(titledPanel, BorderLayout.CENTER);

		if ((images != null) && (images.length > 0))
		{
			titledPanel.add(this.iconPanel = new IconPanel(
					images[0], 256, 256));
		}
		else
		{
			titledPanel.add(this.iconPanel = new IconPanel(
					null, 256, 256));
		}

		// Set a size for the right panel
		rightPanel.setPreferredSize(new Dimension(84, 128));

		// Add the current file as a text label
		this.pathLabel = new NWrapLabel(currentPath);

		// Assemble all this stuff into the main panel
		mainPanel.add(pathLabel, BorderLayout.NORTH);
		mainPanel.add(rightPanel, BorderLayout.EAST);
		mainPanel.add(detailPanel, BorderLayout.CENTER);

		// Create the bottom button panel
		Container bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Container bottomButtonPanel = new JPanel(new GridLayout(1, 3, 10, 10));
		bottomButtonPanel.add(this.clearButton = new JButton(CommerceResources
				.getString("Image_Chooser_Dlg_Clear")));
		bottomButtonPanel.add(this.browseButton = new JButton(CommerceResources
				.getString("Image_Chooser_Dlg_Browse")));
		bottomButtonPanel.add(this.okButton = new JButton(CommerceResources
				.getString("Image_Chooser_Dlg_OK")));
		bottomButtonPanel.add(this.cancelButton = new JButton(CommerceResources
				.getString("Image_Chooser_Dlg_Cancel")));
		bottomPanel.add(bottomButtonPanel);

		// Add the action listeners
		browseButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		clearButton.addActionListener(this);

		// Add the key listeners, etc
		browseButton.addKeyListener(this);
		okButton.addKeyListener(this);
		cancelButton.addKeyListener(this);

		// Add these two into this, and you're done
		this.add(mainPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);

		// Add the initial images to the list
		if (images != null)
		{
			this.addNodes(images);
		}

		// Add the selection listener
		this.list.getList().addListSelectionListener(this);

		// Add the key listener
		this.list.getList().addKeyListener(this);

		// Enable components
		this.enableControls();

		// Size the dialog to fit its contents
		this.pack();
	}

	/**
	 * Method launch. 
	 *
	 * @return int
	 */
	public int launch()
	{
		this.show();
		return this.rval;
	}

	/**
	 * Method getImage. 
	 *
	 * @return ImageIcon
	 */
	public ImageIcon getImage()
	{
		// Get the currently selected JLabel
		JLabel currentLabel = this.list.getSelectedNode();

		// If not null, return the image associated with this label
		if (currentLabel != null)
		{
			return (ImageIcon) currentLabel.getIcon();
		}

		return null;
	}

	/**
	 * Method getIndex. 
	 *
	 * @return int
	 */
	public int getIndex()
	{
		return this.list.getList().getSelectedIndex();
	}

	/**
	 * Method getPath. 
	 *
	 * @return String
	 */
	public String getPath()
	{
		return this.currentPath;
	}

	/**
	 * Method actionPerformed. 
	 *
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Dispatch the event
		handleSource(e.getSource());
	}

	/**
	 * Method handleSource. 
	 *
	 * @param source
	 */
	private void handleSource(Object source)
	{
		if (source == this.cancelButton)
		{
			this.rval = ID_CANCEL;
			this.dispose();
		}
		else if (source == this.clearButton)
		{
			// Clear the list and the preview
			this.list.removeAllNodes();
			this.iconPanel.setImage(null);
			this.enableControls();
		}
		else if (source == this.okButton)
		{
			this.rval = ID_OK;
			this.dispose();
		}
		else if (source == this.browseButton)
		{
			// Let the user pick a file
			Frame mainFrame = new Frame();
			FileDialog fDiag = new FileDialog( mainFrame, CommerceResources.getString("Image_Chooser_Dlg_Open") );
			fDiag.setFilenameFilter( new FilenameFilter(){
				public boolean accept (File dir, String s ) {
					String upperFile = s.toUpperCase();
					return ( upperFile.endsWith(".DLL")
							|| upperFile.endsWith(".EXE") 
							|| upperFile.endsWith(".ICO") );
				}
			});
			fDiag.setVisible( true );
			String fileName = null;
			
			if ( fDiag.getDirectory() != null && fDiag.getFile() != null )
			{
				fileName = fDiag.getDirectory() + 
						System.getProperty("file.separator").charAt(0) +
						fDiag.getFile();
			}
			mainFrame.dispose();
			if ( fileName != null )
			{
				// Create the file object
				File f = new File( fileName );
							
				// Get the icons and put them into a list
				this.list.removeAllNodes();
				this.iconPanel.setImage(null);	
	
				// Load the images if the file is a supported type
				String fString = f.toString().toUpperCase();
				if ((f.exists())
						&& (fString.endsWith(".DLL") || fString.endsWith(".EXE") || fString
								.endsWith(".ICO")))
				{
					this.currentPath = f.toString();
					this.pathLabel.setText(this.currentPath);

					this.images = this.converter
							.getImagesFromFile(this.currentPath);
					if ((this.images != null) && (this.images.length > 0))
					{
						this.list.removeAllNodes();
						this.addNodes(images);
					}
				}
			}
			
			this.enableControls();
	
							
		}
	}

	/**
	 * Method keyTyped. 
	 *
	 * @param e
	 */
	public void keyTyped(KeyEvent e)
	{}

	/**
	 * Method keyReleased. 
	 *
	 * @param e
	 */
	public void keyReleased(KeyEvent e)
	{
		if (e.getSource() == this.list.getList())
		{
			int selected = this.list.getSelectedIndex();
			if ((this.images != null) && (selected >= 0)
					&& (selected < this.images.length))
			{
				this.iconPanel.setImage(this.images[selected]);
			}
		}
	}

	/**
	 * Method keyPressed. 
	 *
	 * @param e
	 */
	public void keyPressed(KeyEvent e)
	{
		// See what we've got here
		Object source = e.getSource();

		// Get the key event
		int virtualKey = e.getKeyCode();

		// Now let's test to see if one of the control keys is pressed
		switch (virtualKey)
		{
			case KeyEvent.VK_ENTER:
				// Dispatch the event
				handleSource(source);
				break;

			case KeyEvent.VK_ESCAPE:
				// Dispatch the event
				handleSource(this.cancelButton);
				break;

			default:

				if (e.isControlDown())
				{
					switch (virtualKey)
					{
						case KeyEvent.VK_W:
							break;

						case KeyEvent.VK_I:
							break;

						case KeyEvent.VK_C:
							break;
					}
				}

				break;
		}
	}

	/**
	 * Method valueChanged. 
	 *
	 * @param e
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Set up the panel, and then perform additional processing if true
		if (e.getValueIsAdjusting())
		{
			this.iconPanel.setImage(this.images[this.list.getSelectedIndex()]);
		}

		// Enable the controls
		enableControls();
	}

	/**
	 * Method enableControls. 
	 */
	private void enableControls()
	{
		// Set the value as needed
		this.clearButton.setEnabled(this.list.getNumSelectedNodes() > 0);
	}

	/**
	 * Method paint. 
	 *
	 * @param g
	 */
	public void paint(Graphics g)
	{
		// Set the focus
		if (this.requestedFocus == false)
		{
			this.list.getList().requestFocus();
			this.requestedFocus = true;
		}

		// Call the super
		super.paint(g);
	}

	/**
	 * Method addNodes. 
	 *
	 * @param images
	 */
	private void addNodes(Image[] images)
	{
		Vector nodes = new Vector(images.length);

		for (int i = 0; i < images.length; i++)
		{
			// Create a node showing the image
			nodes.addElement(new NListNode("", new ImageIcon(images[i])));
		}

		// Add the nodes to the list
		this.list.addNodes(nodes);

		// Select the requested index, or the first node
		if (this.index < nodes.size())
		{
			this.list.getList().setSelectedIndex(this.index);
		}
		else if (nodes.size() > 0)
		{
			this.list.getList().setSelectedIndex(0);
		}

		// Put this image up on the main panel
		if (images.length > 0)
		{
			this.iconPanel.setImage(images[this.list.getSelectedIndex()]);
		}
	}
}
