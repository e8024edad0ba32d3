package com.novell.desnap.utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//a plain document that limits the length of its text
public class JTextFieldLimit extends PlainDocument
{
	private int limit;
	public String inputString;
	public int limitReached = 0;
	
	//constructor
	public JTextFieldLimit(int i)
	{
		super();
		limit = i;
		inputString = null;
	}
	
	public void insertString(int offset, String str, AttributeSet attr)
		throws BadLocationException
	{
		if (str == null)
		{
			return;
		}
		if ((getLength() + str.length()) < limit)
		{
			super.insertString(offset, str, attr);
		}
		else if ((getLength() + str.length()) == limit)
		{
			super.insertString(offset, str, attr);
			inputString = super.getText(0, getLength());
			//if the text in question is the correct length
			limitReached = limit;
			//validate the completed entry
			this.CheckValid();
		}
	}
	
	//returns the string
	public String getString()
	{
		return inputString;
	}
	
	//returns the limit
	public int getLimit()
	{
		return limit;
	}
	
	public boolean CheckValid()
	{
		return true;
	}
}
