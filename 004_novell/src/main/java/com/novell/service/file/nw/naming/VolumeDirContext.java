/*
 * Presents one volume, opened in one name space, as a directory context. Naming behaviour comes
 * from DirectoryDirContext; attribute handling adds four volume-level values: information,
 * utilization, restrictions and trustee paths. The constructor builds those four
 * StaticAttributeValue objects from the environment alongside the inherited directory and entry
 * values, and the typed getters return each value's static interface. Attribute reads here merge
 * all three groups, while attribute writes reach only the volume group. Non-empty names are handed
 * on through the toolkit Continuation, so the named object, not this context, answers for them.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.file.nw.NetwareVolume;
import com.novell.service.file.nw.TrusteePathEnumerator;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.file.nw.VolumeRestriction;
import com.novell.service.file.nw.VolumeRestrictionEnumerator;
import com.novell.service.file.nw.VolumeUtilization;
import com.novell.service.file.nw.calls.TrusteePathEnumeratorImpl;
import com.novell.service.file.nw.calls.VolumeInfoImpl;
import com.novell.service.file.nw.calls.VolumeRestrictionEnumeratorImpl;
import com.novell.service.file.nw.calls.VolumeUtilizationImpl;
import com.novell.service.jncp.NSIException;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.StaticAttributeValue;
import com.sun.jndi.toolkit.ctx.Continuation;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

/**
 * This Class represents each volume, and each associated name space.
 * 
 * VolumeDirContext extends DirectoryDirContext, the naming/directory service
 * object interfaces will be accessed and manipulated using inherited
 * functionality except for where the Volume attributes need to be accessed
 * which is directed by the VolumeDirContext.
 * 
 * In the constructor the static volume interfaces are created for the
 * following : Volume Information (VolumeInformation) Volume Utilization
 * (VolumeUtilization) Volume Restrictions (VolumeRestrictionEnumerator)
 * Trustee Path Enumeration (TrusteePathEnumerator)
 * 
 * These network Volume objects are implemented using the
 * StaticAttributeValue(SAV) subclasses.
 */

public class VolumeDirContext extends DirectoryDirContext implements NetwareVolume
{

   // indexes into the attributeValues array
   private static final int        VI_SAV              = 0;
   private static final int        VU_SAV              = 1;
   private static final int        VR_SAV              = 2;
   private static final int        TP_SAV              = 3;

   // This Array can not be static in type since each volume name space
   // could have differing list of attributes.
   private StaticAttributeValue[] attributeValues     = new StaticAttributeValue[4];

   public VolumeDirContext(FSEnvironment env) throws NamingException
   {
      // calls DirectoryDirContext Constructor with a null first argument
         super(null, env.getVolumeName(), env);

      // get and setup the various SAV objects
         try
         {
         // The inherited entry and directory values are set up before the four volume values. An
         // NSIException from any of these six steps is wrapped in a NamingException with the
         // original as root cause, so construction fails rather than returning a context with a
         // partly filled array.
         this.setupDirEntryStaticAttributeValues();
         this.setupDirectoryStaticAttributeValues();
         attributeValues[VI_SAV] = new VolumeInfoImpl(env);
         attributeValues[VU_SAV] = new VolumeUtilizationImpl(env);
         attributeValues[VR_SAV] = new VolumeRestrictionEnumeratorImpl(env);
         attributeValues[TP_SAV] = new TrusteePathEnumeratorImpl(env);
         }
         catch (NSIException nse)
         {
         NamingException ne = new NamingException();
         ne.setRootCause(nse);
         throw ne;
         }

     }

   /**
    * This function returns a VolumeInformation object instance from the
    * SAV's static interface.
    */
   public VolumeInformation getVolumeInformation()
   {
      // Each getter casts the static interface held in its slot; the index constants tie every
      // getter to the object the constructor stored at that position.
      return (VolumeInformation) attributeValues[VI_SAV].getStaticInterface();
   }

   /**
    * This function returns a VolumeUtilization object instance from the
    * SAV's static interface.
    */
   public VolumeUtilization getVolumeUtilization()
   {
      return (VolumeUtilization) attributeValues[VU_SAV].getStaticInterface();
   }

   /**
    * This function returns a VolumeRestrictionEnumerator instance from the
    * SAV's static interface.
    */
   public VolumeRestrictionEnumerator getVolumeRestrictionEnumerator()
   { 
      return (VolumeRestrictionEnumerator) attributeValues[VR_SAV].getStaticInterface();
   }

   /**
    * Set the VolumeRestriction
    * 
    * @param r - An instance of VolumeRestriction.
    * @param level - level passed on to setStaticInterface
    */
   public void setVolumeRestriction(VolumeRestriction r, int level)
   {
      // The restriction value is passed both as the target and as the source of its own attribute
      // ID, so the inherited setStaticInterface receives the ID that matches that slot.
      setStaticInterface(attributeValues[VR_SAV], level, attributeValues[VR_SAV]
         .getID(), r);
   }

