/*
 * Builds and shows a modal AWT dialog that is either a message box or a form of text fields,
 * captions and one selection list, then reports the result. Callers add buttons, questions and
 * lists first and then call inputbox, msgbox, msgboxOK or msgboxYesNo, because the panels are laid
 * out from what was added. Showing runs on its own thread, so the display call returns at once. A
 * button press, Enter or Escape goes through actionPerformed or keyPressed into
 * closeDialogAndCallBack. That may close the dialog, then calls the parent's named method by
 * reflection with the answers as an XML string.
 */
package com.novell.nps.applets.chat;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

public class InputDialog implements Runnable, ActionListener, WindowListener, KeyListener, FocusListener
{
	/**
	 * Receives every action event before the dialog handles it, including the synthetic close
	 * request.
	 */
	private ActionListener moListener;
	/**
	 * Object whose public one-String-argument methods are called by name when a button fires; null
	 * means no callback is attempted.
	 */
	private Object moCallback;
	private Dialog moDialog;
	/**
	 * Action command sent for Escape and the window close box; it only closes the dialog if a
	 * button carries the same label.
	 */
	private String msCloseWindowCommand = "CloseRequested";
	private Frame moFrame;
	/**
	 * True when displayDialog had to create its own Frame, so that Frame is disposed together with
	 * the dialog.
	 */
	private boolean mbframeNotProvided;
	private Panel moButtonPanel = new Panel();
	private Panel moInputPanel = new Panel();
	private Panel moListPanel = null;
	private Color moColor;
	private Font moFont;
	private Font boldFont;
	private String msTitle;
	/**
	 * Running counter that gives each enabled question a distinct textfield name.
	 */
	private int miQNbr = 0;
	/**
	 * Screen position for the dialog; -1 means centre it on screen.
	 */
	private int mX = -1;
	private int mY = -1;
	private Vector mvQuestions = null;
	private Vector mvButtons = null;
	/**
	 * Values for the list entries, kept in the same order as the list items so a selected index
	 * maps to its value.
	 */
	private Vector mvListValues = null;
	/**
	 * Label of the button that currently has keyboard focus, or empty, used to decide what Enter
	 * triggers.
	 */
	private String msButtonWithFocus = "";
	private String msDefaultButton = "";

	/**
	 * Pairs a button label with the callback method name and whether pressing it closes the
	 * dialog.
	 */
	public class ButtonAction
	{
		private String msLabel;
		private String msCallbackMethod;
		private boolean mbCloseDialog;

		public ButtonAction(String label, String callbackMethod)
		{
			msLabel = label;
			msCallbackMethod = callbackMethod;
			mbCloseDialog = true;
		}

		public ButtonAction(String label, String callbackMethod, boolean bCloseDialog)
		{
			msLabel = label;
			msCallbackMethod = callbackMethod;
			mbCloseDialog = bCloseDialog;
		}

		public boolean closeDialog()
		{
			return mbCloseDialog;
		}

		public String getLabel()
		{
			return msLabel;
		}

		public String getCallbackMethod()
		{
			return msCallbackMethod;		
		}
	}
	
	/**
	 * One answer slot: a text field, a list, or a fixed hidden value, looked up by key when
	 * answers are collected.
	 */
	public class Question
	{
		String msQuestion = "";
		String msAnswer = "";
		String msKey = "";
		String msName = "";
		boolean mbHidden = false;
		Object theObject = null;
	
		public Question(String question, String answer, String key, String name, boolean hidden, Object object)
		{
			msQuestion = question;
			msAnswer = answer;
			msKey = key;
			msName = name;
			mbHidden = hidden;
			theObject = object;
		}

		public String getQuestion()
		{
			return msQuestion;
		}

