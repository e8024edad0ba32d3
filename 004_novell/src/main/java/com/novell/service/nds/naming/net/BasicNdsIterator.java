/*
 * Builds and drives a directory search iterator. Each constructor turns its input into a token
 * filter in a NetFilter, writes it to a buffer along with any requested attribute names, and opens
 * a NetIterator over base. The first constructor builds equality terms from Attributes. The second
 * parses a parenthesized filter string by recursive descent through parseFilter, parseFilterComp,
 * parseFilterList and parseRfc1778Value, reading syntax ids from the schema context and {n}
 * placeholders from filterArgs. Positioning and counting go straight to the NetIterator. next,
 * previous and current return enumerators that fetch batches, merge consecutive matching results
 * and wrap each in an NdsIteratorResult named by its leaf name.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetIterator;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsClassName;
import com.novell.service.nds.NdsDistinguishedName;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsIterator;
import com.novell.service.nds.NdsIteratorControls;
import com.novell.service.nds.NdsIteratorInfo;
import com.novell.service.nds.NdsIteratorResult;
import com.novell.service.nds.ldap.LdapAttributeValueFactory;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.nds.net.NetAttributeValue;
import com.novell.service.nds.net.NetAttributeValueFactory;
import com.novell.utility.naming.spi.ContextFactory;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidSearchFilterException;

public class BasicNdsIterator implements NdsIterator , Cloneable {

// ***********************************************
// Instance Variables
// ***********************************************
 protected NetIterator iterator;

 /**
  * The environment clone also supplies the batch size used for every buffer.
  */
 private NetEnvironment environment;
 private NetService service;
 /**
  * Set only by the string-filter constructor and read only by parseFilterComp to look up attribute
  * syntax ids.
  */
 private transient DirContext schemaContext;
 /**
  * Values substituted for {n} placeholders in the filter string, indexed from zero.
  */
 private transient Object[] filterArgs;
 private transient NetFilter filter;
 /**
  * Tokenizer state is shared by the recursive parse methods, so each one continues exactly where
  * the previous one stopped reading.
  */
 private transient java.io.StreamTokenizer rfc;
 /**
  * These static helpers are shared by all instances: one builds result contexts, one maps
  * NSIException to NamingException, one splits entry names.
  */
 private static ContextFactory factory = new NetContextFactory();
 private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
 private static NameParser nameParser = new NdsNameParser();
 /**
  * Taken from the controls' returning-object flag; the first constructor leaves it false.
  */
 private boolean retObj = false;
 /**
  * Captured once at construction; hasPrevious answers false whenever it is set.
  */
 private boolean empty;

