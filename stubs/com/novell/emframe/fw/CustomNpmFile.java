/*
 * Stand-in for the web admin framework's CustomNpmFile, written from its caller (the custom task
 * migration tool): the custom module package (custom.npm), a jar whose manifest carries the module
 * title and version, with the module's install.xml (tasks), plugins.xml (property book pages) and
 * other files. An existing package is read in whole; writeFile writes it back.
 */
package com.novell.emframe.fw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CustomNpmFile
{
	static final String MODULE_DIR = "currentwebapp/portal/modules/custom/";
	static final String INSTALL_XML = MODULE_DIR + "install.xml";
	static final String PLUGINS_XML = MODULE_DIR + "plugins.xml";

	private File m_file;
	private Manifest m_manifest = new Manifest();
	private Map m_entries = new LinkedHashMap();
	private Document m_install = new Document(new Element("install"));
	private Document m_plugins = new Document(new Element("plugins"));

	public CustomNpmFile(File dir, String name) throws Exception
	{
		m_file = new File(dir, name);
		Attributes main = m_manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.put(Attributes.Name.IMPLEMENTATION_TITLE, "custom");
		main.put(Attributes.Name.IMPLEMENTATION_VERSION, "1.0");
		if (!m_file.exists())
			return;

		JarFile jar = new JarFile(m_file);
		if (jar.getManifest() != null)
			m_manifest = jar.getManifest();
		for (Enumeration en = jar.entries(); en.hasMoreElements(); )
		{
			JarEntry entry = (JarEntry)en.nextElement();
			if (entry.isDirectory() || entry.getName().equals(JarFile.MANIFEST_NAME))
				continue;
			InputStream in = jar.getInputStream(entry);
			if (entry.getName().equals(INSTALL_XML))
				m_install = new SAXBuilder().build(in);
			else if (entry.getName().equals(PLUGINS_XML))
				m_plugins = new SAXBuilder().build(in);
			else
				addNpmEntry(entry.getName(), in);
		}
		jar.close();
	}

	public void addNpmEntry(String path, InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		in.close();
		m_entries.put(path, out.toByteArray());
	}

	public void addInstallXml(Element task)
	{
		m_install.getRootElement().addContent(task);
	}

	public void addPluginXml(Element page)
	{
		m_plugins.getRootElement().addContent(page);
	}

	/** 1.0 becomes 1.1, 2.0.9 becomes 2.0.10 */
	public void incrementInstallModuleVersion()
	{
		Attributes main = m_manifest.getMainAttributes();
		String version = main.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		int dot = version.lastIndexOf('.');
		main.put(Attributes.Name.IMPLEMENTATION_VERSION, version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1));
	}

	public void writeFile() throws IOException
	{
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		JarOutputStream out = new JarOutputStream(new FileOutputStream(m_file), m_manifest);
		for (Iterator it = m_entries.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)it.next();
			out.putNextEntry(new JarEntry((String)entry.getKey()));
			out.write((byte[])entry.getValue());
		}
		out.putNextEntry(new JarEntry(INSTALL_XML));
		outputter.output(m_install, out);
		out.putNextEntry(new JarEntry(PLUGINS_XML));
		outputter.output(m_plugins, out);
		out.close();
	}
}
