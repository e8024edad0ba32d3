/*
 * Links a Kerberos principal to an existing directory object as a web task: execute reads the
 * request parameter nextState and either prepares the merge form or performs the merge. The form
 * step checks that the schema is extended, picks the JSP and opens the JNDI context and LDAP
 * connection held in fields. The merge step uses that connection and context, which only the form
 * step assigns. The merge resolves the reference object and gathers form values into
 * principalAttrs through getPrincipalInputs. It then creates the principal at the reference
 * object's own LDAP name with doCreate. Last, it either cross-links references when the object
 * already has the krbPrincipalAux class, or adds that class and copies the principal's attributes
 * onto the object.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.exceptions.UniqueSPIException;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.SchemaDefinition;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Principal;
import com.novell.security.nmas.mgmt.NMASPwdException;
import com.novell.security.nmas.mgmt.NMASPwdMgr;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Holds per-request state in fields: execute stores the context, request and result strings, and
 * the helpers read and write the remaining fields instead of passing values.
 */
public class MergeKrbPrincipal extends Task
{
    /**
     * Assigned only in showInitialForm; the merge step creates, searches, reads and modifies
     * principals through it.
     */
    LDAPConnection ldapConnection = null;
    HttpServletRequest req = null;
    TaskContext context = null;
    Properties resultStrings = null;
    /**
     * Assigned only in showInitialForm and used by writeUP as the LDAP context for the NMAS
     * password manager.
     */
    DirContext m_dircontext = null;
    String failureTitle = null;
    String failureBody = null;
    String successTitle = null;
    String successBody = null;
    String principalType = null;
    /**
     * Collects the attributes handed to Principal.create: getPrincipalInputs fills it from the
     * form and doCreate adds the key-source and UP entries; nothing here clears it, so entries
     * stay for the life of the instance.
     */
    Hashtable principalAttrs = new Hashtable();
    /**
     * LDAP name of the reference object, computed in getPrincipalInputs; the principal is created
     * at this name and every later read and modify targets it.
     */
    String principalFDN = null;
    String principalName = null;
    String principalContainer = null;
    boolean upEnabledVal = false;
    /**
     * Default when the form omits randomKeyHiddenField; doCreate then asks for a random key unless
     * a key file is imported.
     */
    boolean randomKeyVal = true;
    /**
     * Default when importKeyHiddenField is absent; doCreate imports only if keyFile was also set,
     * so true alone does not force an import.
     */
    boolean importKeyVal = true;
    String passwordVal = null;
    boolean isImportKey = true;
    String keyFile = null;
    byte[] keyData = null;
    /**
     * Uploaded keytab as a file path; doCreate deletes it after use only when its parent folder is
     * the JVM temporary folder.
     */
    File keyTabFile;
    String m_krbPwdPolicyRef = null;
    String m_krbPwdPolicyRefLDAPFDN = null;
    NDSNamespace nameSpace = null;
    MappingObject mappingObject =null;
    AuthenticationBroker broker = null;
    ObjectEntry treeOE = null;
    NSObject refObj = null;
    NSObject profObj = null;
    boolean isNewUser = false;
    ObjectEntry m_oeUserObject = null;
    boolean m_bSchemaExtended = false;
    ObjectEntry oeObject = null;
    String referenceObject = null;

    public MergeKrbPrincipal() 
    {
    }

