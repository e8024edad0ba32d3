package com.novell.pi.tibco;

import com.tibco.portal.plugin.APAbstractPlugInHandler;
import com.tibco.portal.plugin.APAbstractPlugInSourceHandler;
import com.tibco.portal.plugin.APHeadlineSet;
import com.tibco.portal.plugin.APPlugInContext;
import com.tibco.portal.plugin.APPlugInController;
import com.tibco.portal.plugin.APPlugInDefaultExecutionPolicy;
import com.tibco.portal.plugin.APPlugInDefaultSettingsHandler;
import com.tibco.portal.plugin.APPlugInExecutionException;
import com.tibco.portal.plugin.APPlugInExecutionPolicy;
import com.tibco.portal.plugin.APPlugInHandler;
import com.tibco.portal.plugin.APPlugInInitializationException;
import com.tibco.portal.plugin.APPlugInInvalidSyntaxException;
import com.tibco.portal.plugin.APPlugInSettingsHandler;
import com.tibco.portal.plugin.APPlugInUtils;
import com.tibco.portal.plugin.APRequestParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TibcoContentPlugin
  extends APAbstractPlugInSourceHandler
  implements APPlugInSettingsHandler {

  private static final String REDIRECT = "Redirect";
  private static final String REDIRECT_RETURN = "RedirectReturn";

  public static final String NPS_CONTEXTS = "NPSContext";
  public static final String NPS_RETURN_URL = "NPSReturnURL";

  protected static final String PLUGIN_DESCRIPTION = "Retrieves objects via HTTP protocol.";

  protected static final int NORMAL = 0;
  protected static final int EXTRA = 1;

  // This variable controls which mode the settings dialog is in
  // set to NORMAL if user is using standard settings dialog box
  protected int m_mode = NORMAL;
  /**
   * The APPlugInDefaultSettingsHandler used to handle the general settings in the configuration
   */
  private APPlugInDefaultSettingsHandler PluginDfStHndlr = new APPlugInDefaultSettingsHandler();

  /**
   * Need to define all the attributes for the generic Get Content step
   */
  protected static final String[] ATTRIBUTES = new String[] {"NPIDeployment", "NPIServletURL", "NPIServerURL", "SubscriptionID", "NPIServiceID", "NPIcyUsername"};



  /**
   * Takes a http query string, splits it up into name/value pairs, then converts it into a properties object
   * @param req The HttpServletRequest that we want to extract query parameter from
   * @return A java.util.Properties object which contains the name/value pairs, or null if there are none
   */
  private Properties getRequestParameters(HttpServletRequest req) {
    Properties retProps = null;

    // get query parameters
    String queryString = req.getQueryString();
    if(queryString!=null) {
        StringTokenizer tokenizer = new StringTokenizer(queryString, "&");

        while(tokenizer.hasMoreElements()) {
          if(retProps==null)
            retProps = new Properties();

          String pair = (String) tokenizer.nextElement();
          int eq = pair.indexOf('=');
          String name = (eq < 0) ? pair : pair.substring(0, eq);
          String value = (eq < 0) ? "" : pair.substring(eq + 1);
         retProps.setProperty(decodeParam(name), decodeParam(value));
        }
    }

    // now get parameters from TIBCO properties
    HashMap h = (HashMap)req.getAttribute("TibcoRequestParameterHashMap");
    if(h!=null && !h.isEmpty()){
      Set keys = h.keySet();
      Iterator iterator = keys.iterator();

      while(iterator.hasNext()) {
        if(retProps==null)
          retProps = new Properties();
        String currentName = (String)iterator.next();
        retProps.setProperty(currentName, (String)h.get(currentName));
      }
    }

    return retProps;
  }

  private static String decodeParam(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (Exception e) {
      return s;
    }
  }

  /**
   * Returns the content retrieved through TibcoClient as a String.
   *
   * @param source The APPlugInController that called this plugin
   * @param context The APPlugInContext
   * @param headlines The APHeadlineSet object
   * @exception APPlugInExecutionException Thrown when the context has no http request
   * @return the retrieved content
   */
  public Object getContent(APPlugInController source, APPlugInContext context, APHeadlineSet headlines) throws APPlugInExecutionException {
    System.out.println("NPSPlugin.getContent()-Begin");

    // get http request
    HttpServletRequest req = context.getHttpRequest();
    if(req==null)
      throw new APPlugInExecutionException("NPSPlugin.getContent()-Error, Invalid HttpServeltRequest");

    // get paramters
    Properties parms = getRequestParameters(req);
    if(parms==null)
      parms = new Properties();

    // add the plugin's own properties to the parameter list
    String gadgetID = source.getPlugInProperty("NPIServiceID");
    if (gadgetID != null) {
      parms.setProperty("NPIServiceID", gadgetID);
      // the admin gadget gets no deployment
      if(!gadgetID.equals("npsadmin")){
        String deploymentName = source.getPlugInProperty("NPIDeployment");
        if (deploymentName !=null)
          parms.setProperty("NPIDeployment", deploymentName);
      }
    }

    String subscriptionID = source.getPlugInProperty("SubscriptionID");
    if(subscriptionID!=null){
      parms.setProperty("SubscriptionID", subscriptionID);
    }//get subscription id

    String servletURL = source.getPlugInProperty("NPIServletURL");
    if(servletURL!=null){
      parms.setProperty("NPIServletURL", servletURL);
    }//get servlet url
    String serverURL = source.getPlugInProperty("NPIServerURL");
    if(serverURL!=null){
      parms.setProperty("NPIServerURL", serverURL);
    }//get server url

    String username = source.getPlugInProperty("NPIcyUsername");
    if(username!=null){
      parms.setProperty("NPIcyUsername", username);
    }//get username

    String retStr = (String) (new TibcoClient()).getContent(req, context.getHttpResponse(), parms, true);

    System.out.println("NPSPlugin.getContent()-End");
    return retStr;
  } // End: getContent

 /**
   * This function returns a human-readable description of the functionality of the
   * subclass.</p>
   *
   * @return String The descriptive String
   */
  public String getDescription() {
    return PLUGIN_DESCRIPTION;
  }



  /**
   * The execution policy returned by getExecutionPolicy().
   */
  private static final APPlugInExecutionPolicy EXECUTION_POLICY =
    new APPlugInDefaultExecutionPolicy(true,
                                       true,
                                       false,
                                       true,
                                       false,
                                       true,
                                       false,
                                       true,
                                       false);



  /**
   * Overriding the getExecutionPolicy of the superclass to return our custom execution policy
   *
   * @param controller The attached APPlugInController
   * @return APPlugInExecutionPolicy The execution policy
   */
  public APPlugInExecutionPolicy getExecutionPolicy(APPlugInController controller) {
    return EXECUTION_POLICY;
  }


  /**
   * Returns the superclass attributes merged with the attributes of this plugin.
   *
   * @return The list of String array of attribute names
   */
  public String[] getAttributes() {
    return APAbstractPlugInHandler.mergeArrays(super.getAttributes(), ATTRIBUTES);
  }


  /**
   * Returns the list of types that this plugin can return
   *
   * @return an array instances of Class objects
   */
  public Class[] getReturnTypes() {
    return null;
  }


  /**
   * Returns the list of types that this plugin can process
   *
   * @return an array instances of Class objects
   */
  public Class[] getHandledTypes() {
    return null;
  }


  /**
   * Called immediately before controller is saved. Performs no verification.
   *
   * @param controller The APPlugInController whose data we need to verify before saving.
   * @exception APPlugInInvalidSyntaxException Thrown when users need to re-enter data
   */
  public void onSave(APPlugInController controller) throws APPlugInInvalidSyntaxException {}


  /**
   * Returns the name of the template for the configuration detail page
   *
   * @return A String representing the template used by this plugin
   */
  public String getUITemplateFileName() {
    return APPlugInUtils.getGenericConfigurationTemplate();
  }

  /**
   * Returns a map that contain the default values for the various attributes associated with our plugin.
   * The keys of the map are strings whose values are the name of the attributes. The values are
   * also strings.</p>
   *
   * @param plugInName A String object
   * @return A HashMap object
   */
  public HashMap getDefaultAttributes(String plugInName) {
    HashMap map = new HashMap(11);
    map.put("NPIDeployment","");
    map.put("NPIServiceID","");
    map.put("SubscriptionID","%%SubscriptionID%%");
    map.put("NPIServletURL","%%ServletUrl%%");
    map.put("NPIServerURL", "%%ServerUrl%%");
    map.put("NPIcyUsername","%%_user%%");

    return map;
  }

  public HashMap getSubstitutionVariables(APPlugInController controller)	throws APPlugInInitializationException	{

    HashMap map = new HashMap(11);
    APPlugInUtils.addTextInput(map, "NPIDeployment", controller.getPlugInProperty("NPIDeployment"));
    APPlugInUtils.addTextInput(map, "NPIServiceID", controller.getPlugInProperty("NPIServiceID"));
    APPlugInUtils.addTextInput(map, "NPIServletURL", controller.getPlugInProperty("NPIServletURL"));
    APPlugInUtils.addTextInput(map, "NPIServerURL", controller.getPlugInProperty("NPIServerURL"));
    APPlugInUtils.addTextInput(map, "SubscriptionID", controller.getPlugInProperty("SubscriptionID"));
    APPlugInUtils.addTextInput(map, "NPIcyUsername", controller.getPlugInProperty("NPIcyUsername"));
    APPlugInUtils.addCommand(map, "NPSSettings", "NPS Settings");

    return map;
  }


  /**
   * Set the controller properties from the request parser attribute values.
   *
   * @param controller A APPlugInController
   * @param handler A APPlugInHandler
   * @param parser A APRequestParser
   * @param request A HttpServletRequest
   * @param response A HttpServletResponse
   */
  public void setAttributes(APPlugInController controller, APPlugInHandler handler, APRequestParser parser, HttpServletRequest request, HttpServletResponse response) {
    String[] atts = getAttributes();
    ArrayList attArray = new ArrayList();
    for(int i=0; i<atts.length; i++)
      attArray.add(atts[i]);

    Iterator iter = parser.getParameterNames();
    while(iter.hasNext()){
      String param = (String)iter.next();
      if(attArray.contains(param)){
        String value = (parser.getStringParameter(param, ""));
        controller.setPlugInProperty(param,value);
      }
    }
  }
  
  /**
   * Sets the deployment and service ID from the parameters of a redirect return.
   */
  private void setAttributesRemote
  (
      APPlugInController controller,
      APPlugInHandler    handler,
      APRequestParser    parser,
      HttpServletRequest request,
      HttpServletResponse response) {

      //special redirect case; only set some params      
      controller.setPlugInProperty("NPIDeployment", parser.getStringParameter("DeploymentValue","none"));
      controller.setPlugInProperty("NPIServiceID", parser.getStringParameter("ServiceIDValue","none"));   

  }


  /**
   * Override the "handleCommand()" method so that we can handle the button press and clicking on the
   * cancel/save link of the settings dialog
   *
   * @param command A String representing the command
   * @param controller A APPlugInController
   * @param handler A APPlugInHandler
   * @param parser A APRequestParser
   * @param request A HttpServletRequest
   * @param response A HttpServletResponse
   * @return int 2 for the settings command, 0 when the command was handled,
   *             otherwise 1<br>
   */
  public int handleCommand(String command,
                           APPlugInController controller,
                           APPlugInHandler handler,
                           APRequestParser parser,
                           HttpServletRequest request,
                           HttpServletResponse response) {
     System.out.println("inside the handleCommand method");

    if(command.equals("NPSSettings"))
       return 2;

    if (command.equals("SavePluginConfiguration")){
      if ( m_mode == NORMAL)
        return 1;
      //      Set all the parameters
      setAttributes(controller, handler, parser, request, response  );
      m_mode = NORMAL;
      return 0;
    }
    else if
      (command.equals("CancelPluginConfiguration")){
      if ( m_mode == NORMAL)
        return 1;
      m_mode = NORMAL;
      return 0;
    }
     //This is the case when TCS redirects
    else if(command.equals(REDIRECT_RETURN)){
      setAttributesRemote(controller, handler, parser, request, response  );
      return 0;
    }
    //Any other command
    else {
      try {
        response.getWriter().print("This is the settings handler(default case)");
      }catch (Exception e){}
    }
    return 1;
  }

}
