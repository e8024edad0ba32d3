/*
 * Validates a licence key once its text field is full, then unlocks the registration controls.
 * JTextFieldLimit calls CheckValid when the typed text reaches the length limit. CheckValid first
 * checks the key's shape character by character. It then hands the key to ParseLicense, which
 * gives the class and the decoded quantity. The result is shown in the type and quantity labels
 * and kept in licClass and licQty, which RetClass and RetQty expose.
 */
package com.novell.desnap.utilities;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckLicense extends JTextFieldLimit
{
	private JLabel type = null;
	private JLabel quantity = null;
	private JLabel serialLabel = null;
	private JLabel nameLabel = null;
	private JTextField serialField = null;
	private JTextField nameField = null;
	private JButton okButton = null;
	private String oName = null;
	/**
	 * Class code set by CheckValid: 0 until a key has been checked, 1 ENTERPRISE, 2 LIMITED, 3
	 * TRIAL, 4 shape valid but class or quantity rejected.
	 */
	private int licClass = 0;
	private int licQty = 0;
	
	public CheckLicense(int limit, JLabel type, JLabel quantity, JLabel serialLabel, JLabel nameLabel, JTextField serialField, JTextField nameField, JButton okButton, String oName)
	{
		super(limit);
		this.type = type;
		this.quantity = quantity;
		// The quantity label is cleared at once, so no stale text shows before the first full key
		// is entered.
		quantity.setText("");
		this.serialLabel = serialLabel;
		this.nameLabel = nameLabel;
		this.serialField = serialField;
		this.nameField = nameField;
		this.okButton = okButton;
		this.oName = oName;
	}
	
	//check to make sure the license is valid
	public boolean CheckValid()
	{
		// The shape checks that follow read positions 0 to 8 directly, so inputString must hold at
		// least nine characters.
		String substr = new String();
		int flag = 0;
	
		//if hypens arent in certain positions
		if((inputString.charAt(4) != '-') || (inputString.charAt(8) != '-'))
		{
			quantity.setText(" ");
			type.setText("INVALID");
			return false;
		}
		//check that positions 5 to 7 are letters
		if(Character.isLetter(inputString.charAt(5)))
		{
			if(Character.isLetter(inputString.charAt(6)))
			{
				if(Character.isLetter(inputString.charAt(7)))
				{
					flag = 1;
				}
				else
				{
					quantity.setText(" ");
					type.setText("INVALID");
					return false;
				}
			}
			else
			{
				quantity.setText(" ");
				type.setText("INVALID");
				return false;
			}
		}
		else
		{
			quantity.setText(" ");
			type.setText("INVALID");
			return false;
		}
		//make sure the rest are alphanumeric
		for(int i = 0; i < 4; i++)
		{
			if(Character.isLetterOrDigit(inputString.charAt(i)))
			{
				flag = 1;
			}
			else
			{
				quantity.setText(" ");
				type.setText("INVALID");
				return false;
			}
		}
		// The tail, positions 9 to 13, is checked only as far as the key actually reaches.
		for(int i = 9; i < 14 && i < inputString.length(); i++)
		{
			if(Character.isLetterOrDigit(inputString.charAt(i)))
			{
				flag = 1;
			}
			else
			{
				quantity.setText(" ");
				type.setText("INVALID");
				return false;
			}
		}
		// ParseClass takes the token between the first two hyphens: ENT, CLA or NFR in either
		// all-upper or all-lower case, and anything else counts as invalid.
		ParseLicense pl = new ParseLicense(inputString);
		String sType = pl.ParseClass();
		//if type is ENTERPRISE
		if(sType.compareTo("ENTERPRISE") == 0)
		{
			type.setText("ENTERPRISE");
			int ent = pl.ParseQ();
			//if the valid q is returned
			if(ent == 0)
			{
				quantity.setText("Unlimited");
				serialLabel.setEnabled(true);
				nameLabel.setEnabled(true);
				serialField.setEnabled(true);
				nameField.setEnabled(true);
				nameField.setText(oName);
				okButton.setEnabled(true);	
				licClass = 1;				
			}
			else
			{
				quantity.setText(" ");
				type.setText("INVALID");
				licClass = 4;
			}
		}
		//Class
		else if(sType.compareTo("LIMITED") == 0)
		{
			type.setText("LIMITED");
			int lim = pl.ParseQ();
			//if there was an error
			if(lim == 0 || (lim % 5) != 0)
			{
				// Only nonzero multiples of 5 are allowed: 25 is kept, 12 becomes -100 and is
				// rejected. ParseQ's own failure value, -100, passes the modulo test but still
				// falls into the rejected branch below.
				lim = -100;
			}
			//if there was no error
			if(lim != -100)
			{
				quantity.setText(String.valueOf(lim));
				serialLabel.setEnabled(true);
				nameLabel.setEnabled(true);
				serialField.setEnabled(true);
				nameField.setEnabled(true);
				nameField.setText(oName);
				okButton.setEnabled(true);
				licClass = 2;	
				licQty = lim;			
			}
			else
			{
				quantity.setText(" ");
				type.setText("INVALID");
				licClass = 4;	
			}
		}
		else if(sType.compareTo("TRIAL") == 0)
		{
			type.setText("TRIAL");
			int trail = pl.ParseQ();
			//if the trial number is returned
			if(trail == 5)
			{
				quantity.setText(String.valueOf(trail));
				serialLabel.setEnabled(true);
				nameLabel.setEnabled(true);
				serialField.setEnabled(true);
				nameField.setEnabled(true);
				nameField.setText(oName);
				okButton.setEnabled(true);
				licClass = 3;
				licQty = trail;
			}
			else
			{
				quantity.setText(" ");
				type.setText("INVALID");
				licClass = 4;
			}
		}
		else
		{
			quantity.setText(" ");
			type.setText("INVALID");
			licClass = 4;
		}
		// True means only that the shape passed. A rejected class or quantity still returns true,
		// with licClass set to 4.
		return true;
	}
	
	/**
	 * Holds 0 until CheckValid has run.
	 */
	public int RetClass()
	{
		return licClass;
	}
	
	public int RetQty()
	{
		return licQty;
	}
}
