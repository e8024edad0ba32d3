package com.novell.nps.gadgets.nntp;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.sessionManager.PortalSession;
import org.apache.commons.net.nntp.NNTPClient;
import org.apache.commons.net.nntp.NewGroupsOrNewsQuery;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
*
* NNTPGadget reads NNTP articles from configurable NNTP servers
*
*
*/
public class NNTPGadget  extends  BaseGadgetInstance  implements Serializable  {

	/**
	 * Created on the first getData or processRequest call; if the constructor throws IOException
	 * it stays null, so the next call tries again.
	 */
	private NNTPUserSession nntpsession=null;
  private ResourceBundle m_res = null;

	/**
	 * Set by processRequest when Read or Edit is pressed, written once by
	 * handleSubscribedGroupsScreen, then reset to null so the selected group appears only on the
	 * next render.
	 */
	public String newsHREF = null;

  //Xml tags
    private static final String START_TAG            = "<com.novell.nps.NNTPGadget>";
    private static final String END_TAG              = "</com.novell.nps.NNTPGadget>";

    private static String ADD_START_TAG               = "<nntpgroup-add>" ;
    private static String ADD_END_TAG                 = "</nntpgroup-add>";
    private static String ADD_SERVER_TAG             = "<server-add>";
    private static String ADD_SERVER_END_TAG          = "</server-add>";

    private static final String LIST_LIST_START      = "<subscribedgroups-list>";
    private static final String LIST_LIST_END        = "</subscribedgroups-list>";
    private static final String LIST_GROUP_START     = "<nntpgroup-list>";
    private static final String LIST_GROUP_END       = "</nntpgroup-list>";
    private static final String LIST_SERVER_START    = "<server-list>";
    private static final String LIST_SERVER_END      = "</server-list>";
    private static final String LIST_PORT_START      = "<port-list>";
    private static final String LIST_PORT_END        = "</port-list>";
    private static final String LIST_USER_START      = "<username-list>";
    private static final String LIST_USER_END        = "</username-list>";
    private static final String LIST_PASS_START      = "<password-list>";
    private static final String LIST_PASS_END        = "</password-list>";
    private static final String LIST_GROUPID_START   = "<groupid-list>";
    private static final String LIST_GROUPID_END     = "</groupid-list>";
    private static final String LIST_LADATE_START    = "<lastaccessdate-list>";
    private static final String LIST_LADATE_END      = "</lastaccessdate-list>";
    private static final String LIST_NUMMSG_START    = "<currentmsg-list>";
    private static final String LIST_NUMMSG_END      = "</currentmsg-list>";

    private static final String EDIT_LIST_START      = "<subscribedgroups-edit>";
    private static final String EDIT_LIST_END        = "</subscribedgroups-edit>";
    private static final String EDIT_GROUP_START     = "<nntpgroup-edit>";
    private static final String EDIT_GROUP_END       = "</nntpgroup-edit>";
    private static final String EDIT_SERVER_START    = "<server-edit>";
    private static final String EDIT_SERVER_END      = "</server-edit>";
    private static final String EDIT_PORT_START      = "<port-edit>";
    private static final String EDIT_PORT_END        = "</port-edit>";
    private static final String EDIT_USER_START      = "<username-edit>";
    private static final String EDIT_USER_END        = "</username-edit>";
    private static final String EDIT_PASS_START      = "<password-edit>";
    private static final String EDIT_PASS_END        = "</password-edit>";
    private static final String EDIT_GROUPID_START   = "<groupid-edit>";
    private static final String EDIT_GROUPID_END     = "</groupid-edit>";
    private static final String EDIT_LADATE_START    = "<lastaccessdate-edit>";
    private static final String EDIT_LADATE_END      = "</lastaccessdate-edit>";
    private static final String EDIT_NUMMSG_START    = "<currentmsg-edit>";
    private static final String EDIT_NUMMSG_END      = "</currentmsg-edit>";
    private static final String EDIT_FILTER_START    = "<filter-edit>";
    private static final String EDIT_FILTER_END      = "</filter-edit>";


   /** screen identifiers...  */
    public static final int SUBSCRIBED_GROUPS_LIST_SCREEN = 1;
    /**
     * Screen codes stored in the session with setCurrentScreen and switched on in getData; any
     * code without a case there, such as ERROR_SCREEN, renders the subscribed groups list.
     */
    public static final int EDIT_GROUP_SCREEN = 2;
    public static final int BROWSE_SERVER_SCREEN= 3;
    public static final int ADD_GROUP_SCREEN = 4;
    public static final int ERROR_SCREEN = 5;
    public static final int DEFAULT_MODE = 0;

		/**
		 * Server shown on the edit screen and browsed on the browse screen; the EditGroup and
		 * AddGroup forms replace it between requests.
		 */
		public String m_server = "127.0.0.1";
		/**
		 * Group-name filter handed to getGroupListAsXML; it survives between requests so Next and
		 * Prev page through the same filtered list.
		 */
		public String m_filter = null;

