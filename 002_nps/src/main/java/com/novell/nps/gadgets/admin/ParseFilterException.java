/*
 * IOException carrying its message plus an integer, both kept in public fields.
 */
package com.novell.nps.gadgets.admin;

import java.io.IOException;

class ParseFilterException
    extends IOException {

  public String m_par1 = null;
  public int m_par2 = 0;

  public ParseFilterException(String par1, int par2){
    super(par1);
    m_par1 = par1;
    m_par2 = par2;
  }
}
