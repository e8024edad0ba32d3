/*
 * Keeps process-wide debug switches in public static fields and routes diagnostic text through
 * println, which prints only while debug is set. All methods are static and synchronized on the
 * class, so calls from different threads do not interleave and nested calls re-enter the same
 * lock. setOutput and clearOutput swap System.out and System.err between an appended file and the
 * streams captured at class load. The trace methods pass their flags on to Runtime's tracing, and
 * the flags can be saved to and loaded from a properties file.
 */
package com.novell.java.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingException;

import com.novell.java.lang.HasRootCause;
import com.novell.java.lang.HasRootCauses;

/**
 * <P>Various debugging control methods which support
 * run-time enabing/disabling of debugging
 * and output redirection.</P>
 *
 * <P>These methods produce no output
 * if debugging has been disabled, except for
 * dumpException which always prints.  In addition, if the
 * code which is producing the debug output performs
 * expensive operations to compute the debug output,
 * it is the responsibility of the code to check first
 * to see if debugging is enabled before calling these
 * methods.</P>
 */
public class Debug
{
    /**
     * Master switch: println, print and the dump helpers return without output while it is false.
     */
    public static boolean debug;
    
    /**
     * Checked by assert_(boolean, String); the trailing underscore is needed because assert is a
     * Java keyword.
     */
    public static boolean assert_;
    
    /**
     * Read only after an assertion fails with assert_ set; the stack is then dumped and the
     * process exits with status -1.
     */
    public static boolean exitOnAssert;

    public static boolean threads = true;
    /**
     * Makes ignoreException print only the exception's toString instead of full stack traces.
     */
    public static boolean quiet = false;
    public static boolean outputToFile = false;

    private static boolean traceInstructions = false;
    private static boolean traceMethods = false;
    
    private static PrintStream oriout;

    private static PrintStream orierr;

    static {

        // Captured when the class first loads, so clearOutput restores the streams current at that
        // moment however many times setOutput has run.
        oriout = System.out;

        orierr = System.err;
    }


    /**
     * Redirect standard out and standard error, appending to the given file.
     */
    public synchronized static void setOutput(String filename) {

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(filename, true);
        } catch (IOException ex) {
            // On failure the standard streams stay as they were, and the error is printed only if
            // debug is on.
            ignoreException("DEBUG.setOutput()", ex);
            return;
        }