		public static Hashtable m_GroupIndexCache = new Hashtable();

		/**
		 * Guards against starting a second refresh thread from another instance's init; the thread
		 * clears it when it quits on an exception, so a later init starts a new one.
		 */
		private static boolean refreshThreadActive = false;
		private static RefreshThread st = null;

  /**
   * Loads the locale's resource bundle, then starts the refresh thread if none is running; the
   * thread keeps a reference to the instance that started it.
   */
  public void init(String[] sp) {
      m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.nntp.NNTPGadgetRes", getLocale());
      if(!refreshThreadActive){
        st = new RefreshThread( this );
        st.start();
        refreshThreadActive = true;
      }    
  }  

   /**
    * Writes nothing when the session cannot be created; otherwise renders the recorded screen, and
    * any exception from a handler is only logged, leaving whatever was already written.
    */
   public void getData(HttpServletRequest request, BufferedWriter out, Document doc) {
      if(null == nntpsession) {
         try{
            nntpsession=new NNTPUserSession(session, session.getUserName(), this);
         }catch(IOException e){
             nntpsession=null;
             System.err.println("NNTP: No nntp Session");
             return;
         }
      }

      try{
         switch (nntpsession.getCurrentScreen()) {
					case (SUBSCRIBED_GROUPS_LIST_SCREEN):
						handleSubscribedGroupsScreen(request,nntpsession,out);
						break;
					case (EDIT_GROUP_SCREEN):
						handleEditServerScreen(request,nntpsession,out);
						break;
					case (ADD_GROUP_SCREEN):
						handleAddGroupScreen(request,nntpsession,out);
						break;
          case (BROWSE_SERVER_SCREEN):
            handleBrowseServerScreen(request,nntpsession,out);
            break;
					default:
						handleSubscribedGroupsScreen(request,nntpsession,out);
						break;
				}
      }catch(Exception e){
              System.err.println("NNTPGadget - PrintWriter failed" + e.getLocalizedMessage());
        e.printStackTrace();
      }
   }

	 /**
	  * Only acts when a GroupList parameter is present; it answers with a frameset whose left
	  * frame loads the portal with FULLPAGE=branding, the URL-encoded group and this instance's
	  * ID, and two empty named frames on the right.
	  */
	 public void processRequest( HttpServletRequest request, HttpServletResponse response) {
		  // asks for full page xsl transform
			System.out.println("Full Page request");

			String groupParam = request.getParameter("GroupList");

		    if (groupParam != null) {
		    	try {
		    		response.setContentType("text/html");


					PrintWriter out = response.getWriter();
					out.println("<html>");
				  	out.println("<frameset cols=\"25%,*\">");
				  	out.println("<frame name=\"top\" src=\"portal?FULLPAGE=branding&amp;GroupList="+URLEncoder.encode(groupParam)+"&amp;GI_ID="+getGadgetInstanceID()+"\" />");
				  	out.println("<frameset rows=\"33%,*\">");
				  	out.println("<frame name=\"topRight\" />");
				  	out.println("<frame name=\"bottomRight\" />");
				  	out.println("</frameset>");
				  	out.println("</frameset>");
					out.println("</html>");

		    	} catch (Exception e) {
		    		System.out.println("Error: " + e );
		    	}
			}
		}
	 


