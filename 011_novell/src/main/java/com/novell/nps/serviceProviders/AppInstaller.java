/*
 * Declares the contract an application installer implements so a portal can read its descriptive
 * data and drive its install and uninstall steps. Data moves through one keyed pair, getData and
 * setData, both typed as Object and addressed by the int index constants below, so the interface
 * itself never ties an index to a value type. The index constants form separate groups (text,
 * image, stream, disk requirement, int, boolean), and most groups restart at 0, so an index number
 * means something only together with its group. Lifecycle hooks come in pre, post and error sets,
 * for the whole application and for each gadget. The gadget hooks also pass the gadget's file,
 * name and version.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;

import java.awt.Frame;
import java.io.File;

/**
 * 
 * NPS Service Provider Interface Definition
 *
 * This interface defines the methods and settings used in an NPS Application which will be loaded into the
 * Novell Portal Services.
 *
 */

public interface AppInstaller
{
	/**
	 * Text indices start at 0, and each later one is the one before plus 1, so the chain alone
	 * sets every value.
	 */
	public static final int INDEX_TEXT_NAME = 0;
	/**
	 * Chained from the name index, so it resolves to 1; inserting a constant ahead of it would
	 * shift it and every text index after it.
	 */
	public static final int INDEX_TEXT_TITLE = INDEX_TEXT_NAME + 1;
	public static final int INDEX_TEXT_WELCOME = INDEX_TEXT_TITLE + 1;
	public static final int INDEX_TEXT_URL = INDEX_TEXT_WELCOME + 1;
	public static final int INDEX_TEXT_COPYRIGHT = INDEX_TEXT_URL + 1;
	/**
	 * The summary pair continues the same chain, with the pre text at 5.
	 */
	public static final int INDEX_TEXT_SUMMARY_PRE = INDEX_TEXT_COPYRIGHT + 1;
	/**
	 * Last text index: it resolves to 6, so the text group spans 0 through 6.
	 */
	public static final int INDEX_TEXT_SUMMARY_POST = INDEX_TEXT_SUMMARY_PRE + 1;
	
	/**
	 * Image indices restart at 0, so this shares its number with INDEX_TEXT_NAME,
	 * INDEX_STREAM_EULA and the others at 0.
	 */
	public static final int INDEX_IMAGE_ICON = 0;
	/**
	 * Resolves to 1, the same number as INDEX_TEXT_TITLE; the index alone does not say which group
	 * is meant.
	 */
	public static final int INDEX_IMAGE_BANNER = INDEX_IMAGE_ICON + 1;
	
	/**
	 * Stream indices also restart at 0, separate from the text and image groups.
	 */
	public static final int INDEX_STREAM_EULA = 0;
	/**
	 * Chained from the EULA index, so it is 1.
	 */
	public static final int INDEX_STREAM_PAGE_LAYOUT = INDEX_STREAM_EULA + 1;
	
	/**
	 * Disk-space requirement indices form their own group of two, starting at 0.
	 */
	public static final int INDEX_REQUIREMENT_DISK_SPACE_GADGETS = 0;
	/**
	 * Resolves to 1, following the gadget disk-space entry.
	 */
	public static final int INDEX_REQUIREMENT_DISK_SPACE_OTHER = INDEX_REQUIREMENT_DISK_SPACE_GADGETS + 1;
	
	/**
	 * The only int-valued index, at 0; the OS_TYPE constants below are numbered so they can be
	 * compared against an int value.
	 */
	public static final int INDEX_INT_OS_TYPE = 0;
	
	/**
	 * Written as the literal 1 rather than chained, so it has the same number as the other entries
	 * at 1, such as INDEX_TEXT_TITLE and INDEX_IMAGE_BANNER.
	 */
	public static final int INDEX_BOOLEAN_STANDALONE = 1;

	/**
	 * OS type codes are chained from 0 in the same way, giving other 0, netware 1, windows 2,
	 * linux 3, solaris 4.
	 */
	public static final int OS_TYPE_OTHER = 0;
	/**
	 * Resolves to 1; every code after it depends on this step, so reordering the chain renumbers
	 * them all.
	 */
	public static final int OS_TYPE_NETWARE = OS_TYPE_OTHER + 1;
	/**
	 * Resolves to 2 through the chain from OS_TYPE_OTHER.
	 */
	public static final int OS_TYPE_WINDOWS = OS_TYPE_NETWARE + 1;
	/**
	 * Resolves to 3 through the chain.
	 */
	public static final int OS_TYPE_LINUX = OS_TYPE_WINDOWS + 1;
	/**
	 * Last code in the chain, at 4, so valid OS codes run from 0 to 4.
	 */
	public static final int OS_TYPE_SOLARIS = OS_TYPE_LINUX + 1;

    /**
     * Method to get data (Strings, images, icons, page layout/gadget XML, EULA agreement, etc) from the
     * AppInstaller.
     *
     * @param index Where the data is located.
     *
     * @see #AppInstaller.INDEX_TEXT_NAME
     * @see #AppInstaller.INDEX_TEXT_TITLE
     * @see #AppInstaller.INDEX_TEXT_WELCOME
     * @see #AppInstaller.INDEX_TEXT_URL
     * @see #AppInstaller.INDEX_TEXT_COPYRIGHT
     * @see #AppInstaller.INDEX_IMAGE_ICON
     * @see #AppInstaller.INDEX_IMAGE_ICON
     * 
     * @return Application data.
     */
    public Object getData( int index );