    /**
     * Returns false only when referenceObject is missing or empty, or when the schema is not an
     * NDS schema; every other outcome, errors included, returns true after any error message is
     * set on the context.
     */
    public boolean execute( TaskContext context, Properties resultStrings )
    {
		String nextState = null;
		ClassDefinition[] chkClasses = null;
		NDSSchemaDefinition ndsSchema = null;
		ClassDefinition krbClassDef = null;
		AttributeDefinition[] optionalAttrSet = null;
		ObjectAttribute[] attributes = new ObjectAttribute[60];

		this.context = context;
		this.resultStrings = resultStrings;
		this.req = context.getHttpServletRequest();

		nextState = req.getParameter( "nextState" );
		KerberosUtil.dumpAll(req);
		KerberosUtil.enableDebug();
		System.out.println(" ::::::::::::::execute:::::::::::::::: start");
		System.out.println(" :::::::::execute:::::::::::::nextState =" + nextState);

		try 
		{
			// A null nextState or the value initialState selects the form step, doMerge selects
			// the merge, and any other value does nothing and returns true.
			if ( nextState != null && !nextState.equalsIgnoreCase("initialState") ) 
			{
				if ( nextState.equalsIgnoreCase("doMerge") )
				{
					System.out.println("Merging ... ");
					referenceObject = req.getParameter("referenceObject");

					System.out.println("::execute::doMerge:: referenceObject = " + referenceObject);

					// Without a reference object there is nothing to merge into, so the task
					// returns before any directory access.
					if ( (referenceObject == null) || (referenceObject.equals("")) )
					{
						return false;
					}

					try 
					{
						SchemaDefinition schemaDef = null;
						// These lookups store the namespace and mapping object in fields that
						// getPrincipalInputs reads afterwards, so they must come first.
						broker = context.getAuthenticationBroker();
						treeOE =
							(ObjectEntry)broker.getAPIObject("NDSNamespace");

						nameSpace = (NDSNamespace)treeOE.getNamespace();
						mappingObject =  context.getDirUtils().getMappingObject();
						ObjectEntry objOE = nameSpace.getObjectEntry(referenceObject);
						context.addToHistory(objOE);

						schemaDef = nameSpace.getSchemaDefinition(treeOE);

						if ( schemaDef instanceof NDSSchemaDefinition ) 
						{
							ndsSchema = (NDSSchemaDefinition)schemaDef;
						}
						else 
						{
							System.out.println("Strange !! Schema is not type of NDS Schema definition.. returning");
							return (false);
						}

						// Loads the object's classes and attributes into refObj, which the
						// branches below edit in memory and then write back with nameSpace.update.
						if(objOE != null)
							refObj = nameSpace.getDetails(objOE);

					}
					catch( UniqueSPIException spie )
					{
						// UniqueSPIException is caught on its own but reported the same way as any
						// other exception; both end the task with true.
						eMFrameUtils.setErrorMessage( spie, context );
						eMFrameUtils.setMessage("error", "Error", spie.getMessage(), this.context);
						return true;
					}
					catch( Exception e )
					{
						eMFrameUtils.setErrorMessage( e, context );
						eMFrameUtils.setMessage("error", "Error", e.getMessage(), this.context);
						return true;
					}

					try 
					{
						// Parse errors such as a non-numeric expiration or encryption count
						// surface here as exceptions and end the task with an error message.
						getPrincipalInputs();
					}
					catch( Exception e) 
					{
						e.printStackTrace();
						eMFrameUtils.setErrorMessage( e, context );
						return true;
					}

					// Check whether the reference object already carries the krbPrincipalAux class.
					chkClasses = refObj.getClassDefinitions();
					System.out.println("got class definitions for the reference object");
					ClassDefinition tempCl;
					boolean auxFlag = false;

					// Class names compare case-insensitively and the loop stops at the first
					// match.
					for (int k = 0; k < chkClasses.length; k++) 
					{
						tempCl = chkClasses[k];
						System.out.println(" class definition # " + k + " = :: " + tempCl.getName());
						if ( tempCl.getName().equalsIgnoreCase("krbPrincipalAux") ) 
						{
							auxFlag = true;
							break;
						}
					} // End of For Loop

					// When the class is already present, the object's attributes are not copied;
					// only the two reference attributes are set, one on each side.
					if ( auxFlag == true ) 
					{
						doCreate( principalAttrs );
						ldapConnection.search (
							principalFDN, LDAPConnection.SCOPE_BASE, "(objectclass=krbPrincipal)", null, true);

						System.out.println(" getting the existing profile DNs");
						ObjectAttribute oldAttr = refObj.getAttribute("krbPrincipalReferences");
						System.out.println(" obtained the krbPrincipalReferences " + oldAttr);
						NDSSyntax syntax = null;
						ValueComponent newvc = null;
						// An object without krbPrincipalReferences gets the attribute created from
						// the schema and added before a value component can be placed on it.
						if( oldAttr == null ) {
							// add the attribute to this object
							AttributeDefinition checkDef =
								ndsSchema.getAttributeDefinition(
								"krbPrincipalReferences");
							oldAttr = checkDef.createAttribute();
							refObj.addAttribute(oldAttr);
						}
						syntax = oldAttr.getAttributeDefinition().
												getSyntax();
						newvc = syntax.createValueComponent( principalFDN );

						// Only the first existing value is replaced by principalFDN; with no
						// values it is added. With two values, the first becomes principalFDN and
						// the second stays.
						ValueComponent oldvc = 
							(oldAttr.getValueComponents().hasMoreElements() ?
							(ValueComponent)oldAttr.getValueComponents().nextElement() : null);
						if( oldvc != null )
							oldAttr.replaceComponent(oldvc,newvc);
						else
							oldAttr.addComponent(newvc);

						System.out.println(" principal needs to know which object it is associated to");
						// The principal's own entry is read back so its existing object references
						// take part in the modify below.
						LDAPEntry objectEntry = ldapConnection.read(principalFDN,
							new String[]{"krbObjectReferences"});
						LDAPAttribute oldAttr_pr = objectEntry.getAttribute("krbObjectReferences");

						// An entry without the attribute yields an empty array, so the modify
						// holds just the ADD.
						String[] attrvalues = oldAttr_pr == null ? new String[0] : oldAttr_pr.getStringValueArray();
						System.out.println(" obtained the krbObjectReferences " + oldAttr_pr);

						// Size is one per existing value plus one: with two stored references the
						// array holds two REPLACE entries, each carrying both values, then one ADD
						// of referenceObject.
						LDAPModification[] modify = new LDAPModification[attrvalues.length+1];

						for ( int i=0; i < attrvalues.length; i++ )
						{
							modify[i] =  new LDAPModification(LDAPModification.REPLACE, 
								new LDAPAttribute( "krbObjectReferences", attrvalues ));
						}
						modify[attrvalues.length] =  new LDAPModification(LDAPModification.ADD, 
							new LDAPAttribute( "krbObjectReferences", referenceObject ));
						try 
						{
							// If this modify fails, the task returns before nameSpace.update, so
							// the in-memory edits to refObj are not written.
							ldapConnection.modify( principalFDN, modify );
							System.out.println("---Debug--- Successfully added principal attributes to the user object.");
						} 
						catch( LDAPException le )
						{
							System.out.println("---Debug--- Failed to add principal attibutes to the user object.");
							System.out.println("---Debug--- LDAPException: " + le.getMessage());
							le.printStackTrace();
							eMFrameUtils.setErrorMessage( le, context );
							return true;
						}
						// Writes the edited krbPrincipalReferences value of refObj back to the
						// directory.
						nameSpace.update(refObj);
						System.out.println(" done with merge principal");
					} 
					else 
					{
						// principal is created here
						doCreate( principalAttrs );
						// Reads the newly created entry at principalFDN, asking for the
						// krbPrincipal attribute; the returned attribute set is what gets copied
						// onto refObj below.
						LDAPEntry objectEntry = ldapConnection.read(principalFDN,
							new String[]{ "krbPrincipal" });
						ClassDefinition krbPrincipalAuxClassDef =
							ndsSchema.getClassDefinition("krbPrincipalAux");
						// If the schema has no krbPrincipalAux class, no attributes are copied,
						// refObj is not updated and execution goes on to the success log.
						if( krbPrincipalAuxClassDef != null ) 
						{
							// The result is only logged; copying proceeds whether or not the class
							// was added.
							boolean success = refObj.addAuxiliaryClassDefinition(krbPrincipalAuxClassDef, null);

							System.out.println("check if we are able to extend the eDirectory object" +
								" :: flag == " + success);

							// take out the values from the LDAPAttributeSet and set
							// them on the reference object
							LDAPAttributeSet ls = objectEntry.getAttributeSet();
							Iterator it = ls.iterator();
							ObjectAttribute oldAttr = null;

							NDSSyntax syntax = null;
							ValueComponent newvc = null;

							// Each returned LDAP attribute is matched by name to the object's
							// attribute, which is created from the schema when absent.
							while( it.hasNext() )
							{
								LDAPAttribute latt = (LDAPAttribute)it.next();
								newvc = null;
								if( latt != null )
								{
									String attrName = latt.getName();
									Enumeration eVal = latt.getStringValues();

									oldAttr = refObj.getAttribute(attrName);
									if( oldAttr == null ) {
										// add the attribute to this object
										AttributeDefinition mmDef =
											ndsSchema.getAttributeDefinition(attrName);
										oldAttr = mmDef.createAttribute();
										refObj.addAttribute( oldAttr );
									}

									if( oldAttr.getAttributeDefinition() != null ) {
										syntax = oldAttr.getAttributeDefinition().getSyntax();
										// Only the first string value of each LDAP attribute is
										// copied.
										newvc = syntax.createValueComponent( (String)eVal.nextElement() );
									} else {
										System.out.println("Object Attribute has no attribute definition");
									}

									// As in the other branch, the first existing value is replaced
									// and any further values are left as they were.
									ValueComponent oldvc = 
										(oldAttr.getValueComponents().hasMoreElements() ?
										(ValueComponent)oldAttr.getValueComponents().nextElement() : null);
									System.out.println(" Old value = " + oldvc);
									System.out.println(" new value = " + newvc);
									if( oldvc != null )
										oldAttr.replaceComponent(oldvc,newvc);
									else
										oldAttr.addComponent(newvc);
								} 
							}

							nameSpace.update( refObj ); // Call update on the Object!

						} // End of if( krbPrincipalAuxClassDef != null ) 

						System.out.println("Successfully done linking of aux class");

					}

				}

			}
			else
			{
				// The form is shown only when the schema holds the Kerberos extensions; otherwise
				// the task ends with true without choosing a stylesheet.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended( context, resultStrings );
				if(!m_bSchemaExtended)
					return true;
				// Besides choosing the JSP, this opens the LDAP connection and JNDI context that
				// the merge step depends on.
				showInitialForm();
			}
			System.out.println("END of EXECUTE");
			return true;

		}
		catch ( Exception e ) 
		{
			e.printStackTrace();
			eMFrameUtils.setErrorMessage( e, context );
			return true;
		}

	}