// ***********************************************
// Constructor
// ***********************************************
  public BasicNdsIterator(String base, NetEnvironment environment, Attributes attributes, String[] attrNames) throws NSIException {
   this.environment = (NetEnvironment) environment.clone();
   try {
    service = environment.getService();
     NetBuffer filterBuf = new NetBuffer (service, 28,
                                          environment.getBatchSize());
     filter = new NetFilter(service);
     boolean allAttrs = false;
     NetBuffer attrsBuf = null;
     // A null array requests all attributes; an empty array passes a zero handle with allAttrs
     // false; otherwise every name goes into the attribute buffer.
     if( attrNames == null ) {
      allAttrs = true;
     } else if( attrNames.length == 0 ) {
      attrsBuf = null;
     } else {
      attrsBuf = new NetBuffer (service, 6, environment.getBatchSize());
      for( int i = 0; i < attrNames.length; i++ ) {
       attrsBuf.putAttributeName(attrNames[i]);
      }
     }
     if( attributes == null || attributes.size() <= 0 ) {
      // No attributes given: match any base class
      filter.addFilterToken(17);
      filter.addFilterToken(14,"*", 20);
     } else {
      boolean firstAttribute = true;
      // Example: CN with values Bob and Rob plus L with value Paris yields 14 CN, 7, 6 Bob, 2, 14
      // CN, 7, 6 Rob, 2, 14 L, 7, 6 Paris, and then the closing 0.
      for( NamingEnumeration attrs = attributes.getAll(); attrs.hasMoreElements(); ) {
       Attribute attr = (Attribute) attrs.next();
       // An attribute with no values cannot form a term; the exception is a NamingException, so
       // the catch below wraps it.
       if (attr.size() <= 0) {
        throw new InvalidAttributeValueException();
       }
       boolean firstValue = true;
       // Token 2 joins attributes as it joins values; parseFilterList uses the same token for '&',
       // so every listed value must match.
       if (!firstAttribute) {
        filter.addFilterToken(2);
       }
       for( Enumeration values = attr.getAll(); values.hasMoreElements();) {
        NdsAttributeValue ndsAttrValue = (NdsAttributeValue) values.nextElement();
        NetAttributeValue netAttrValue = null;
        // Values of other implementations are converted so their syntax id and byte form can be
        // read.
        if( ndsAttrValue instanceof NetAttributeValue ) {
         netAttrValue = (NetAttributeValue) ndsAttrValue;
        } else {
         netAttrValue = NetAttributeValueFactory.createValue(ndsAttrValue);
        }
        if (!firstValue) {
         filter.addFilterToken(2);
        }
        // Each value becomes an attribute name with the value's syntax id, the '=' operation token
        // 7, and the value bytes.
        filter.addFilterToken(14, attr.getID(),netAttrValue.getNdsSyntaxId());
        filter.addFilterToken(7);
        filter.addFilterToken(6, netAttrValue.toByte(), netAttrValue.getNdsSyntaxId());
        firstValue = false;
       }
       firstAttribute = false;
      }
     }
     // Token 0 ends the filter in both constructors before it is written to the buffer.
     filter.addFilterToken(0);
     filter.putFilter(filterBuf);
     iterator = new NetIterator(service, base, filterBuf.getHandle(), allAttrs, 
			  (attrsBuf != null) ? attrsBuf.getHandle() : 0 );
   } catch (NamingException e) {
    NSIException nsix = new NSIException();
    nsix.setRootCause(e);
    throw nsix;
   }

   // Evaluated right after opening, so it records whether the search had any results at all.
   empty = iterator.atEOF();
  }

  public BasicNdsIterator(String base, DirContext schemaCTX, NetEnvironment environment, 
			  String filterString, Object[] objArray, NdsIteratorControls controls ) 
      throws NSIException  {
   this.environment = (NetEnvironment) environment.clone();
   schemaContext = schemaCTX;
   // Missing controls fall back to a default NdsIteratorControls.
   if (controls == null) {
    controls = new NdsIteratorControls();
   }
   try {
    service = environment.getService();
    filterArgs = objArray;
    boolean requestDerefLinks = controls.getDerefLinkFlag();
    String[] attrs = controls.getReturningAttributes();
    // Sort index and sort key go through the same name mapping; a null or empty array becomes an
    // empty string.
    String sortIndexString = getSortIndexString(controls.getIndexSelect());
    String sortKeyString = getSortIndexString(controls.getSortKey());
    int searchType = controls.getScalability();
    boolean allAttrs;
    NetBuffer attrsBuf;
    // The same three-way attribute rule as in the first constructor.
    if (attrs == null) {
     allAttrs = true;
     attrsBuf = null;
    } else if(attrs.length == 0) {
     allAttrs = false;
     attrsBuf = null;
    } else {
     allAttrs = false;
     attrsBuf = new NetBuffer(service, 6, environment.getBatchSize());
     for (int i = 0; i < attrs.length; i++) {
      attrsBuf.putAttributeName(attrs[i]);
     }
    }
    int searchScope = controls.getSearchScope();
    searchScope = searchScope == 0 ? 0 : 
		    searchScope == 1 ? 1 : 
		    searchScope == 2 ? 2 : 
		    searchScope;
    retObj = controls.getReturningObjFlag();
    int timeout = controls.getTimeLimit();
    // After resetSyntax, control characters and the space are whitespace, and letters, digits,
    // ':', '-', '_', '.' and the space are word characters. A space is therefore skipped before a
    // token but kept inside a word, so 'Given Name' stays one token; trailing spaces are removed
    // by trim in parseFilterComp. Parentheses, '=', '<', '>', '~', '&', '|', '!', '*', '{' and '}'
    // stay single-character tokens.
    rfc = new java.io.StreamTokenizer(new StringReader(filterString));
    rfc.resetSyntax();
    rfc.whitespaceChars(0, ' ');
    rfc.wordChars('@', 'z');
    rfc.wordChars('0', '9');
    rfc.wordChars(':', ':');
    rfc.wordChars('-', '-');
    rfc.wordChars('_', '_');
    rfc.wordChars(' ', ' ');
    rfc.wordChars('.', '.');
    NetBuffer filterBuf = new NetBuffer(service, 28, environment.getBatchSize());
    filter = new NetFilter(service);
    // parseFilter consumes one whole parenthesized filter; any text after its closing parenthesis
    // is not read.
    parseFilter();
    filter.addFilterToken(0);
    filter.putFilter(filterBuf);
    // The string form also hands scope, the dereference flag, both sort strings, scalability and
    // the time limit to the native iterator.
    iterator = new NetIterator(service,base,searchScope,requestDerefLinks,filterBuf.getHandle(), 
			       0, 1, allAttrs,(attrsBuf != null) ?
			       attrsBuf.getHandle() : 0,sortIndexString,sortKeyString,searchType, timeout);
   } catch( NamingException e){
    NSIException nsix = new NSIException();
    nsix.setRootCause(e);
    throw nsix;
   }

   empty = iterator.atEOF();
  }