	 /**
	  * Dispatches on FormName, treating a missing one as GroupList; each branch leaves the screen
	  * that getData should show next in the session.
	  */
	 public void processRequest(HttpServletRequest request) {
      if(null == nntpsession) {
         try{
          nntpsession=new NNTPUserSession(session, session.getUserName(), this);
         }catch(IOException e){
          nntpsession=null;
          System.err.println("NNTP: No nntp Session");
          return;
        }
      }

		String formName = request.getParameter("FormName");
    	if(null ==formName) {
        	formName = "GroupList";
        }
        if (formName.equals("GroupList")){
      
        	String group = null;

          // The screen is reset to the list first, and each button below is tested on its own, so
          // a later matching button overrides the screen set by an earlier one.
          nntpsession.setCurrentScreen(SUBSCRIBED_GROUPS_LIST_SCREEN);
		      if(request.getParameter("ReadBttn") != null) {
            group = request.getParameter("GroupList");
						if(group != null) {
              String server = group.substring(0, group.indexOf(":"));
              String news = group.substring(group.indexOf("/"));
							newsHREF = new String("news://" + server + news);
							nntpsession.updateAccessTimeForGroup(group);
						}
        	}
        	if(request.getParameter("AddBttn") != null) {
            nntpsession.setCurrentScreen(ADD_GROUP_SCREEN);
        	}
        	if(request.getParameter("EditBttn") != null) {
            group = request.getParameter("GroupList");
      			if(group != null) {
							newsHREF = new String("news://" + group);
              nntpsession.setCurrentScreen(EDIT_GROUP_SCREEN);
				    }
			//If there is no group selected.  We should not pop up the EditServerScreen.
        	}
         if(request.getParameter("RemoveBttn") != null) {
            group = request.getParameter("GroupList");
      			if(group != null) {
					    nntpsession.removeGroup(group);
				    } 
        	}
        }else if (formName.equals("EditGroup")){
        	// Submit replaces the server or filter only with non-empty values, so a blank field
        	// keeps the previous one; every EditGroup post goes back to the list.
        	if(request.getParameter("SubmitBttn") != null){
			String server = request.getParameter("server");
       			if(server != null && server.length() > 0) {
    		   	   m_server = new String(server);
			}
        	String newFilter = request.getParameter("filter");
			    if(newFilter != null && newFilter.length() > 0) {
		         m_filter = new String(newFilter);
			     }
        	}
           nntpsession.setCurrentScreen(SUBSCRIBED_GROUPS_LIST_SCREEN);
        }else if (formName.equals("BrowseServer")){
         if(request.getParameter("SelectBttn") != null){
            String groups[] = request.getParameterValues("GroupList");
						// With nothing selected it returns before the screen reset below, so the
						// current screen is left unchanged.
						if (groups == null) return;

            String portString = request.getParameter("port");
            String serverName = request.getParameter("servername");
            NNTPGroup nntpgroup;
            for (int i = 0; i < groups.length; i++) {
        		try{
              // Each selected group is added with port 119 and an access date of the epoch.
              nntpgroup = new NNTPGroup(serverName, 119, groups[i], new java.util.Date(0), nntpsession.m_Client, null, null);
              nntpsession.addGroup(nntpgroup);
			      }catch(UnknownHostException e){
               System.err.println("NNTP:" + e);
	  	      }
			}
         }
         // Filter, clear and paging buttons return before the reset so the browse screen is drawn
         // again; handleBrowseServerScreen reads the same buttons to work out the filter and page.
         if(request.getParameter("FilterBttn") != null || 
         		request.getParameter("ClearBttn") != null || 
         		request.getParameter("NextBttn") != null ||
            request.getParameter("PrevBttn") != null
         		){
            return;
         }
           nntpsession.setCurrentScreen(SUBSCRIBED_GROUPS_LIST_SCREEN);
        }else if (formName.equals("AddGroup")){
	   String newFilter = null;
           String serverName = null, groupName = null;
           NNTPGroup nntpgroup;
       
           if(request.getParameter("SubmitBttn") != null) {
	 	   serverName = request.getParameter("ServerID");
           String portString = request.getParameter("Port");
           groupName = request.getParameter("GroupID");
		  	 try{
				
		      // A blank GroupID adds nothing but still returns to the list; an
		      // UnknownHostException skips the screen change, so the add screen stays.
		      if(groupName != null && groupName.length() > 0) {
               nntpgroup = new NNTPGroup(serverName, 119, groupName, new java.util.Date(0), nntpsession.m_Client, null, null);
               nntpsession.addGroup(nntpgroup);
		      }
           nntpsession.setCurrentScreen(SUBSCRIBED_GROUPS_LIST_SCREEN);
            }catch(UnknownHostException e){
                System.err.println("NNTP: " + e);
            }
		}
        if(request.getParameter("BrowseBttn") != null) {
           	m_server = request.getParameter("ServerID");
           nntpsession.setCurrentScreen(BROWSE_SERVER_SCREEN);
           newFilter = request.getParameter("filter");
			    if(newFilter != null && newFilter.length() > 0) {
		         m_filter = new String(newFilter);
			     }
        }
        if(request.getParameter("CancelBttn") != null) {
            nntpsession.setCurrentScreen(SUBSCRIBED_GROUPS_LIST_SCREEN);
        }
        }else if (formName.equals("SetUpServer")){
           nntpsession.setCurrentScreen(EDIT_GROUP_SCREEN);
        }else{
          // Any FormName not matched above goes back to the list.
          nntpsession.setCurrentScreen(SUBSCRIBED_GROUPS_LIST_SCREEN);
        }
	}


	/**
	 * Writes the article ID and then one element per Subject, From and Date header line. The
	 * substrings drop the header name, colon and space: 9 characters for "Subject: " and 6 for
	 * "From: " and "Date: ". An IOException is logged and leaves whatever part was already
	 * written.
	 */
	private void printHeader(NNTPClient nc, String articleIndex, BufferedWriter bw) {
		try {
			Reader ar = nc.retrieveArticleHeader(articleIndex);
			BufferedReader br = new BufferedReader(ar);
			String currentLine = null;
			bw.write("<ArtID><![CDATA[" + articleIndex + "]]></ArtID>");
			for (; (currentLine = br.readLine()) != null;) {
			    System.out.println(currentLine);
		      	if (currentLine.startsWith("Subject")) {

 	        		bw.write("<Subject><![CDATA[" + cdata(currentLine.substring(9)) + "]]></Subject>");

                } else if (currentLine.startsWith("From")) {

 	        		bw.write("<From><![CDATA[" + cdata(currentLine.substring(6)) + "]]></From>");

		        } else if (currentLine.startsWith("Date")) {

 	        		bw.write("<Date><![CDATA[" + cdata(currentLine.substring(6)) + "]]></Date>");
				}
		    }

		} catch (IOException e) {
	    	System.err.println("NNTP Error: " + e);
        }

	}

