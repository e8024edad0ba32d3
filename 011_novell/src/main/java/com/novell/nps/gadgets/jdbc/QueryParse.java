/*
 * Walks a lowercased copy of a SQL-like query once, from left to right, and hands back one parsed
 * piece per call: each select attribute, then each where condition, then each order-by attribute.
 * One cursor, m_start, and three phase flags carry the state between calls, so a caller keeps
 * calling GetNextItem with the same array until it returns false. Keywords are matched on the
 * lowercase copy, but the returned text is cut from the original string at the same offsets, which
 * keeps its case.
 */
package com.novell.nps.gadgets.jdbc;

/** 
 * Query Parsing.
 * 
 */
class QueryParse
{
	String m_sQuery = null;
	String m_sOriginalQuery = null;
	/**
	 * The cursor and end offset are applied to both the lowercase and the original string alike.
	 */
	int m_start = 0; 
	int m_end = 0;
	/**
	 * These phase flags are only ever set to true, never cleared, so the parse moves forward
	 * through select, then where, then order by.
	 */
	boolean m_select = false;
	boolean m_where = false;
	boolean m_order = false;

	/** 
	 * Non-default Constructor.
	 */
	public QueryParse(java.lang.String sQuery) 
	{
		m_sQuery = sQuery;
		m_sOriginalQuery = sQuery;
		// Only the lowercase copy is searched; m_sOriginalQuery is kept so that returned names and
		// values keep their case.
		m_sQuery = m_sQuery.toLowerCase();
		m_start = 0; 
		m_end = m_sQuery.length();
		m_select = false;
		m_where = false;
		m_order = false;
	}

	/** 
	* Return true when at the end of the query.
	*/
	public boolean AtTheEnd()
	{
		if (m_start >= m_end)
			return true;
		return false;
	}