    /**
     * Method to insert/store data (Strings, images, icons, page layout/gadget XML, EULA agreement, etc) to the
     * AppInstaller.
     *
     * @param index Where the data is located.
     *
     * @see #AppInstaller.INDEX_TEXT_NAME
     * @see #AppInstaller.INDEX_TEXT_TITLE
     * @see #AppInstaller.INDEX_TEXT_WELCOME
     * @see #AppInstaller.INDEX_TEXT_URL
     * @see #AppInstaller.INDEX_TEXT_COPYRIGHT
     * @see #AppInstaller.INDEX_IMAGE_ICON
     * @see #AppInstaller.INDEX_IMAGE_ICON
     *
     * @param data Application data to store in an AppInstaller file.
     */
    public void setData( int index, Object data );

    /**
     * Method to construct an AppInstaller.
     *
     * @param parent Parent Java Frame.
     * @param dataFile System's AppInstaller data file.
     */
    public void construct( Frame parent, File dataFile );

    /**
     * Method to initialize an AppInstaller.
     *
     * @param applicationName Application's ID or unique name.
     * @param applicationVersion Application's version.
     * @param vendor Application publisher.
     */
    public void init( String applicationName, String applicationVersion, String vendor );

    /**
     * Method called before the Java class files and resources are installed.
     * For example, the classes and resources to install this application.
     *
     * @param portal Portal services that this installer is associated with.
     */
    public void preInstall( PortalConnection portal );

    /**
     * Method called after the Java class files and resources are installed.
     * For example, the classes and resources to install this application.
     *
     * @param portal Portal services that this installer is associated with.
     */
    public void postInstall( PortalConnection portal );

    /**
     * Method called in the case of an error caused when performing
     * the pre-install or post-install portions of this installation.
     * 
     * @param e Java Exception which caused the error.
     * @param portal Portal services that this installer is associated with.
     */
    public void errorInstall( Exception e, PortalConnection portal );

    /**
     * Method called before the Java class files and resources are installed.
     * For example, the classes and resources to install this application.
     *
     * @param portal Portal services that this installer is associated with.
     * @param gadgetFile Actual file to be installed for the gadget when
     *          performing any pre- or post-installation tasks.
     * @param gadgetApplicationName Name of the gadget.
     * @param gadgetVersion Verison of the gadget.
     */
    public void preGadgetInstall( PortalConnection portal, File gadgetFile,
        String gadgetApplicationName, String gadgetVersion );

    /**
     * Method called after the Java class files and resources are installed.
     * For example, the classes and resources to install this application.
     *
     * @param portal Portal services that this installer is associated with.
     * @param gadgetFile Actual file to be installed for the gadget when
     *          performing any pre- or post-installation tasks.
     * @param gadgetApplicationName Name of the gadget.
     * @param gadgetVersion Verison of the gadget.
     */
    public void postGadgetInstall( PortalConnection portal, File gadgetFile,
        String gadgetApplicationName, String gadgetVersion );

    /**
     * Method called in the case of an error caused when performing
     * the pre-gadget-install or post-gadget-install portions of this installation.
     * 
     * @param e Java Exception which caused the error.
     * @param portal Portal services that this installer is associated with.
     */
    public void errorGadgetInstall( Exception e, PortalConnection portal,
        File gadgetFile, String gadgetApplicationName, String gadgetVersion );


    /**
     * Method called before the Java class files and resources are un-installed.
     * For example, the classes and resources to un-install this application.
     *
     * @param portal Portal services that this installer is associated with.
     */
    public void preUninstall( PortalConnection portal );

    /**
     * Method called after the Java class files and resources are un-installed.
     * For example, the classes and resources to un-install this application.
     *
     * @param portal Portal services that this installer is associated with.
     */
    public void postUninstall( PortalConnection portal );

    /**
     * Method called in the case of an error caused when performing
     * the pre-uninstall or post-uninstall portions of this installation.
     *
     * @param e Java Exception which caused the error.
     * @param portal Portal services that this installer is associated with.
     */
    public void errorUninstall( Exception e, PortalConnection portal );

    /**
     * Method called before the Java class files and resources are un-installed.
     * For example, the classes and resources to un-install this application.
     *
     * @param portal Portal services that this installer is associated with.
     * @param gadgetFile Actual file to be uninstalled for the gadget when
     *          performing any pre- or post-un-installation tasks.
     * @param gadgetApplicationName Name of the gadget.
     * @param gadgetVersion Verison of the gadget.
     */
    public void preGadgetUninstall( PortalConnection portal, File gadgetFile,
        String gadgetApplicationName, String gadgetVersion );

    /**
     * Method called after the Java class files and resources are un-installed.
     * For example, the classes and resources to un-install this application.
     *
     * @param portal Portal services that this installer is associated with.
     * @param gadgetFile Actual file to be uninstalled for the gadget when
     *          performing any pre- or post-un-installation tasks.
     * @param gadgetApplicationName Name of the gadget.
     * @param gadgetVersion Verison of the gadget.
     */
    public void postGadgetUninstall( PortalConnection portal, File gadgetFile,
        String gadgetApplicationName, String gadgetVersion );

    /**
     * Method called in the case of an error caused when performing
     * the pre-gadget-un-install or post-gadget-un-install portions of this installation.
     * 
     * @param e Java Exception which caused the error.
     * @param portal Portal services that this installer is associated with.
     */
    public void errorGadgetUninstall( Exception e, PortalConnection portal,
        File gadgetFile, String gadgetApplicationName, String gadgetVersion );

}