    /**
     * Reads form parameters, treating null or empty as absent. Directory-bound values go into
     * principalAttrs and key choices into fields for doCreate. Returns the same principalAttrs
     * instance it fills.
     */
    private Hashtable getPrincipalInputs() 
    throws KerberosPluginException
	{
		String realmNameVal = null;
		String principalExpirationVal = null;
		int totalEncryptions = -1;
		String keyUrl = null;
		String saltUrl = null;
		String saltValuesUrl = null;
		ArrayList keyTypes = new ArrayList(); // Encryption key Types of principal
		ArrayList saltTypes = new ArrayList(); // Salt Types used to generate the encrypted key
		ArrayList saltVals = new ArrayList(); // Salt Values
		boolean enablePolicyRef = false;
		String keyVersionNumber = null;
		ObjectEntry oEntry = null;
		String temp = null;
		String[] tempArr = null;
		String fPrincipalNamesString = null;

		if ((temp = req.getParameter("principalName"))!=null && !temp.equalsIgnoreCase("")) 
		{
			// The principal name may contain spaces; it is not stripped.
			principalName=temp;
			principalAttrs.put("krbPrincipalName", principalName);
			System.out.println("::MergeKrbPrincipal::getPrincipalInputs::principalName = "+principalName);
		}
		else
			System.out.println("::MergeKrbPrincipal::getPrincipalInputs::principalName = null");

		System.out.println("::MergeKrbPrincipal::getPrincipalInputs::principalName = "+principalAttrs.get("krbPrincipalName"));
		// The realm is resolved to its entry's name with backslashes stripped; if the lookup
		// throws SPIException, the raw parameter is stored instead.
		if((temp = req.getParameter("realmName"))!=null && !temp.equalsIgnoreCase("")){
			realmNameVal = (temp);
			String sRealmName = null;
			try{
				ObjectEntry oe = nameSpace.getObjectEntry(realmNameVal);
				sRealmName = oe.getName();
				realmNameVal = KerberosUtil.stripBackslash(sRealmName);
			}catch(SPIException spie){
				spie.printStackTrace();
			}
			principalAttrs.put("realmName", realmNameVal);
		}

		try{
			// The reference object is both the container named in messages and the place the
			// principal is created, because its LDAP name becomes principalFDN.
			if((temp = req.getParameter("referenceObject"))!=null && !temp.equalsIgnoreCase("")){
				principalContainer = (temp);
				oEntry = nameSpace.getObjectEntry(principalContainer);
				context.addToHistory(oEntry);
			}
			resultStrings.put( "UserObjectForeignPrincpals", principalContainer);
			principalFDN = mappingObject.NDSNameToLDAPName(oEntry);
		}
		catch (SPIException spie) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		}

