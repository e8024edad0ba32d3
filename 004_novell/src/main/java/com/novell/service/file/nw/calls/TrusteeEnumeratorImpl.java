/*
 * Lists the trustees of one file system node as an enumeration, and also serves as the Trustee
 * attribute value that can be built, added to, deleted from and searched. Enumeration works in
 * groups: scanNextTrusteeGroup refills the parallel trusteeList and objectIds arrays through
 * callsService.scanForTrustees, hasMoreElements walks those slots and stages the next non-empty
 * one, and next turns the staged object id into a name before returning the trustee. Only
 * instances built with isStaticValue true enumerate anything; the others start finished. Attribute
 * changes resolve each trustee name to an object id and then call the calls service to add or
 * remove that trustee on the node.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.Trustee;
import com.novell.service.file.nw.TrusteeEnumerator;
import com.novell.service.file.nw.naming.FSAttribute;
import com.novell.service.file.nw.naming.FSEnvironment;
import com.novell.service.file.nw.naming.SchemaAttrDef;
import com.novell.service.file.nw.naming.SchemaSyntaxDef;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerErrors;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidSearchFilterException;

public class TrusteeEnumeratorImpl 
    implements TrusteeEnumerator , StaticAttributeValue {
  private FSEnvironment environment;
  private String fullNodeName;
  private String nameSpace;
  private CallsService callsService;
  private NetService netService;
  private boolean sessionIsNDS;
  private int iterHandle; //Not yet used
  /**
   * Number of filled slots in the current group; hasMoreElements reads this many entries of
   * trusteeList and objectIds.
   */
  private int entryCount;
  /**
   * True while nextTrustee and nextObjectId hold a staged entry that next has not yet returned.
   */
  private boolean nextOk;
  private int ownerID;
  /**
   * Parallel to objectIds: slot i pairs a Trustee with its object id, and an id of 0 marks a slot
   * with no trustee.
   */
  private Trustee[] trusteeList;
  private int[] objectIds;
  /**
   * Set by the first scan so next knows the enumeration has already been primed.
   */
  private boolean startedEnum;
  private boolean finished;
  /**
   * Index of the next slot to examine in the current group; reset to 0 after each successful scan.
   */
  private int entryPos;
  private Trustee nextTrustee;
  private int nextObjectId;
  private TrusteeEnumeratorImpl attributeValue;
 
  /**
   * Create a TrusteeEnumeratorImpl
   * @param ours The file system environment.
   * @param isStaticValue Whether this class is being instantiated
   *        for an attribute value or not
   */
  public TrusteeEnumeratorImpl(FSEnvironment ours, boolean isStaticValue) 
      throws NSIException {
    nextOk = false;
    trusteeList = new Trustee[20];
    objectIds = new int[20];
    startedEnum = false;
    finished = false;
    nextObjectId = -1;
    environment = ours;
    fullNodeName = environment.getFullNodeName();
    nameSpace = environment.getNameSpace();
    try{
        callsService = environment.getCallsService();
        netService = environment.getNetService();
        sessionIsNDS = environment.sessionIsNDS();
    }catch(NamingException ne){
        throw new NSIException(ne.toString(),ne);
    }
    // A non-static instance is finished from the start, so hasMoreElements always returns false on
    // it.
    if (isStaticValue == false) finished = true;
  }
 
  /**
   * Create a TrusteeEnumeratorImpl
   * @param ours The file system environment.
   */
  public TrusteeEnumeratorImpl(FSEnvironment ours) throws NSIException {
      this(ours, false);
  }

  /**
   * Idempotent while an entry is staged; otherwise it stages the next slot with a non-zero id,
   * scanning new groups until one yields an entry or a scan reports the end.
   */
  public boolean hasMoreElements() {
    if (finished) return false;
    if (nextOk) return true;
    while ((entryPos < entryCount) && (objectIds[entryPos] == 0)) ++entryPos;
    if (entryPos < entryCount) {
      nextTrustee = trusteeList[entryPos];
      nextObjectId = objectIds[entryPos];
      ++entryPos;
      nextOk = true;
      return true;
    }
    // Before the first scan entryPos and entryCount are both 0, so this loop performs the first
    // scan as well.
    while ((entryPos >= entryCount) && (!finished)) {
      // A scan that returns false sets finished, which ends the loop and every later call.
      finished = !scanNextTrusteeGroup();
      while (entryPos < entryCount) {
        if (objectIds[entryPos] == 0) ++entryPos;
        else {
          if ((entryPos < entryCount) && (objectIds[entryPos] != 0)) {
            nextTrustee = trusteeList[entryPos];
            nextObjectId = objectIds[entryPos];
            ++entryPos;
            nextOk = true;
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean hasMore() {
    return hasMoreElements();
  }

  public Object nextElement() {
    return next();
  }

  public Trustee next() {
    // The first call stages an entry, since nothing has been staged yet.
    if (!startedEnum) hasMoreElements();
    if (nextOk && !finished) {
        ObjectName  objectName = null;
        try {
            // Names are resolved only when a trustee is handed out, one lookup per call; on
            // failure the object id is added to the message.
            objectName = ObjectNameImpl.objectIdToObjectName(nextObjectId, callsService, netService, sessionIsNDS);
        }catch(NSIException nsieex){
	    throw new NSIException(nsieex.getMessage() + " " + nextObjectId);
	}

	// Each scan fills trusteeList with new Trustee objects, so a trustee that has already been
	// returned is not overwritten by later scans.
	nextTrustee.setName(objectName.getName());
      Trustee myNext = nextTrustee;
      nextOk = false;
      // Stages the following entry now so that hasMoreElements answers without scanning.
      hasMoreElements();
      return myNext;
    }
    throw new NoSuchElementException();
  }


  /**
   * Builds the attribute for this enumeration
   * <P>
   * @return The instance of the enumeration attribute.
   */
  public Attribute buildAttribute() throws NamingException {
    TrusteeEnumeratorImpl value = null;

    try{
      // The attribute gets its own static enumerator, so reading its values lists the node's
      // current trustees.
      value = new TrusteeEnumeratorImpl(environment, true);
    }catch(NSIException nsie){
	NamingException ne = new NamingException();
	ne.setRootCause(nsie);
	throw ne;
    }

    return new FSAttribute("Trustee", value, new SchemaAttrDef(SchemaAttrDef.TL_ATTRDEF,environment), new SchemaSyntaxDef(2,environment));
  }


  /**
   * Each value is resolved and added in turn; the first failure is thrown as
   * AttributeModificationException, and trustees added before it stay added.
   */
  public void addAttribute(Attribute attribute) throws NamingException {
    Enumeration en = attribute.getAll();
    while(en.hasMoreElements()){
      Trustee trustee = (Trustee)en.nextElement();
      synchronized(trustee){
        // This object can either be a bindery name or a nds name
      	ObjectName objectName = null;
        int id = 0;

        String stringName = trustee.getName();
        // Bindery-syntax names become BinderyName so nameToObjectId resolves them by name and
        // type, while other names go through the session's normal lookup.
        if(BinderyName.isNameType(stringName))
            objectName = new BinderyName(stringName, true);
        else
            objectName = new ObjectName(stringName);

        try {
	    id = ObjectNameImpl.nameToObjectId( objectName, callsService, netService, sessionIsNDS );
        } catch (NSIException nsie) {
            NamingException ne =  new AttributeModificationException(nsie.getMessage());
            ne.setRootCause(nsie);
            throw ne;
        }  
        
        try{
            callsService.addTrustee(0,fullNodeName,NameSpace.nameToNumber(nameSpace),id, trustee.getRights());
        } catch (NSIException nsie) {
            NamingException ne =  new AttributeModificationException(nsie.getMessage());
            ne.setRootCause(nsie);
            throw ne;
        } catch (SessionException se) {
            NamingException ne =  new AttributeModificationException(se.getMessage());
            ne.setRootCause(se);
            throw ne;
        } 
      }
    }
  }
 

  /**
   * Mirrors addAttribute: each named trustee is resolved to an id and removed from the node, and a
   * failure stops the loop with earlier deletions kept.
   */
  public void deleteAttribute(Attribute attribute) throws NamingException {
    Enumeration en = attribute.getAll();
    while(en.hasMoreElements()){
      Trustee trustee = (Trustee)en.nextElement();

      // This object can either be a bindery name or a nds name
      ObjectName objectName = null;
      synchronized(trustee){
	  String stringName = trustee.getName();
	  if(BinderyName.isNameType(stringName)){
          objectName = new BinderyName(stringName, true);
	  }else{
	      objectName = new ObjectName(stringName);
	  }
      } 
      
      try{
        int id = ObjectNameImpl.nameToObjectId( objectName, callsService, netService, sessionIsNDS );
        callsService.deleteTrustee(0,fullNodeName,NameSpace.nameToNumber(nameSpace), id);
      } catch (NSIException nsie) {
          NamingException ne =  new AttributeModificationException(nsie.getMessage());
          ne.setRootCause(nsie);
          throw ne;
      } catch (SessionException se) {
          NamingException ne =  new AttributeModificationException(se.getMessage());
          ne.setRootCause(se);
          throw ne;
      } 
    }
  }
  
   
  /**
   * Every value is added through addTrustee; no trustee is removed here.
   */
  public void modifyAttribute(Attribute attribute) throws NamingException {
      addAttribute(attribute);
  }

  public String getID(){
      return "Trustee";
  }

  /**
   * The IllegalArgumentException that equals throws for a missing replacement object is reported
   * as an invalid search filter.
   */
  public boolean compare(SearchStringComponent comp) throws NamingException{
    try{
        return equals(comp);
    }catch(IllegalArgumentException iae){
        NamingException ne = new InvalidSearchFilterException();
        ne.setRootCause(iae);
        throw ne;
    }
  }


  /**
   * Operation 4 matches any node, and operations other than 0 and 5 never match; the others are
   * checked against a fresh listing of the node's trustees.
   */
  public boolean equals(SearchStringComponent comp){

    if(comp == null) return false;
    int operationType = comp.getOperationType();
    // 4: exists, 0: equal to, 5: pattern match
    if(operationType == SearchStringComponent.PRESENT)
        return true;
    if((operationType != SearchStringComponent.EQUALS) &&
           (operationType != SearchStringComponent.SUBSTRING)){
        return false;
    }

    Trustee trusteeComp = null;
    boolean onlyCompName = true;

    // If there is a replacement string for a variable
    if(comp.operandReplacement()){
        onlyCompName = false;
        // A replacement object supplies a full Trustee, so equality may compare rights and not
        // just the name.
        trusteeComp = (Trustee)comp.getReplacementObject();
	if(trusteeComp == null)
            throw new IllegalArgumentException(comp.getOperation());
    }else{
        // Without a replacement only the operand text is known, and it becomes the name of the
        // Trustee to compare.
        trusteeComp = new Trustee(comp.getOperand());
    }


    TrusteeEnumeratorImpl trusteeList = new TrusteeEnumeratorImpl(environment, true);

    while(trusteeList.hasMoreElements()){

            Trustee listTrustee = trusteeList.next();
            boolean match = false;
        
	    if(operationType == SearchStringComponent.EQUALS){
		if(onlyCompName){
		    synchronized(trusteeComp){
                             if(listTrustee.getName().equalsIgnoreCase(trusteeComp.getName())){
				match = true;
				return match;
			     }
		    }
		}
		// a name mismatch falls through to the full comparison
		try{
		    synchronized(trusteeComp){
			match = listTrustee.equals(trusteeComp);
			if(match) return match;
		    }
		}catch(Exception e){
		    return false;
		}
		
	    }else if(operationType == SearchStringComponent.SUBSTRING){
		synchronized(trusteeComp){
		    // Pattern match compares the operand as a pattern against each listed name; the first
		    // match returns true and otherwise the walk goes on.
		    if(SearchStringComponent.compareSubString(trusteeComp.getName(),listTrustee.getName(), true)){
			match = true;
			return match;
		    }
		}
	    }	
    }

    return false;
  }

  /**
   * Gets the static interface for the Trustee enumeration.
   * <P>
   * @return The static value of the instance for an enumeration.
   */
  public Object getStaticInterface() {
    // Each call returns a new static enumerator, so every caller walks its own listing from the
    // start.
    return new TrusteeEnumeratorImpl(environment, true);
  }

  private boolean scanNextTrusteeGroup() {
      startedEnum = true;
      // Fresh Trustee objects are put in every slot before the scan, which is handed this
      // enumerator; the loops in hasMoreElements then read entryCount and objectIds.
      for (int i = 0; i < trusteeList.length; ++i) trusteeList[i] = new Trustee();
      try {
          callsService.scanForTrustees(0,fullNodeName, NameSpace.nameToNumber(nameSpace), this);
      } catch (NSIException nsie) {
            // no more trustees
            if (nsie.getCCode() == ServerErrors.NWE_TRUSTEES_NO_MORE) return false;
            throw nsie;
      } catch (SessionException se) {
            throw new NSIException(se.getMessage(), 0, se);
      }
      // Reading restarts at the first slot of the newly scanned group.
      entryPos = 0;
      return true; 
  }

}