    private void showArticle(String gName, String ArticleIndex, BufferedWriter bw) {
		// skip the leading "news://"
		String us = gName.substring(7, gName.lastIndexOf("/"));
		String myNewsgroup = gName.substring(gName.lastIndexOf("/")+1);

		boolean result;
		NNTPClient nc = new NNTPClient();
		try {

			nc.connect(InetAddress.getByName(us), 119);
			System.out.println("Selecting NewsGroup: "  + myNewsgroup);
	    	result = nc.selectNewsgroup(myNewsgroup);
	    	result = result && nc.selectArticle(ArticleIndex);

	    	if (result) {
				bw.write("<Article>");

	    		// printHeader fetches the header over this same connection before the body is
	    		// fetched.
	    		printHeader(nc, ArticleIndex, bw);

			 	Reader ar = nc.retrieveArticleBody(ArticleIndex);
			 	BufferedReader br = new BufferedReader(ar);
		     	String currentLine = null;

	        	// Each body line is escaped with cdata and followed by a literal "</br>"; because
	        	// this is still inside the CDATA section, that tag reaches the style sheet as
	        	// text.
	        	bw.write("<Body><![CDATA[");
				for (; (currentLine = br.readLine()) != null;) {
				      	bw.write(cdata(currentLine));
				       	bw.write("</br>");
		     	}
	          	bw.write("]]></Body>");

			  	// isAllowedToPost reflects the server's greeting reply, so the flag tells the
			  	// style sheet whether a post form makes sense.
			  	if (nc.isAllowedToPost()) {
			  		bw.write("<POSTALLOWED>true</POSTALLOWED>");
                }

	        	bw.write("</Article>");
 	         }
		 	// Disconnects on the normal path; the finally block repeats this only if an exception
		 	// left the connection open.
		 	nc.disconnect();

	    } catch (Exception e) {
		 	System.out.println("NNTP: " + e);
		} finally {
			try {
				if (nc.isConnected()) {
					nc.disconnect();
				}
			} catch (IOException e) {
				System.out.println("NNTP: " + e);
			}
		}
    }

  	/**
  	 * Same host/group parsing, selection and connection handling as showArticle, but every body
  	 * line is prefixed with "> " to quote it in a reply, the output is wrapped in ArticleReply,
  	 * and no POSTALLOWED flag is written.
  	 */
  	private void replyToArticle(String gName, String ArticleIndex, BufferedWriter bw) {
		String us = gName.substring(7, gName.lastIndexOf("/"));
		String myNewsgroup = gName.substring(gName.lastIndexOf("/")+1);

		boolean result;
		NNTPClient nc = new NNTPClient();
		try {

			nc.connect(InetAddress.getByName(us), 119);
			System.out.println("Selecting NewsGroup: "  + myNewsgroup);
	    	result = nc.selectNewsgroup(myNewsgroup);
	    	result = result && nc.selectArticle(ArticleIndex);

	    	if (result) {
				bw.write("<ArticleReply>");
	    		printHeader(nc, ArticleIndex, bw);
			 	Reader ar = nc.retrieveArticleBody(ArticleIndex);
			 	BufferedReader br = new BufferedReader(ar);
		     	String currentLine = null;

	        	bw.write("<Body><![CDATA[");
				for (; (currentLine = br.readLine()) != null;) {
				       	bw.write(new String("> " + cdata(currentLine)));
				       	bw.write("</br>");
		     	}
	          	bw.write("]]></Body>");
				bw.write("</ArticleReply>");
 	         }
		 	nc.disconnect();

	    } catch (Exception e) {
		 	System.out.println("NNTP: " + e);
		} finally {
			try {
				if (nc.isConnected()) {
					nc.disconnect();
				}
			} catch (IOException e) {
				System.out.println("NNTP: " + e);
			}
		}
    }

