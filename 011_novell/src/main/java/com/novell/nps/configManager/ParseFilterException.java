package com.novell.nps.configManager;

import java.io.IOException;

/**
 * Thrown when a dynamic group filter can not be parsed.
 */
public class ParseFilterException extends IOException {

  public String m_sMessage = null;
  public int m_iPosition = 0;

  public ParseFilterException(String message, int position){
    super(message);
    m_sMessage = message;
    m_iPosition = position;
  }
}
