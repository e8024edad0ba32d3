/*
 * Loads classes from a list of directories and zip or jar files, in addition to normal parent
 * delegation. The constructors and addPaths overloads split each string on the platform path
 * separator into trimmed, non-empty entries kept in insertion order in m_vPaths. findClassInPath
 * walks those entries in order, reads the first matching class file's bytes and defines the class
 * with this loader. The override flag, read on every call, decides whether loadClass and findClass
 * try these paths before or after the parent and default lookup.
 */
package com.novell.nps.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class loader searches directories and jar files specified on one or
 * more sets of paths.
 *
 * @see #NPSClassLoader(String)
 * @see #NPSClassLoader(String[])
 * @see #NPSClassLoader(Vector)
 * @see #NPSClassLoader(Enumeration)
 * @see #getOverride()
 * @see #setOverride(boolean)
 * @see #addPaths(String)
 * @see #addPaths(String[])
 * @see #addPaths(Vector)
 * @see #addPaths(Enumeration)
 * @see #loadClass(String, boolean)
 * @see #findClass(String)
 * @see #findClassInPath(String)
 */
public class NPSClassLoader extends ClassLoader
{
	// static variables
	private static final String SYS_PROPERTY_FILE_SEPARATOR = "file.separator";
	private static final String SYS_PROPERTY_PATH_SEPARATOR = "path.separator";
	private static final String CLASS_EXTENSION = ".class";

	// instance variables
	private Vector m_vPaths;
	/**
	 * When true, the configured paths are searched before the parent loader; every constructor
	 * starts it as false.
	 */
	private boolean m_bOverride;

	/**
	 * Constructor
	 * @param paths Property specification string of paths in which to find
	 * classes
	 */
	public NPSClassLoader(String paths)
	{
		m_vPaths = new Vector();
		m_bOverride = false;
		// Paths are added only after m_vPaths has been created, since addPath appends to it.
		addPaths(paths);
	}

	/**
	 * Constructor
	 * @param paths Property specification string of paths in which to find
	 * classes
	 * @param parent the parent class loader
	 */
	public NPSClassLoader(String paths, ClassLoader parent)
	{
		super(parent);
		m_vPaths = new Vector();
		m_bOverride = false;
		addPaths(paths);
	}

	/**
	 * Constructor
	 * @param paths string array of paths in which to find classes
	 */
	public NPSClassLoader(String[] paths)
	{
		m_vPaths = new Vector();
		m_bOverride = false;
		addPaths(paths);
	}

	/**
	 * Constructor
	 * @param paths Vector of paths in which to find classes
	 */
	public NPSClassLoader(Vector paths)
	{
		m_vPaths = new Vector();
		m_bOverride = false;
		addPaths(paths);
	}

	/**
	 * Constructor
	 * @param paths Enumeration of paths in which to find classes
	 */
	public NPSClassLoader(Enumeration paths)
	{
		m_vPaths = new Vector();
		m_bOverride = false;
		addPaths(paths);
	}

	/**
	 * Loads the class with the specified name.
	 * <p>
	 * The <code>getOverride</code> method is used to determine override status.
	 * If override is true, classes in the paths will shadow those in the
	 * system path. If override is false, classes found in the system path
	 * will be loaded in preference to those in the paths.
	 * @param name The name of the class
	 * @param resolve If <code>true</code> then resolve the class
	 * @return The resulting <code>Class</code> object
	 * @exception ClassNotFoundException If the class could not be found
	 * @see #getOverride()
	 */
	public synchronized Class loadClass(String name, boolean resolve) throws
		ClassNotFoundException
	{
		// locals
		Class c = null;

		// determine override status
		if (getOverride())
		{
			// try to lookup the class in our user-defined paths
			try {
				// verify that we could load and resolve this class; a class this loader has
				// already defined is given again, as defining it twice throws a LinkageError
				if (null == (c = findLoadedClass(name)))
					c = findClass(name);
				// Any Exception from resolving is swallowed, so a class found in the paths is
				// still returned.
				try {
					if (resolve)
						resolveClass(c);
				}
				catch (Exception e) { }
			}
			catch (Exception e){
				// fall back to the parent class loader for classes that
				// are not in the user-given paths
				c = super.loadClass(name, resolve);
			}
		}
		else {
			// Without override, the inherited loadClass asks the parent first and calls this
			// class's findClass only when the parent cannot load the name, which then reaches
			// findClassInPath.
			c = super.loadClass(name, resolve);
		}
		return c;
	}