		if ((temp = req.getParameter("principalType"))!=null && !temp.equalsIgnoreCase("")) 
		{
			principalType = temp;
		}

		// Checked on the field rather than the parameter, so a principalType kept from an earlier
		// call on this instance is still stored.
		if (principalType != null && !principalType.equalsIgnoreCase("")) 
		{
			principalAttrs.put("krbPrincipalType",principalType);
		}

		// The form sends the expiration as milliseconds since the epoch and it is rewritten as UTC
		// generalized time: 0 becomes 19700101000000Z and 86400000 becomes 19700102000000Z.
		if((temp = req.getParameter("_krbPrincipalExpiration_ms"))!=null && !temp.equalsIgnoreCase("")) 
		{
			principalExpirationVal = (temp);
			System.out.println(" ::getPrincipalInputs::principalExpirationVal =" 
							   + principalExpirationVal);
			Date date = new Date(Long.parseLong(principalExpirationVal));
			System.out.println(" ::getPrincipalInputs::date =" + date);
			DateFormat formatter;
			formatter = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			principalExpirationVal = formatter.format(date);
			System.out.println(" ::getPrincipalInputs::principalExpirationVal in UTC ="
							   + principalExpirationVal);
			principalAttrs.put("krbPrincipalExpiration", principalExpirationVal);
		}

