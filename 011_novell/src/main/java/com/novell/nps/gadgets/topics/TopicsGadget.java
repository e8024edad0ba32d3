/*
 * Builds a bookmark gadget from TOPIC and LINK configuration settings, serves it as XML, and saves
 * the user's choice of which links are shown. setupBookmarks must run before either XML method,
 * because it fills bookmarks, the shared list of Topics sorted by priority. updateBookmarkXMLCache
 * renders that list into the cached bookmarkXML for getData, while getConfigDataXML renders it
 * fresh with hidden items included. A config update rewrites only the LINK settings, then clears
 * and reloads the list and the cache.
 */
package com.novell.nps.gadgets.topics;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class TopicsGadget extends ShortcutableInstance {

  Vector bookmarks = new Vector();
  /**
   * Cached output of updateBookmarkXMLCache; null means it has not been built yet.
   */
  StringBuffer bookmarkXML = null;
  
  /**
   * Inserts before the first topic with a strictly greater priority, so topics with equal
   * priorities keep their config order, and returns the index used. With priorities [1, 5], adding
   * 3 returns 1, while adding 5 reaches the last element, appends and returns 2.
   */
  private int addTopicToBookmark(Topics topic) {
    int indexToAdd = 0;
    if(bookmarks.size() != 0) {
      for(indexToAdd = 0; indexToAdd < bookmarks.size(); indexToAdd++) {
        Topics curTopic = (Topics) bookmarks.get(indexToAdd);
        if(curTopic.priority > topic.priority) {
          bookmarks.insertElementAt(topic, indexToAdd);
          break;
        }
        if(indexToAdd == bookmarks.size() - 1) {
          ++indexToAdd;
          bookmarks.add(topic);
          break;
        }
      }
    }
    else bookmarks.add(topic);
  
    return indexToAdd;
  }
  private void setupBookmarks() {
    // parse the config into the bookmarks and links.
    String[] topicConfig = getConfigSettings("TOPIC");
    if(topicConfig != null) {
      String curConfig;
      for(int i = 0; i < topicConfig.length; i++) {
        curConfig = topicConfig[i];
        addTopicToBookmark(new Topics(curConfig));
      }
    }
    // Links are attached only after every TOPIC entry is loaded, so a link can name a topic
    // declared later in the settings.
    String[]  config = getConfigSettings("LINK");
    if(config != null) {
      String curConfig;
      for(int i = 0; i < config.length; i++) {
        curConfig = config[i];
        TopicLink curLink = new TopicLink(config[i]);
        Topics curTopic = null;
        int ind = 0;
        boolean foundTopic = false;
        for(int j = 0; j < bookmarks.size(); j++) {
          curTopic = (Topics) bookmarks.get(j);
          if(curTopic.name.equals(curLink.getTopic())) {
            foundTopic = true;
            ind = j;
            break;
          }
       }
       // A link whose topic has no TOPIC entry creates that topic with the default priority 999,
       // and later links with the same name then reuse it.
       if(!foundTopic) {
        Topics temp = new Topics(curLink.getTopic() + "~999~");
        ind = addTopicToBookmark(temp);
        curTopic = temp;
       }
        curTopic.addLink(curLink);
        bookmarks.setElementAt(curTopic, ind);
      }
    }
  }
  public void init(String[] instanceInfo) {
    setupBookmarks();
    updateBookmarkXMLCache();
  }

  public Vector getBookmarks() {
    return bookmarks;
  }
  
  public static void writeErrorMessage(int errCode, BufferedWriter out) {
    try {
      XmlUtil.writeStartTag("ERROR_MESSAGE", out);
      XmlUtil.writeTag("ERROR", (new Integer(errCode)).toString(), out);
      XmlUtil.writeEndTag("ERROR_MESSAGE", out);
    }
    catch(Exception e) {
      Debug.log("HTMLGadget - Exception", e);
    }
  }
  /**
   * Hidden links and topics are left out here, unlike in getConfigDataXML.
   */
  public void updateBookmarkXMLCache( ) {
    StringBuffer xmlOut = new StringBuffer();
    XmlUtil.writeStartTag("BOOKMARKGAD", xmlOut);
    for(int i = 0; i < bookmarks.size(); i++) {
      Topics curTopic = (Topics) bookmarks.get(i);
      curTopic.printTopicXML(xmlOut, false);
    }
    XmlUtil.writeEndTag("BOOKMARKGAD", xmlOut);
    bookmarkXML = xmlOut;
  }

  public void outPutBookmarkXML(BufferedWriter out) {
   
    if(bookmarkXML == null) this.updateBookmarkXMLCache();
    try
    {
      out.write(bookmarkXML.toString());
    }
    catch (IOException e)
    {
      Debug.log("BookmarkGadget", e);
    } 
  }
  
    
  public void getData(HttpServletRequest req, BufferedWriter out, Document resourceBundle) {
    Debug.log("BookmarkGadget", "Starting BookmarkGadget");

    outPutBookmarkXML(out);
    
  }
  
  public void getConfigDataXML(BufferedWriter out) {
    StringBuffer xmlOut = new StringBuffer();
    XmlUtil.writeStartTag("BOOKMARKCONFIG", xmlOut);
    for(int i = 0; i < bookmarks.size(); i++) {
      Topics curTopic = (Topics) bookmarks.get(i);
      curTopic.printTopicXML(xmlOut, true);
    }

    XmlUtil.writeEndTag("BOOKMARKCONFIG", xmlOut);
    try {
      out.write(xmlOut.toString());
    }
    catch(IOException e) {
      Debug.log("Could not write to buffer", e);
    }
  }

 

  public void getShowUserConfigData(HttpServletRequest req, BufferedWriter out, Document resourceBundle) {
    Debug.log("BookmarkGadget", "Starting BookmarkGadget Config");
    // With UPDATE present, the form is applied and the refreshed bookmarks are returned; otherwise
    // the editing view with every link is written.
    if(req.getParameter("UPDATE") != null) {
      updateGadgetConfig(req);
      setState(null);
      getData(req, out, resourceBundle);
    }
    else {  
      getConfigDataXML(out);
    }
  }
  
  public void updateGadgetConfig(HttpServletRequest req) {
    Vector updateVector = new Vector();
    for(int i = 0; i < bookmarks.size(); i++) {
      Topics curTopic = (Topics) bookmarks.get(i);
      curTopic.updateLinks(req,updateVector);
    }
    String[] configArray = new String[updateVector.size()];
    for(int i=0; i < configArray.length; i++) {
      configArray[i] = (String) updateVector.get(i); 
    }
    try {
      // Only LINK is overwritten and TOPIC settings stay as they are; if the write fails, the
      // error is only logged and the list is still rebuilt below.
      setConfigSetting("LINK",configArray);
      this.writeConfig();
    }
    catch(GadgetInstanceException e) {
      Debug.log("Could not write to config - Bookmark", e);
    }
    // setupBookmarks appends to the current list, so it is replaced first; otherwise every topic
    // would appear twice.
    bookmarks = new Vector();
    setupBookmarks();
    updateBookmarkXMLCache();
  }
  public void processRequest(HttpServletRequest req) {
      Debug.log("BookmarkGadget", "Starting BookmarkGadget Config");
    updateGadgetConfig(req);
    setState(null);
  }
}