   /**
    * This function returns the TrusteePathEnumerator from the SAV's static
    * interface.
    */
   public TrusteePathEnumerator getTrusteePathEnumerator()
   {
      return (TrusteePathEnumerator) attributeValues[TP_SAV].getStaticInterface();
   }

   /**
    * Get the Attributes for this Context, either this Contexts Resource/Data
    * attributes and/or Directory Services attributes; or get an Attributes the
    * named objects Resource/Data attributes and/or Directory Services
    * attributes.
    * 
    * @param name - Name of object which to get attributes
    * @param attrIds - String[] of attribute ids to include in the result, the
    *           string value match should be case insensitive.
    */
   protected Attributes c_getAttributes(Name name, String[] attrIds,
         Continuation cont) throws NamingException
   {

      // A non-empty name refers to another object: resolveNext moves the continuation on, and null
      // is returned so the toolkit carries on resolving.
      if (!name.isEmpty())
      {
         resolveNext(name, cont);
         return null;
      }

      try
      {
         NAttributes attrSet = new NAttributes(true);
         // Volume values are added first, then the inherited directory values
         // (super.attributeValues is the superclass array that this class's field hides), then the
         // entry values. The same attrIds is passed to every addAttributes call.
         addAttributes(attrSet, attrIds, attributeValues);
         addAttributes(attrSet, attrIds, super.attributeValues);
         // get entry information attribute for us
         addAttributes(attrSet, attrIds, this.getDirEntryAttributeValues());
         cont.setSuccess();
         return attrSet;

      }
      catch (NSIException nse)
      {
         // The failure is recorded in the continuation against this context and name, and the
         // NSIException is kept as the root cause.
         NamingException ne = new NamingException();
         cont.setError(this, name);
         cont.fillInException(ne);
         ne.setRootCause(nse);
         throw ne;
      }
   }

   /**
    * Modify the Attributes of this Context, either this Contexts Resource/Data
    * attributes and/or the Service Providers; or modify the named objects
    * Resource/Data attributes and/or the Service Providers.
    * 
    * @param name - name of object to modify attributes
    * @param modOp - Modifcation op, one of ADD_ATTRIBUTE, REPLACE_ATTRIBUTE,
    *           REMOVE_ATTRIBUTE.
    * @param attrSet - Attributes Set to modify
    */
   protected void c_modifyAttributes(Name name, int modOp,
         Attributes attrSet, Continuation cont) throws NamingException
   {
      if (!name.isEmpty())
      {
         resolveNext(name, cont);
         return;
      }

      Attribute attr = null;

      NamingEnumeration nenum = attrSet.getAll();
      // A null enumeration from getAll returns at once without touching any value.
      if (nenum == null)
         return/* ok */;
      while (nenum.hasMoreElements())
      {
         attr = (Attribute) nenum.next();
         // Only this class's volume values are offered, so directory and entry attributes are not
         // changed here. The loop ends at the first attribute modifyAttributes rejects, after
         // every attribute before it has already been passed on, and reports that attribute's ID.
         if (!modifyAttributes(attr, modOp, attributeValues, name, cont))
         {
            // put the Context where the error occured
            cont.setError(this, name);
            AttributeModificationException ame = new AttributeModificationException(
                  attr.getID());
            throw cont.fillInException(ame);
         }
      }

      cont.setSuccess();
   }

   /**
    * Modify the Attributes of this Context, either this Contexts Resource/Data
    * attributes and/or the Service Providers; or modify the named objects
    * Resource/Data attributes and/or the Service Providers. The Attributes are
    * modified according to the supported Modification List, (see Attributes)
    * 
    * @param modList - Modification List
    * @param name - Name of object to modify
    */
   protected void c_modifyAttributes(Name name, ModificationItem[] modList,
         Continuation cont) throws NamingException
   {
      if (!name.isEmpty())
      {
         resolveNext(name, cont);
         return;
      }

      Attribute attr = null;

      for (int k = 0; k < modList.length; k++)
      {
         //do the necessary modifications
         attr = modList[k].getAttribute();
         // Each item carries its own operation. As in the other overload, only volume values are
         // offered, and the first rejected item ends the loop with an exception naming its ID.
         if (!modifyAttributes(attr, modList[k].getModificationOp(),
               attributeValues, name, cont))
         {
            // put the Context where the error occured
            cont.setError(this, name);
            AttributeModificationException ame = new AttributeModificationException(
                  attr.getID());
            throw cont.fillInException(ame);
         }
      }
      cont.setSuccess();
      return;
   }

   /**
    * Returns the volume attribute value with the given id.
    * 
    * @return StaticAttributeValue
    * @param attribute
    */
   protected StaticAttributeValue getSubsAttributeValue(String attribute)
   {
      // The search covers only the four volume values, not the inherited directory or entry ones.
      return getAttributeValue(attribute,
            attributeValues);
   }
}
