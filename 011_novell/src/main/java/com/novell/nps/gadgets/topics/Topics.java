/*
 * Groups TopicLinks under a named topic with its own priority, keeps them sorted and decides
 * whether the topic is rendered. TopicsGadget builds one per TOPIC entry, passes every parsed link
 * through addLink, and later calls printTopicXML and updateLinks over the same ordered list.
 */
package com.novell.nps.gadgets.topics;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;

import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class Topics {
  int priority = 999;
  String name;
  Vector links = new Vector();
  /**
   * Starts true, so a topic with no visible link is left out of the normal output.
   */
  boolean hidden = true;
  /**
   * Parses "name~priority" with an optional trailing tilde: "News" alone or "News~" keeps priority
   * 999, and "News~5" gives 5.
   */
  public Topics(String topicConfig) {
    int index = topicConfig.indexOf("~");
    if(index != -1) {
      name = topicConfig.substring(0, index);
      if(index < topicConfig.length()) {
        topicConfig = topicConfig.substring(index + 1);
      }
      
      if(topicConfig != null && topicConfig.length() > 0) {
        index = topicConfig.indexOf("~");
        if(index != -1) {
          try {
            priority = (new Integer(topicConfig.substring(0, index))).intValue();
          }
          catch(Exception e) {
            Debug.log("TopicGadget", "Topic " + name + " has invalid configuration!!!");
          }
          if(index < topicConfig.length()) {
            topicConfig = topicConfig.substring(index + 1);
          }
        }
        else {
          try {
            priority = (new Integer(topicConfig)).intValue();
          }
          catch(Exception e) {
            Debug.log("TopicGadget", "Topic " + name + " has invalid configuration!!!");
          }
        }  
      }
    }
    else {
      name = topicConfig;
    }
  }
  
  public void addLink(TopicLink link) {
    
    // Links that belong to another topic are dropped without notice.
    if(link.getTopic().equals(name)) {
      if(!link.hidden) {
        hidden = false;
      }
      // keep links ordered by priority
      if(links.size() != 0) {
        boolean addLink = false; 
        for(int i = 0; i < links.size(); i ++) {
          TopicLink curLink  = (TopicLink) links.get(i);
          if(curLink.priority > link.priority) {
            links.insertElementAt(link, i);
            addLink = true;
            break;
          }
        
        }
        if(!addLink) links.add(link);
      }
      else {
        links.add(link);
      }
    }
  }
  
  public void printTopicXML(StringBuffer xmlOut, boolean showHidden) {
    Properties headerProps = null;
    if(!hidden || showHidden) {
      headerProps = new Properties();
      XmlUtil.writeStartTag("TOPIC", xmlOut);
      XmlUtil.writeCDataTag("NAME", name, xmlOut);
      for(int i = 0; i < links.size(); i++) {
        TopicLink curLink = (TopicLink) links.get(i);
        curLink.printLinkXML(xmlOut, showHidden);
      }
      XmlUtil.writeEndTag("TOPIC", xmlOut);
    }
  }
  
  /**
   * Each link appends its rebuilt config string to configArray in this list's order.
   */
  public void updateLinks(HttpServletRequest req, Vector configArray) {
    for(int i = 0; i < links.size(); i++) {
      TopicLink link = (TopicLink) links.get(i);
      link.updateLink(req, configArray);
    }
  }
}
