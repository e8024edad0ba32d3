package com.novell.nps.gadgets.html;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.HTMLParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.serviceProviders.web.PortalURLException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class HTMLGadgetUtil {

	// codes for errors
	private static final int MALFORMED_URL = 10;

	public static void addCookies(Vector cookies, String theDomain) {
		//this routine walks the domain backwards looking for the second
		//'.', so that for the domain www.example.com it stops
		//at example.com. No cookies are added.
		int count = 0;
		int i = 0;
		for (i = theDomain.length() - 1; i >= 0; i--) {
			if (theDomain.charAt(i) == '.') {
				count++;
				if (count == 2) {
					break;
				}
			}
		}

	}

	public static InputStream getURLInputStream(HTMLGadgetConfig config,
			boolean updateCache) throws SSException, PortalURLException,
			IOException {
		String urlString = config.urlString;
		InputStream in = null;
		//Cache the input stream if there is no current latest input
		//This is for reentrancy if the URL is located in a cache
		if (config.latestInput == null) {
			//set up a Connection
			HttpURLConnection theCon = null;
			//if security is used in this url set up a connection
			if (config.session != null) {
				PortalURL theURL = null;
				//If you are parsing data from several sources
				//set up multiple connections
				if (config.urlList != null) {
					//set up a vector so that you don't have to
					//hit config.urlList which is a shared variable
					Vector urlList = config.urlList;
					if (urlList != null) {
						//Increment through the vector of urls to
						//grab all of the URLs
						for (int i = 0; i < urlList.size(); i++) {
							SetupEntry currentEntry = (SetupEntry) urlList
									.get(i);
							theURL = new PortalURL(config.session,
									currentEntry.url);
							config.urlString = currentEntry.url;
							Properties params = currentEntry
									.getParsedParameters(config.currentGad);
							//if the call needs to be a post do an openPost;
							if (currentEntry.doPost) {
								theCon = (HttpURLConnection) theURL
										.openPost(params);
							} else {
								theCon = (HttpURLConnection) theURL
										.openGet(params);
							}
						}
					}
				} else {
					theURL = new PortalURL(config.session, urlString);
					if (config.doPost) {
						theCon = (HttpURLConnection) theURL
								.openPost(config.params);
					} else {
						theCon = (HttpURLConnection) theURL
								.openGet(config.params);
					}
				}
				//set the relative path if it is not set yet
				if (config.relativePath == null) {
					String relativePath = theURL.getFile();
					int index = relativePath.lastIndexOf("/");
					if (index != -1) {
						relativePath = relativePath.substring(0, index + 1);
					} else {
						relativePath = "/";
					}
					config.relativePath = relativePath;
				}
				//set the host if it is not set yet;
				if (config.host == null) {
					if (theURL.getPort() != -1) {
						config.host = String.valueOf(new StringBuffer(String
								.valueOf(String.valueOf(theURL.getHost())))
								.append(":").append(theURL.getPort()));
					} else {
						config.host = theURL.getHost();
					}
				}
				//set the protocol if it is not set yet
				if (config.protocol == null) {
					config.protocol = theURL.getProtocol();
				}
				if (config.forwardCookies) {
					addCookies(theURL.getCookies(), theURL.getHost());
				}
				//if security is not being used just open a
				//plain connection to the url
			} else {
				URL theURL = new URL(urlString);
				theCon = (HttpURLConnection) theURL.openConnection();
			}
			//Set up some globals to be used later
			in = theCon.getInputStream();
			config.lastModified = new Date(theCon.getLastModified());
			config.inputLength = theCon.getContentLength();
			config.latestInput = in;
			if (config.encoding == null) {
				config.encoding = theCon.getContentEncoding();
				if (config.encoding == null) {
					String content = theCon.getContentType();
					if (content != null) {
						int index = content.indexOf("charset=");
						if (index != -1) {
							config.encoding = content.substring(index + 8);
						}
					}
				}
			}
			//if there is already a cached input stream
			//we can use it
		} else {
			in = config.latestInput;
		}
		return in;
	}

	public static void writePlainURL(HTMLGadgetConfig config,
			BufferedWriter out, boolean updateCache) throws SSException,
			PortalURLException, IOException {
		InputStream in = getURLInputStream(config, updateCache);
		for (int value = in.read(); value != -1; value = in.read()) {
			out.write(value);
		}
	}

	public static void writeURL(HTMLGadgetConfig config, BufferedWriter out,
			boolean updateCache) throws SSException, PortalURLException,
			IOException {
		//If we are not parsing data or referencing the URL
		//(same as the plugin) we can call plainwriteurl
		if (config.parseData || config.redirURL) {
			InputStream in = getURLInputStream(config, false);
			HTMLParser.parseURL(out, in, config.servletPath,
					config.gadgetInstanceID, config.protocol, config.host,
					config.relativePath, config.baseDomain, config.encoding,
					config.launchInSepWin, config.redirURL, config.linkFullPage,
					config.wizardEntry, config.forwardCookies, config.session);
		} else {
			writePlainURL(config, out, updateCache);
		}
	}

	public static void writeErrorMessage(int error, BufferedWriter out) {
		try {
			out.write("<ERROR_MESSAGE>");
			out.write(String
					.valueOf(String
							.valueOf(new StringBuffer("<ERROR>").append(error)
									.append("</ERROR>"))));
			out.write("</ERROR_MESSAGE>");
		} catch (Exception f) {
			Debug.log("HTMLGadget - Exception", f);
		}
	}

	public static void printHTML(BufferedWriter out, String results,
			HTMLGadgetConfig config) throws IOException, PortalURLException {
		String endTag = "</HTMLDATA>";
		String startTag = "<HTMLDATA>";
		if (config.wizardEntry) {
			startTag = "<WIZARDRECORD>";
			endTag = "</WIZARDRECORD>";
		}
		out.write(startTag);
		out.write(String.valueOf(String.valueOf(new StringBuffer("<GI_ID>")
				.append(config.gadgetInstanceID).append("</GI_ID>"))));
		out.write("<THEDATA><![CDATA[");
		out.write(results);
		out.write("]]></THEDATA>");
		out.write(endTag);
	}

	//Divide up a table into its component tables
	public static Vector getTableEntries(String parsedString, int subDivisionLevel) {
		//Create an array for the character values of the string
		char[] myBuf = new char[parsedString.length()];
		//put all of the string into the char array
		parsedString.getChars(0, parsedString.length(), myBuf, 0);
		//vector to hold the tables
		Vector tables = new Vector();
		//vector to hold any tempTables
		Vector tempVec = new Vector();
		//int to hold the count of the tables
		int tableCount = 0;
		//walk the char array
		for (int i = 0; i < myBuf.length; i++) {
			//if you are at the beginning of the tag start testing for table
			if (myBuf[i] == '<') {
				//if you hit a <table> tag, create a new StringBuffer to hold
				//the table. If you only want certain subset of tables
				//only grab the tables that you need and then increment
				if (i + 5 < myBuf.length
						&& (myBuf[i + 1] == 't' || myBuf[i + 1] == 'T')
						&& (myBuf[i + 2] == 'a' || myBuf[i + 2] == 'A')
						&& (myBuf[i + 3] == 'b' || myBuf[i + 3] == 'B')
						&& (myBuf[i + 4] == 'l' || myBuf[i + 4] == 'L')
						&& (myBuf[i + 5] == 'e' || myBuf[i + 5] == 'E')) {
					StringBuffer newTable = new StringBuffer();
					if (tableCount < subDivisionLevel) {
						tempVec.add(newTable);
					}
					tableCount++;
				}
				//if you hit a </table> tag decrement the table count
				//and if this table is in the sub set you want then close
				//the tag add the table as a String to the table vector
				//and remove the table from the temp vector
				if (tableCount > 0 && i + 6 < myBuf.length
						&& myBuf[i + 1] == '/'
						&& (myBuf[i + 2] == 't' || myBuf[i + 2] == 'T')
						&& (myBuf[i + 3] == 'a' || myBuf[i + 3] == 'A')
						&& (myBuf[i + 4] == 'b' || myBuf[i + 4] == 'B')
						&& (myBuf[i + 5] == 'l' || myBuf[i + 5] == 'L')
						&& (myBuf[i + 6] == 'e' || myBuf[i + 6] == 'E')) {
					tableCount--;
					if (tableCount < subDivisionLevel) {
						int length = tempVec.size();
						StringBuffer newTable = (StringBuffer) tempVec
								.get(length - 1);
						newTable.append("</TABLE>");
						tables.add(newTable.toString());
						tempVec.remove(length - 1);
					}
				}
			}
			//if you are in any of the tables add the newchar to it.
			if (tempVec.size() >= 1) {
				for (int j = 0; j < tempVec.size(); j++) {
					StringBuffer table = (StringBuffer) tempVec.get(j);
					table.append(myBuf[i]);
				}
			}
		}
		return tables;
	}

	public static String getParsedString(HTMLGadgetConfig config)
			throws SSException, IOException, PortalURLException {
		//writes the url to a string buffer
		StringWriter outBuffer = new StringWriter();
		BufferedWriter out = new BufferedWriter(outBuffer);
		writeURL(config, out, false);
		out.flush();
		out.close();
		outBuffer.flush();
		outBuffer.close();
		//check to see if you need to divide up the output stream
		//if not then return the parsed data as a String
		if (config.sectionList != null && config.sectionList.size() > 0) {
			StringWriter outBuffer2 = new StringWriter();
			BufferedWriter out2 = new BufferedWriter(outBuffer2);
			Vector tableEntries = getTableEntries(outBuffer.toString(),
					config.sectionLevel);
			//Add back all of the sections that we need to return
			for (int i = 0; i < config.sectionList.size(); i++) {
				Integer entryNum = (Integer) config.sectionList.get(i);
				if (entryNum.intValue() < tableEntries.size()) {
					out2.write((String) tableEntries.get(entryNum.intValue()));
				}
			}
			out2.flush();
			out2.close();
			outBuffer2.flush();
			outBuffer2.close();
			return outBuffer2.toString();
		}
		return outBuffer.toString();
	}

	public static Properties getWizardParams(HttpServletRequest req) {
		Enumeration theNames = ((ServletRequest) req).getParameterNames();
		Properties params = new Properties();
		while (theNames.hasMoreElements()) {
			String currentParam = (String) theNames.nextElement();
			if (!currentParam.equals("URL") && !currentParam.equals("GI_ID")
					&& !currentParam.equals("FULLPAGE")
					&& !currentParam.equals("STATE")
					&& !currentParam.equals("WIZARD_STATE")
					&& !currentParam.equals("FIND")
					&& !currentParam.equals("START")
					&& !currentParam.equals("NPAction")
					&& !currentParam.equals("FINISHRECORD")
					&& !currentParam.equals("PAGE_ID")) {
				params.setProperty(currentParam, ((ServletRequest) req)
						.getParameter(currentParam));
				Debug.log("HTMLGadget", String
						.valueOf(String.valueOf(new StringBuffer("Params : ")
								.append(currentParam).append(" = ").append(
										((ServletRequest) req)
												.getParameter(currentParam)))));
			}
		}
		if (params.size() == 0) {
			params = null;
		}
		return params;
	}

	public static void displayPage(BufferedWriter out, HTMLGadgetConfig config,
			HTMLGadget currentInstance, Hashtable URLList)
			throws GadgetInstanceException {
		HTMLGadgetCacheEntry outPutEntry = null;
		boolean basicRetried = false;
		do {
			try {
				if (config.cacheData) {
					if (config.urlString != null) {
						outPutEntry = (HTMLGadgetCacheEntry) URLList
								.get(config.urlString);
					} else {
						SetupEntry currentEntry = (SetupEntry) config.urlList
								.lastElement();
						outPutEntry = (HTMLGadgetCacheEntry) URLList
								.get(currentEntry.url);
						config.urlString = currentEntry.url;
					}
					if (outPutEntry == null) {
						//set the string for caching
						String newHTMLString = getParsedString(config);
						// add the url and parsed data to cache
						outPutEntry = new HTMLGadgetCacheEntry(newHTMLString,
								config);
						// update cache list
						synchronized (URLList) {
							URLList.put(config.urlString, outPutEntry);
						}
						// output the newHTMLString
						printHTML(out, newHTMLString, config);
					} else {
						//set cache hit time
						outPutEntry.lastAccessTime = new Date();
						//place entry back on Hashtable with the updated
						//access time
						synchronized (URLList) {
							URLList.put(config.urlString, outPutEntry);
						}
						printHTML(out, outPutEntry.theURL, config);
					}
				} else {
					printHTML(out, getParsedString(config), config);
				}
			} catch (PortalURLException ss) {
				//Response from the server to set up a basic
				//credential so get the credentials from the portal
				//user if they are configured to do so from the portal
				try {
					PortalURL newURL = new PortalURL(config.session,
							config.urlString);
					//Authentication request so return a response to the client
					//this response will end up with a new form using the
					//information returned from the user
					if (ss.getMessage().equals(PortalURLException.BASIC_REQUIRED)) {
						//if none of the configuration parameters are
						//checked or there is no configuraion data
						//letting the user know this is an authentiacating
						//gadget
						if (!config.basicUsesPortalUser
								&& !config.basicUsesPortalPass
								&& config.configBasicUser == null) {
							//display text to the client that steps the user
							//through the process of creatiing
							//the credentials
							ResourceBundle res = currentInstance
									.getResourceBundle();
							//This is how formatted text is put together
							MessageFormat mf = new MessageFormat(res
									.getString("Please_enter"));
							currentInstance.displayGetCredentials(out, mf
									.format(new Object[] { config.title }),
									newURL.getHost(), true, config.doFullPage,
									config.stateParams);
							Debug.log("HTMLGadget", "Logging in a Basic");
							return;
						}
						//get the Portal user credentials used to log in
						//to the portal and put them in the basic credentials
						//if they are enabled in config
						LDAPCredentials portalUser = AuthenticationManager
								.getCurrentCredentials(config.session);
						String userName = null;
						String password = null;
						if (config.configBasicUser != null) {
							if (basicRetried) {
								writeErrorMessage(MALFORMED_URL, out);
								return;
							}
							basicRetried = true;
							userName = config.configBasicUser;
							password = config.configBasicPass;
						} else {
							if (config.basicUsesPortalUser) {
								userName = portalUser.getUserName();
							}
							if (config.basicUsesPortalPass) {
								password = portalUser.getPassword();
							}
						}
						BasicCredentials newUser = new BasicCredentials(
								userName, password);
						//Set the credentials for the host to the basic
						//credentials you just made. With Basic credentials
						//if only the user name changes you need a whole
						//new set of credentials.
						AuthenticationManager.setCredentials(config.session,
								"Basic", config.host, newUser);
						config.basicUsesPortalPass = false;
						config.basicUsesPortalUser = false;
						//retry the page with the new credentials
						continue;
					} else {
						//Any other response, just return an error message.
						writeErrorMessage(MALFORMED_URL, out);
					}
				} catch (Exception e) {
					writeErrorMessage(MALFORMED_URL, out);
					Debug.log("HTMLGadget - Exception", e.toString());
				}
			} catch (IOException io) {
				//If you are in wizard mode return an exception that
				//the plug in will interpret and will display a special
				//frame sequence
				if (currentInstance.usingContentWizard) {
					Debug.log("HTMLGadget - Exception", io.getMessage());
					throw new GadgetInstanceException("WEBCONTENT-FRAMES");
					//otherwise just send back the XML that says this is some
					//sort of error
				} else {
					writeErrorMessage(MALFORMED_URL, out);
					Debug.log("HTMLGadget - Exception", io);
				}
			} catch (SSException e) {
				//If you get back an SSexception you get to this point so ask
				//the user for credentials for this host
				ResourceBundle res = currentInstance.getResourceBundle();
				//format the message to let the user know why they are seeing
				//the form
				MessageFormat mf = new MessageFormat(res
						.getString("Please_enter"));
				currentInstance
						.displayGetCredentials(
								out,
								mf
										.format(new Object[] { e.getMessage() }),
								e.getMessage(), false, config.doFullPage);
			}
			return;
		} while (true);
	}
}
