package com.novell.nps.configManager;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * One configuration record, stored as one byte-array value of a directory attribute (see
 * ObjectConfig). A header of type, scheme ID, gadget ID, PCO (portal GUID) and object GUID
 * identifies the record; the body is record data, most often the XML text of a settings
 * document, which the record also holds as a DOM.
 * The value is written as: the tag "OCR1", the three header ints, the PCO and object GUID
 * (modified UTF-8), the length of the data and the data.
 */
public class ObjectConfigRecord implements Serializable {

	/** Debug Tag for the class. */
	private final static String DT = "ObjectConfigRecord";

	/** Tag that starts every written record. */
	private final static String RECORD_TAG = "OCR1";

	private int m_iType = 0;
	private int m_iSchemeID = 0;
	private int m_iGadgetID = 0;
	private String m_sPCO = null;
	private String m_sObjectGUID = "";
	private byte[] m_data = new byte[0];
	private transient Document m_doc = null;
	private boolean m_bValid = true;
	private File m_file = null;

	/**
	 * An empty record of this portal.
	 */
	public ObjectConfigRecord() {
		m_sPCO = ConfigManager.getPCOID();
		if (m_sPCO == null) {
			m_sPCO = "";
		}
	}

	/**
	 * A record of this portal with the given object GUID, scheme ID, gadget ID and type.
	 */
	public ObjectConfigRecord(String sObjectGUID, int iSchemeID, int iGadgetID, int iType) {
		this();
		m_sObjectGUID = sObjectGUID;
		m_iSchemeID = iSchemeID;
		m_iGadgetID = iGadgetID;
		m_iType = iType;
	}

	/**
	 * A record holding the settings document of the given data.
	 */
	public ObjectConfigRecord(ConfigData data) {
		this();
		m_doc = data.getDOM();
	}

	/**
	 * A record holding the XML document read from the stream; not valid when it does not parse.
	 */
	public ObjectConfigRecord(InputStream in) {
		this();
		parse(new InputSource(in));
	}

	/**
	 * A record holding the XML document read from the reader; not valid when it does not parse.
	 */
	public ObjectConfigRecord(Reader in) {
		this();
		parse(new InputSource(in));
	}

	private void parse(InputSource source) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			m_doc = dbf.newDocumentBuilder().parse(source);
			m_bValid = true;
		} catch (Exception e) {
			Debug.log(DT, Debug.LOG_LOW, e);
			m_doc = null;
			m_bValid = false;
		}
	}

	/**
	 * Decodes a value read from the directory; the record is valid only when the value decodes.
	 */
	public void read(byte[] buf) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
			if (!RECORD_TAG.equals(in.readUTF())) {
				m_bValid = false;
				return;
			}
			m_iType = in.readInt();
			m_iSchemeID = in.readInt();
			m_iGadgetID = in.readInt();
			m_sPCO = in.readUTF();
			m_sObjectGUID = in.readUTF();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			setRecordData(data);
			m_bValid = true;
		} catch (Exception e) {
			m_bValid = false;
		}
	}

	/**
	 * @return the value to store in the directory.
	 */
	public byte[] write() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bos);
			out.writeUTF(RECORD_TAG);
			out.writeInt(m_iType);
			out.writeInt(m_iSchemeID);
			out.writeInt(m_iGadgetID);
			out.writeUTF(m_sPCO == null ? "" : m_sPCO);
			out.writeUTF(m_sObjectGUID == null ? "" : m_sObjectGUID);
			out.writeInt(m_data.length);
			out.write(m_data);
			out.flush();
		} catch (IOException e) {
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
		return bos.toByteArray();
	}

	/**
	 * Makes the record data the XML text of the held document.
	 */
	public void convertDOMtoXML() {
		if (m_doc != null) {
			String xml = XmlUtil.domToXML(m_doc, true, false);
			if (xml != null) {
				try {
					m_data = xml.getBytes("UTF-8");
				} catch (IOException e) {
					Debug.log(DT, Debug.LOG_HIGH, e);
				}
			}
		}
	}

	/**
	 * Writes the XML text of the held document to the file.
	 */
	public void writeDomData(File file) throws IOException {
		convertDOMtoXML();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(m_data);
		} finally {
			out.close();
		}
		m_file = file;
	}

	/**
	 * @return the file the record was last written to by writeDomData, or null.
	 */
	public File getFileName() {
		return m_file;
	}

	public byte[] getRecordData() {
		return m_data;
	}

	/**
	 * Sets the record data; data holding XML is also held as a document.
	 */
	public void setRecordData(byte[] data) {
		m_data = (data == null) ? new byte[0] : data;
		m_doc = null;
		if (m_data.length > 0 && m_data[0] == '<') {
			parse(new InputSource(new ByteArrayInputStream(m_data)));
			m_bValid = true;
		}
	}

	/**
	 * @return the held document, or null when the record holds none.
	 */
	public Document getDOM() {
		return m_doc;
	}

	/**
	 * Finds an element by its path of element names from the document root, separated by
	 * backslashes, for example "config\setting"; the first match of each name is taken.
	 */
	public Node findFirstElement(String sPath) {
		if (m_doc == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(sPath, "\\");
		Node node = m_doc.getDocumentElement();
		if (node == null || !st.hasMoreTokens() || !node.getNodeName().equals(st.nextToken())) {
			return null;
		}
		while (node != null && st.hasMoreTokens()) {
			node = XmlUtil.findFirstElement(node, st.nextToken());
		}
		return node;
	}

	/**
	 * @return the first child element of the node with the given name, or null.
	 */
	public Node findFirstElement(Node node, String name) {
		return XmlUtil.findFirstElement(node, name);
	}

	/**
	 * @return the next sibling element with the same name as the node, or null.
	 */
	public static Node findNextElement(Node node) {
		return XmlUtil.findNextElement(node);
	}

	/**
	 * @return a table of the node's child element names, each with the vector of the text
	 * of the children of that name.
	 */
	public static Hashtable getNodeSettingsTable(Node node) {
		Hashtable ht = new Hashtable();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Vector v = (Vector) ht.get(n.getNodeName());
				if (v == null) {
					v = new Vector();
					ht.put(n.getNodeName(), v);
				}
				v.addElement(n.getTextContent());
			}
		}
		return ht;
	}

	public boolean isValid() {
		return m_bValid;
	}

	public int getType() {
		return m_iType;
	}

	public void setType(int iType) {
		m_iType = iType;
	}

	public int getSchemeID() {
		return m_iSchemeID;
	}

	public void setSchemeID(int iSchemeID) {
		m_iSchemeID = iSchemeID;
	}

	public int getGadgetID() {
		return m_iGadgetID;
	}

	public void setGadgetID(int iGadgetID) {
		m_iGadgetID = iGadgetID;
	}

	public String getPCO() {
		return m_sPCO;
	}

	public void setPCO(String sPCO) {
		m_sPCO = sPCO;
	}

	public String getObjectGUID() {
		return m_sObjectGUID;
	}

	public void setObjectGUID(String sObjectGUID) {
		m_sObjectGUID = sObjectGUID;
	}
}