	/** 
	* Return next query item.
	* A query is broken into "segment" and "value" pairs.
	* Returns false when no further item can be parsed.
	*/
	public boolean GetNextItem(
		String [] sAr)
	{
		// sAr needs at least six slots because where items fill indexes 0 to 5, 5 holding a quote
		// when the value was quoted. Select and order items fill only 0 and 1, so the higher slots
		// keep values from earlier calls.
		int t = 0;
		String sStr = null;

		if (m_start >= m_end)
			return false;

		if (m_select == false)
		{
			m_start = m_sQuery.indexOf("select");
			if (m_start == -1)
			{
				m_start = m_end;
				return false; 
			}
			// Skips "select" plus one more character. For "select cn, mail from x", the cursor
			// lands on index 7, the 'c'.
			m_start += 7;
			m_select = true;
		}

		while (true)
		{
			if (m_where == false)
			{
				// Skip separators before the current attribute.
				while (m_sQuery.charAt(m_start) == ' ' ||
					m_sQuery.charAt(m_start) == ',')
				{
					m_start++;
					if (m_start >= m_end)
						return false; 
				}
				t = m_start;
				while (t < m_end)
				{
					if (m_sQuery.charAt(t) != ' ' && m_sQuery.charAt(t) != ',')
						++t;
					else
						break;
				}
				sStr = m_sQuery.substring(m_start, t);
				// "from" moves the parse into the where section by jumping past the next "where",
				// and parsing ends if there is none. A bare "where" switches over directly.
				if (sStr.equals("from") || sStr.equals("where"))
				{
					if (sStr.equals("from") == true)
					{
						t = m_sQuery.indexOf("where", t);
						if (t == -1)
						{
							m_start = m_end;
							return false;
						}
						t += 5;
					}
					m_start = t;
					m_where = true;
					break;
				}
				// Return current item.
				sAr[0] = "select";
				// For "select cn, mail", the first call returns {"select","cn"} and leaves the
				// cursor on the comma, which the next call skips.
				sAr[1] = m_sOriginalQuery.substring(m_start, t);
				m_start = t;
				return true;
			}
			break;
		}

		while (true)
		{
			if (m_order == false)
			{
				// Skip spaces before the current attribute.
				while (m_sQuery.charAt(m_start) == ' ')
				{
					m_start++;
					if (m_start >= m_end)
						return false; 
				}

				// Check for a leading "and" or "or" pattern.
				String sCompOp = "";
				String sValue = null;
				String sAttr = null;
				String sComp = null;
				boolean bAndOr = false;

				// Check to see if there are at least 4 characters left.
				// If there aren't then there are no more AndOr's to check.
				if ((m_end - m_start) > 3)
				{
					// First check for "and ".
					if (m_sQuery.substring(m_start,m_start+4).equals("and "))
					{
						sCompOp = "And";
						m_start += 4;
						bAndOr = true;
					}
					// Then check for "or ".
					else if (m_sQuery.substring(m_start,m_start+3).equals("or "))
					{
						sCompOp = "Or";
						m_start += 3;
						bAndOr = true;
					}
					if (bAndOr == true)
					{
						// Skip spaces before the current attribute.
						while (m_sQuery.charAt(m_start) == ' ')
						{
							m_start++;
							if (m_start >= m_end)
								return false; 
						}
					}
				}
				t = m_start;
				// A quoted attribute runs to the closing quote and may contain spaces; an unquoted
				// one stops at a space or at the start of an operator.
				if (m_sQuery.charAt(t) != '\'')
				{
					while (t < m_end)
					{
						char ch = m_sQuery.charAt(t);
						if (ch != ' ' && ch != '=' &&
							ch != '<' && ch != '>')
						{
							++t;
						}
						else
							break;
					}
				}
				else
				{
					m_start +=1;
					t = m_sQuery.indexOf('\'', m_start);
					if (t == -1)
					{
						m_start = m_end;
						return false;
					}
				}
				if (m_start >= m_end)
					return false;
				sAttr = m_sQuery.substring(m_start, t);
				// sAttr is used only for the "order" check; sComp is the attribute text that is
				// returned.
				sComp = m_sOriginalQuery.substring(m_start, t);
				m_start = t;
				if (m_sQuery.charAt(m_start) == '\'')
				{
					m_start +=1;
				}

				// Check for sort by.
				// If found search string is over.
				if (sAttr.equals("order") == true)
				{
					m_start = m_sQuery.indexOf("by", m_start);
					if (m_start == -1)
					{
						m_start = m_end;
						return false;
					}
					m_start +=2;
					if (m_start >= m_end)
						return false;
					m_order = true;
					break;
				}

				// Skip spaces before the comparison operator.
				while (m_sQuery.charAt(m_start) == ' ')
				{
					m_start++;
					if (m_start >= m_end)
						return false; 
				}

				// Keep the And/Or connector for the returned item.
				String sComp2 = null;

				// sComp2 holds "And" or "Or" when a connector came before this condition, and is
				// empty for the first one.
				if (bAndOr == true)
				{
					sComp2 = sCompOp;
				}
				else
				{
					sComp2 = "";
				}

				// Check for a comparison operator
				if (m_sQuery.charAt(m_start) == '=')
				{
					sCompOp = "=";
					m_start++;
				}
				else if (m_sQuery.charAt(m_start) == '<')
				{
					// Two-character operators are tested before their one-character prefixes, so
					// "<=" is never read as "<".
					if (m_sQuery.charAt(m_start + 1) == '>')
					{
						sCompOp = "<>";
						m_start += 2;
					}
					else if (m_sQuery.charAt(m_start + 1) == '=')
					{
						sCompOp = "<=";
						m_start += 2;
					}
					else
					{
						sCompOp = "<";
						m_start +=1;
					}
				}
				else if (m_sQuery.charAt(m_start) == '>')
				{
					if (m_sQuery.charAt(m_start + 1) == '=')
					{
						sCompOp = ">=";
						m_start += 2;
					}
					else
					{
						sCompOp = ">";
						m_start +=1;
					}
				}
				else if (m_sQuery.charAt(m_start) == 'l')
				{
					// Each keyword check needs at least one character after the keyword, so for
					// "like" at least five characters must remain.
					if ((m_end - m_start) < 5)
					{
						m_start = m_end;
						return false;
					}
					if (!m_sQuery.substring(m_start,m_start+4).equals("like"))
					{
						m_start = m_end;
						return false;
					}
					sCompOp = "like";
					m_start += 4;
				}
				else if (m_sQuery.charAt(m_start) == 'n')
				{
					if ((m_end - m_start) < 9)
					{
						m_start = m_end;
						return false;
					}
					if (!m_sQuery.substring(m_start,m_start+8).equals("not like"))
					{
						m_start = m_end;
						return false;
					}
					sCompOp = "not like";
					m_start += 8;
				}
				else if (m_sQuery.charAt(m_start) == 'i')
				{
					if ((m_end - m_start) < 8)
					{
						m_start = m_end;
						return false;
					}
					if (m_sQuery.substring(m_start,m_start+7).equals("is null"))
					{
						sCompOp = "Is Null";
						// The cursor moves past only "is " and stays on "null", which the value
						// step below then reads as the value.
						m_start += 3;
					}
					else
					{
						if ((m_end - m_start) < 12)
						{
							m_start = m_end;
							return false;
						}
						if (m_sQuery.substring(m_start,m_start+11).equals("is not null"))
						{
							sCompOp = "Is Not Null";
							m_start += 7;
						}
						else
						{
							m_start = m_end;
							return false;
						}
					}
				}
				else
				{
					m_start = m_end;
					return false;
				}

				// Check for the value.
				while (m_sQuery.charAt(m_start) == ' ')
				{
					m_start++;
					if (m_start >= m_end)
						return false; 
				}
				t = m_start;
				// An unquoted value ends at the first space. A quoted one runs to the closing
				// quote, so "cn = 'John Smith'" gives the value John Smith, and 'O''Brien' O'Brien.
				if (m_sQuery.charAt(t) != '\'')
				{
					while (t < m_end)
					{
						if (m_sQuery.charAt(t) != ' ')
							++t;
						else
							break;
					}
				}
				else
				{
					m_start +=1;
					t = m_sQuery.indexOf('\'', m_start);
					// a quote written twice stands for one in the value
					while (t != -1 && t + 1 < m_end && m_sQuery.charAt(t + 1) == '\'')
						t = m_sQuery.indexOf('\'', t + 2);
					if (t == -1)
					{
						m_start = m_end;
						return false;
					}
				}
				sValue = m_sOriginalQuery.substring(m_start, t);
				m_start = t;
				// a quoted value is a literal, never another column
				sAr[5] = null;
				if (m_start < m_end && m_sQuery.charAt(m_start) == '\'')
				{
					m_start +=1;
					sAr[5] = "'";
					sValue = sValue.replace("''", "'");
				}

				// Return current item.
				sAr[0] = "where";
				sAr[1] = sComp2;
				sAr[2] = sComp;
				sAr[3] = sCompOp;
				sAr[4] = sValue;
				return true;
			}
			break;
		}

		// Must be a sort operator.
		while (m_sQuery.charAt(m_start) == ' ')
		{
			m_start++;
			if (m_start >= m_end)
				return false; 
		}
		t = m_start;
		while (t < m_end)
		{
			char c = m_sQuery.charAt(t);
			if (c != ' ' && c != ',')
				++t;
			else
				break;
		}
		// Return current item.
		sAr[0] = "order";
		sAr[1] = m_sOriginalQuery.substring(m_start, t);
		m_start = t;
		if (m_start < m_end)
		{
			if (m_sQuery.charAt(m_start) == ' ')
			{
				while (true)
				{
					if (m_sQuery.charAt(m_start) != ' ')
						break;
					m_start++;
					if (m_start >= m_end)
						return false; 
				}

				// Check for asc/desc.
				if ((m_end - m_start) >= 3)
				{
					if (m_sQuery.substring(m_start,m_start+3).equals("asc"))
						m_start += 3;
					else if ((m_end - m_start) >= 4)
					{
						if (m_sQuery.substring(m_start,m_start+4).equals("desc"))
							m_start += 4;
						else
						{
							m_start = m_end;
							return false;
						}
						String sDesc = new String("~");
						sAr[1] = sDesc + sAr[1];
					}
				}
			}
			// Check for a multi-attribute sort.
			if (m_start < m_end)
			{
				// A trailing comma is consumed so that the next call starts at the next sort
				// attribute.
				if (m_sQuery.charAt(m_start) == ',')
				{
					m_start +=1;
				}
			}
		}
		return true;
	}
}