   /**
    * Works only from the cached index: if the group is not cached or the article ID is not in it,
    * nothing is written. After writing the article's header, it scans the whole index for articles
    * whose parent is this ID and recurses into each one with level + 1, so replies follow their
    * parent in depth-first order.
    */
   private void showThreadList(String gName, String ArticleIndex, BufferedWriter bw, int level) throws IOException {
    Article article = null;
    int myLevel = level;

 	Hashtable myGroupIndex = (Hashtable)m_GroupIndexCache.get(gName);

 	if (myGroupIndex != null) {
 		article = (Article)myGroupIndex.get(ArticleIndex);
    	if (article == null) {
 			return;
		}
        bw.write("<Header>");
     	bw.write("<From><![CDATA[" + cdata(article.from) + "]]></From>");
    	bw.write("<Subject><![CDATA[");
		int i = 0;
		// The level is drawn as an indent before the subject: level 0 adds nothing, and level 2
		// writes "  ----" and then ">", giving for example "  ---->Re: topic".
		for (; i < level; i++) {
		   if (i == 0) {
			   	bw.write("  ");
            }
			bw.write("--");
		}
        if (i > 0) {
			bw.write(">");
        }
		 bw.write(cdata(article.subject) + "]]></Subject>");
 	     bw.write("<Date><![CDATA[" + cdata(article.date) + "]]></Date>");
         // The message ID is URL-encoded rather than CDATA-escaped, so it can be put straight into
         // a link parameter.
         bw.write("<Msgid><![CDATA[" + URLEncoder.encode(article.id) + "]]></Msgid>");
	     bw.write("<Refer><![CDATA[" + cdata(article.refer) + "]]></Refer>");
	     bw.write("<Parent><![CDATA[" + cdata(article.parent) + "]]></Parent>");
    	 bw.write("</Header>");

		Enumeration e = myGroupIndex.elements();

        // recurse into the replies to this article
        while (e.hasMoreElements()) {

       	   Article a = (Article)e.nextElement();

        	if (a.parent == null || !a.parent.equals(ArticleIndex)) {
         		continue;
            }else {
            	 showThreadList(gName, a.id, bw, myLevel + 1);
            }

		}
      }

      return;
   }

