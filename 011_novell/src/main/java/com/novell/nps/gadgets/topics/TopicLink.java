/*
 * Turns one tilde-separated LINK configuration entry into a bookmark link, renders it as XML, and
 * rebuilds the entry from a submitted form. The constructor and updateLink use the same field
 * order, desc~topic~url~priority~hidden, so the string updateLink writes is parsed back the same
 * way on the next load.
 */
package com.novell.nps.gadgets.topics;

import com.novell.nps.gadgetManager.XmlUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class TopicLink {
  String desc = "";
  String topic = "";
  String url = "";
  int priority = 999;
  boolean hidden = false;
  /**
   * Each field is cut at the next tilde, and the last field present takes the rest of the string,
   * while absent fields keep their defaults. For "Mail~Work", desc is "Mail", topic is "Work", url
   * stays "" and priority stays 999. Text after a fifth tilde is ignored.
   */
  public TopicLink(String linkConfig) {
    int index = linkConfig.indexOf("~");
    if(index != -1) {
      desc = linkConfig.substring(0, index);
      if(index < linkConfig.length()) {
        linkConfig = linkConfig.substring(index + 1);
      }
      index = linkConfig.indexOf("~");
      if(index != -1) {
        topic = linkConfig.substring(0, index);
        if(index < linkConfig.length()) {
          linkConfig = linkConfig.substring(index + 1);
        }
        index = linkConfig.indexOf("~");
        if(index != -1) {
          url = linkConfig.substring(0, index);
          if(index < linkConfig.length()) {
            linkConfig = linkConfig.substring(index + 1);
          }
          index = linkConfig.indexOf("~");
          if(index != -1) {
            // Priority and hidden are parsed in one try block, so for "a~b~c~x~true" the failed
            // integer parse leaves priority at 999 and hidden false.
            try {
              priority = (new Integer(linkConfig.substring(0, index))).intValue();
              if(index < linkConfig.length()) {
                linkConfig = linkConfig.substring(index + 1);
              }
              index = linkConfig.indexOf("~");
              if(index != -1) {
                hidden = (new Boolean(linkConfig.substring(0, index))).booleanValue();
                if(index < linkConfig.length()) {
                  linkConfig = linkConfig.substring(index + 1);
                }
              }
              else {
                hidden = (new Boolean(linkConfig)).booleanValue();
              } 
            }
            catch(Exception e) {
            }
          }
          else {
            try {
              priority = (new Integer(linkConfig)).intValue();
            }
            catch(Exception e) {
            }
          }
        }
        else url = linkConfig;
      }
      else topic = linkConfig;
    }
    else desc = linkConfig;
    
  }
  
  public String getTopic() {
    return topic;
  }
  public void printLinkXML(StringBuffer xmlOut, boolean showHidden ) {
    XmlUtil.writeStartTag("LINK", xmlOut);
    // A hidden link still writes an empty LINK element when showHidden is false.
    if(!hidden || showHidden) {
      XmlUtil.writeCDataTag("DESC", desc, xmlOut);
      XmlUtil.writeCDataTag("TOPIC", topic, xmlOut);
      XmlUtil.writeCDataTag("URL", url, xmlOut);
      XmlUtil.writeTag("HIDDEN", (new Boolean(hidden)).toString(), xmlOut);
    }
    XmlUtil.writeEndTag("LINK", xmlOut);
  }
  
  public void updateLink(HttpServletRequest req, Vector links) {
    // A request parameter named desc~topic, with any value, marks the link visible, and its
    // absence hides it, as with an unchecked checkbox. The rebuilt entry, such as "a~b~c~3~false",
    // is appended to links.
    String parm = req.getParameter(desc + "~" + topic);
    if(parm != null) {
      hidden = false;
    }
    else {
     hidden = true;
    }
    links.add(desc + "~" + topic + "~" + url + "~" + priority + "~" + hidden);
  }
  
}