		// The policy object's directory name is converted to an LDAP name; a failed lookup leaves
		// m_krbPwdPolicyRefLDAPFDN as it was (null on a first call), and then no krbPwdPolicyRef
		// is stored.
		if ((temp = req.getParameter("krbPwdPolicyRef"))!=null && !temp.equalsIgnoreCase("")) 
		{
			m_krbPwdPolicyRef = (temp);
			System.out.println("::getPrincipalInputs::m_krbPwdPolicyRef=" 
							   + m_krbPwdPolicyRef);
			try 
			{
				ObjectEntry oe = nameSpace.getObjectEntry(m_krbPwdPolicyRef);
				m_krbPwdPolicyRefLDAPFDN = mappingObject.NDSNameToLDAPName(oe);
			}
			catch (SPIException spie) 
			{
			}
			if (m_krbPwdPolicyRefLDAPFDN != null)
				principalAttrs.put("krbPwdPolicyRef", m_krbPwdPolicyRefLDAPFDN);
			System.out.println("::getPrincipalInputs::m_krbPwdPolicyRefLDAPFDN="
							   + m_krbPwdPolicyRefLDAPFDN);
		}  

		if ((temp = req.getParameter("upEnableHiddenField"))!=null && !temp.equalsIgnoreCase("")) 
		{
			upEnabledVal = Boolean.valueOf(temp).booleanValue();
			System.out.println(" ::getPrincipalInputs::upEnabledVal =" + upEnabledVal);
		}

