/*
 * Schema context whose attributes are fixed arrays filled by initAttributes and returned by
 * getAttributes; attrs stays null until initAttributes runs, so it must be called first.
 */
package com.novell.utility.naming.directory;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

public class StaticClassDefContext extends StaticSchemaContext {

	public StaticClassDefContext(String name) {
		super(name);
	}

	protected Attribute[] attrs; 	

	public void initAttributes(String[] ids, Object[][] vals) {
		// ids and vals are parallel: vals[i] holds the values for ids[i], so vals needs at least
		// ids.length rows.
		attrs = new Attribute[ids.length];
		for (int i = 0; i < ids.length; i++) {
			attrs[i] = new BasicAttribute(ids[i]);
			for (int j = 0; j < vals[i].length; j++)
				attrs[i].add(vals[i][j]);
		}
	}

    public Attributes getAttributes(Name name, String[] attrIDs)
    		throws NamingException {
		Attributes answer = new NAttributes();
		// The name is ignored. Requested IDs match by case-sensitive equals, unknown IDs are
		// skipped, and null means all attributes.
		if (attrIDs == null) {
			for (int i = 0; i < attrs.length; i++)
				answer.put(attrs[i]);
		} else {
			for (int i = 0; i < attrIDs.length; i++) {
				for (int j = 0; j < attrs.length; j++)
					if (attrIDs[i].equals(attrs[j].getID())) {
						answer.put(attrs[j]);
						break;
					}
			}
		}
		return answer;
	}

}