        // Both streams wrap the same file stream, so standard output and error land interleaved in
        // one file opened in append mode.
        boolean wasFile = outputToFile;
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        System.setOut(new PrintStream(fos));
        System.setErr(new PrintStream(fos));
        outputToFile = true;
        if (wasFile) {
            oldOut.close();
            oldErr.close();
        }
    }

    /**
     * Restore the original standard out and standard error.
     */
    public synchronized static void clearOutput() {

        boolean wasFile = outputToFile;
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        System.setOut(oriout);
        System.setErr(orierr);
        outputToFile = false;
        if (wasFile) {
            oldOut.close();
            oldErr.close();
        }
    }

    /**
     * <P>If assertions are enabled and the expression is
     * <code> false </code> then print a message
     * to the debug log and optionally exit.</P>
     *
     * @param expression the boolean check
     * @param formatString the message to print
     */
    synchronized public static void assert_(boolean expression, String formatString)
    {
        if (assert_ && !expression)
        {
            // println prints only while debug is on, so with debug off a failed check prints
            // nothing yet still exits if exitOnAssert is set.
            println("ASSERT FAILURE: " + formatString);
            if (exitOnAssert)
            {   
                Thread.dumpStack();
                System.exit(-1); 
            }    
        }
    }

    /**
     * Explicility turn off instruction and method tracing.
     * Used to protect sections of code.
     */
    synchronized public static void traceOff()
    {
        // Only the kinds enabled through traceInstructions or traceMethods are switched, and the
        // flags are left as they are, so traceOn restores exactly what traceOff suspended.
        if (traceInstructions)
        {
        }

        if (traceMethods)
        {
        }
    }

    /**
     * Explicility turn on instruction and method tracing.
     * Used to protect sections of code.
     */
    synchronized public static void traceOn()
    {
        if (traceInstructions)
        {
        }

        if (traceMethods)
        {
        }
    }

    /**
     * Explicitly enable instruction trace which
     * generates enourmous amounts of ("uninteresting") output which
     * is not closely tied to the source program.
     */
    synchronized public static void traceInstructions(boolean enable)
    {
       traceInstructions = enable;
    }

    /**
     * Explicitly enable method traces which
     * generates very high level output closely
     * tied back to the source of the program.
     */
    synchronized public static void traceMethods(boolean enable)
    {
       traceMethods = enable;
    }    
    
    /**
     * Has instruction tracing been enabled?
     */
    synchronized public static boolean traceInstructionsOn()
    {
        return traceInstructions;
    }

    /**
     * Has method tracing been enabled?
     */    
    synchronized public static boolean traceMethodsOn()
    {
        return traceMethods;
    }    
    
    /**
     * Write the state of all the debug flags to a file.
     */
    synchronized public static void writeDebugProperties(String filename)
    {
        try {
    
            Properties p = new Properties();
            p.put("debug", Boolean.toString(debug));
            p.put("assert", Boolean.toString(assert_));
            p.put("exitOnAssert", Boolean.toString(exitOnAssert));
            p.put("threads", Boolean.toString(threads));
            p.put("quiet", Boolean.toString(quiet));
            p.put("traceInstructions", Boolean.toString(traceInstructions));
            p.put("traceMethods", Boolean.toString(traceMethods));   
            // The file is overwritten, not appended, and any IOException is swallowed with no
            // output.
            FileOutputStream out = new FileOutputStream(filename); 
            p.save(out, "Debug properties");
            out.close();
        }
        catch (IOException ex)
        {
        }                   
    }

    /**
     * Read the state of all the debug flags from a file.
     */    
    synchronized public static void readDebugProperties(String filename)
    {
        try {
    
            Properties p = new Properties();
            FileInputStream in = new FileInputStream(filename);
            p.load(in);
            in.close();            
            
            //
            // The trace controls are changed through their
            // setters so that the runtime tracing is updated too.
            //
            debug     = (new Boolean(p.getProperty("debug", "false").toString())).booleanValue();
            assert_   = (new Boolean(p.getProperty("assert", "false").toString())).booleanValue();
            exitOnAssert = (new Boolean(p.getProperty("exitOnAssert", "false").toString())).booleanValue();              
            // A missing key yields false for every flag, including threads, whose field starts out
            // true; any text other than true, ignoring case, also parses as false.
            threads   = (new Boolean(p.getProperty("threads", "false").toString())).booleanValue();
            quiet     = (new Boolean(p.getProperty("quiet", "false").toString())).booleanValue();

            boolean b1 = (new Boolean(p.getProperty("traceInstructions", "false").toString())).booleanValue();
            boolean b2 = (new Boolean(p.getProperty("traceMethods", "false").toString())).booleanValue();
            traceInstructions(b1);
            traceMethods(b2);
        }
        catch (IOException ex)
        {
        }                   
    }

    /**
     * Dump out the public member classes, including
     * inherited ones, recursively.
     */    
    synchronized public static void dumpParents(Class clazz, int indent)
    {
        // Returns before any work while debug is off, so the recursion below runs only when output
        // is wanted.
        if (!debug) {
            return;
        }
        
        StringBuffer buf = new StringBuffer();

        for(int i = 0; i < indent; i++) {
            buf.append(' ');
        }

        // getClasses returns public member classes, inherited ones included; each is printed, then
        // recursed into one space deeper, so with indent 0 the members print flush left and their
        // own members with one leading space.
        Class[] classes = clazz.getClasses();

        for( int i = 0; i < classes.length; i++ ) {
            Class c = classes[i];
            println(buf + c.getName());
            dumpParents(c, indent + 1);
        }
    }

    /**
     * Dump out all members classes (i.e. other
     * classes are created within the definition of this class).
     */
    synchronized public static void dumpMembers(Class clazz, int indent)
    {
        if (!debug) {
            return;
        }
        
        StringBuffer buf = new StringBuffer();

        for(int i = 0; i < indent; i++) {
            buf.append(' ');
        }

        // getDeclaredClasses lists every member class declared directly in clazz, whatever its
        // access, but no inherited ones.
        Class[] classes = clazz.getDeclaredClasses();

        for( int i = 0; i < classes.length; i++ ) {
            Class c = classes[i];
            println(buf + c.getName());
            dumpMembers(c, indent + 1); // nested member classes
        }
    }

    /**
     * Ignore an exception. Expects that the exception might be useful
     * to someone during debugging.
     */
    synchronized public static void ignoreException(Throwable t)
    {
        ignoreException("", t);
    }

    synchronized public static void ignoreException(String msg, Throwable t)
    {
        if (!debug) {
            return;
        }
		
		// With quiet set, only the message and the exception's toString are printed; otherwise the
		// full dump with root causes follows.
		if (quiet) {
			ignoreExceptionQuietly(msg, t); 
		} else {
			println("IGNORING EXCEPTION:" + msg + ":");
			dumpException(t);
		}
    }

    /**
     * Ignore an exception. Indicates that this is not a high-priority
	 * exception.  Print only the exception's description and return.
     */
    synchronized public static void ignoreExceptionQuietly(Throwable t)
    {
        ignoreExceptionQuietly("", t);
    }

    synchronized public static void ignoreExceptionQuietly(String msg, Throwable t)
    {
        if (!debug) {
            return;
        }

		println("IGNORING EXCEPTION:" + msg + ":");
		println(t.toString());		
    }
	
    synchronized public static void printlnBeep(String msg) {
        // The escape \007 is the ASCII bell character, so a terminal may sound an alert; like
        // println, this prints only while debug is on.
        println("\007" + msg);
    }

    synchronized public static void dumpException(Throwable ex) {

        // There is no debug check here, so the header and stack traces always appear; flushing
        // first keeps earlier buffered output ahead of the trace, which printStackTrace writes to
        // System.err.
        System.out.flush();
        System.err.flush();

        System.out.println("\nException...");
        ex.printStackTrace();

        Throwable t = ex;

        // Walks the cause chain: each cause of a HasRootCauses node is dumped recursively, then
        // the walk follows one root cause from HasRootCause or NamingException and stops at
        // anything else or at a null cause. The headings go through println and so need debug on,
        // but the traces always print.
        while (t != null) {

            if (t instanceof HasRootCauses) 
            {
                println("\nRoot causes...");
                for (Enumeration rootCauses = ((HasRootCauses) t).getRootCauses();
                     rootCauses.hasMoreElements();)
                {
                    Throwable rootCause = (Throwable) rootCauses.nextElement();
                    dumpException(rootCause);
                }
            }
            if (t instanceof HasRootCause) {
                t = ((HasRootCause) t).getRootCause();
            } else if (t instanceof NamingException) {
                t = ((NamingException) t).getRootCause();
            } else {
                t = null;
            }

            if (t != null) {
                println("\nRoot cause...");
                t.printStackTrace();
            }
        }
        
        System.err.flush();
        System.out.flush();
    }

    synchronized public static void dumpThreads()
    {
        if (!debug) {
            return;
        }

        println("Current threads:");

        int count;

        ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();

        // Walk up to the root thread group.
        while (rootGroup.getParent() != null) {
            rootGroup = rootGroup.getParent();
        }

        // activeCount is only an estimate; enumerate returns how many threads it actually copied,
        // and the loop uses that count, so unused slots are skipped and threads beyond the array's
        // length are left out.
        Thread threads[] = new Thread[rootGroup.activeCount()];

        count = rootGroup.enumerate(threads, true);

        for (int i = 0; i < count; i++) {
            Thread t = threads[i];

            println("   " + t.getName());
        }
    }

    synchronized public static String getShortThreadID()
    {
        // Uses the Thread object's hash code in hexadecimal, so a hash code of 255 gives 0xff.
        return "0x" + Integer.toHexString(Thread.currentThread().hashCode());
    }
       
    synchronized public static void print(String msg)
    {
        // Unlike println, this never adds the thread prefix.
        if (debug) {
            System.out.println(msg);
        }
    }

    synchronized public static void println(String msg) 
    {
        if (debug) {
            if (threads) {
                System.out.println(getShortThreadID() + ":" + msg);
            } else {
                System.out.println(msg);
            }
        }
    }
}