  /**
   * With ArtID present, it shows a thread, a reply form or a single article. Without it, it lists
   * the group's thread roots, getting the index from the memory cache, then from the persisted
   * file, then by downloading every header from the server.
   */
  private void showArticleSubjects(HttpServletRequest request, BufferedWriter out) {
     int articleCount = 0;
     Hashtable groupIndexesCurrent = null;
     boolean downloading = false;

	 try {
        String gName = request.getParameter("GroupList");
        if (gName != null) {
	  	    String articleIndex = request.getParameter("ArtID");
     		if (articleIndex != null) {
         	   // SHOWTHREADS takes precedence over ReplyThreadBTTN; with neither, the single
         	   // article is shown.
         	   if (request.getParameter("SHOWTHREADS") != null) {
 			    		out.write("<ThreadList>");
       					out.write("<GroupList>" + URLEncoder.encode(gName) + "</GroupList>");
               			showThreadList(gName, articleIndex, out, 0);
 				       	out.write("</ThreadList>");
                        return;
            		} else if (request.getParameter("ReplyThreadBTTN") != null) {
            		    replyToArticle(gName, articleIndex, out);
            		    return;
        			}
	                showArticle(gName, articleIndex, out);
            	    return;

   		   	}


         groupIndexesCurrent =  (Hashtable)m_GroupIndexCache.get(gName);
         String us = gName.substring(7, gName.lastIndexOf("/"));
 		 String myNewsgroup = gName.substring(gName.lastIndexOf("/")+1);


         if (groupIndexesCurrent == null) {
        	// Returns null when the file is missing or cannot be deserialized, which leads to the
        	// full download below.
        	groupIndexesCurrent = loadFromPersistFile(us, myNewsgroup);
         }


         if (groupIndexesCurrent != null) {
         	m_GroupIndexCache.put(gName, groupIndexesCurrent);
         }

         // nothing cached or persisted: fetch all headers from the server
         if (groupIndexesCurrent == null) {

        		boolean result;
            	NNTPClient nc = new NNTPClient();
                nc.connect(InetAddress.getByName(us), 119);
                try {
  			    System.out.println("Selecting NewsGroup: "  + myNewsgroup);
		    	result = nc.selectNewsgroup(myNewsgroup);
               	if (result) {
               	System.out.println("************");

          	 	// The no-argument call fetches the header of the article that selectNewsgroup made
          	 	// current, so the first article is read here and the rest are read in the
          	 	// selectNextArticle loop.
          	 	Reader ar = nc.retrieveArticleHeader();
            	BufferedReader br = new BufferedReader(ar);
              	String currentLine = null;
               	Article article = new Article();
               	for(; (currentLine = br.readLine()) != null; ){
        			if(currentLine.startsWith("Subject")){
				 			article.subject = currentLine.substring(9);

              		} else if(currentLine.startsWith("Message-ID")) {
				 			// "Message-ID: " and "References: " are both 12 characters long; the
				 			// parent is the last "<...>" ID in References, which is the direct
				 			// parent of the reply.
				 			article.id = currentLine.substring(12);

                    } else if(currentLine.startsWith("From")) {
						    article.from =  currentLine.substring(6);

            		} else if(currentLine.startsWith("Date")) {
						   article.date = currentLine.substring(6);
             		} else if(currentLine.startsWith("References")) {
   						     article.refer = currentLine.substring(12);
               				article.parent = currentLine.substring(currentLine.lastIndexOf("<"));
               		}

				}
      		 	groupIndexesCurrent = new Hashtable();
     			// A header without a Message-ID line leaves id null, and Hashtable.put then throws
     			// NullPointerException, which ends in the error list below. When two articles
     			// share an ID, the later one replaces the earlier one.
     			groupIndexesCurrent.put(article.id, article);
   				while (nc.selectNextArticle()) {
              	    	// Counts only the articles reached by selectNextArticle, not the first
              	    	// one.
              	    	articleCount++;
	  			     	ar = nc.retrieveArticleHeader();
  				     	br = new BufferedReader(ar);
				       	currentLine = null;
                      	article = new Article();
       		           	for(; (currentLine = br.readLine()) != null; ){
 					 		 if (currentLine.startsWith("Subject")) {
				 					article.subject = currentLine.substring(9);

                     		}else if(currentLine.startsWith("Message-ID")) {
				 					article.id = currentLine.substring(12);

                             	} else if(currentLine.startsWith("From")){
						         article.from =  currentLine.substring(6);

                    			} else if(currentLine.startsWith("Date")){
						            article.date = currentLine.substring(6);

 								} else if(currentLine.startsWith("References")){
   						            article.refer = currentLine.substring(12);
									article.parent = currentLine.substring(currentLine.lastIndexOf("<"));
                                }

						  }
          				groupIndexesCurrent.put(article.id, article);

  					}
			        nc.disconnect();
				    m_GroupIndexCache.put(gName, groupIndexesCurrent);
                    // The file name is "group@host", the same form loadFromPersistFile passes to
                    // persistFile, so a later session finds this index.
                    writeToPesistFile(myNewsgroup + "@" + us, groupIndexesCurrent);
               	}
                } finally {
                	// Disconnects when selectNewsgroup fails or a header read throws, since the
                	// disconnect above is then skipped.
                	if (nc.isConnected()) {
                		nc.disconnect();
                	}
                }
             }
   		out.write("<ArticleList>");
      	out.write("<GroupList>" + URLEncoder.encode(gName) + "</GroupList>");
       	// If selectNewsgroup failed, the index is still null and elements() throws, so the catch
       	// below writes the error list.
       	Enumeration e = groupIndexesCurrent.elements();
        // only thread roots: skip articles whose parent is in the index
        while(e.hasMoreElements()) {
                Article article = (Article)e.nextElement();
                // A root is any article with no parent or whose parent is not in the index, such
                // as a reply whose original has expired from the server.
                if (article.parent != null && groupIndexesCurrent.get(article.parent) != null) {
                	continue;
                }
                out.write("<Header>");
 	   			out.write("<From><![CDATA[" + cdata(article.from) + "]]></From>");
 	   			out.write("<Subject><![CDATA[" + cdata(article.subject) + "]]></Subject>");
 	   			out.write("<Date><![CDATA[" + cdata(article.date) + "]]></Date>");
 	   			out.write("<Msgid><![CDATA[" + URLEncoder.encode(article.id) + "]]></Msgid>");
	   	   		out.write("</Header>");
        }
        if (downloading == true) {
			out.write("<InProgress>true</InProgress>");
		}
		out.write("</ArticleList>");


 		System.out.println("Total Articles: " + articleCount);


        }

    } catch (Exception e) {
    	 // On any failure, a single header from "Admin" carries the exception text as its subject
    	 // and the current time as its date.
    	 try {
    	        out.write("<ArticleList>");

		    	out.write("<Header>");
 		    	out.write("<From><![CDATA[Admin]]></From>");
 			   	out.write("<Subject><![CDATA[Error: " + e + "]]></Subject>");
 		    	out.write("<Date><![CDATA[" + new Date(System.currentTimeMillis()) + "]]></Date>");

	        	out.write("</Header>");

		        out.write("</ArticleList>");
    	    } catch (IOException ie) {
        		System.out.println("NNTP Error: " + ie);
       	}
     }

 }

  /**
   * Works in two stages. First it asks the server for NEWNEWS since the day the file was last
   * modified, restricted to the group name as distribution, and only logs the count; any failure
   * there is logged and ignored. Then it reads and deserializes the saved Hashtable, returning
   * null on any failure.
   */
  private Hashtable loadFromPersistFile( String url, String newsGroupName)  {

    	NNTPClient nc = null;


    	Hashtable groupIndexPersist = new Hashtable();
 		try {

            File f = persistFile(newsGroupName + "@" + url);
            Date lastModified = new Date(f.lastModified());
            DateFormat df = DateFormat.getInstance();
            System.out.println("File modified: " + df.format(lastModified));
                     NewGroupsOrNewsQuery query = new
                         NewGroupsOrNewsQuery(new GregorianCalendar(lastModified.getYear() + 1900, lastModified.getMonth(), lastModified.getDate()), false);
                       query.addDistribution(newsGroupName);
                nc = new NNTPClient();
 			    nc.connect(InetAddress.getByName(url), 119);
                     String[] results = nc.listNewNews(query);
                 	 System.out.println("Getting New NewsGroups");
						System.out.println("New articles: " + results.length);
				nc.disconnect();
        } catch (Exception e) {
	        	System.out.println("Persist file error: " + e);
	     }

 		try {
          	// load the group index persisted by an earlier session

            File f = persistFile(newsGroupName + "@" + url);
            FileInputStream fi = new FileInputStream(f);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
            // Copies the whole file into memory before deserializing; the stream is closed in
            // finally even if a read fails.
            for (int i = fi.read(); i != -1; i = fi.read()) {
            	baos.write((byte)i);
            }
            } finally {
            	fi.close();
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
           	ObjectInputStream ois = new ObjectInputStream(bais);
           	groupIndexPersist = (Hashtable)ois.readObject();
       		ois.close();
  	        bais.close();
    	} catch (Exception e) {
			System.out.println(e);
            groupIndexPersist = null;
      	}
 		return groupIndexPersist;

 }

