package com.novell.nps.configManager;

import java.io.IOException;

/**
 * Thrown when a dynamic group filter can not be parsed.
 */
public class ParseFilterException extends IOException {

  public String m_par1 = null;
  public int m_par2 = 0;

  public ParseFilterException(String par1, int par2){
    super(par1);
    m_par1 = par1;
    m_par2 = par2;
  }
}