		// The password is read only when a random key is not wanted; Boolean.valueOf treats any
		// value other than true, in any letter case, as false.
		if ((temp = req.getParameter("randomKeyHiddenField"))!=null && !temp.equalsIgnoreCase("")) 
		{
			randomKeyVal = Boolean.valueOf(temp).booleanValue();
			System.out.println(" ::getPrincipalInputs::randomKeyVal =" + randomKeyVal);
			if (!randomKeyVal) 
			{
				if ((temp = req.getParameter("Password"))!=null && !temp.equalsIgnoreCase("")) {
					passwordVal = (temp);
					System.out.println(" ::getPrincipalInputs::passwordVal received");
				}
			}
		}

		// With import chosen, only the uploaded file path is kept; without it,
		// randomKeyHiddenField is read again with the same password rule as above.
		if ((temp = req.getParameter("importKeyHiddenField"))!=null && !temp.equalsIgnoreCase("")) 
		{
			importKeyVal = Boolean.valueOf(temp).booleanValue();
			System.out.println(" ::getPrincipalInputs::importKeyVal =" + importKeyVal);
			if (importKeyVal) 
			{
				isImportKey = true;
				System.out.println(" ::getPrincipalInputs::importKeyVal =" + importKeyVal);
				if ((temp = req.getParameter("keyTabFile.tempFile"))!=null && !temp.equalsIgnoreCase("")) 
				{
					System.out.println("Set Password::Key tab file is " + temp);
					keyTabFile = new File(temp);
					keyFile = keyTabFile.getPath();
				}
			} 
			else 
			{
				System.out.println(" ::getPrincipalInputs:: Inside else part of import Keyvalue ");
				isImportKey = false;
				if ((temp = req.getParameter("randomKeyHiddenField"))!=null && !temp.equalsIgnoreCase("")) 
				{
					randomKeyVal = Boolean.valueOf(temp).booleanValue();
					System.out.println(" ::getPrincipalInputs::randomKeyVal =" 
									   + randomKeyVal);
					if (!randomKeyVal) 
					{
						if ((temp = req.getParameter("Password"))!=null && !temp.equalsIgnoreCase("")) {
							passwordVal = (temp);
							System.out.println(" ::getPrincipalInputs::passwordVal received");
						}
					}
				}

			}
		}

		if ((temp = req.getParameter("KeyVerHidden"))!=null && !temp.equalsIgnoreCase("")) {
			keyVersionNumber = temp;
			principalAttrs.put("KeyVersionNumber", keyVersionNumber);
		}

		// TotalEncryptions gates the three hidden lists; a count of zero or less leaves keyTypes,
		// saltTypes and salt out of principalAttrs.
		if ((temp = req.getParameter("TotalEncryptions"))!=null && !temp.equalsIgnoreCase("")) 
		{
			totalEncryptions = Integer.parseInt(temp);
			System.out.println(" ::getPrincipalInputs::totalEncryptions =" + totalEncryptions);			
			if (totalEncryptions > 0) 
			{
				keyUrl = req.getParameter("KeyArrayHiddenField");
				saltUrl = req.getParameter("SaltArrayHiddenField");
				saltValuesUrl = req.getParameter("SaltValuesHiddenField");
				System.out.println(" ::getPrincipalInputs::keyUrl =" + keyUrl);
				System.out.println(" ::getPrincipalInputs::saltUrl =" + saltUrl);
				System.out.println(" ::getPrincipalInputs::saltValuesUrl =" + saltValuesUrl);
				// The three lists are split the same way and stored side by side under their own
				// keys.
				keyTypes = processEncryptionUrls(keyUrl, keyTypes);
				saltTypes = processEncryptionUrls(saltUrl, saltTypes);
				saltVals = processEncryptionUrls(saltValuesUrl, saltVals);

				principalAttrs.put("keyTypes", keyTypes);
				principalAttrs.put("saltTypes", saltTypes);
				principalAttrs.put("salt", saltVals);
			}
		}				
		oEntry = null;

		principalAttrs.keys();
		return principalAttrs;

	}