  /**
   * Serializes the whole index into memory before opening the file, so if writeObject fails the
   * existing file is left untouched. Any failure is only logged. Article must stay Serializable
   * for this to work.
   */
  private void writeToPesistFile(String groupName, Hashtable currentGroupIndex) {
      try {
          FileOutputStream fos = null;
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(baos);
          oos.writeObject(currentGroupIndex);
          fos = new FileOutputStream(persistFile(groupName));
          fos.write(baos.toByteArray());
          fos.close();
      } catch (Exception e) {
      	System.out.println("NNTP Persist file: " + e);
      }
  }

  /**
   * Resolves the name under the base directory and requires its canonical path to lie inside that
   * directory; a name such as "../x@host" resolves outside it and throws IOException, which the
   * callers' catch blocks log.
   */
  private static File persistFile(String newsGroupName) throws IOException {
      File base = new File("c:/newsgroups/");
      File f = new File(base, newsGroupName);
      String basePath = base.getCanonicalPath();
      if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
          throw new IOException("Invalid newsgroup name: " + newsGroupName);
      }
      return f;
  }

  /**
   * Splits every "]]>" across two CDATA sections so it cannot close the section around it: "a]]>b"
   * becomes "a]]]]><![CDATA[>b", which reads back as "a]]>b". String.valueOf turns null into the
   * text "null".
   */
  private static String cdata(String s) {
      return String.valueOf(s).replace("]]>", "]]]]><![CDATA[>");
  }


  /**
 * Creates the XML document that represents the Subscribed groups screen.
 *
 * @param request the HTTP request for this page.
 * @throws IOException indicates that the underlying printwriter failed.
 */
   private void handleSubscribedGroupsScreen(HttpServletRequest request,NNTPUserSession session, BufferedWriter out) throws IOException{
   	out.write(START_TAG);
   	// A FULLPAGE request gets the article views; otherwise the session's group list is written,
   	// followed by the selected group if there is one.
   	if (request.getParameter("FULLPAGE") != null) {
     	showArticleSubjects(request, out);
   	} else {
   		out.write(session.getDataString(m_res));
			if(newsHREF != null) {
				// The HTMLReader setting chooses the element the style sheet sees; only the value
				// "1" selects the HTML variant.
				if (this.getBooleanValue("HTMLReader", false))
					out.write("<selectedgroupHtml>"+ "<thegroup>"+ newsHREF +"</thegroup>" + "</selectedgroupHtml>");
				else
					out.write("<selectedgroup>"+ "<thegroup>"+ newsHREF +"</thegroup>" + "</selectedgroup>");
				newsHREF = null;
			}
		}
		out.write(END_TAG);
    }



////////////////////////////////////////////////////////////////////////////
    /**
 * Creates the XML document that represents the 'Edit group' screen.
 *
 * @param request the HTTP request for this page.
 * @throws IOException indicates that the underlying printwriter failed.
 */
    private void handleEditServerScreen(HttpServletRequest request, NNTPUserSession session, BufferedWriter out) throws IOException{
	out.write(EDIT_GROUP_START);
	
	
	out.write(EDIT_SERVER_START);
	    out.write( m_server );
	out.write(EDIT_SERVER_END);

	out.write(EDIT_PORT_START);
    	// Always 119, the same fixed port every NNTP connection in this class uses.
    	out.write("119");
	out.write(EDIT_PORT_END);


	out.write(EDIT_GROUP_END);

    }
	
	private void handleBrowseServerScreen(HttpServletRequest request, NNTPUserSession session, BufferedWriter out) throws IOException{
		NNTPServer ns = null;
		if(m_server != null){
			ns = NNTPServer.getServerByID(m_server, 119, null, null, getLocale());
		}
		else{
            ns= NNTPServer.getServerByID("127.0.0.1", 119, null, null, getLocale());
		}
		ns.setPathBase(getResourcePathBase());

                String buttonValueFilter;
                
               
                if (request.getParameter("ClearBttn") != null) {
    			 buttonValueFilter = null;
    			} else {
    			 buttonValueFilter = request.getParameter("filter");
    			}
    		
       		int startPos=0; String currentPageCount=" ";
				// Groups as (a && b) || (c && d): the same filter ignoring case, or an empty one,
				// keeps m_filter and allows paging. Next starts at the posted position, and Prev
				// starts 500 earlier, clamped at 0: "1000" gives 500 and "300" gives 0. A
				// non-numeric position throws NumberFormatException, which getData logs.
				if( (buttonValueFilter != null ) && ( (buttonValueFilter).equalsIgnoreCase(m_filter)) || ((buttonValueFilter!=null)&&(buttonValueFilter.length()==0 ))){ //same filter
					if ( (request.getParameter("NextBttn") != null )||(request.getParameter("PrevBttn") != null )){
						currentPageCount=request.getParameter("position");
						if(currentPageCount!=null){
							if(currentPageCount.length()>0){
								startPos=Integer.parseInt(currentPageCount);
								if((request.getParameter("PrevBttn") != null)) {
									startPos=startPos-500;
										if(startPos<0){
											startPos=0;
										}

								}
							}
						}
	

					}
				}
				else if( (buttonValueFilter != null )&&(buttonValueFilter.length()!=0)){
					m_filter = buttonValueFilter;
				}
				else{

					m_filter = null;
				}

	ns.getGroupListAsXML(out, false, m_filter,startPos);
	
    }