		/**
		 * Reads live from the attached component, so the answer reflects the user's edits even
		 * after the dialog is disposed. For a multi-select list with indexes 0 and 2 selected and
		 * values "a","b","c", it returns "a:c". With no component, the stored answer is returned.
		 */
		public String getAnswer()
		{
			if(theObject instanceof TextField)
			{
				msAnswer = ((TextField)theObject).getText();
			}
			else if(theObject instanceof List)
			{
				String sValue = "";
				int[] iIndexes = ((List)theObject).getSelectedIndexes();
				for(int i = 0; i < iIndexes.length; i++)
				{
					int j = iIndexes[i];
					if(i > 0)
						sValue += ":";
					sValue += (String)mvListValues.elementAt(j);
				}
				msAnswer = sValue;
			}
			return msAnswer; 
		}

		public String getKey()
		{
			return msKey;
		}

		public String getName()
		{
			return msName; 
		}

		public boolean hidden()
		{
			return mbHidden;
		}

		public void setAnswer(String answer)
		{
			msAnswer = answer;
		}
	}

	/**
	 * The parent doubles as callback target, owner Frame if it is one, and action listener if it
	 * implements ActionListener. A null parent gives a dialog with no callback, as used for the
	 * error box.
	 */
	public InputDialog(Object parent, Color color, Font font, String title)
	{
		moCallback = parent;
		if(parent instanceof Frame)
		{
			setFrame((Frame)parent);
		}
		if(parent instanceof ActionListener)
		{
			setActionListener((ActionListener)parent);
		}

		moFont = font;
		// Bold variant of the caller's font for captions added with bold set.
		boldFont = new Font(moFont.getName(), Font.BOLD, moFont.getSize());
		moColor = color;
		msTitle = title;
		
		// One row and zero columns; rows are grown as captions and questions are added so each
		// component gets its own row in a single column.
		GridLayout gridLayout = new GridLayout(1, 0);
		moInputPanel.setLayout(gridLayout);
		moInputPanel.setBackground(moColor);

		// Two rows: buttons go in the first row between spacers, and displayDialog fills the
		// second row with spacers.
		gridLayout = new GridLayout(2, 2, 5, 0);
		moButtonPanel.setLayout(gridLayout);
		moButtonPanel.setBackground(moColor);
		Label lblSpacer = new Label();
		lblSpacer.setBackground(moColor);
		moButtonPanel.add(lblSpacer);

		mvQuestions = new Vector(20, 10);
		mvButtons = new Vector(10, 10);
		mvListValues = new Vector(20, 10);
	}

	/**
	 * Runs on the thread started by displayDialog; setVisible on a modal dialog blocks this
	 * thread, not the caller, until the dialog is hidden.
	 */
	public void run()
	{
		moDialog.setVisible(true);
	}

	public void focusGained( FocusEvent e )
	{
	    // which button has focus?
	    msButtonWithFocus = ((Button)e.getComponent()).getLabel();
	}

	public void focusLost( FocusEvent e )
	{
	    // none has focus
	    msButtonWithFocus = "";
	}

	/**
	 * Button presses and close requests arrive here; the listener is told first, then the matching
	 * button's close and callback logic runs.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if(moListener != null)
		{
			moListener.actionPerformed(evt);
		}
		closeDialogAndCallBack(evt.getActionCommand());
	}

	public void keyTyped(KeyEvent evt)
	{
		Object source;
		String restricted;

		source = evt.getSource();
		// A field's component name holds its forbidden characters, set in addQuestion; a null name
		// means unrestricted.
		if(source instanceof TextField)
		{
			TextField tf = (TextField)source;
			restricted = tf.getName();
			if (restricted==null) return;
			String typed = String.valueOf(evt.getKeyChar());
			if(restricted.indexOf(typed) > -1) // the character is restricted
			{
				String tfText = tf.getText();
				// Removes the character if it already reached the text, then consumes the event so
				// it is not inserted.
				if (tfText!=null && tfText.endsWith(typed))
				{
					tfText = tfText.substring(0,tfText.length()-1);
					tf.setText(tfText);
					tf.setCaretPosition(tf.getText().length());
				}
				evt.consume();
				
				// tell the user in a separate dialog titled ERROR
				InputDialog iDialog = new InputDialog(null, moColor, moFont, "ERROR");
				iDialog.setLocation(mX, mY);
				iDialog.msgboxOK("Cannot use the characters " + restricted + " in this field.");
			}
		}
	}

	/**
	 * Registered on buttons, text fields and the dialog, so Enter and Escape work wherever focus
	 * is.
	 */
	public void keyPressed(KeyEvent evt)
	{
		if (evt.getKeyCode()==KeyEvent.VK_ESCAPE)
		{
			fireCloseRequested();
		}
		else if (evt.getKeyCode()==KeyEvent.VK_ENTER)
		{
			// the focused button wins, otherwise the default button
			if (msButtonWithFocus.length()>0)
			{
				closeDialogAndCallBack(msButtonWithFocus);
			}
			else if (msDefaultButton.length()>0)
			{
				closeDialogAndCallBack(msDefaultButton);
			}
		}
	}

