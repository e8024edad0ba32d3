/*
 * The chat history of a MsgChat window: lines of text, each drawn in its own colours, with the
 * newest line at the bottom and older ones scrolling off the top. Colours are hex RGB strings such
 * as "2E8B57". append adds a line in one colour; appendChatText adds a speaker's name in one colour
 * followed by the text in another.
 */
package com.novell.nps.applets.chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class ChatTextArea extends Canvas
{
	/** one Object[] {name, name colour, text, text colour} a line */
	private Vector m_lines = new Vector();

	public ChatTextArea()
	{
		setBackground(Color.white);
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				repaint();
			}
		});
	}

	public void append(String text, String color)
	{
		appendChatText(text, color, "", color);
	}

	public synchronized void appendChatText(String name, String nameColor, String text, String textColor)
	{
		m_lines.addElement(new Object[] {name, nameColor, text, textColor});
		repaint();
	}

	public synchronized void paint(Graphics g)
	{
		FontMetrics fm = g.getFontMetrics();
		int y = getSize().height - fm.getDescent() - 2;
		for (int i = m_lines.size() - 1; i >= 0 && y > 0; i--, y -= fm.getHeight())
		{
			Object[] line = (Object[])m_lines.elementAt(i);
			String name = (String)line[0];
			g.setColor(new Color(Integer.parseInt((String)line[1], 16)));
			g.drawString(name, 2, y);
			g.setColor(new Color(Integer.parseInt((String)line[3], 16)));
			g.drawString((String)line[2], 2 + fm.stringWidth(name + " "), y);
		}
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(300, 150);
	}
}