// ***********************************************
// Methods
// ***********************************************

  public NdsIteratorInfo getInfo() throws NSIException {
   return iterator.getInfo();
  }
  public int getPosition(int request) throws NSIException {
   return iterator.getPosition(request);
  }
  public void setPosition(int request, int offset) throws NSIException {
   iterator.setPosition(request, offset);
  }

  /**
   * The template must be a BasicNdsIterator, since its native iterator supplies the position.
   */
  public void setPosition(NdsIterator template, int offset) throws NSIException {
	iterator.setPosition(((BasicNdsIterator)template).iterator, offset);
  }

  public void setPosition(String attributeName, String lastValue, int offset) throws NSIException {
   // 'Name', matched without regard to case, maps to '_RDN', the same mapping getSortIndexString
   // applies.
   if( attributeName.equalsIgnoreCase("Name") ) {
    iterator.setPosition("_RDN", lastValue, offset);
   } else {
    iterator.setPosition(attributeName, lastValue, offset);
   }
  }

  public int skip(int amount, int origin) throws NSIException {
   return iterator.skip(amount,origin);
  }
  public boolean hasNext() throws NSIException {
   // Checks only the native iterator's EOF state; it fetches nothing.
   if (iterator.atEOF()) {
    return false;
   }
   else {
    return true;
   }
  }
  public NamingEnumeration next(int amount, int timeout) throws NSIException {
   // Each call creates a new enumerator, which performs its first fetch in its constructor.
   return (NamingEnumeration) new NextEnumerator(amount, timeout);
  }
  
 /**
  * Fetches batches into objectInfo, counts down objectCount for the objects still in the buffer,
  * and keeps one SearchObject read ahead so hasMore needs no server call.
  */
 class NextEnumerator implements NamingEnumeration { 
  private int entries;
  private int timeout;
  private NetIterationHandle iteration;
  private NetBuffer objectInfo;
  private int objectCount;
  private SearchObject nextSearchObject;

  public NextEnumerator(int amount, int timeout) {
   entries = amount;
   this.timeout = timeout;
   // Each enumerator opens its own iteration handle, which its close() releases.
   iteration = new NetIterationHandle(service, 6);
   objectInfo = new NetBuffer(service, environment.getBatchSize());
   nextSearchObject = getFirstSearchObject();
  }

  public boolean hasMoreElements() {
   return hasMore();
  }
  public boolean hasMore() {
   // The read-ahead becomes null once the buffer is drained and the handle reports no more
   // iterations.
   if (nextSearchObject == null) {
    return false;
   }
   else {
    return true;
    }
  }
  private int updateObjectInfo() throws NSIException {
   // Asks for entries objects within timeout; the count the buffer reports drives the countdown.
   iterator.getNext(entries, timeout, iteration, objectInfo);
   return objectInfo.getObjectCount();
  }

  private SearchObject getFirstSearchObject() throws NSIException {
   try {
    objectCount = updateObjectInfo();
    if (objectCount == 0) {
     return null;
    }
    else {
     // One object is taken from the count for the SearchObject built from the buffer.
     objectCount--;
     return new SearchObject(objectInfo, environment);
    }
   } catch( NamingException e ) {
    throw new NSIException();
   }
  }
  private SearchObject getNextSearchObject() throws NSIException {
     try {
      // Refetches only once the buffer is drained, looping past empty batches while more
      // iterations remain. Example: a batch of 3 leaves objectCount at 2 after the first object,
      // then 1, then 0, and the fourth call fetches again.
      while (objectCount == 0) {
       if (!iteration.moreIterations()) {
        return null;
       }
       objectCount = updateObjectInfo();
      }
      objectCount--;

      return new SearchObject(objectInfo, environment);
     } catch( NamingException e ) {
      throw new NSIException();
     }
  }

  public Object nextElement() {
   try {
    return next();
   } catch( NamingException e ) {
    throw new NoSuchElementException();
   }
  }

  public Object next() throws NamingException {
   if (!hasMore()) {
    throw new NoSuchElementException();
   }
   try {
    Context ctx = null;
    SearchObject currentObject = nextSearchObject;
    nextSearchObject = getNextSearchObject();
    // Consecutive read-ahead objects that equalsApproximate the current one are merged into it, so
    // they come back as one result.
    while (currentObject.equalsApproximate(nextSearchObject)) {
     currentObject.mergeAttributes(nextSearchObject.getAttributes());
     nextSearchObject = getNextSearchObject();
    }
    // A context is built only when returning objects was requested.
    if( retObj == true ) {
     ctx = factory.getContextInstance(currentObject.getName(), currentObject.getNdsObjectInfo(), environment);
    }
    // The result is named by the last component of the parsed entry name.
    Name n = nameParser.parse(currentObject.getName());
    return (new NdsIteratorResult(n.get(n.size()-1), ctx, 
				  currentObject.getAttributes(), 
				  currentObject.getNdsObjectInfo(),true));
   }catch (NSIException nsix) {
    // NSIException from fetching or building is mapped to the matching NamingException.
    throw exceptionFactory.getNamingException(nsix);
   } 
  }

  public void close() throws NamingException {
   try {
    // Releases only this enumerator's handle; the shared native iterator stays open until the
    // outer close.
    iteration.closeIteration();
   } catch( NSIException nsix ) {
    throw exceptionFactory.getNamingException(nsix);
   }
  }
 }

  public boolean hasPrevious() throws NSIException {
   // No earlier entries exist at the first position, or when the search was empty at construction.
   if ((iterator.atFirst()) || (empty)) {
    return false;
   }
   else {
    return true;
   }
  }

  public NamingEnumeration previous(int amount, int timeout) throws NSIException {
   return (NamingEnumeration) new PreviousEnumerator(amount, timeout);
  }
  
 /**
  * Mirrors NextEnumerator but reads backward with getPrev; here a context is always built, but it
  * is passed on only when retObj is set.
  */
 class PreviousEnumerator implements NamingEnumeration { 
  private int entries;
  private int timeout;
  private NetIterationHandle iteration;
  private NetBuffer objectInfo;
  private int objectCount;
  private SearchObject nextSearchObject;

  public PreviousEnumerator(int amount, int timeout) {
   entries = amount;
   this.timeout = timeout;
   iteration = new NetIterationHandle(service, 6);
   objectInfo = new NetBuffer(service, environment.getBatchSize());
   nextSearchObject = getFirstSearchObject();
  }

  public boolean hasMoreElements() {
   return hasMore();
  }
  public boolean hasMore() {
   if (nextSearchObject == null) {
    return false;
   }
   else {
    return true;
    }
  }

  private int updateObjectInfo() throws NSIException {
   // Fills the buffer with the previous batch, requested with the same entries and timeout.
   iterator.getPrev(entries, timeout, iteration, objectInfo);

   return objectInfo.getObjectCount();
  }

  private SearchObject getFirstSearchObject() throws NSIException {
   try {
    objectCount = updateObjectInfo();

    if (objectCount == 0) {
     return null;
    }
    else {
     objectCount--;
     return new SearchObject(objectInfo, environment);
    }
   } catch( NamingException e ) {
    throw new NSIException();
   }
  }

  private SearchObject getNextSearchObject() throws NSIException {
     try {
      while (objectCount == 0) {
       if (!iteration.moreIterations()) {
        return null;
       }
       objectCount = updateObjectInfo();
      }
      objectCount--;

      return new SearchObject(objectInfo, environment);
     } catch( NamingException e) {
      throw new NSIException();
     }
  }

  public Object nextElement() {
   try {
    return next();
   } catch( NamingException e ) {
    throw new NoSuchElementException();
   }
  }

  public Object next() throws NamingException {
   Context ctx;
   if (!hasMoreElements()) {
    throw new NoSuchElementException();
   }
   try {
    SearchObject currentObject = nextSearchObject;
    nextSearchObject = getNextSearchObject();
    while (currentObject.equalsApproximate(nextSearchObject)) {
     currentObject.mergeAttributes(nextSearchObject.getAttributes());
     nextSearchObject = getNextSearchObject();
    }
    // The context is created for every result and dropped below unless retObj is set.
    ctx = factory.getContextInstance(currentObject.getName(), currentObject.getNdsObjectInfo(), environment);
     // Create Name object from name and convert to leaf name.
     Name n = nameParser.parse(currentObject.getName());
     return (new NdsIteratorResult(n.get(n.size()-1), (retObj == true) ? ctx : null, 
					currentObject.getAttributes(), 
					currentObject.getNdsObjectInfo(), true));
   } catch (NSIException nsix) {
    throw exceptionFactory.getNamingException(nsix);
   } 
  }

  public void close() throws NamingException {
   try {
    iteration.closeIteration();
   } catch( NSIException nsix) {
    throw exceptionFactory.getNamingException(nsix);
   }
  }
 }

  /**
   * Uses a one-shot CurrentEnumerator and returns its first result; NoSuchElementException escapes
   * when nothing is read.
   */
  public Object current () throws NSIException {
   try {
    CurrentEnumerator current = new CurrentEnumerator();
    return current.next();
   } catch (NamingException ne) {
    NSIException nsix = new NSIException();
    nsix.setRootCause(ne);
    throw nsix;
   }
  }

 class CurrentEnumerator implements NamingEnumeration { 

  private int entries = 1;
  private int timeout = 0;
  private NetIterationHandle iteration;
  private NetBuffer objectInfo;
  private int objectCount;
  private SearchObject nextSearchObject;

  public CurrentEnumerator() {
   iteration = new NetIterationHandle(service, 6);
   objectInfo = new NetBuffer(service, environment.getBatchSize());
   nextSearchObject = getFirstSearchObject();
  }

  public boolean hasMoreElements() {
   return hasMore();
  }
  public boolean hasMore() {
   if (nextSearchObject == null) {
    return false;
   }
   else {
    return true;
    }
  }

  private int updateObjectInfo() throws NSIException {
   // Reads the object at the current position without moving the iterator through getNext or
   // getPrev.
   iterator.getCurrent(iteration, objectInfo);

   return objectInfo.getObjectCount();
  }

  private SearchObject getFirstSearchObject() throws NSIException {
   try {
    objectCount = updateObjectInfo();

    if (objectCount == 0) {
     return null;
    }
    else {
     objectCount--;
     return new SearchObject(objectInfo, environment);
    }
   } catch( NamingException e ) {
    throw new NSIException();
   }
  }

  private SearchObject getNextSearchObject() throws NSIException {
     try {
      while (objectCount == 0) {
       if (!iteration.moreIterations()) {
        return null;
       }
       objectCount = updateObjectInfo();
      }
      objectCount--;

      return new SearchObject(objectInfo, environment);
     } catch( NamingException e) {
      throw new NSIException();
     }
  }

  public Object nextElement() {
   try {
    return next();
   } catch( NamingException e ) {
    throw new NoSuchElementException();
   }
  }

  public Object next() throws NamingException {
   Context ctx;
   if (!hasMoreElements()) {
    throw new NoSuchElementException();
   }
   try {
    SearchObject currentObject = nextSearchObject;
    nextSearchObject = getNextSearchObject();
    while (currentObject.equalsApproximate(nextSearchObject)) {
     currentObject.mergeAttributes(nextSearchObject.getAttributes());
     nextSearchObject = getNextSearchObject();
    }
    ctx = factory.getContextInstance(currentObject.getName(), currentObject.getNdsObjectInfo(), environment);
     // Create Name object from name and convert to leaf name.
     Name n = nameParser.parse(currentObject.getName());
     return (new NdsIteratorResult(n.get(n.size()-1), (retObj == true) ? ctx : null, 
					currentObject.getAttributes(), 
					currentObject.getNdsObjectInfo(), true));
   } catch (NSIException nsix) {
    throw exceptionFactory.getNamingException(nsix);
   } 
  }

  public void close() throws NamingException {
   try {
    iteration.closeIteration();
   } catch( NSIException nsix) {
    throw exceptionFactory.getNamingException(nsix);
   }
  }
 }

  public int count(int points, int timeout, boolean relative) throws NSIException {
   // Counting is delegated unchanged to the native iterator.
   return iterator.count(points, timeout, relative);
  }

  public void close() throws NSIException {
   // Destroys the native iterator; enumerators created earlier still hold their own iteration
   // handles.
   iterator.destroy();
  }

  public Object clone() {
   try {
    // super.clone copies the fields shallowly; iterator and environment are then cloned, and
    // service is reread from the new environment.
    BasicNdsIterator copy = (BasicNdsIterator) super.clone();
    copy.iterator = (NetIterator) iterator.clone();
    copy.environment = (NetEnvironment) environment.clone();
    copy.service = copy.environment.getService();
    copy.retObj = retObj;
    return copy;
   } catch (CloneNotSupportedException cnse) {
    // Cannot occur, because the class implements Cloneable.
    throw new InternalError();
   } catch( NamingException e ) {
    NSIException nsix = new NSIException();
    nsix.setRootCause(e);
    throw nsix;
   }
   
  }
  /**
   * Requires an opening parenthesis and then parses one component, which reads up to its own
   * closing parenthesis; tokenizer I/O errors become NamingException.
   */
  private void parseFilter()
  throws InvalidSearchFilterException, NamingException {
   try {                              // (Filter)
    if (rfc.nextToken() != '(') {
     throw new InvalidSearchFilterException();
    }
   }catch( java.io.IOException e ) {
    throw new NamingException();
   }
   parseFilterComp();
  }

  private void parseFilterComp()
  throws InvalidSearchFilterException, NamingException {
   try{
    int token = rfc.nextToken();
    String attrId = null;
    int syntax = -1;
    // A leading word is the attribute id; name and baseclass get fixed syntax ids, and any other
    // attribute's id comes from the schema.
    if( token == rfc.TT_WORD ) {
     attrId = rfc.sval.trim();
     if( attrId.equalsIgnoreCase("name") ) {
      syntax = 1;
     } else if ( attrId.equalsIgnoreCase("baseclass")) {
      syntax = 20;
     } else {
      // Look up the attribute's syntax id in the schema
      Attributes responseAttrs = schemaContext.getAttributes(attrId + ".SC=Attributes");
      // Only the first Syntax ID value is used; a NamingException from the lookup propagates,
      // while other failures such as a missing attribute fall to the last catch.
      NamingEnumeration values = responseAttrs.get("Syntax ID").getAll();
      syntax = ((NdsInteger) values.nextElement()).intValue();
     }
    }

    // '&' and '|' pass tokens 2 and 1 to parseFilterList as the connector placed between members.
    if( token == '&') {        // '&'
			parseFilterList(2);
    }else if (token == '|') {  // '|'
			parseFilterList(1);
			
    }else if (token == '!') {  // '!'
			// Negation emits token 3, then a full nested filter, then requires the negation's own
			// closing parenthesis, as in (!(CN=Bob)).
			filter.addFilterToken(3);
			parseFilter();
			if (rfc.nextToken() != ')') {
			 throw new InvalidSearchFilterException();
			}

    }else{
	int operation = 0;
	NetAttributeValue ndsValue = null;
	// In a comparison the attribute word must be followed by an operator; '>', '<' and '~' each
	// need a following '='.
	token = rfc.nextToken();
	if( token == '>' ){
	 if( rfc.nextToken() != '=' ){
	  throw new InvalidSearchFilterException();
	 }
	 operation = 8;	// '>='
	 ndsValue = parseRfc1778Value(syntax);
	}else if( token == '<' ){
	 if( rfc.nextToken() != '=' ){
	  throw new InvalidSearchFilterException();
	 }
	 operation = 9;	// '<='
	 ndsValue = parseRfc1778Value(syntax);
	}else if( token == '~' ){
	 if( rfc.nextToken() != '=' ){
	  throw new InvalidSearchFilterException();
	 }
	 operation = 10;	// '~='
	 ndsValue = parseRfc1778Value(syntax);
	}else if( token == '=' ){
	 // '*' is briefly a word character, so a lone '*' after '=' reads as the word "*" for a
	 // presence test.
	 rfc.wordChars('*','*');
	 int beenPushedBack = rfc.nextToken();
	 if( beenPushedBack == rfc.TT_WORD && (rfc.sval.equals("*")) ){
	  operation = 15;	// '=*' presence test
	  if (rfc.nextToken() != ')') {
	   throw new InvalidSearchFilterException();
	  }
	 }else{
	  // The value is parsed while '*' is still a word character, so Bo* reads as one word.
	  rfc.pushBack();
	  operation = 7;	// '='
	  ndsValue = parseRfc1778Value(syntax);
	 }
	 // Restoring '*' to an ordinary character keeps it a single-character token in later
	 // components.
	 rfc.ordinaryChar('*');
	}else{
	 throw new InvalidSearchFilterException();
	}
	// 'name' and 'baseclass' are not real attributes and get their
	// own filter tokens.
	if( attrId.equalsIgnoreCase("name") ){
	 filter.addFilterToken(16);
	 // A presence test becomes a '*' name token; otherwise the value must be a distinguished name
	 // or class name, and any other type reaches the last catch.
	 if( operation == 15 ) {
	  filter.addFilterToken(14,"*",syntax);
     } else {
      filter.addFilterToken(14,
       ((NdsDistinguishedName)ndsValue).getDistinguishedName(),syntax);
     }
    } else if( attrId.equalsIgnoreCase("baseclass") ){
     filter.addFilterToken(17);
     if( operation == 15 ) {
      filter.addFilterToken(14,"*",syntax);
     } else {
      filter.addFilterToken(14,
	    ((NdsClassName)ndsValue).getClassName(),syntax);
     }
    } else {
     // Presence puts token 15 before the attribute; other operations follow it with the operation
     // token and value bytes, so (CN>=M) gives 14 CN, 8, 6 M.
     if( operation == 15 ) {
      filter.addFilterToken(15);
      filter.addFilterToken(14, attrId, syntax);
     } else {
      filter.addFilterToken(14, attrId, syntax);
      filter.addFilterToken(operation);
      filter.addFilterToken(6,ndsValue.toByte(),syntax);
     }
    }
   }
  } catch(java.io.IOException e){
   throw new NamingException();
  } catch (NamingException ne) {
   throw ne;
  } catch (Exception ex) {
    // Any other failure appends a negated presence test on Object Class instead of raising an
    // exception.
    try {
      filter.addFilterToken(3);
      filter.addFilterToken(15);
      filter.addFilterToken(14,"Object Class",20);
    } catch (Exception e) {
      throw new NamingException();
    }
  }
}