/****************************************************************************************************
 This method adds the principal.
 *****************************************************************************************************
 */
    private Principal doCreate(Hashtable principalAttrs) 
    throws KerberosPluginException 
	{
		// Builds a Principal at principalFDN on the connection from showInitialForm, fills the
		// key-source and UP entries of principalAttrs, creates it, and may write the UP password
		// afterwards.
		Principal principal=null;

		try 
		{
			System.out.println(" ::doCreate::principalFDN =" + principalFDN);
			System.out.println(" ::doCreate::principalAttrs before create =" + principalAttrs);
			principal=new Principal(ldapConnection,principalFDN);
			System.out.println(" ::doCreate::tester");
			boolean isUPEnable=false;
			// This local flag hides the field: an import happens only when the form chose it and a
			// keytab path was supplied; importKeyVal true without a file falls back to a random
			// key or password.
			boolean isImportKey = importKeyVal && keyFile != null;
			// principalType must be non-null here; only type 1 asks the principal whether UP is
			// already enabled, and other types start with it off.
			if(principalType.equals("1")){
				isUPEnable=principal.getUpEnabled(false);
			}
			System.out.println(" ::doCreate::isUPEnable =" + isUPEnable);

			// One key source is chosen: keyFile with randomKey false, otherwise randomKey true,
			// otherwise the password.
			if (isImportKey) {
				System.out.println("import:"+isImportKey);
				principalAttrs.put("randomKey", "false");
				principalAttrs.put("keyFile", keyFile);

			}  else if(randomKeyVal){
				principalAttrs.put("randomKey", "true");
			} else{
				principalAttrs.put("password", passwordVal);
			}

			System.out.println("::doCreate::chk isUPEnable"+isUPEnable);
			// UP is marked enabled if the principal already had it or the form asked for it; only
			// the form case adds the password.
			if(isUPEnable) {
				principalAttrs.put("krbUPEnabled", "true");
			} else if(upEnabledVal){
				principalAttrs.put("krbUPEnabled", "true");
				principalAttrs.put("password", passwordVal);
			}

			// Repeats the random-key or password choice for the non-import case after the UP step,
			// so those entries hold the final values passed to create.
			if(randomKeyVal && !isImportKey){
				principalAttrs.put("randomKey", "true");
			} else if(!isImportKey){
				principalAttrs.put("password", passwordVal);
			}

			principalAttrs.put("isNewUser",(new Boolean(isNewUser)).toString());
			System.out.println(" ::doCreate::principalAttrs =" + principalAttrs.keySet());	
			// A KerberosException from create skips the keytab removal and the UP write and goes
			// to the catch below.
			principal.create(principalAttrs);
			// only a key file kept in the temporary folder is removed, never one elsewhere
			if(principalType.equals("1") && isImportKey
			  && new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile().equals(keyTabFile.getAbsoluteFile().getParentFile())){
				this.keyTabFile.delete();
			}
			// When the principal reports that the UP password must be written, writeUP runs; an
			// NMAS failure becomes a KerberosPluginException using its message when present, else
			// its return code, so code 5 gives NMAS Error code5.
			try{
				if(principal.getWriteUp()){
					System.out.println("::doCreate-----getWriteUp-----true-----");
					writeUP();

				}
			}catch(NMASPwdException nmaspwdexception){

				nmaspwdexception.printStackTrace();
				String msg = nmaspwdexception.getMessage();
				if (msg != null) {
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msg);
				}
				int msgCode = nmaspwdexception.getNmasRetCode();
				String msgCodeString =
					"NMAS Error code" + new Integer(msgCode).toString();
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msgCodeString);
			}

		}
		catch (KerberosException ke) 
		{
			// On create failure, a type 3 import removes a keytab that sits directly in the
			// temporary folder before the error is rethrown.
			if(principalType.equals("3") && importKeyVal && keyTabFile != null
			  && new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile().equals(keyTabFile.getAbsoluteFile().getParentFile())){
				this.keyTabFile.delete();
			}
			ke.printStackTrace();
			String msg = ke.getMessage();

			if (msg != null) {
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msg);
			} else {
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED);
			}            
		}
		// The success message is set only after creation and any UP write succeed, and only when
		// both localized strings exist; it is filled with the principal name and the container.
		successTitle = eMFrameUtils.getLocalizedString( "templates.KerberosResources", 
														"Kerberos.CreatePrincipal.SuccessTitle", context );
		successBody = eMFrameUtils.getLocalizedString( "templates.KerberosResources", 
													   "Kerberos.CreatePrincipal.Success" , context );

		System.out.println(" ::doCreate::successTitle =" + successTitle);
		System.out.println(" ::doCreate::successBody =" + successBody);
		if ( successTitle != null && successBody != null ) 
		{
			eMFrameUtils.setMessage( "success", successTitle,
									 eMFrameUtils.formatMessage(successBody, 
																new String[]{principalName, principalContainer}),
									 context );
		}
		System.out.println(" :::succeeded");
		return principal; 
	}

    private void doCreateWithAux(Hashtable principalAttrs) 
    throws Exception {

    }

    /**
     * Refreshes the namespace and mapping fields through a local broker, leaving the broker field
     * untouched, then opens the JNDI context and LDAP connection; an AuthBrokerException becomes
     * an authentication-problem KerberosPluginException.
     */
    private boolean showInitialForm()
    throws KerberosPluginException {


		AuthenticationBroker broker = context.getAuthenticationBroker();
		treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
		nameSpace = (NDSNamespace)treeOE.getNamespace();
		mappingObject =   context.getDirUtils().getMappingObject();

		setModuleStylesheet("Kerberos/MergeKrbPrincipal.jsp");

		try {
			m_dircontext = (DirContext)
				broker.getAPIObject( "JndiLdap", null );
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
			System.out.println(" ::showInitialForm::ldapAuth =" + ldapAuth);
			ldapConnection = (LDAPConnection)ldapAuth.login();
			System.out.println(" ::showInitialForm::ldapConnection =" + ldapConnection);
			return true;
		} 

		catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}

    }


    // Processes the url for encryption
    private ArrayList processEncryptionUrls(String url
					    ,ArrayList resultArrayList)
    {
		// Splits url on ampersands, drops the first two characters of each piece and URL-decodes
		// the rest, so k=a%20b&k=c yields a b and c; url must be non-null, and a piece shorter
		// than two characters makes substring throw.
		String token = null;
		StringTokenizer st = new StringTokenizer(url,
												 "&");
		System.out.println(" ::processEncryptionUrls::st.count =" + st.countTokens());
		while (st.hasMoreTokens()) 
		{
			token = st.nextToken();
			System.out.println(" ::processEncryptionUrls::token =" + token + ":");
			resultArrayList.add(eMFrameUtils.urlDecode(token.substring(2,token.length()),context));
		}
		// Appends to and returns the list it was given, so the caller's list and the result are
		// the same object.
		resultArrayList.trimToSize();
		return resultArrayList;
    }

    private void writeUP()
	throws NMASPwdException
	{
		// Checks passwordVal against the password policy for principalFDN before setting it, so a
		// non-compliant password is rejected before anything is written; either failure is logged
		// and rethrown to doCreate.
		System.out.println("::writeUP::-----Enter-----");
		// Relies on m_dircontext from showInitialForm being an LdapContext; any other type makes
		// this cast throw.
		NMASPwdMgr nmasPwdMgr = new NMASPwdMgr((LdapContext) m_dircontext);

		try
		{
			System.out.println("::writeUP::-----checking for policyFDN-----");
			nmasPwdMgr.pwdPolicyCheck("", principalFDN, passwordVal);
		} 
		catch(NMASPwdException nmaspwdexception)
		{
			String s4 = "SetPassword.RuleNonComplianceTitle";

			System.out.println("writeUP::-----ooops Exception while checking UP configuration......" 
							   + (nmaspwdexception.getMessage()));
			throw nmaspwdexception;
		}

		try
		{
			nmasPwdMgr.setPwd("", principalFDN, passwordVal);
			return;
		} 
		catch(NMASPwdException nmaspwdexception1)
		{
			String s8 = "SetPassword.Failure";
			System.out.println("writeUP::-----ooops Exception while writing UP......" 
							   + (nmaspwdexception1.getMessage()));
			throw nmaspwdexception1;
		}
	}



}