/**
 * Creates the XML document that represents the 'Add group' screen.
 *
 * @param request the HTTP request for this page.
 * @throws IOException indicates that the underlying printwriter failed.
 */
    private void handleAddGroupScreen(HttpServletRequest request, NNTPUserSession session, BufferedWriter out) throws IOException {
		out.write(START_TAG);

		StringBuffer strbuf = new StringBuffer();
    	strbuf.append(ADD_START_TAG);
        // Each configured NewsServer value becomes one choice on the add screen; with no setting,
        // the element is empty.
        String[] servers = getConfigSettings("NewsServer");

		if (servers != null){
		  	for (int i=0;i<servers.length; i++) {
				strbuf.append(ADD_SERVER_TAG);
				strbuf.append(servers[i]);
				strbuf.append(ADD_SERVER_END_TAG);
			}
		}

         strbuf.append(ADD_END_TAG);
        
        out.write(strbuf.toString());

		out.write(END_TAG);
    	}


   /**
   * Returns the style sheet to be used (in this case, <i>main.xsl</i>)
   *
   * @param request HTTP request for this gadget
   * @param session the user's current session.
   * @return the style sheet for this gadget and screen.
   */
   public String getStyleSheetName(HttpServletRequest request, PortalSession session) {
         // The same sheet serves every screen; the XML element names select what it renders.
         return "main.xsl";
   }

	/**
	 * Runs refreshCacheData and sleeps in an endless loop; any exception ends the loop, logs it
	 * and clears refreshThreadActive so a later init can start a new thread.
	 */
	public static class RefreshThread extends Thread
  {
  	/**
  	 * Milliseconds: 120000 ms is two minutes.
  	 */
  	private int UPDATE_INTERVAL;  // every 2 minutes
  	private final NNTPGadget gadget;

		public RefreshThread ( final NNTPGadget nntpGadget )
		{
	 		this.gadget = nntpGadget;  // reference the current NNTPGadget...
  	 	this.UPDATE_INTERVAL = 120000;
  	}

  	public void run () {
  		try {
  			while(true) {
  		   		refreshCacheData();
        			Thread.sleep(getSleepTime());
     		}
			} catch (Exception e) {
				Debug.log("Update Cache Thread Quit", e);
		  	NNTPGadget.refreshThreadActive = false;
      }
  }

 	private int getSleepTime() {
	     	return UPDATE_INTERVAL;
 		}

 	public void refreshCacheData(){
			String groupName;
			// Hashtable's keys() enumeration is not fail-fast, so groups that request threads add
			// to the cache during the walk do not make it throw ConcurrentModificationException.
			Enumeration e = gadget.m_GroupIndexCache.keys();

			while(e.hasMoreElements()) {
				groupName = (String)e.nextElement();
				updateArticleList(groupName);
            }
   	}
     
   private void updateArticleList(String gName){
		System.out.println("Updating: " + gName);
				}
	} 
	
	
   /**
    * One article's header values as raw header text: refer holds the whole References value and
    * parent its last ID. Serializable so a group's index can be saved to and loaded from its
    * persist file.
    */
   private static class Article implements Serializable{
      String from = null;
      String subject = null;
      String date = null;
      String id = null;
      String parent = null;
      String refer = null;
	
      public Article(String id) {
	      this.id = id;
      }
      public Article() {
      }

   }

	   /**
	    * Only "1" counts as true; any other value that is present, even "true", gives false, and a
	    * missing setting gives defaultVal.
	    */
	   private boolean getBooleanValue(String key, boolean defaultVal) {
		 	String result =  getConfigSetting(key);

		 	if (result != null) {
		 		if  (result.equals("1")) return true;
		 		return false;
		 	}else {
		 	    return defaultVal;
			}
      }
}