	public void keyReleased(KeyEvent evt)
	{

	}

    //fire the window close request
    private void fireCloseRequested()
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msCloseWindowCommand);
        actionPerformed(event);
    }
    
    //handle the WindowListener methods
    public void windowClosing(WindowEvent evt)
    {
        fireCloseRequested();
    }
    
    public void windowClosed(WindowEvent evt)
    {
    }
    
    public void windowDeiconified(WindowEvent evt)
    {
    }
    
    public void windowIconified(WindowEvent evt)
    {
    }
    
    public void windowOpened(WindowEvent evt)
    {
    }
    
    public void windowActivated(WindowEvent evt)
    {
    }
    
    public void windowDeactivated(WindowEvent evt)
    {
    }

	public void setActionListener(ActionListener listener)
	{
		moListener = listener;
	}

	public void setTitle(String title)
	{
		msTitle = title;
	}

	public void setFrame(Frame frame)
	{
		moFrame = frame;
	}

	public void setCloseWindowCommand(String command)
	{
		msCloseWindowCommand = command;
	}

	public void setLocation(int x, int y)
	{
		mX = x;
		mY = y;
	}
	
	public void addButton(String label)
	{
		addButton(label, "");
	}
	
	public void addButton(String label, String callbackMethod)
	{
		addButton(label, callbackMethod, true);
	}
	
	/**
	 * Each button adds one column to the button grid, and its label doubles as its action command
	 * and its lookup key in mvButtons. Two buttons with the same label resolve to the first one
	 * added.
	 */
	public void addButton(String label, String callbackMethod, boolean closeDialog)
	{
		Button button = new Button(label);
		button.setActionCommand(label);
		button.addActionListener(this);
		button.addKeyListener(this);
		button.addFocusListener(this);
		GridLayout gridLayout = (GridLayout) moButtonPanel.getLayout();
		gridLayout.setColumns(gridLayout.getColumns() + 1);
		moButtonPanel.setLayout(gridLayout);
		moButtonPanel.add(button);

		ButtonAction buttonA = new ButtonAction(label, callbackMethod, closeDialog);
		mvButtons.addElement(buttonA);
	}

	public void setDefaultButton(String label)
	{
		msDefaultButton = label;
	}

	public void addQuestion(String question)
	{
		addQuestion(question, question, "", true, false, null);
	}

	public void addQuestion(String question, String key)
	{
		addQuestion(question, key, "", true, false, null);
	}

	public void addQuestion(String question, String key, String defaultAnswer)
	{
		addQuestion(question, key, defaultAnswer, true, false, null);
	}

	public void addQuestion(String question, String key, String defaultAnswer, boolean enabled, boolean password)
	{
		addQuestion(question, key, defaultAnswer, enabled, password, null);
	}

	/**
	 * An enabled question gets an editable field that is registered as a Question. A disabled one
	 * only shows its default answer as a label and is stored as a hidden value under the same key.
	 */
	public void addQuestion(String question, String key, String defaultAnswer, boolean enabled, boolean password, String restricted)
	{
		Label lbl = new Label(" " + question);
		Label lblAnswer = new Label(" " + defaultAnswer);
		lbl.setBackground(moColor);
		TextField txt = new TextField(defaultAnswer, 50);

		// create a Question object.
		if(enabled)
		{
			Question Q = new Question(question, defaultAnswer, key, "textfield" + String.valueOf(miQNbr++), false, txt);
			mvQuestions.addElement(Q);
			txt.setBackground(Color.white);
			txt.addKeyListener(this);
			txt.setName(restricted);
			if(password)
			{
				txt.setEchoChar('*');
			}
		}
		else
		{
			lblAnswer.setBackground(moColor);
			addHidden(key, defaultAnswer);
		}

		GridLayout gridLayout = (GridLayout) moInputPanel.getLayout();
		// The panel starts with one row and no components, so the first question adds only one
		// row; later questions add two rows, one for the label and one for the field.
		if(gridLayout.getRows() == 1)
		{
			// this is the first question
			gridLayout.setRows(gridLayout.getRows() + 1);
		}
		else
		{
			gridLayout.setRows(gridLayout.getRows() + 2);
		}
		moInputPanel.setLayout(gridLayout);
		moInputPanel.add(lbl);
		
		if(enabled)
		{
			moInputPanel.add(txt);
		}				
		else
		{
			moInputPanel.add(lblAnswer);
		}
	}

	public void addCaption(String caption)
	{	
		addCaption(caption, false);
	}

	public void addCaption(String caption, boolean bold)
	{	
		Label lbl = new Label(" " + caption);
		if(bold)
		{
			lbl.setFont(boldFont);
		}
		lbl.setBackground(moColor);

		GridLayout gridLayout = (GridLayout) moInputPanel.getLayout();
		gridLayout.setRows(gridLayout.getRows() + 1);
		moInputPanel.setLayout(gridLayout);

		moInputPanel.add(lbl);
	}

	public void addList(String caption, String key, String XMLItems, int rows)
	{
		addList(caption, key, XMLItems, rows, false);
	}
	/**
	 * Items are read from repeated Item elements, each with Display text and an optional Value;
	 * the value falls back to the display text when empty. The list gets its own panel, which
	 * displayDialog puts in the centre. Its answer is collected under the given key.
	 */
	public void addList(String caption, String key, String XMLItems, int rows, boolean multiple)
	{
		addCaption(caption);
		List lst = new List(rows);
		if(multiple)
			lst.setMultipleMode(true);
		//parse the XML items into list entries and their values
		MiniXMLParser oParseRow = new MiniXMLParser();
		MiniXMLParser oParseVal = new MiniXMLParser();
		String sRow = oParseRow.parseTag(XMLItems,"Item");
		while(sRow.length() > 0)
		{
			String sDisplay = oParseVal.parseTag(sRow,"Display");
			lst.addItem(sDisplay);
			String sValue = oParseVal.parseTag(sRow,"Value");
			if(sValue.length() > 0)
				mvListValues.addElement((Object)sValue);
			else
				mvListValues.addElement((Object)sDisplay);

			sRow = oParseRow.parseNextTag(XMLItems,"Item");
		}
		moListPanel = new Panel();
		moListPanel.setLayout(new GridLayout(1,1));
		moListPanel.setBackground(moColor);
		moListPanel.add(lst);

		Question Q = new Question(caption, "", key, "list", false, (Object)lst);
		mvQuestions.addElement(Q);
		// The first entry is preselected only when there are at least two entries.
		if(lst.getItemCount() > 1)
			lst.select(0);
	}
	
	/**
	 * Stores a fixed key and value that is sent back in the answer XML without being shown.
	 */
	public void addHidden(String key, String value)
	{
		Question Q = new Question("", value, key, "Hidden", true, null);
		mvQuestions.addElement(Q);
	}
	
	public void inputbox()
	{
		displayDialog("", true);
	}

	public void msgbox(String message)
	{
		displayDialog(message, false);
	}

	/**
	 * OK is made the default button, so Enter closes the box even when no button has focus.
	 */
	public void msgboxOK(String message)
	{
		addButton("OK", "");
		msDefaultButton = "OK";
		msgbox(message);
	}

	public void msgboxYesNo(String message)
	{
		addButton("Yes", "");
		addButton("No", "");
		msgbox(message);
	}
	
	/**
	 * Returns the answer of the first question with this key, or an empty string when no key
	 * matches.
	 */
	public String getAnswer(String key)
	{
		Enumeration enumeration = mvQuestions.elements();
		while(enumeration.hasMoreElements())
		{
			Question Q = (Question)enumeration.nextElement();
			if(Q.getKey().compareTo(key) == 0)
			{
				return Q.getAnswer();
			}
		}
		return "";
	}
	
	/**
	 * Builds a new Dialog each time from the panels prepared earlier. It creates an owner Frame if
	 * none was given.
	 */
	private void displayDialog(String message, boolean inputbox)
	{
		if(moFrame == null)
		{
			moFrame = new Frame();
			mbframeNotProvided = true;
		}
		else
		{
			mbframeNotProvided = false;
		}
		moDialog = new Dialog(moFrame, true);
		moDialog.addWindowListener(this);
		moDialog.addKeyListener(this);
		moDialog.setTitle(msTitle);
		moDialog.setLayout(new BorderLayout(5, 5));
		moDialog.setBackground(moColor);
		moDialog.setFont(moFont);
		Label lblSpacer = new Label();
		lblSpacer.setBackground(moColor);
		// The trailing spacer ends the first row of the button grid. For two buttons, the columns
		// grow from 2 to 4: spacer, Yes, No and this spacer fill row one, and the loop adds four
		// spacers for row two, giving eight cells.
		moButtonPanel.add(lblSpacer);

		GridLayout buttonPanelLayout = (GridLayout) moButtonPanel.getLayout();

		int i = buttonPanelLayout.getColumns();
		while(i-- > 0)
		{
			lblSpacer = new Label();
			lblSpacer.setBackground(moColor);
			moButtonPanel.add(lblSpacer);
		}

		if(inputbox)
		{
			// this is an inputbox
			if(moListPanel != null)
			{
				moDialog.add("North", moInputPanel);
				moDialog.add("Center", moListPanel);
			}
			else
			{
				// Adds a blank row under the questions when there is no list.
				addCaption("");
				moDialog.add("Center", moInputPanel);
			}
		}
		else
		{
			// this is a messagebox
			Panel messagePanel = createMultiLinePanel(" " + message);
			messagePanel.setBackground(moColor);
			moDialog.add("Center", messagePanel);
		}
		moDialog.add("South", moButtonPanel);
		moDialog.pack();
		moDialog.setBackground(moColor);
		// Sizes are fixed after pack so the minimum and screen limits override the packed size.
		enforceMinimumSize(moDialog, 200, 100);
		centerWindow(moDialog);
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Closes and disposes the dialog only when a matching button allows it. The callback runs
	 * either way, so a button that keeps the dialog open can still report answers.
	 */
	private void closeDialogAndCallBack(String clickedButton)
	{
		ButtonAction buttonA;

		Enumeration enumeration = mvButtons.elements();
		while(enumeration.hasMoreElements())
		{
			buttonA = (ButtonAction)enumeration.nextElement();
			if(buttonA.getLabel().compareTo(clickedButton) == 0)
			{
				// this is our button
				if(buttonA.closeDialog())
				{
					moDialog.setVisible(false);
					moDialog.dispose();

					// if this frame was created in memory, then dispose of it
					if(mbframeNotProvided)
					{
						moFrame.dispose();
					}
				}
				break;
			}
		}

		//now call the call back.		
		if(moCallback != null)
		{
			callbackMethod(clickedButton);
		}
	}

	/**
	 * Looks up a public method named by the button, with one String parameter, on the callback's
	 * class. An empty or unknown name makes getMethod throw, and the catch swallows that, so
	 * nothing is called.
	 */
	private void callbackMethod(String buttonLabel)
	{
		ButtonAction buttonA;

		Enumeration enumeration = mvButtons.elements();
		while(enumeration.hasMoreElements())
		{
			buttonA = (ButtonAction)enumeration.nextElement();
			if(buttonA.getLabel().compareTo(buttonLabel) == 0)
			{
				try
				{
					Class[] argumentTypes = new Class[]{ String.class };
					Object[] argumentValue = new Object[]{ constructAnswerXML(buttonLabel) };
					Class c = moCallback.getClass();
					Method method = c.getMethod(buttonA.getCallbackMethod(), argumentTypes);
					method.invoke(moCallback, argumentValue);
				}
				catch(Exception e)
				{
				}

				break;
			}
		}
	}	

	/**
	 * Produces one element per question, named by its key, plus the pressed button. For key "name"
	 * with answer "Bob" and button OK, the result is
	 * <Answer><name>Bob</name><Button>OK</Button></Answer>. Only the answers pass through the
	 * cleanup; keys and the label are inserted as given.
	 */
	private String constructAnswerXML(String buttonLabel)
	{
		StringCleanup oStringCleanup = new StringCleanup();
		String sXML = "<Answer>";
		Enumeration enumeration = mvQuestions.elements();
		while(enumeration.hasMoreElements())
		{
			Question Q = (Question)enumeration.nextElement();
			sXML += "<" + Q.getKey() + ">" + oStringCleanup.Cleanup(Q.getAnswer(), false) + "</" + Q.getKey() + ">";
		}
		sXML += "<Button>" + buttonLabel + "</Button>";
		sXML += "</Answer>";

		return sXML;
	}	

	private Panel createMultiLinePanel(String message)
	{
		Panel mainPanel = new Panel();
		mainPanel.setBackground(moColor);
		GridBagLayout gbLayout = new GridBagLayout();
		mainPanel.setLayout(gbLayout);
		addMultilineString(message, mainPanel);
		return mainPanel;
	}

	/**
	 * Each line becomes its own centred label on its own row, framed by blank labels above and
	 * below. "a\nb" yields blank, "a", "b" and blank; a trailing newline adds no extra line.
	 */
	private void addMultilineString(String message, Container container)
	{
		GridBagConstraints constraints = getDefaultConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 0, 0, 0);
		GridBagLayout gbLayout = (GridBagLayout) container.getLayout();

		Label label = new Label();
		label.setBackground(moColor);
		gbLayout.setConstraints(label, constraints);
		container.add(label);

		constraints.anchor = GridBagConstraints.CENTER;
		while(message.length() > 0)
		{
			int newLineIndex = message.indexOf('\n');
			String line;
			if(newLineIndex >= 0)
			{
				line = message.substring(0, newLineIndex);
				message = message.substring(newLineIndex + 1);
			}
			else
			{
				line = message;
				message = "";
			}
			label = new Label(line);
			label.setBackground(moColor);
			gbLayout.setConstraints(label, constraints);
			container.add(label);
		}
		label = new Label();
		label.setBackground(moColor);
		gbLayout.setConstraints(label, constraints);
		container.add(label);
	}
    
	private GridBagConstraints getDefaultConstraints()
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(4, 4, 4, 4);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		return constraints;
	}

	/**
	 * Shrinks the window to the screen first, then centres it or uses the stored position. A
	 * 200x100 dialog on a 1024x768 screen lands at (412, 334).
	 */
	private void centerWindow(Window win)
	{
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

		//if screen is smaller than dialog, shrink the dialog
		if(screenDim.width < win.getSize().width)
		{
			win.setSize(screenDim.width, win.getSize().height);
		}
		if(screenDim.height < win.getSize().height)
		{
			win.setSize(win.getSize().width, screenDim.height);
		}

		if(mX < 0)
		{
			// center the window
			int x = (screenDim.width - win.getSize().width) / 2;
			int y = (screenDim.height - win.getSize().height) / 2;
			win.setLocation(x, y);
		}
		else
		{
			win.setLocation(mX, mY);
		}
	}

	private void enforceMinimumSize(Component comp, int minWidth, int minHeight)
	{
		if(comp.getSize().width < minWidth)
		{
			comp.setSize(minWidth, comp.getSize().height);
		}
		if(comp.getSize().height < minHeight)
		{
			comp.setSize(comp.getSize().width, minHeight);
		}
	}
}
