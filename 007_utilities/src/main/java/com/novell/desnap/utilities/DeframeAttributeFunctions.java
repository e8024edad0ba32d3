/*
 * Changes attribute values on a directory object through the admin namespace API, and shows a
 * localized message dialog when a namespace call fails. Each method looks up the attribute
 * definition by name for the given entry. It builds a ValueComponent from the definition's syntax,
 * then adds it as a new attribute, appends it, replaces the first value or removes a matching
 * value. The constructor loads the message bundle into a static field that every error path reads.
 * Exceptions are caught and shown, never passed to the caller, so callers cannot tell whether a
 * change succeeded.
 */
package com.novell.desnap.utilities;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.Syntax;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.desnap.CurrentLocale;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DeframeAttributeFunctions extends Frame
{
	/**
	 * Static, so every instance shares it, and each new instance reloads it for its locale. The
	 * dialogs need at least one instance to have been built first.
	 */
	public static ResourceBundle desnapRes = null;
	private CurrentLocale cl = null;
	
	/**
	 * Locale string reported by CurrentLocale for this frame's locale.
	 */
	public String lc = new String();

	//encodes the string as UTF-8 into a buffer and returns it unchanged
	String writeOutput(String oString)
	{
		ByteArrayOutputStream outputStream;
		Writer out;

		outputStream = new ByteArrayOutputStream();
		
		try
		{
			out = new OutputStreamWriter(outputStream, "UTF8");
			out.write(oString);			       
			out.close();

		}
		catch(IOException e)
		{
			e.printStackTrace();

		}
		    
		// The buffer is never read, so the caller gets back exactly the string it passed in. An
		// encoding failure only prints a stack trace.
		return oString;	
	}
	
	public DeframeAttributeFunctions()
	{
		//Determine what locale we're currently in
		cl = new CurrentLocale(this.getLocale());	
		// The bundle is chosen by the locale object from CurrentLocale, so the messages follow the
		// frame's current locale.
		lc = cl.str_Locale;
			
		//Create a resource bundle
		desnapRes = ResourceBundle.getBundle("com.novell.desnap.resources.DeframeResourceBundle", cl.RetLocale());
	}

	/**
	 * Creates a new attribute that holds one value and attaches it to selectedObject.
	 */
	public void addingAttribute(String attName, Object objectValue, ObjectEntry ldapEntry, NSObject selectedObject, NDSNamespace snapinNamespace)
	{
		AttributeDefinition ad;
	
		ValueComponent vc;
		ObjectAttribute oa;
	
		try	
		{
			// The NDS namespace is used through its AdminNamespace view to fetch the attribute's
			// definition and syntax.
			ad = ((AdminNamespace) snapinNamespace).getAttributeDefinition (ldapEntry, attName);

			vc = ad.getSyntax().createValueComponent(objectValue);

			// The new attribute is bound to the fetched definition before its single value is
			// added.
			oa = new ObjectAttribute(ad);
			oa.addComponent(vc);

		    selectedObject.addAttribute(oa);
		}
		catch (SPIException spie)
		{
			// The localized prefix is followed by the exception's own message. Execution then
			// returns normally with no attribute added.
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("SPIEXCEPTION")) + spie.getLocalizedMessage());
		}	
		catch (ComponentCreationException cce)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("COMPONENT_CREATION_EXCEPTION")) + cce.getLocalizedMessage());
		}
		catch (NamespaceException ne)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("NAMESPACE_EXCEPTION")) +  ne.getLocalizedMessage());
		}
	} //addingAttribute
	
	/**
	 * Appends one more value to the existing attribute oa instead of creating a new attribute.
	 */
	public void addingComponent(String attName, Object objectValue, ObjectAttribute oa, ObjectEntry ldapEntry, NSObject selectedObject, NDSNamespace snapinNamespace)
	{
		AttributeDefinition ad;
		
		ValueComponent vc;

		try	
		{	
		    ad = ((AdminNamespace) snapinNamespace).getAttributeDefinition (ldapEntry, attName);

	        vc = ad.getSyntax().createValueComponent(objectValue);

			oa.addComponent(vc);
		}
		catch (SPIException spie)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("SPIEXCEPTION")) +  spie.getLocalizedMessage());
		}	
		catch (ComponentCreationException cce)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("COMPONENT_CREATION_EXCEPTION")) +  cce.getLocalizedMessage());
		}
		catch (NamespaceException ne)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("NAMESPACE_EXCEPTION")) +  ne.getLocalizedMessage());

		}
			
	} //addingComponent
	
	/**
	 * Swaps only the first value that oa enumerates for a new component built from objectValue.
	 * For an attribute with values A and B, A is replaced and B stays.
	 */
	public void replacingComponent(String attName, Object objectValue, ObjectAttribute oa, ObjectEntry ldapEntry, NSObject selectedObject, NDSNamespace snapinNamespace)
	{
		AttributeDefinition ad;
		Syntax syntax = null;
		
		ObjectAttribute oaBuffer = null;

		try	
		{	
			//retrieve the attribute definitions as they come from the server and assign to ad
			ad = ((AdminNamespace) snapinNamespace).getAttributeDefinition (ldapEntry, attName);
		
			//retrieve the syntax of the attribute (required for creating components and attributes)
			syntax = ad.getSyntax();

			// An attribute with no values is left unchanged, so replacing never adds a value.
			if(oa.getValueComponents().hasMoreElements())
			{
				oa.replaceComponent((ValueComponent)oa.getValueComponents().nextElement(),syntax.createValueComponent(objectValue));
			}
		}
		catch (SPIException spie)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("SPIEXCEPTION")) + spie.getLocalizedMessage());
		}	
		catch (ComponentCreationException cce)
		{
			JOptionPane.showMessageDialog(null,  writeOutput(desnapRes.getString("COMPONENT_CREATION_EXCEPTION"))+ cce.getLocalizedMessage());
		}
		catch (NamespaceException ne)
		{
			JOptionPane.showMessageDialog(null,  writeOutput(desnapRes.getString("NAMESPACE_EXCEPTION")) +  ne.getLocalizedMessage());
		}
	} //replacingComponent

	//wrap the passed in value as a component and remove it from the values of the attribute
	public void removingComponent(String attName, Object objectValue, ObjectAttribute oa, ObjectEntry ldapEntry, NSObject selectedObject, NDSNamespace snapinNamespace)
	{
		AttributeDefinition ad;
		
		ValueComponent vc;

		try	
		{	
			//retrieve the attribute definitions as they come from the directory and assign to ad
			ad = ((AdminNamespace) snapinNamespace).getAttributeDefinition (ldapEntry, attName);
			
	        vc = ad.getSyntax().createValueComponent(objectValue);

			// The value to remove is built from objectValue with the attribute's syntax, so it has
			// the same form as the stored values.
			oa.removeComponent(vc);

		}
		catch (SPIException spie)
		{	
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("SPIEXCEPTION")) + spie.getLocalizedMessage());		
		}	
		catch (ComponentCreationException cce)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("COMPONENT_CREATION_EXCEPTION")) + cce.getLocalizedMessage());
		}
		catch (NamespaceException ne)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("NAMESPACE_EXCEPTION")) +  ne.getLocalizedMessage());
			
		}
	} //removingComponent
}