	/**
	 * Map the class name to the actual class files as determined by the
	 * override setting. The method <code>getOverride</code> is used to
	 * determine override status. If override is true, classes in the paths
	 * will shadow those in the system path. If override is false, classes
	 * found in the system path will be loaded in preference to those in the
	 * paths.
	 * @param name The name of the class
	 * @return The resulting <code>Class</code> object
	 * @exception ClassNotFoundException If the class could not be found
	 * @see #getOverride()
	 * @see #setOverride(boolean)
	 */
	protected Class findClass(String name) throws ClassNotFoundException
	{
		// locals
		Class c = null;

		// determine override status
		if (getOverride())
		{
			// try to lookup the class in our user-defined paths
			if (null == (c = findClassInPath(name)))
			{
				// we failed, fall back to the superclass lookup for classes
				// that are not in the user-given paths
				c = super.findClass(name);
			}
		}
		else
		{
			// attempt to find the class in the system
			try {
				// The inherited ClassLoader.findClass throws ClassNotFoundException, so here the
				// class comes from findClassInPath in the catch, and that exception is rethrown
				// when no path holds the class.
				c = super.findClass(name);
			}
			catch (ClassNotFoundException e)
			{
				// search our user-specfied path
				if (null == (c = findClassInPath(name)))
					throw e; // bubble exception up
			}
		}
		return c;
	}

	/**
	 * Determine the override status for the classloader
	 * @return <code>true</code> if overriding system search path,
	 * <code>false</code> otherwise
	 * @see #loadClass(String, boolean)
	 */
	public boolean getOverride()
	{
		return m_bOverride;
	}

	/**
	 * Set the override status for the classloader
	 * @param bOverride <code>true</code> if overriding system search path,
	 * <code>false</code> otherwise
	 * @see #loadClass(String, boolean)
	 */
	public void setOverride(boolean bOverride)
	{
		// Takes effect on the next loadClass or findClass call; classes already defined are not
		// affected.
		m_bOverride = bOverride;
	}

	/**
	 * Appends the specified paths to the list of paths to search for classes.
	 * @param paths Property specification string of paths in which to find
	 * classes
	 * @see #addParsedPaths(String)
	 */
	public void addPaths(String paths)
	{
		addParsedPaths(paths);
	}

	/**
	 * Appends the specified paths to the list of paths to search for classes.
	 * @param paths string array of paths in which to find classes
	 * @see #addParsedPaths(String)
	 */
	public void addPaths(String[] paths)
	{
		// for each path search string, parse out paths
		for (int i = 0; i < paths.length; i++)
			addParsedPaths(paths[i]);
	}

	/**
	 * Appends the specified paths to the list of paths to search for classes.
	 * @param paths Vector of paths in which to find classes
	 * @see #addParsedPaths(String)
	 */
	public void addPaths(Vector paths)
	{
		// Each element is converted with toString and may itself hold several separated paths.
		addPaths(paths.elements());
	}

	/**
	 * Appends the specified paths to the list of paths to search for classes.
	 * @param paths Enumeration of paths in which to find classes
	 * @see #addParsedPaths(String)
	 */
	public void addPaths(Enumeration paths)
	{
		// for each path search string, parse out paths
		while (paths.hasMoreElements())
			addParsedPaths(paths.nextElement().toString());
	}

	/**
	 * Appends the specified paths to the list of paths to search for classes.
	 * @param paths Property specification string of paths in which to find
	 * classes
	 * @see #addPath(String)
	 */
	void addParsedPaths(String paths)
	{
		// locals
		String sep = System.getProperty(SYS_PROPERTY_PATH_SEPARATOR);
		int i = 0;
		// Example with separator ':' and "a::b": j=1 adds "a"; i=2, j=2 adds an empty string that
		// addPath drops; i=3, j=-1 ends the loop and the tail "b" is added. Because the loop
		// requires j greater than zero, a string beginning with the separator skips the loop and
		// is passed whole to addPath.
		int j = paths.indexOf(sep, i);

		// break property string into path elements
		for (; 0 < j && paths.length() > i; i=j+1, j=paths.indexOf(sep, i))
			addPath(paths.substring(i, j));

		// grab last path element from string
		addPath(paths.substring(i));
	}

