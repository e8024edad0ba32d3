/*
 * Creates a commerce user entry in the directory through a PortalConnection and, when a user
 * template supplies ndsHomeDirectory, a home directory on the file system with trustee rights for
 * that user. Callers fill the fields through the constructors and setters; set, setEmail,
 * setServiceLevel and setBudgetHolder collect extra attributes in userAttrs. execute checks
 * isReady, merges in template attributes that were not set explicitly, adds the required
 * attributes and creates the object as cn=userName,context. The home directory step runs only
 * after the entry exists, because the trustee it grants names the new user's DN. On NetWare
 * servers that step logs in to NDS with the connection's configured credentials, and it logs out
 * on success and before throwing from the later steps.
 */
package com.novell.ondemand.command.commerce;

import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.NetwareDirectory;
import com.novell.service.file.nw.Trustee;
import com.novell.service.jncp.NSIException;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.NdsPasswordIdentity;
import com.novell.service.security.Password;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class CreateCommerceUser implements OnDemandCommand {

    private PortalConnection connection = null;
    private String context = "";
    private String userName = "";
    private String firstName = "";
    private String lastName = "";
    private String password = "";
    private String account = "";
    /**
     * Holds the message of the first failing isReady check, or of a failed template read; isReady
     * empties it first, so an empty value after a successful isReady means no error.
     */
    private String reason = "";
    /**
     * DN built by execute, e.g. cn=jdoe,ou=sales,o=acme; it is also the name that receives trustee
     * rights on the home directory.
     */
    private String userDName = "";
    /**
     * DN of the user template; while it is empty execute reads no template, and setUserTemplate
     * ignores null, so it never becomes null here.
     */
    private String userTemplateDN ="";
    /**
     * Set by execute when the template carries ndsHomeDirectory, and read at the end of execute to
     * decide whether createHomeDirectory runs.
     */
    private boolean createHomeDir = false;
    /**
     * Attributes for the new entry, keyed by attribute name, each a PortalObjectAttribute. Setters
     * fill it before execute, and template values only fill names that are still missing. reset
     * does not clear it, so values carry over to a later execute on the same object.
     */
    Hashtable userAttrs = new Hashtable();
    /**
     * Scratch attribute reused by set, execute and formatBaseDirectory; reset clears it.
     */
    PortalObjectAttribute attr = null;

    public CreateCommerceUser() {

    }

    /**
     * Fills the required fields; optional attributes are left to the setters.
     */
    public CreateCommerceUser(
        PortalConnection conn,
        String context,
        String user,
        String first,
        String last,
        String passwd,
        String account ) {

        setPortalConnection( conn );
        setContext( context );
        setUserName( user );
        setFirstName( first );
        setLastName( last );
        setPassword( passwd );
        setAccount( account );

    }

    /**
     * Same as the seven-argument constructor, and also stores email as the single-valued mail
     * attribute through set.
     */
    public CreateCommerceUser(
        PortalConnection conn,
        String context,
        String user,
        String first,
        String last,
        String passwd,
        String account,
        String email ) {

        setPortalConnection( conn );
        setContext( context );
        setUserName( user );
        setFirstName( first );
        setLastName( last );
        setPassword( passwd );
        setAccount( account );
        setEmail( email );

    }

    /** CreateCommerceUser.isReady()
     *
     *  ready if:
     *  min required info (context, valid user name, last name, passwd, commerceAccountID) set
     *  connection is not null
     */
    public boolean isReady() {
        // The checks run in order and the first failure decides the message; firstName is not
        // required.
        reason = "";

        if (connection == null) {
          reason = CommandResources.getString("connectionNotSet");
          return false;
        }

        if ( context==null || (context.length()==0) ) {
            reason = CommandResources.getString("contextNotSet");
            return false;
        }

        if ( userName==null || (userName.length()==0) ) {
            reason = CommandResources.getString("userNotSet");
            return false;
        }

        if ( !CommerceUtils.isNameValid(userName) ) {
            // The message is the invalidChar text followed by the rejected name itself.
            reason = CommandResources.getString("invalidChar") + " " + userName;
            return false;
        }

        if ( lastName==null || (lastName.length()==0) ) {
            reason = CommandResources.getString("lastNameNotSet");
            return false;
        }

        if ( password==null || (password.length()==0) ) {
            reason = CommandResources.getString("passwordNotSet");
            return false;
        }

        if ( account==null || (account.length()==0) ) {
            reason = CommandResources.getString("accountNotSet");
            return false;
        }

        return true;
    }

    /** execute()
     *  add a commerce user object to the directory, and create its home
     *  directory when the user template defines one
     */
    public void execute() throws OnDemandException {
        // isReady also resets reason to empty, which the template check below relies on.
        if (!isReady()) {
            throw new OnDemandException(CommandResources.getString("invalidState")+
                                       " " + reason);
        }

        Hashtable hValue = null;
        PortalObjectAttribute homeDirAttr = null;
        String baseDirectory = null;

        /* read the user template, ndsHomeDirectory */
        if (userTemplateDN.length() > 0){
           hValue = readUserTemplate();
           // readUserTemplate returns null in two cases. A failed read sets reason and aborts
           // here. An entry that is not a Template leaves reason empty, so execute goes on without
           // template attributes.
           if (hValue == null && reason.length() > 0) {
              Object args[] = { userName, context, reason };
              throw new OnDemandException
                  ( MessageFormat.format( CommandResources.getString("errorAdding"), args ) );
           }
           if (hValue != null) {

              // These describe the template object itself and are dropped so they are not copied
              // into the new user's attributes.
              hValue.remove("objectClass");
              hValue.remove("cn");
              hValue.remove("membersOfTemplate");

              homeDirAttr = (PortalObjectAttribute)
                                       hValue.get("ndsHomeDirectory");

              if (homeDirAttr != null) {
                 createHomeDir = true;
                 // The base directory is derived from the template's original value, before
                 // homeDirAttr's data is replaced below.
                 baseDirectory = formatBaseDirectory(hValue);

                 String tmpHomeDir = homeDirAttr.getStringValue();
                 tmpHomeDir = tmpHomeDir.replace( '\\' ,'/' );
                 tmpHomeDir =
                   (tmpHomeDir.endsWith("/")) ?
                   tmpHomeDir + userName :
                   tmpHomeDir + "/" + userName;

                 Vector dataVector = new Vector();
                 dataVector.add( tmpHomeDir );
                 // setData changes the attribute object held in hValue, so the copy merged into
                 // userAttrs below carries the per-user path.
                 homeDirAttr.setData( dataVector );

              }

              Enumeration keys = null;
              String key = null;

              keys = hValue.keys();
              while (keys.hasMoreElements()) {
                 key = (String)keys.nextElement();
                 // Keys already in userAttrs were set by the caller and take precedence over the
                 // template values.
                 if (userAttrs.containsKey(key) == false) {
                    userAttrs.put(key, hValue.get(key));
                 }
              }
           }
        }

        /*
            objectClass: the object is created as inetOrgPerson
                with commerceAcct as its objectClass attribute
         */
        try {
            Vector attrValue = new Vector();
            attrValue.add( "commerceAcct" );
            // Stored under objectClass, replacing any value from a caller or the template; the
            // entry itself is created with the base class inetOrgPerson below.
            attr = new PortalObjectAttribute
                ( "objectClass", 2, attrValue );
            userAttrs.put( "objectClass", attr);

            // givenName is added only when a first name is given. surname, userPassword and
            // commerceAccountID are always written and overwrite any earlier values under those
            // names.
            if (firstName != null && firstName.length() > 0) {
                attrValue = new Vector();
                attrValue.add( firstName );
                attr = new PortalObjectAttribute
                    ( "givenName", 1, attrValue );
                userAttrs.put( "givenName", attr);
            }

            Vector  attrValue1 = new Vector();
            attrValue1.add( lastName );
            attr = new PortalObjectAttribute
                ( "surname", 1, attrValue1 );
            userAttrs.put( "surname", attr);

            Vector  attrValue2 = new Vector();
            attrValue2.add( password );
            attr = new PortalObjectAttribute
                ( "userPassword", 1, attrValue2 );
            userAttrs.put( "userPassword", attr);

            Vector  attrValue3 = new Vector();
            attrValue3.add( account );
            attr = new PortalObjectAttribute
                ( "commerceAccountID", 1, attrValue3 );
            userAttrs.put( "commerceAccountID", attr);

            // serviceLevel, budgetHolder, and email should all be
            // set previously through the user interface

            Vector  values = new Vector( userAttrs.values() );

            // Builds cn=<userName>,<context>, e.g. jdoe and ou=sales,o=acme give
            // cn=jdoe,ou=sales,o=acme. userDName is assigned before createObject, so getEntryName
            // returns it even when creation fails.
            StringBuffer nameBuf = new StringBuffer(75);
            nameBuf.append( "cn=");
            nameBuf.append( userName);
            nameBuf.append( ",");
            nameBuf.append( context );

            userDName = nameBuf.toString();

            connection.createObject
                ( userDName,
                  "inetOrgPerson",
                  values);

        }

        catch ( PortalDirectoryException etc ) {
            // Directory failures are reported with the errorAdding pattern, filled with user,
            // context and the directory message, and keep the original exception as the cause.
            Object args[] = {  userName ,
                               context ,
                               etc.getMessage() };
            throw new OnDemandException
                ( MessageFormat.format( CommandResources.getString("errorAdding"), args ),
                  etc );
        }

        // Runs only after the entry was created, since createHomeDirectory grants rights to
        // userDName.
        if (createHomeDir) {
           createHomeDirectory(baseDirectory);
        }
    }

    /** reset()
     *  reset the state a command
     */
    public void reset() {
        // The field values, the template DN and userAttrs are kept; only the outcome of the last
        // run is cleared.
        reason = "";
        userDName = "";
        attr = null;
    }

    /**
     * Reads all attributes of userTemplateDN and returns them only if objectClass contains
     * Template. A read failure stores its message in reason and returns null. A non-template entry
     * also returns null but leaves reason untouched.
     */
    private Hashtable readUserTemplate(){
       Hashtable hValue = new Hashtable();

       try {
          hValue = connection.readAttributes(userTemplateDN);
       } catch (PortalDirectoryException etc) {
          reason = String.valueOf(etc.getMessage());
          return null;
       }

       PortalObjectAttribute valObjectClass =
          (PortalObjectAttribute)hValue.get("objectClass");
      boolean isTemplate = false;
      String[] objectClasses = valObjectClass.getStringValues();
      if (objectClasses != null) {
         for (int i=0; i < objectClasses.length; i++) {
            // The comparison is exact and case-sensitive.
            if (objectClasses[i].equals("Template")) {
               isTemplate = true;
               break;
            }
         }
      }
      if (isTemplate == false) {
         hValue = null;
      }

      return hValue;
    }

    /**
     * Converts the ndsHomeDirectory value with CommerceUtils.LdapToNDSTypeless and reshapes it
     * into the provider URL that createHomeDirectory opens.
     */
    private String formatBaseDirectory(Hashtable hValue) {
       StringBuffer buffer = new StringBuffer(50);

       // turn SERVER_VOLUME.context#n#path into SERVER.context/VOLUME/path
       attr = (PortalObjectAttribute)hValue.get("ndsHomeDirectory");
       if (attr != null) {
          String dir = CommerceUtils.LdapToNDSTypeless(attr.getStringValue());
          // Trace for FS1_DATA.sales.acme#0#/home/: firstDot is 8, underscore is 3 (the last '_'
          // before that dot) and firstHash is 19. The buffer gets FS1, then .sales.acme, then
          // /DATA, then /home/ copied from the first slash onward. A path with no slash adds
          // nothing after the volume.
          int firstDot = dir.indexOf(".");
          int underscore = dir.lastIndexOf("_", firstDot);
          int firstHash = dir.indexOf("#");

          buffer.append( dir.substring(0, underscore) );
          buffer.append( dir.substring(firstDot, firstHash) );
          buffer.append( "/" ).append( dir.substring(underscore + 1, firstDot) );

          int firstSlash = dir.indexOf("/");
          if (firstSlash > 0) {
             buffer.append( dir.substring(firstSlash) );
          }
       }

       // Drops one trailing slash, so the example above yields FS1.sales.acme/DATA/home.
       if (buffer.charAt(buffer.length()-1) == '/') {
          buffer.deleteCharAt(buffer.length()-1);
       }

       return buffer.toString();
    }

    /**
     * Opens a file system context on baseDirectory, creates a subdirectory named userName there
     * and grants userDName trustee rights on it. A directory that already exists is kept and only
     * the trustee is set.
     */
    private void createHomeDirectory(String baseDirectory) throws OnDemandException {
       Context fileSystemContext = null;

       Identity originalIdentity = null;

       // determine OS type of this server
       String serverOS = "";
       boolean serverIsNetware = false;
       // The NDS login happens only when os.name is exactly NetWare; elsewhere the file system
       // context is opened without it.
       serverOS = System.getProperty("os.name");
       if (serverOS.equals("NetWare"))
           serverIsNetware = true;

       if (serverIsNetware) {
         // On NetWare, log in to NDS with the portal administrator's
         // credentials before creating the context.
         try {
             String ar[] = null;
             ar = getUserInfo();
             // The identity chain comes from getUserInfo. Any failure, including an Error thrown
             // by the login, is reported with loginError and the connection's user name.
             originalIdentity = buildNdsIdentity(null, 0, ar);
             Authenticator.login(originalIdentity);
         }
         catch ( Throwable fx ) {
             Object args[] = {  connection.getUsername() , fx.getMessage() };
             throw new OnDemandException( MessageFormat.format(
                     CommandResources.getString("loginError"), args ) );
         }
       }

       // Create the file system context for the base directory
       try {
          Hashtable env = new Hashtable();
          // The Novell file system naming provider receives baseDirectory as its provider URL.
          env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
          env.put(Context.PROVIDER_URL, baseDirectory);
          fileSystemContext = new InitialDirContext(env);
       } catch (NamingException e) {
          // No context exists yet, so only the logout is needed before throwing noBaseDir.
          if ( serverIsNetware )
              Authenticator.logout( originalIdentity );
          Object[] args = {baseDirectory, e};
          throw new OnDemandException
             (MessageFormat.format( CommandResources.getString("noBaseDir"), args ));
       }

      DirContext newDirectory = null;
      BasicAttribute attr = null;
      BasicAttributes attrs = null;
      try {
         // Looking up the empty name yields the base directory itself as a DirContext, in which
         // the new directory is created.
         newDirectory = (DirContext)fileSystemContext.lookup("");
         attrs = new BasicAttributes();
         attr = new BasicAttribute("Entry Information");
         DirectoryEntryInformation dei = new DirectoryEntryInformation();
         // directory attribute
         dei.setAttributes(16);
         attr.add(dei);
         attrs.put(attr);
         newDirectory.createSubcontext(userName, attrs);
      } catch (NameAlreadyBoundException ne) {
         // home dir is already created
         // fine, ignore, and try and set trustee for existing directory

      } catch (NamingException e) {
           // Each failure path from here on closes both contexts and logs out before throwing, the
           // same cleanup the success path performs at the end.
           closeContext(newDirectory);
           closeContext(fileSystemContext);
           // Log the user out of Novell.
           if ( serverIsNetware )
               Authenticator.logout( originalIdentity );
           Object[] args = {baseDirectory, userName, e.getMessage()};
           throw new OnDemandException
               (MessageFormat.format(CommandResources.getString("createError"),args));
      }

      NetwareDirectory homeDir = null;
      // Trustee rights mask granted to the user on the home directory
      int trusteeRights = 219;
      try {
         homeDir = (NetwareDirectory)fileSystemContext.lookup(userName);
         // The trustee is named by the typeless NDS form of userDName and gets the fixed rights
         // mask above.
         Trustee trustee = new Trustee( CommerceUtils.LdapToNDSTypeless(userDName), trusteeRights);
         homeDir.setTrustee(trustee, 1);
      } catch (NamingException e) {
         closeContext(newDirectory);
         closeContext(fileSystemContext);
         // Log the user out of Novell.
         if ( serverIsNetware )
             Authenticator.logout( originalIdentity );
         Object[] args = {userDName, baseDirectory, userName, e.getMessage()};
         throw new OnDemandException
               (MessageFormat.format(CommandResources.getString("setTrusteeError"),
                args));
      } catch ( IllegalArgumentException e ) {
         closeContext(newDirectory);
         closeContext(fileSystemContext);
         // Log the user out of Novell.
         if ( serverIsNetware )
             Authenticator.logout( originalIdentity );
         Object[] args = {userDName, baseDirectory, userName, e.getMessage()};
         throw new OnDemandException
               (MessageFormat.format(CommandResources.getString("setTrusteeError"),
                args));
      } catch (NSIException e) {
         closeContext(newDirectory);
         closeContext(fileSystemContext);
         // Log the user out of Novell.
         if ( serverIsNetware )
             Authenticator.logout( originalIdentity );
         Object[] args = {userDName, baseDirectory, userName, e.getMessage()};
         throw new OnDemandException
               (MessageFormat.format(CommandResources.getString("setTrusteeError"),
                args));
      }

      // Cleanup on success mirrors the failure paths: both contexts are closed and the NetWare
      // login is ended.
      closeContext(newDirectory);
      closeContext(fileSystemContext);
      if ( serverIsNetware )
          Authenticator.logout( originalIdentity );
    }

    /**
     * Closes a context when one exists and ignores a NamingException from close, so that exception
     * does not replace the error being reported.
     */
    private static void closeContext(Context ctx) {
       if (ctx != null) {
          try {
             ctx.close();
          } catch (NamingException e) {
             // nothing more to release
          }
       }
    }

    /**
     * For Username cn=admin,o=acme and tree name TREE, the result is {[NDS], TREE, acme, admin,
     * <Password>}, the order buildNdsIdentity expects.
     */
    private String[] getUserInfo() throws OnDemandException {
        // The configured Username is an LDAP DN (cn=admin,o=something);
        // the NDS login needs [NDS], the tree, the DN parts in reverse
        // order and the password.
        ArrayList credentials = new ArrayList(10);

        // service name.
        credentials.add( "[NDS]" );

        // tree name.
        ReadTreeName readtree = new ReadTreeName( connection );
        readtree.execute(  );
        credentials.add( readtree.getTreeName() );

        // users DN tokens in reverse & password
        Properties props = connection.getProperties(  );
        StringTokenizer dntokens = new StringTokenizer( props.getProperty(
                    "Username"  ), "," );

        String[] rdns = new String[dntokens.countTokens(  )];
        int i = 0;

        while ( dntokens.hasMoreTokens(  ) ) {
            rdns[i++] = dntokens.nextToken(  );
        }

        while ( i != 0 ) {
            i--;
            // Keeps only the text after the first '=', so cn=admin gives admin; a token without
            // '=' is used whole.
            credentials.add( rdns[i].substring( rdns[i].indexOf( "=" ) + 1 ) );
        }

        // password.
        credentials.add( props.getProperty( "Password" ) );

        // convert array back to a string array
        String[] ar = new String[credentials.size(  )];
        credentials.toArray( ar );

        return ar;
    }

    /**
     * Every element before the last two becomes an NdsIdentityScope nested under the previous one.
     * At index length-2 the element becomes an NdsPasswordIdentity whose password is the last
     * element. With {[NDS], TREE, acme, admin, pw} the chain is [NDS] > TREE > acme > admin
     * holding pw. An empty array gives an NdsIdentity with an empty name.
     */
    private static Identity buildNdsIdentity(
        IdentityScope parent,
        int index,
        String ar[] )
        throws KeyManagementException {

        new NdsIdentity( "" );

        if ( ar.length == 0 ) {
            return new NdsIdentity( "" );
        }
        else if ( index >= ( ar.length - 2 ) ) {
            NdsPasswordIdentity sp =
                new NdsPasswordIdentity( ar[index], parent );

            sp.setPassword( new Password( ar[index + 1] ) );
            return sp;
        }

        NdsIdentityScope dn = new NdsIdentityScope(  );

        dn = new NdsIdentityScope( ar[index], parent );

        return buildNdsIdentity( dn, ++index, ar );
    }

    //-----------------------------------------------------------------------
    //          *****  Property Specific Methods *****
    //-----------------------------------------------------------------------

    public void setPortalConnection(PortalConnection conn) {
        this.connection = conn;
    }

    public void setContext(String dn) {
        this.context = dn;
    }

    public void setUserName(String usr) {
        this.userName = usr;
    }

    public void setFirstName(String first) {
        this.firstName = first;
    }

    public void setLastName(String last) {
        this.lastName = last;
    }

    public void setPassword(String pass) {
        this.password = pass;
    }

    public void setAccount(String acct) {
        this.account = acct;
    }

    /**
     * Stored as a decimal string, e.g. 3 becomes "3".
     */
    public void setServiceLevel(int level) {
        set( "commerceServiceLevel", Integer.toString(level) );
    }

    // budget holder, purchase method flags 4 and e-mail notification on
    public void setBudgetHolder(String holder) {
        set( "commerceBudgetHolder", holder);
        set( "commercePurchaseMethodFlags",
             (new Integer(4)).toString());
        set( "commerceEmailNotification", "true");
    }

    public void setEmail(String mail) {
      set("mail", mail);
    }

    // adds a single-valued attribute to the new user's attributes
    public void set(String attrName, String attrValue) {
        // A null name or value leaves userAttrs untouched; otherwise the new attribute replaces
        // any earlier one with the same name.
        if (attrName == null || attrValue == null)
            return;

        Vector  attrValues = new Vector();
        attrValues.add( attrValue );
        attr = new PortalObjectAttribute
            ( attrName, 1, attrValues );
        userAttrs.put( attrName, attr);

    }

    public void setUserTemplate(String userTemplate) {
      // A null argument keeps the previous template DN.
      if(userTemplate!=null){
         userTemplateDN = userTemplate;
      }
    }

    //-----------------------------------------------------------------------
    //          *****  Getter Methods *****
    //-----------------------------------------------------------------------
    /** CreateCommerceUser.getEntryName()
     *  retrieve the DName of a new Commerce User target directory object.
     *
     *  return:
     *  the LDAP DN of the new user (cn=user,context)
     */
    public String getEntryName() {
        // Empty until execute builds the DN.
        return userDName;
    }

    public Hashtable getCommerceUser(){
        // Returns the attribute table itself, so changes made through it affect the next execute.
        return userAttrs;
    }

    /** CreateCommerceUser.getReasonMessage()
     *  retrieve the reason a command is or is not ready
     *
     *  return:
     *  a String message, empty if the command is ready
     */
    public String getReasonMessage() {
        return reason;
    }
}
