/*
 * Loads a pTree from XML text, an XML file or a serialized object, and saves one back as an
 * indented XML file or a serialized object. The XML lists entries with one attr element per value,
 * so saving and reloading keeps entries, values and their order. Load failures are printed, and
 * the method returns whatever tree was built so far.
 */
package com.novell.nps.sdk.ldap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/*
 Tree data: <tree><entry dn="o=acme"><attr name="objectClass">organization</attr>...</entry>...</tree>
 (bytes == true: the serialized pTree, .xld).
*/
public class pTreePopulate {

    public pTree buildTree(String data, boolean isFile, boolean encrypt, boolean bytes, InputStream in) {
        pTree tree = new pTree();
        try {
            if (bytes) {
                // With isFile, the data string is a path; otherwise the object is read from the
                // caller's stream.
                InputStream is = isFile ? new FileInputStream(data) : in;
                try {
                    ObjectInputStream ois = new ObjectInputStream(is);
                    tree = (pTree) ois.readObject();
                    ois.close();
                } finally {
                    // Only a stream this method opened is closed here, even when reading fails.
                    if (isFile)
                        is.close();
                }
            } else {
                // data is either a file path, passed as a file URI, or the XML text itself.
                InputSource source = isFile ? new InputSource(new File(data).toURI().toString())
                        : new InputSource(new StringReader(data));
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
                // Entry elements come in document order at any depth, as do the attr elements
                // inside each entry.
                NodeList entries = doc.getElementsByTagName("entry");
                for (int i = 0; i < entries.getLength(); i++) {
                    Element entry = (Element) entries.item(i);
                    Map attributes = new LinkedHashMap();
                    NodeList attrs = entry.getElementsByTagName("attr");
                    for (int j = 0; j < attrs.getLength(); j++) {
                        Element attr = (Element) attrs.item(j);
                        // Repeated attr elements with the same name append to the same list, in
                        // order.
                        List values = (List) attributes.get(attr.getAttribute("name"));
                        if (values == null)
                            attributes.put(attr.getAttribute("name"), values = new ArrayList());
                        values.add(attr.getTextContent());
                    }
                    // The result is not checked: a later entry whose DN is already loaded is
                    // dropped, and a missing dn attribute gives the empty DN.
                    tree.addEntry(entry.getAttribute("dn"), attributes);
                }
                // Loading is not a change, so the flag that addEntry set is cleared.
                if (tree.isDirty())
                    tree.toggleDirty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tree;
    }

    public static void saveTree(String file, pTree tree, boolean encrypt, boolean bytes) {
        if (file == null)
            return;
        try {
            if (bytes) {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(tree);
                    oos.close();
                } finally {
                    fos.close();
                }
                return;
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("tree");
            doc.appendChild(root);
            // A subtree search from the empty base yields every entry in insertion order, each
            // with its DN as given.
            List dns = tree.search("", 2);
            for (int i = 0; i < dns.size(); i++) {
                Element entry = doc.createElement("entry");
                entry.setAttribute("dn", (String) dns.get(i));
                root.appendChild(entry);
                Map attributes = tree.getEntry((String) dns.get(i));
                for (Iterator a = attributes.entrySet().iterator(); a.hasNext();) {
                    Map.Entry e = (Map.Entry) a.next();
                    // Writes one attr element per value, matching what buildTree reads.
                    for (Iterator v = ((List) e.getValue()).iterator(); v.hasNext();) {
                        Element attr = doc.createElement("attr");
                        attr.setAttribute("name", (String) e.getKey());
                        attr.setTextContent((String) v.next());
                        entry.appendChild(attr);
                    }
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(new File(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