	/**
	 * Appends the specified path to the list of paths.
	 * @param path The name of the path
	 */
	public void addPath(String path)
	{
		// Blank entries are dropped and surrounding whitespace is removed; duplicates are kept, so
		// the same path may be searched twice.
		if (0 < path.trim().length())
			m_vPaths.addElement(path.trim());
	}

	/**
	 * Find the requested class with the specified name in the paths. This
	 * looks through all paths and directories in the classpath and returns
	 * the first matching class.
	 * @param name The name of the class
	 * @return The resulting <code>Class</code> object, or <code>null</code> if
	 * the class was not found
	 */
	protected Class findClassInPath(String name)
	{
		// locals
		Class c = null;
		// Holds the bytes of the current candidate and is reset for each entry, so a non-null
		// value means the current entry produced bytes.
		byte[] ba = null;

		// for each path element
		Enumeration e = m_vPaths.elements();
		// Entries are tried in insertion order, and entries that do not exist on disk are skipped.
		while (e.hasMoreElements())
		{
			// get file or directory object
			File f = new File(e.nextElement().toString());

			// make sure it exists
			if (f.exists())
			{
				// reset byte array
				ba = null;

				// check if it's a directory
				if (f.isDirectory())
				{
					// construct filename
					File fx = new File(f.getAbsolutePath(),
						name.replace('.', System.getProperty(
						SYS_PROPERTY_FILE_SEPARATOR).charAt(0)) +
						CLASS_EXTENSION);

					// check if file exists
					if (fx.exists())
					{
						// load file into byte array
						try {
							// The file is the directory plus the dotted name with dots replaced by
							// the platform file separator, so com.x.Foo becomes com/x/Foo.class
							// where the separator is '/'.
							InputStream is = new FileInputStream(fx);
							try {
								// The array is sized from available() when the stream is opened,
								// and the loop copies each chunk of up to 1024 bytes at the
								// running offset idx.
								ba = new byte[is.available()];
								byte[] buf = new byte[1024];
								int num = 0;
								int idx = 0;
								while (-1 != (num = is.read(buf))) {
									System.arraycopy(buf, 0, ba, idx, num);
									idx += num;
								}
							}
							finally {
								// Closing in finally releases the file handle even when reading
								// throws.
								is.close();
							}
						}
						catch (Exception ex){
							// dont do anything special at this point
						}
					}
				}
				else
				{
					// it's a packaged jar file
					try {
						// open file
						ZipFile zf = new ZipFile(f);

						// get entry
						ZipEntry ze = zf.getEntry(name.replace('.', '/') +
							".class");

						// check if file exists
						if (null != ze)
						{
							// load file into byte array
							InputStream is = zf.getInputStream(ze);
							// Any existing path that is not a directory is opened as a zip
							// archive, and one that cannot be opened throws into the catch and is
							// skipped. Entry names use '/' on every platform, so com.x.Foo is
							// looked up as com/x/Foo.class; the bytes are then copied the same way
							// as in the directory case.
							ba = new byte[is.available()];
							byte[] buf = new byte[1024];
							int num = 0;
							int idx = 0;
							while (-1 != (num = is.read(buf))) {
								System.arraycopy(buf, 0, ba, idx, num);
								idx += num;
							}
						}

						// close file
						zf.close();
					}
					catch (Exception ex){
						// dont do anything special at this point
					}
				}

				// now define the class
				if (null != ba)
				{
					// Passing null as the name lets defineClass take the class name from the bytes
					// themselves.
					c = defineClass(null, ba, 0, ba.length);
					// Stops at the first entry that produced bytes, so earlier paths shadow later
					// ones.
					break; // we found a class, break out
				}
			}
		}
		// Null when no entry produced bytes, which findClass treats as not found in the paths.
		return c;
	}
}
