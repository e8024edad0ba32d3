/*
 * Holds one bindery property: its name, the dynamic and set flags decoded from the property flag
 * word, its security byte, and its value. The value is an ordered list of
 * BinderyPropertyDataSegment objects, appended one at a time. getPropertyFlags rebuilds the flag
 * word from the two booleans, and equals compares properties segment by segment.
 */
package com.novell.service.bindery;

import java.util.Vector;

/** Class for representing a bindery property.
 */
public class BinderyPropertyAttrVal {
  private String name = null;
  // the property data, stored as a vector of segments
  private Vector segs;
  private boolean dynamic;
  private boolean propIsSet;
  private int security;
  
  public BinderyPropertyAttrVal( String propName, 
                                 int propFlags,
                                 int propSecurity ) {
    segs = new Vector();
    name = new String( propName );
    // Only the BF_DYNAMIC and BF_SET bits are kept; any other bits in propFlags are dropped and
    // getPropertyFlags never returns them.
    dynamic = ((propFlags & BinderyUtil.BF_DYNAMIC) == BinderyUtil.BF_DYNAMIC);
    propIsSet = ((propFlags & BinderyUtil.BF_SET) == BinderyUtil.BF_SET);
    security = propSecurity;
  }

  public void addDataSegment( BinderyPropertyDataSegment seg ) {
    segs.addElement( seg );
  }

  public BinderyPropertyDataSegment getDataSegment( int segmentNumber ) {
    return (BinderyPropertyDataSegment) segs.elementAt( segmentNumber );
  }

  public int getNumOfSegs() { return segs.size(); }
  public String getName() { return name; }
  public boolean getDynamicFlag() { return dynamic; }
  public boolean getSetFlag() { return propIsSet; }

  public int getPropertyFlags() {
    if ( dynamic && propIsSet )
      return BinderyUtil.BF_DYNAMIC | BinderyUtil.BF_SET;
    if ( propIsSet ) 
      return BinderyUtil.BF_SET;
    if ( dynamic ) 
      return BinderyUtil.BF_DYNAMIC;
    // BF_ITEM is zero, so a static item property reports no bits set.
    return BinderyUtil.BF_ITEM;
  }
  
  public int getSecurity() { return security; }
  
  /**
   * The wildcards are read from the argument only: a security of -1, or a null or empty name in o,
   * matches anything, so a.equals(b) can differ from b.equals(a). Segments must match in count and
   * in order.
   */
  public boolean equals( Object o ) {
    if ( (o instanceof BinderyPropertyAttrVal) == false ) return false;
    BinderyPropertyAttrVal prop = (BinderyPropertyAttrVal) o;
    int sec = prop.getSecurity();
    // a security of -1 matches any security
    if ( sec != -1 && sec != security )
      return false;
    String propname = prop.getName();
    if ( propname != null && propname.length() > 0 )
      if ( propname.equals( name ) == false ) return false;
    int numsegs = getNumOfSegs();
    if ( numsegs != prop.getNumOfSegs() ) return false;
    for( int i=0; i<numsegs; i++ )
      if ( getDataSegment( i ).equals( prop.getDataSegment( i ) ) == false ) return false;
    return true;
  }

  /**
   * Yields the name, the two flags and the security in hex, then each segment's text after a
   * space, e.g. FOO true false 31 followed by the segment data.
   */
  public String toString() {
    Boolean dynamicString = new Boolean( dynamic );
    Boolean setString = new Boolean( propIsSet );
    StringBuffer sb = new StringBuffer(new StringBuffer(String.valueOf(name))
				       .append(" ")
				       .append(dynamicString.toString())
				       .append(" ")
				       .append(setString.toString())
				       .append(" ")
				       .append(Integer.toHexString(security))
				       .toString());
    int last = segs.size();
    for (int x = 0; x < last; x++) {
	BinderyPropertyDataSegment seg = 
	    (BinderyPropertyDataSegment)segs.elementAt(x);
	sb.append(new StringBuffer(" ").append(seg.toString()).toString());
    }
    return sb.toString();
  }
}