/**
 * Wraps the members in tokens 4 and 5 and puts the connector between them; for (|(CN=A)(CN=B)) it
 * emits 4, CN=A, 1, CN=B, 5. The token that stops the loop, normally the list's ')', is consumed,
 * and any exception becomes a plain NamingException.
 */
private void parseFilterList(int token)
 throws InvalidSearchFilterException, NamingException {

  boolean firstFilter = true;
  try {
   filter.addFilterToken(4);
   while (rfc.nextToken() == '(') {
    if (!firstFilter) {
     filter.addFilterToken(token);
    }
    parseFilterComp();

    firstFilter = false;
   }

   filter.addFilterToken(5);
  } catch (Exception e) {
   throw new NamingException();
  }
 }

private NetAttributeValue parseRfc1778Value(int syntax)
		   throws InvalidSearchFilterException, NamingException {
 NdsAttributeValue ndsValue = null;

  StringBuffer strBuf = new StringBuffer();
  try {

   rfc.nextToken();
   // A braced index selects a filter argument: (CN={0}) uses filterArgs[0], and a bad or
   // out-of-range index is rejected.
   if( rfc.ttype == '{' ){
    // '{n}' refers to the n-th filter argument
    rfc.nextToken();
    try {
     int nextArg = Integer.parseInt(rfc.sval);

     ndsValue = ((NdsAttributeValue) filterArgs[nextArg]);
    } catch (ArrayIndexOutOfBoundsException aiobe){
     NamingException nx = new InvalidSearchFilterException();
     nx.setRootCause(aiobe);
     throw nx;
    } catch (NumberFormatException nfe) {
     NamingException nx = new InvalidSearchFilterException();
     nx.setRootCause(nfe);
     throw nx;
    }
    if (rfc.nextToken() != '}') {
     throw new InvalidSearchFilterException();
    }
    if (rfc.nextToken() != ')') {
     throw new InvalidSearchFilterException();
    }
   } else {
    // A literal value collects every token up to the next ')': words as text and other tokens as
    // their character, so (CN=Bob Smith) gives "Bob Smith".
    strBuf.append(rfc.sval);
    while(true){
     if((rfc.nextToken() == ')')){
      ndsValue = LdapAttributeValueFactory.createValue(syntax, strBuf.toString());
      break;
     }
     switch(rfc.ttype){
      case StreamTokenizer.TT_NUMBER:
       strBuf.append(rfc.nval);
      break;

      case StreamTokenizer.TT_WORD:
       strBuf.append(rfc.sval);
      break;

      case StreamTokenizer.TT_EOF:
       // Input that ends before the closing parenthesis is an invalid filter.
       throw new InvalidSearchFilterException();
      default:
       strBuf.append((char) rfc.ttype);
      break;
     }
    }
   }
   NetAttributeValue netValue = null;
   // Values are converted to the Net form so parseFilterComp can read their bytes.
   if(ndsValue instanceof NetAttributeValue){
    netValue = (NetAttributeValue) ndsValue;
   }else{
    netValue = NetAttributeValueFactory.createValue(ndsValue);
   }
   return netValue;
  } catch (Exception e) {
   throw new NamingException();
  }
 }
 /**
  * Joins sort items with commas, mapping Name to _RDN and BaseClass to _BaseClass, both matched
  * without regard to case. Example: Name, CN, BaseClass gives "_RDN,CN,_BaseClass".
  */
 public String getSortIndexString(String[] sortItems) {
 if (sortItems != null && sortItems.length > 0) {
  int index = 0;
  StringBuffer sortKey = new StringBuffer();
  do {
   String item = sortItems[index++];
   if (item.equalsIgnoreCase("Name")) {
    sortKey.append("_RDN");
   } else if (item.equalsIgnoreCase("BaseClass")) {
    sortKey.append("_BaseClass");
   } else {
    sortKey.append(item);
   }
  } while (index < sortItems.length && sortKey.append(',') != null);
  return new String(sortKey);
 } else {
  return "";
 }
 }
}
