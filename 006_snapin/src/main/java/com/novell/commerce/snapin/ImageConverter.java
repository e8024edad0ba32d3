/*
 * Reads Windows icon resources from NT (PE) and Windows 3.x (NE) executables and DLLs, and from
 * ICO files, and turns 4-bit and 24-bit icon bitmaps into AWT images through the parent component.
 * Each public entry point picks a path by file suffix, opens the shared NStream and reads a DOS
 * header, then an Impl method either parses the ICO directory directly or walks the NT resource
 * tree or NE resource table, filling groupIcons and fileIcons with file offsets. getIcons then
 * pairs group entries with icon data, converts 32-pixel-wide images and records in m_imageIndexs
 * where each image came from. Single-icon export for executables looks up those records, so it
 * needs an earlier image extraction of the same file on this instance. Every call mutates shared
 * instance fields, so one instance cannot serve overlapping calls.
 */
package com.novell.commerce.snapin;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Extracts icon images from EXE, DLL and ICO files and can write a single
 * icon out as an ICO stream.
 */
public final class ImageConverter {
    /**
     * Compared with DOSHeader.magicNumber, NTHeader.signature and OS2Header.ne_magic to decide
     * which header layout to parse next.
     */
    private static final int IMAGE_DOS_SIGNATURE = 0x5a4d;
    private static final int IMAGE_OS2_SIGNATURE = 0x454e;
    private static final int IMAGE_NT_SIGNATURE = 0x4550;

    /**
     * Both masks test the high bit of a resource entry field; the code strips that bit with
     * 0x7fffffff to get the offset of a subdirectory relative to the start of the resource
     * section.
     */
    private static final long IMAGE_RESOURCE_NAME_IS_STRING     =   0x80000000L;
    private static final long IMAGE_RESOURCE_DATA_IS_DIRECTORY  =   0x80000000L;

    /**
     * Cap on both groupIcons and fileIcons; once a list holds this many entries, further resources
     * of that kind are ignored rather than failing.
     */
    private static final int MAX_ICONS = 100;

    // largest width and height of an icon image in the ICO format
    private static final int MAX_ICON_DIMENSION = 256;

    private static final int IMAGE_DOS_HEADER_SIZE                  =   128;
    private static final int IMAGE_OS2_HEADER_SIZE                  =   112;
    private static final int IMAGE_NT_HEADER_SIZE                   =   496;
    private static final int IMAGE_SECTION_HEADER_SIZE              =   80;
    private static final int IMAGE_RESOURCE_DIR_SIZE                =   32;
    private static final int DEFAULT_ICON_LENGTH    =   0x00007FFF;

    private static final int DOS_FILE_ADDRESS_POS                   =   (60*2);
    private static final int NT_NUM_SECTIONS_POS                    =   (8*2);

    private static final int NUM_NAMED_ENTRIES              =   12*2;
    private static final int NUM_ID_ENTRIES                 =   14*2;

    /**
     * Numeric resource type for individual icon images; both the PE and NE walkers compare against
     * it, the NE walker after removing the 0x8000 integer-type flag.
     */
    private static final int RT_ICON        =   3;

    private static final int DIFFERENCE     =   11;

    /**
     * Numeric resource type for icon group directories, which list the images that form one icon.
     */
    private static final int RT_GROUP_ICON  =   14;

    private Component parent;
    private ResourceDirHeader resourceDirHeader;
    /**
     * Shared by nearly every method: the entry points open or assign it and the Impl methods
     * position, read and close it, so its position between calls carries meaning.
     */
    private NStream stream;
    private DOSHeader dosHeader;

    private Font font, boldFont;
    private FontMetrics metrics, boldMetrics;

    byte[] fileBytes;

    /**
     * Icon image resources found in the file, each with a resource id, a length and a file offset;
     * reset by each executable entry point.
     */
    private Array fileIcons;
    /**
     * File offsets of icon group directories found in the file; getIcons walks these in order.
     */
    private Array groupIcons;
    /**
     * Parallel to the array getIcons returns: entry n holds the group, group-entry and fileIcons
     * indexes of image n, which getSingleIcon uses to find the bytes again.
     */
    private Array m_imageIndexs;

    /**
     * Set by the ICO entry points and cleared by whichever Impl method reads it first, routing
     * that call to the ICO directory parser instead of the executable parsers.
     */
    private boolean icoVersion = false;

    private NStream bmpStream;
    private Image bmpImage;

    /**
     * Last result of an extraction; only overwritten when a parse path completes, so it can still
     * hold an earlier call's images.
     */
    private Image[] retImages;

    private Array iconStream;
    //-----------------------------------------------------------------------------

    /**
     * This public constructor method only needs a component in which to draw the
     * images.
     * @param parent The parent component of this image.
     */
    public ImageConverter(Component parent ) {
        // createImage is called on this component for every converted bitmap, so it must be
        // non-null before any conversion.
        this.parent = parent;
        // Creating the lists here lets getIcons and the MAX_ICONS checks run without null checks
        // even before the first file is read.
        fileIcons = new Array();
        groupIcons =  new Array();
        m_imageIndexs = new Array();
    }

    public Image[] getImagesFromFile(File f){
        Image[] tmpImg = null;
        tmpImg = getImagesFromFile(f.getPath());
        return tmpImg;
    }

    /**
     * Dispatches on the upper-cased suffix only, so "icon.ico" and "ICON.ICO" take the same path
     * and DLLs share the executable parser.
     */
    public Image[] getImagesFromFile(String file) {
        Image[] tmpImg=null;
        String tmp = file.toUpperCase();

        if(true == tmp.endsWith("EXE")){
            tmpImg = getImagesFromEXE(file);
        } else if(true == tmp.endsWith("DLL")){
            tmpImg = getImagesFromEXE(file);
        } else if(true == tmp.endsWith("ICO")){
            tmpImg = getImagesFromICO(file);
        }

        // Any other suffix falls through and returns null without opening the file.
        return tmpImg;
    }

    /**
     * The flag is set first so the later executable path hands over to getImagesFromICOImpl; it
     * stays set if opening fails below.
     */
    public Image[] getImagesFromICO(String file) {
        this.icoVersion = true;

        try {
            // Opening and closing immediately only confirms the file can be read; getImagesFromEXE
            // reopens it.
            stream = new NStream(
                new File(file),
                "r"
                );
            stream.close();
        } catch (IOException ioe) {
            Util.msg("IO Exception in reading: " + file);
            return null;
        } catch (Exception e) {
            Util.msg("Exception in reading: " + file);
            return null;
        }
        // The executable path still reads a DOS header from the ICO bytes before the flag
        // redirects it, so an ICO whose first bytes match the DOS signature with a nonzero
        // relocation count yields null.
        return getImagesFromEXE(file);
    }

    /**
     * Parses an ICO directory from the shared stream, converts each image it can, and closes the
     * stream at the end; returns null when no image converts or on an IO error.
     */
    public Image[] getImagesFromICOImpl() {
        Image icon = null;
        Image[] tmpImgs = null;
        
        Array iconsRdy = new Array();
        
        try {
            // getImagesFromEXE has already consumed a DOS header's worth of bytes, so the
            // directory must be re-read from the start of the file.
            stream.setPos(0);
            IconDir iconDir = new IconDir(stream);

            // Only type 1 directories are treated as icons; anything else yields no images and a
            // null result.
            if(iconDir.type == 1){
                // Get individual icon details
                for(int loop = 0; loop < iconDir.count; loop++){
                    // Directory entries are 16 bytes each after the header; if getSize() returns
                    // 6, entry 2 starts at 6 + 2*16 = 38.
                    int pos = iconDir.getSize() + (loop*16);
                    stream.setPos(pos);
                    IconDirEntry iconDirEntry = new IconDirEntry(stream);

                    // Get individual image details
                    stream.setPos(iconDirEntry.imageOffset);

                    BmpInfoHeader bmpInfoHeader = new BmpInfoHeader(stream);

                    // BMPToImageImpl returns null for unsupported depths or sizes, so such entries
                    // are skipped and later images shift down in the result.
                    icon = BMPToImageImpl(stream,bmpInfoHeader);
                    if(null != icon){
                        iconsRdy.add(icon);
                    }
                }
            }
        } catch(IOException ioe){
            Util.msg("IO Exception in putting icons");
            return null;
        }

        // With no converted images the result stays null rather than an empty array.
        if(iconsRdy.size() > 0){
            tmpImgs = new Image[iconsRdy.size()];
            for(int loop=0;loop < iconsRdy.size();loop++){
                tmpImgs[loop] = (Image)iconsRdy.at(loop);
            } 
        }

        try{
			if(stream !=null) stream.close();
        } catch(IOException ioe){
            Util.msg("Exception in closing: " );
            return null;
        }

        // Kept in retImages so the ICO path updates the same field the executable path does.
        this.retImages = tmpImgs;
        return tmpImgs;
    }
    
    
    /**
     * Copies ICO entry iconIndex into fileStream as a one-entry ICO file and closes both streams;
     * the index is used unchecked as a position in the source directory.
     */
    public FileOutputStream getSingleIconFromICOImpl(int iconIndex, FileOutputStream fileStream) {
		Image icon = null;
        Image[] tmpImgs = null;
        
        Array iconsRdy = new Array();
        
        try {
            this.stream.setPos(0);
            IconDir iconDir = new IconDir(this.stream);

            if(iconDir.type == 1){
                // Get individual icon details
                int pos = iconDir.getSize() + (iconIndex*16);
                // Same 16-byte entry stride as getImagesFromICOImpl, so iconIndex 1 reads the
                // second entry.
                stream.setPos(pos);
                IconDirEntry iconDirEntry = new IconDirEntry(stream);

                // Get individual image details
                stream.setPos(iconDirEntry.imageOffset);

               	BmpInfoHeader bmpInfoHeader = new BmpInfoHeader(stream);

               	try{
               		
                    // The new header is written first, then the entry, then the bitmap, matching
                    // the order of an ICO file.
                    IconDir iconDR = new IconDir(0, 1, 1);
                    iconDR.writeValues(fileStream);
                    // The single image begins right after the header and its entries: with count 1
                    // that is 6 + 16 = 22 bytes, replacing the source offset copied from the
                    // original directory.
                    iconDirEntry.imageOffset = 6 + 16*iconDR.count;
                    iconDirEntry.writeValues( fileStream );
                    
                    // The info header was already consumed from the source, so it is written out
                    // here before BMPToImageImpl echoes the palette, pixels and mask that follow
                    // it.
                    bmpInfoHeader.writeValues( fileStream );
                    icon = BMPToImageImpl(this.stream, bmpInfoHeader, fileStream);
                    // The caller's stream is closed here, so the returned FileOutputStream can no
                    // longer be written.
                    fileStream.close();
               	}catch(IOException ioe){
               		Util.msg("getSingleIconFromICOImpl 1:IO Exception in reading stream");
               	}

            }
        } catch(IOException ioe){
            Util.msg("getSingleIconFromICOImpl 2:IO Exception in putting icons");
            return null;
        }

		try{
			if(this.stream !=null) this.stream.close();
		}catch(IOException ioe){
			Util.msg("Exception in closing: " );
        	return null;
		}

		return fileStream;
    }

    /**
     * Resets both offset lists before reading so icons from a previous file never mix into this
     * one.
     */
    public Image[] getImagesFromEXE(String file) {
        fileIcons = new Array();
        groupIcons =  new Array();

        try {
            stream = new NStream(
                new File(file),
                "r"
                );

            dosHeader = new DOSHeader(stream);
            // A file with the DOS signature and a nonzero relocation count is rejected before any
            // further parsing.
            if (dosHeader.magicNumber == IMAGE_DOS_SIGNATURE && dosHeader.relocations != 0) {
                stream.close();
                return null;
            }
        } catch (IOException ioe) {
            Util.msg("getImagesFromEXE 1:IO Exception in reading: " + file);
            return null;
        } catch (Exception e) {
            Util.msg("getImagesFromEXE 2:Exception in reading: " + file);
            return null;
        }

        // The stream is left positioned just after the DOS header, which the Impl method relies on
        // to skip forward to the new header.
        return getImagesFromEXEImpl();
    }

    /**
     * Same as getImagesFromEXE but parses a stream the caller supplies; the Impl method closes it
     * in its finally block.
     */
    public Image[] getImagesFromEXEStream(NStream streamEXE) {
        fileIcons = new Array();
        groupIcons =  new Array();

        stream = streamEXE;
        try {
            dosHeader = new DOSHeader(stream);
            if (dosHeader.magicNumber == IMAGE_DOS_SIGNATURE && dosHeader.relocations != 0) {
                // This early return leaves the caller's stream open.
                return null;
            }
        } catch (IOException ioe) {
            Util.msg("getImagesFromEXEStream: IO Exception in reading stream: ");
            return null;
        }

        return getImagesFromEXEImpl();
    }

    /**
     * Continues from a stream positioned just after the DOS header, choosing the ICO, NT or NE
     * path and always closing the stream afterward.
     */
    public Image[] getImagesFromEXEImpl() {
        NTHeader ntHeader = null;

        // Clearing the flag before delegating means the next call on this instance parses an
        // executable unless an ICO entry point sets it again.
        if(icoVersion){
            icoVersion = false;
            return getImagesFromICOImpl();
        }

        try {
            /*
             * Move past space between DOS header and the new header.
             */
            for(int loop=0; loop < (dosHeader.fileAddressNewHeader-dosHeader.getSize());loop++){
                // Skips byte by byte to the new header: a new header at 0x80 with a 64-byte DOS
                // header costs 64 reads; a difference of zero or less skips nothing.
                stream.read();
            }

            // The signature check runs after the skip so the stream position is the same whichever
            // result follows.
            if ((dosHeader.magicNumber != IMAGE_DOS_SIGNATURE)) {
                Util.msg("Not DOS signature");
                return null;
            }

            // A zero new-header address means there is no NT or NE header to parse.
            if (dosHeader.fileAddressNewHeader == 0) {
                Util.msg("File has no file data");
                return null;
            }

            /*
             * Figure out if we are dealing with a Windows 3.x
             * or a Windows 95/NT file
             */
            int possibleSignature = stream.getPos();
            // Reading the NT header advances the stream; the saved position lets the NE branch
            // re-read the same bytes as an OS2Header.
            ntHeader = new NTHeader(stream);
            if ((ntHeader.signature == IMAGE_NT_SIGNATURE))   {
                Util.msg("This is an NT executable.");
                getNTIcons(ntHeader);
                // If getIcons returns null after an IO error, tmp.size() throws and the generic
                // catch below turns that into null.
                Array tmp = getIcons();
                this.retImages = new Image[tmp.size()];
                for(int loop=0; loop < this.retImages.length; loop++){
                    this.retImages[loop] = (Image)tmp.at(loop);
                }
            } else {
                // Rewinds to the start of the new header so the NE layout is read from the same
                // bytes the NT check used.
                stream.setPos(possibleSignature);
                OS2Header os2Header = new OS2Header(stream);
                if(os2Header.ne_magic == IMAGE_OS2_SIGNATURE){
                    // ne_rsrctab is relative to the new header, so adding its file address gives
                    // the absolute table position.
                    stream.setPos(os2Header.ne_rsrctab + dosHeader.fileAddressNewHeader);
                    getWindowsIcons(os2Header);
                    Array tmp = getIcons();
                    this.retImages = new Image[tmp.size()];
                    for(int loop=0; loop < this.retImages.length; loop++){
                        this.retImages[loop] = (Image)tmp.at(loop);
                    }
                }
            }
        } catch (IOException ioe) {
            // When neither signature matches, no branch assigns retImages, so the method returns
            // whatever an earlier call left there.
            Util.msg("getImagesFromEXEImpl 1: IO Exception in reading -- getting Images from EXE");
            return null;
        } catch(Exception ex){
            Util.msg("getImagesFromEXEImpl 2: Exception in reading -- getting Images from EXE");
            return null;
        } finally {
            // The finally block closes the stream on every path; if close fails, its return null
            // replaces any result computed above.
            try{
                if(stream !=null) stream.close();
            }catch(IOException ioe){
                Util.msg("Exception in closing: " );
                return null;
            }
        }

        return this.retImages;
    }
    
    
    /**
     * Reads all headers starting from the NT header.  This
     * information is discarded since not used.  Only resource directory
     * information is kept.
     */
    public void getNTIcons(NTHeader ntHeader) throws IOException{
        ImageHeader imgHeader;
        int numSections = ntHeader.numSections;

        // Section headers are read back to back from wherever NTHeader left the stream, one per
        // declared section.
        for(int loop=0;loop < ntHeader.numSections;loop++){
            imgHeader = new ImageHeader(stream);
            // section named ".rsrc"
            if(   imgHeader.name0 == 0x2e
                    && imgHeader.name1 == 0x72
                    && imgHeader.name2 == 0x73
                    && imgHeader.name3 == 0x72
                    && imgHeader.name4 == 0x63){
                // readResourceDir moves the stream into the section data and does not restore it,
                // so headers read after a match start from that new position.
                readResourceDir(imgHeader);
            }
        }
    }
    
    
    /** 
     * Builds the 32 pixel wide images of all collected group icons and
     * remembers where each image came from in m_imageIndexs.
     */
    Array getIcons(){
        int largestIcon = 0;
        IconDir iconDir;
        Array iconsRdy = new Array();
        Image iconImage = null;

        // remove everything from m_imageIndexs...
        for(int loop = m_imageIndexs.size()-1;loop >= 0;loop--){
            // Cleared from the end so each removal leaves earlier indexes unchanged; the list is
            // rebuilt alongside iconsRdy to keep both in step.
            m_imageIndexs.remove(loop);
        }

        try {
            // Group order decides image order: images from group 0 come before those of group 1.
            for(int loop = 0; loop < groupIcons.size(); loop++){
                GroupIcon gIcon = (GroupIcon)groupIcons.at(loop);
                // headerOffset is a file offset computed by readResourceSubDir or getWindowsIcons.
                stream.setPos((int)gIcon.headerOffset);
                iconDir = new IconDir(stream);
                int pos = iconDir.getSize();
                // Only icon-type group directories are expanded; other types contribute nothing.
                if(iconDir.type == 1){
                    // Get individual icon details
                    pos = pos + iconDir.count * (14);
                    for(int j = 0; j < iconDir.count; j++){
                        // Group directory entries in a resource are 14 bytes, not the 16 of an ICO
                        // file; entry 2 of a group at 0x1000 with a 6-byte header sits at 0x1000 +
                        // 6 + 28.
                        int pos2 = (int)(gIcon.headerOffset) + iconDir.getSize() + j*(14);
                        stream.setPos(pos2);
                        IconDirRes icon = new IconDirRes(stream);

                        // Every file icon whose id equals the entry's iconIndex is examined, so
                        // duplicate ids can add more than one image for a single group entry.
                        for(int k = 0; k < fileIcons.size(); k++){
                            FileIcon fIcon = (FileIcon)fileIcons.at(k);
                            if(icon.iconIndex == fIcon.iconIndex){
                                // Get individual image details
                                stream.setPos((int)fIcon.iconOffset);
                                BmpInfoHeader bmpInfoHeader = new BmpInfoHeader(stream);
                                // Only 32-pixel-wide images are converted; other sizes of the same
                                // icon are passed over.
                                if(bmpInfoHeader.width == 32){
                                    // get icon
                                    int imgDataOffset = (int)fIcon.iconOffset;
                                    iconImage = BMPToImageImpl(stream,bmpInfoHeader);
                                    if(null != iconImage){
                                        // The point is added only when an image is added, which
                                        // keeps m_imageIndexs index-for-index with the returned
                                        // array: group 0, entry 2, file icon 5 is stored as (0, 2,
                                        // 5).
                                        m_imageIndexs.add( new XYZPoint( loop, j, k ));
                                        iconsRdy.add(iconImage);
                                    }
                                }
                                pos += fIcon.iconLength;
                            }
                        }
                    }
                }
            }
        } catch(IOException ioe){
            Util.msg("getIcons: IO Exception in putting icons");
            // A single read failure discards every image collected so far.
            return null;
        }

        return iconsRdy;
    }


    /**
     * Called when reading the .rsrc section, traverse and store the file
     * offsets of the realtive resources.  Later they can be looked up and read.
     */
    void readResourceDir(ImageHeader imageHeader) throws IOException{
        /**
         * Read Resource directory data
         */
        stream.setPos(imageHeader.rawDataPointer);
        // The root directory's entries follow its header directly, so the loop below reads them
        // sequentially from here.
        resourceDirHeader = new ResourceDirHeader(stream);

        // Named and id entries are stored together, so both counts together give how many entries
        // to read.
        int numEntries = resourceDirHeader.numNamedEntries + resourceDirHeader.numIDEntries;

        for(int loop=0;loop < numEntries;loop++){
            ResourceEntryHeader resourceEntryHeader = new ResourceEntryHeader(stream);

            // Only subdirectory entries with numeric names are followed, since only those can
            // carry the RT_ICON or RT_GROUP_ICON type.
            if (((resourceEntryHeader.dataOffset & IMAGE_RESOURCE_DATA_IS_DIRECTORY) > 0) &&
                    ((resourceEntryHeader.name & IMAGE_RESOURCE_NAME_IS_STRING) == 0)){
                if(resourceEntryHeader.name == RT_ICON){
                    // The subdirectory offset is relative to the start of the section's raw data,
                    // which is why the raw pointer travels with it.
                    readResourceSubDir(false, resourceEntryHeader.name, (int)(resourceEntryHeader.dataOffset & 0x7fffffff), imageHeader.rawDataPointer, imageHeader.virtualAddress);

                }
                if(resourceEntryHeader.name == RT_GROUP_ICON){
                    readResourceSubDir(true, resourceEntryHeader.name, (int)(resourceEntryHeader.dataOffset & 0x7fffffff), imageHeader.rawDataPointer, imageHeader.virtualAddress);
                }
            }
        }
    }

    /**
     * Read subsequent subdirectory entries and store addresses
     * of the relative resources.
     */
    void readResourceSubDir(boolean isGroup, int type, int dataOffset, int sectionRawPointer, int virtualAddress) throws IOException{
        int numNamedEntries;
        int numIDEntries;
        // Saved so the caller can keep reading its own entry list once this subtree is done.
        int currentPos = stream.getPos();

        // dataOffset arrives with the directory bit already removed, so adding the section's raw
        // pointer gives the file position.
        stream.setPos(dataOffset+sectionRawPointer);
        resourceDirHeader = new ResourceDirHeader(stream);
        numNamedEntries = resourceDirHeader.numNamedEntries;
        numIDEntries = resourceDirHeader.numIDEntries;
        int numEntries = numNamedEntries + numIDEntries;

        for(int loop=0;loop < numEntries;loop++){
            ResourceEntryHeader resourceEntryHeader = new ResourceEntryHeader(stream);
            // Each level passes its own entry name down as type, so a leaf receives the name of
            // the entry that led to its directory.
            if((resourceEntryHeader.dataOffset & IMAGE_RESOURCE_DATA_IS_DIRECTORY) > 0){
                readResourceSubDir(isGroup, resourceEntryHeader.name, (int)(resourceEntryHeader.dataOffset & 0x7fffffff), sectionRawPointer, virtualAddress);
            } else {
                // Saved because reading the data entry jumps elsewhere, and the next sibling entry
                // must be read from here.
                int currPos = stream.getPos();
                /**
                 * Take Virtual Addres, subtract the Virtual address of file, then add this
                 * to the new raw ponter.
                 */
                stream.setPos((int)(resourceEntryHeader.dataOffset + sectionRawPointer));
                DataEntryHeader dataEntryHeader = new DataEntryHeader(stream);
                // The data entry holds an address relative to the loaded image; subtracting the
                // section's virtual address and adding its raw pointer turns it into a file
                // offset, e.g. 0x5010 - 0x5000 + 0x400 = 0x410.
                int offset = (int)(dataEntryHeader.dataOffset + sectionRawPointer - virtualAddress);

                // isGroup is fixed at the root, so every leaf under the group-icon subtree becomes
                // a GroupIcon and every leaf under the icon subtree a FileIcon.
                if(isGroup){
                    if(groupIcons.size() < MAX_ICONS){
                        groupIcons.add(new GroupIcon(offset));
                    }
                } else {
                    if(fileIcons.size() < MAX_ICONS){
                        // type here is the name of the parent directory entry, passed as the first
                        // constructor argument that getIcons later matches against group entries.
                        fileIcons.add(new FileIcon(type, dataEntryHeader.size, offset));
                    }
                }
                stream.setPos(currPos);
            }
        }

        // Restoring the position lets the recursive caller and readResourceDir continue their
        // entry loops.
        stream.setPos(currentPos);
    }
    //-----------------------------------------------------------------------


    // WINDOWS 3.XX CODE STARTS HERE

    /**
     * Reads the group icon and icon addresses from the NE resource table
     * at the current stream position.
     */
    public void getWindowsIcons(OS2Header os2Header1) {
        ResourceDescriptionTag resource_description;
        ResourceGroupTag resource_group;

        try {
            // Alignment shift count of the resource table
            int size = stream.readWord();

            // Remembered so the table can be walked a second time from its first type block.
            int currPos = stream.getPos();

            // Each type block is a header followed by number_of_rc_types resource descriptions; a
            // block with resource_type 0 ends the table.
            resource_group = new ResourceGroupTag(stream);

            /**
             * Get addresses of group icon resources
             */
            while(resource_group.resource_type > 0){
                // Every description is read even when the type is not wanted, because that is what
                // advances the stream to the next block.
                for(int i = 0;i < resource_group.number_of_rc_types;i++){
                    resource_description = new ResourceDescriptionTag(stream);
                    // The 0x8000 bit marks an integer type; the remaining bits must equal
                    // RT_GROUP_ICON.
                    if(((resource_group.resource_type & 0x8000) == 0x8000) && ((resource_group.resource_type & 0x7fff) == RT_GROUP_ICON)){

                        // Offsets are stored in alignment units: with a shift of 4, a stored 0x20
                        // means file offset 0x200.
                        int offset = resource_description.wOffset << size;

                        if(groupIcons.size() < MAX_ICONS){
                            groupIcons.add(new GroupIcon(offset));
                        }
                    }
                }
                resource_group = new ResourceGroupTag(stream);
            }

            // The second pass collects icon images after all group directories are known.
            stream.setPos(currPos);
            resource_group = new ResourceGroupTag(stream);

            /**
             * Get addresses of icon resources
             */
            while(resource_group.resource_type > 0){
                for(int i = 0;i < resource_group.number_of_rc_types;i++){
                    resource_description = new ResourceDescriptionTag(stream);
                    // Only icons whose id has the 0x8000 integer flag are kept, so named icon
                    // resources are skipped.
                    if(((resource_group.resource_type & 0x8000) == 0x8000) && ((resource_group.resource_type & 0x7fff) == RT_ICON) && (resource_description.wId & 0x8000) == 0x8000){
                        int resourceType = resource_description.wId & 0x7FFF;
                        int resourceOffset = resource_description.wOffset << size;
                        // Lengths use the same alignment shift as offsets.
                        int resourceLength = resource_description.wLength << size;

                        if(fileIcons.size() < MAX_ICONS){
                            fileIcons.add(new FileIcon(resourceType, resourceLength, resourceOffset));
                        }
                    }
                }
                resource_group = new ResourceGroupTag(stream);
            }
        } catch (IOException ioe) {
            // The error is only reported, so lists keep whatever was collected before the failure.
            Util.msg("IO Exception in GetWindowsIcons()");
        }
    }
    //-----------------------------------------------------------------------


    private static boolean hasIconDimensions(BmpInfoHeader bmpInfoHeader) {
        // Height may be twice the width limit because icon bitmaps store the color rows and the
        // mask rows under one height, as with width 32 and height 64.
        return bmpInfoHeader.width > 0 && bmpInfoHeader.width <= MAX_ICON_DIMENSION
                && bmpInfoHeader.height > 0 && bmpInfoHeader.height <= 2*MAX_ICON_DIMENSION;
    }

    public Image BMPToImageImpl(NStream instream, BmpInfoHeader bmpInfoHeader) {
        Image img = null;
        // Checked before any allocation so a corrupt header cannot request a huge pixel array.
        if(!hasIconDimensions(bmpInfoHeader)){
            return null;
        }
        Color[] palette = new Color[256];
        RGBQuad rgbQuad;
        boolean imageState = false;
        int numcolors = 256;
        int n = 256;

        
        try {
            int width = bmpInfoHeader.width;
            int height = bmpInfoHeader.height;
            // Sized from the doubled height, so it holds at least the width * height/2 pixels
            // MemoryImageSource reads.
            int[] iPixelArr = new int[(width*height)+1]; // each pixel in int form
            byte[] pixelArr; //each byte of pixel
            int red, green, blue;
            // the height covers both the color data and the mask
            height = height/2;

            // Only 4-bit and 24-bit data are decoded; every other depth leaves imageState false
            // and the result null.
            switch(bmpInfoHeader.bitCount){
                case 8:
                    // 8 BPP images are not supported
                    imageState = false;
                    return null;
                case 4:
                    imageState = true;
                    // A 4-bit palette has 16 entries read directly after the info header; Color
                    // gives each an opaque alpha.
                    for(int loop = 0; loop < 16; loop++){
                        rgbQuad = new RGBQuad(instream);
                        palette[loop] = new Color(rgbQuad.red, rgbQuad.green, rgbQuad.blue);
                    }

                    /**
                     * Each byte holds two pixels, one palette index
                     * in each half.
                     */
                    int rasterWidth = (width+1)/2;
                    // Rows are padded to 4 bytes: width 32 needs 16 bytes, width 20 needs 10
                    // rounded up to 12.
                    while((rasterWidth%4) != 0){
                        rasterWidth++;
                    }
                    pixelArr = new byte[rasterWidth];

                    // Bitmap rows are stored bottom-up, so the first row read fills the last image
                    // row.
                    for(int j = height - 1;j >= 0;j--){
                        instream.read(pixelArr,0,rasterWidth);

                        for(int k=0;k < width;k+=2){
                            // The high nibble is the left pixel of each byte and the low nibble
                            // the right one.
                            int paletteIndex = (pixelArr[k/2] >> 4) & 0x0f;
                            iPixelArr[(j*width)+k] = palette[paletteIndex].getRGB();
                            paletteIndex = pixelArr[k/2] & 0x0f;
                            iPixelArr[(j*width)+k+1] = palette[paletteIndex].getRGB();
                        }
                    }
                    break;
                case 24:
                    imageState = true;
                    /**
                     * 24 BPP Images are much easier...
                     * each pixel is represented by 3 bytes (RGB value)
                     */
                    int rasterWidth2 = 3*width;
                    // 3 bytes per pixel padded to 4: width 32 needs 96 bytes, width 5 needs 15
                    // rounded up to 16.
                    while((rasterWidth2%4) != 0){
                        rasterWidth2++;
                    }
                    // Only rasterWidth2 bytes are ever read into this buffer.
                    pixelArr = new byte[rasterWidth2+4];

                    for(int j = height - 1; j >= 0; j--) {
                        instream.read(pixelArr,0,rasterWidth2);
                        for(int k=0; k < 3*width; k+=3) {
                            // Pixels are stored blue, green, red, so byte k+2 is red; adding 256
                            // undoes Java's signed byte.
                            red = (int)pixelArr[k+2];
                            if(red < 0){
                                red = 256+red;
                            }
                            // Alpha is forced to 0xff, so 24-bit images come out fully opaque and
                            // the mask is not applied.
                            iPixelArr[(j*width)+k/3] = 0xff000000 | (red << 16);
                            green = (int)pixelArr[k+1];
                            if(green < 0){
                                green = 256+green;
                            }
                            iPixelArr[(j*width)+k/3] |= (green << 8);
                            blue = (int) pixelArr[k];
                            if(blue < 0){
                                blue = 256+blue;
                            }
                            iPixelArr[(j*width)+k/3] |= blue;
                        }
                    }
                    break;
                // These depths reach no decoding code and produce no image.
                case 2:
                case 1:
                case 0:
                default:
            }

            if(imageState == true){
                MemoryImageSource mis = new MemoryImageSource(width,height,iPixelArr,0,width);
                // The image is built from height halved, leaving out the mask rows that follow the
                // color data.
                img = this.parent.createImage(mis);
                this.bmpImage = img;
            }
        } catch(IOException ioe) {
            // On a read error the image is dropped and null is returned.
            System.out.println("Error: " + ioe.toString());
        }

        return img;
    }
    //-----------------------------------------------------------------------
    
    
    public Image BMPToImageImpl(NStream instream, BmpInfoHeader bmpInfoHeader, FileOutputStream fileStream) {
        Image img = null;
        // Same decoding as the two-argument overload, but every byte consumed from instream is
        // also written to fileStream, producing the body of an ICO image.
        if(!hasIconDimensions(bmpInfoHeader)){
            return null;
        }
        Color[] palette = new Color[256];
        RGBQuad rgbQuad;
        boolean imageState = false;
        int numcolors = 256;
        int n = 256;

        
        try {
            int width = bmpInfoHeader.width;
            int height = bmpInfoHeader.height;
            int[] iPixelArr = new int[(width*height)+1]; // each pixel in int form
            byte[] pixelArr; //each byte of pixel
            int red, green, blue;
            // the height covers both the color data and the mask
            height = height/2;

            switch(bmpInfoHeader.bitCount){
                case 8:
                    // 8 BPP images are not supported
                    imageState = false;
                    return null;
                case 4:
                    imageState = true;
                    for(int loop = 0; loop < 16; loop++){
                        rgbQuad = new RGBQuad(instream);
                        // Palette entries are echoed before the pixel rows, keeping the file order
                        // of the source.
                        rgbQuad.writeValues( fileStream );
                        palette[loop] = new Color(rgbQuad.red, rgbQuad.green, rgbQuad.blue);
                    }

                    /**
                     * Each byte holds two pixels, one palette index
                     * in each half.
                     */
                    int rasterWidth = (width+1)/2;
                    while((rasterWidth%4) != 0){
                        rasterWidth++;
                    }
                    pixelArr = new byte[rasterWidth];

                    for(int j = height - 1;j >= 0;j--){
                        instream.read(pixelArr,0,rasterWidth);
                        // The padded row is written whole, so the output row size equals the input
                        // row size.
                        fileStream.write(pixelArr,0,rasterWidth);

                        for(int k=0;k < width;k+=2){
                            int paletteIndex = (pixelArr[k/2] >> 4) & 0x0f;
                            iPixelArr[(j*width)+k] = palette[paletteIndex].getRGB();
                            paletteIndex = pixelArr[k/2] & 0x0f;
                            iPixelArr[(j*width)+k+1] = palette[paletteIndex].getRGB();
                        }
                    }
                    
                    // copy the mask data
                    pixelArr = new byte[2];
                    // Reads 2 bytes for each of 2*height rows; for a 32x32 icon that is 64 * 2 =
                    // 128 bytes, the same as 32 mask rows of 4 bytes.
                    for(int j = height*2 - 1;j >= 0;j--){
                        instream.read(pixelArr,0,2);
                        fileStream.write(pixelArr, 0, 2);
                    }
                    break;
                case 24:
                    imageState = true;
                    /**
                     * 24 BPP Images are much easier...
                     * each pixel is represented by 3 bytes (RGB value)
                     */
                    int rasterWidth2 = 3*width;
                    while((rasterWidth2%4) != 0){
                        rasterWidth2++;
                    }
                    pixelArr = new byte[rasterWidth2+4];

                    for(int j = height - 1; j >= 0; j--) {
                        instream.read(pixelArr,0,rasterWidth2);
                        fileStream.write(pixelArr,0,rasterWidth2);

                        for(int k=0; k < 3*width; k+=3) {
                            red = (int)pixelArr[k+2];
                            if(red < 0){
                                red = 256+red;
                            }
                            iPixelArr[(j*width)+k/3] = 0xff000000 | (red << 16);
                            green = (int)pixelArr[k+1];
                            if(green < 0){
                                green = 256+green;
                            }
                            iPixelArr[(j*width)+k/3] |= (green << 8);
                            blue = (int) pixelArr[k];
                            if(blue < 0){
                                blue = 256+blue;
                            }
                            iPixelArr[(j*width)+k/3] |= blue;
                        }
                    }

                    // copy the mask data
                    int maskWidth = ((width+31)/32)*4;
                    // Mask rows hold one bit per pixel padded to 4 bytes: width 32 needs 4 bytes,
                    // width 48 needs 8.
                    pixelArr = new byte[maskWidth];
                    for(int j = height - 1;j >= 0;j--){
                        instream.read(pixelArr,0,maskWidth);
                        fileStream.write(pixelArr,0,maskWidth);
                    }
                    break;
                case 2:
                case 1:
                case 0:
                default:
            }

            // The returned image matches the two-argument overload; callers that only want the
            // file bytes may ignore it.
            if(imageState == true){
                MemoryImageSource mis = new MemoryImageSource(width,height,iPixelArr,0,width);
                img = this.parent.createImage(mis);
                this.bmpImage = img;
            }
        } catch(IOException ioe) {
            System.out.println("Error: " + ioe.toString());
        }

        return img;
    }
    //-----------------------------------------------------------------------




    
    public Image[] getImagesFromICOStream(DataInputStream inputStream) {
        this.icoVersion = true;
        Image[] tmpImgs = null;
        int index = 0;
        // Copies the input into a file in the working directory so NStream can seek in it, then
        // deletes it.
        byte[] tmpBytes = new byte[2048];

        try {
            File streamFile = new File("CommerceTest.ico");
            FileOutputStream fileStream = new FileOutputStream(streamFile);
            int nRead;
            // Copies until read reports end of stream, in chunks of up to 2048 bytes.
            while ((nRead = inputStream.read(tmpBytes)) != -1) {
                try {
                    fileStream.write(tmpBytes,0,nRead);
                } catch(IOException ioe){
                    Util.msg("IO Exception in reading stream");
                    fileStream.close();
                    // The file is closed before the error is rethrown to the outer handler.
                    throw ioe;
                }
            }
            fileStream.close();
            this.stream = new NStream(streamFile, "r");

            // The flag set above makes getImagesFromEXEStream hand over to the ICO parser after it
            // reads the DOS header bytes.
            tmpImgs = getImagesFromEXEStream(this.stream);
            this.stream.close();
            // Deleted only on success; after an IO error the file is left behind.
            streamFile.delete();
        } catch(IOException ioe){
            Util.msg("IO Exception in reading stream");
        }
        return tmpImgs;
    }

    public Image[] getImagesFromICOStream(DataInputStream inputStream, String fileName) {
        this.icoVersion = true;
        Image[] tmpImgs = null;
        int index = 0;
        byte[] tmpBytes = new byte[2048];

        try {
            // Unlike the one-argument overload, the copied file is kept under the caller's name,
            // so it can be read again later.
            File streamFile = new File(fileName);
            FileOutputStream fileStream = new FileOutputStream(streamFile);
            int nRead;
            while ((nRead = inputStream.read(tmpBytes)) != -1) {
                try {
                    fileStream.write(tmpBytes,0,nRead);
                } catch(IOException ioe){
                    Util.msg("IO Exception in reading stream");
                    fileStream.close();
                    throw ioe;
                }
            }
            fileStream.close();
            this.stream = new NStream(streamFile, "r");

            tmpImgs = getImagesFromEXEStream(this.stream);
            this.stream.close();
        } catch(IOException ioe){
            Util.msg("IO Exception in reading stream");
        }
        return tmpImgs;
    }

    private byte[] intToWord(int i){
        // Little-endian: 0x1234 becomes {0x34, 0x12}.
        byte[] ret= new byte[2];
        ret[0]= (byte)(i & 0xff);
        ret[1]= (byte)((i>>8) & 0xff);
        return ret;
    }

    private byte[] intToDWord(int i){
        // Little-endian, lowest byte first: 0x11223344 becomes {0x44, 0x33, 0x22, 0x11}.
        byte[] ret= new byte[4];
        ret[0]= (byte)(i & 0xff);
        ret[1]= (byte)((i>>8) & 0xff);
        ret[2]= (byte)((i>>16) & 0xff);
        ret[3]= (byte)((i>>24) & 0xff);
        return ret;
    }

    public void saveIconsToStream(String fileName, DataOutputStream outputStream) {
        int index = 0;
        byte[] tmpBytes = new byte[1024];

        try {
            File streamFile = new File(fileName);
            FileInputStream fileStream = new FileInputStream(streamFile);
            // Copies only while available() reports bytes, 1024 at a time; a failed write is
            // reported and the loop continues.
            while (fileStream.available() != 0) {
                try {
                    outputStream.write(tmpBytes,0,fileStream.read(tmpBytes));
                } catch(IOException ioe){
                    Util.msg("IO Exception in reading stream");
                }
            }
            fileStream.close();

        } catch(IOException ioe){
            Util.msg("IO Exception in reading stream");
        }
    }

    public void saveIconsToStream(DataInputStream inputStream, String fileName) {
        int index = 0;
        byte[] tmpBytes = new byte[1024];

        try {
            File streamFile = new File(fileName);
            FileOutputStream fileStream = new FileOutputStream(streamFile);
            // The copy stops as soon as available() reports zero, so only bytes the input says are
            // ready are written.
            while (inputStream.available() != 0) {
                try {
                    fileStream.write(tmpBytes,0,inputStream.read(tmpBytes));
                } catch(IOException ioe){
                    Util.msg("IO Exception in reading stream");
                }
            }
            fileStream.close();

        } catch(IOException ioe){
            Util.msg("IO Exception in reading stream");
        }
    }
    
    public void saveIconsToStream(NStream inputStream, String fileName, int streamLength) {
        int index = 0;
        byte[] tmpBytes = new byte[2048];
        int nRead = 0;
        int totalRead = 0;
        
        
        try {
            File streamFile = new File(fileName);
            FileOutputStream fileStream = new FileOutputStream(streamFile);
            // Copies at most streamLength bytes: with 3000 and 2048-byte reads, the second read
            // brings the total to 4096, so only 2048 - 1096 = 952 bytes are written and the loop
            // ends.
            while (nRead >= 0 && totalRead <= streamLength) {
                try {
                    nRead = inputStream.read(tmpBytes);
                    totalRead += nRead;
                    // drop whatever was read beyond the requested length
                    if(totalRead > streamLength)
                        nRead -= (totalRead - streamLength);
                    // A negative count, or an IO error that sets it to -1, writes nothing and ends
                    // the loop.
                    if(nRead > 0)
                        fileStream.write(tmpBytes,0,nRead);
                } catch(IOException ioe){
                    Util.msg("IO Exception in reading stream");
                    nRead = -1;
                }
            }
            
            fileStream.close();

        } catch(IOException ioe){
            Util.msg("IO Exception in reading stream");
        }
    }

    public void saveIconsToStream(DataInputStream inputStream, DataOutputStream outputStream) {
        int index = 0;
        byte[] tmpBytes = new byte[1024];

        try {
            // Same available()-driven copy as the other overloads, with both streams left open.
            while (inputStream.available() != 0) {
                try {
                    outputStream.write(tmpBytes,0,inputStream.read(tmpBytes));
                } catch(IOException ioe){
                    Util.msg("IO Exception in reading stream");
                }
            }
        } catch(IOException ioe){
            Util.msg("IO Exception in reading stream");
        }
    }

    public FileOutputStream getIconFromFile(File f, int iconIndex, FileOutputStream fileStream){
        // Delegates on the path string so suffix matching works as for String callers.
        return getIconFromFile(f.getPath(), iconIndex, fileStream);
    }

    public FileOutputStream getIconFromFile(String file, int iconIndex, FileOutputStream fileStream) {
        String tmp = file.toUpperCase();

        // Same suffix dispatch as getImagesFromFile; any other suffix returns fileStream untouched
        // and open.
        if(true == tmp.endsWith("EXE")){
            fileStream = getIconFromEXE(file, iconIndex, fileStream);
        } else if(true == tmp.endsWith("DLL")){
            fileStream = getIconFromEXE(file, iconIndex, fileStream);
        } else if(true == tmp.endsWith("ICO")){
            fileStream = getIconFromICO(file, iconIndex, fileStream);
        }

        return fileStream;
    }

    public FileOutputStream getIconFromICO(String file, int iconIndex, FileOutputStream fileStream) {
        // For ICO files iconIndex is a position in the file's own directory, not in a previous
        // result.
        this.icoVersion = true;

        try {
            this.stream = new NStream(
                new File(file),
                "r"
                );
            this.stream.close();
        } catch (IOException ioe) {
            Util.msg("IO Exception in reading: " + file);
            return null;
        } catch (Exception e) {
            Util.msg("Exception in reading: " + file);
            return null;
        }
        // Routed through getIconFromEXE so the DOS header read happens before the flag redirects
        // to getSingleIconFromICOImpl.
        return getIconFromEXE(file, iconIndex, fileStream);
    }

    public FileOutputStream getIconFromEXE(String file, int iconIndex, FileOutputStream fileStream) {
        // The lists are rebuilt from this file, but m_imageIndexs is not, so it must come from an
        // earlier extraction of the same file.
        fileIcons = new Array();
        groupIcons =  new Array();

        try {
            this.stream = new NStream(
                new File(file),
                "r"
                );

            dosHeader = new DOSHeader(this.stream);
            // Same relocation-count rejection as getImagesFromEXE.
            if (dosHeader.magicNumber == IMAGE_DOS_SIGNATURE && dosHeader.relocations != 0) {
                this.stream.close();
                return null;
            }
        } catch (IOException ioe) {
            Util.msg("IO Exception in reading: " + file);
            return null;
        } catch (Exception e) {
            Util.msg("Exception in reading: " + file);
            return null;
        }

        // Stream sits just after the DOS header, as getIconFromEXEImpl expects.
        return getIconFromEXEImpl(iconIndex, fileStream);
    }

    public FileOutputStream getIconFromEXEImpl(int iconIndex, FileOutputStream fileStream) {
        Image[] tmpImgs = null;
        NTHeader ntHeader = null;

        // On the executable path iconIndex means a position in the array the last
        // getImagesFromFile call returned.
        if(this.icoVersion){
            this.icoVersion = false;
            return getSingleIconFromICOImpl(iconIndex, fileStream);
        }

        try {
            /*
             * Move past space between DOS header and the new header.
             */
            for(int loop=0; loop < (dosHeader.fileAddressNewHeader-dosHeader.getSize());loop++){
                // Same byte-by-byte skip to the new header as in getImagesFromEXEImpl.
                this.stream.read();
            }

            if ((dosHeader.magicNumber != IMAGE_DOS_SIGNATURE)) {
                Util.msg("Not DOS signature");
                return null;
            }

            if (dosHeader.fileAddressNewHeader == 0) {
                Util.msg("File has no file data");
                return null;
            }

            /*
             * Figure out if we are dealing with a Windows 3.x
             * or a Windows 95/NT file
             */
            int possibleSignature = this.stream.getPos();
            // As in getImagesFromEXEImpl, the saved position lets the NE header be read from the
            // same bytes.
            ntHeader = new NTHeader(this.stream);
            if ((ntHeader.signature == IMAGE_NT_SIGNATURE))   {
                Util.msg("This is an NT executable.");
                getNTIcons(ntHeader);
                // Only the offset lists are rebuilt; getIcons is not called here.
                fileStream = getSingleIcon(iconIndex, fileStream);
            } else {
                this.stream.setPos(possibleSignature);
                OS2Header os2Header = new OS2Header(this.stream);
                if(os2Header.ne_magic == IMAGE_OS2_SIGNATURE){
                    // Resource table offset is relative to the new header, as in the image path.
                    this.stream.setPos(os2Header.ne_rsrctab + dosHeader.fileAddressNewHeader);
                    getWindowsIcons(os2Header);
                    fileStream = getSingleIcon(iconIndex, fileStream);
                }
            }
        } catch (IOException ioe) {
            Util.msg("IO Exception in reading -- getting Images from EXE");
            return null;
        } catch (Exception ex) {
            Util.msg("Exception in reading -- getting Images from EXE");
            return null;
        } finally {
            try{
                // Closes the source on every path; a close failure returns null instead of
                // fileStream.
                if(this.stream !=null) this.stream.close();
            }catch(IOException ioe){
                Util.msg("Exception in closing: " );
                return null;
            }
        }

        // On a file with neither signature this returns fileStream unwritten and still open.
        return fileStream;
    }
    

    /**
     * Writes the icon at the given position of m_imageIndexs to the
     * stream as a single-icon ICO file.
     */
    FileOutputStream getSingleIcon(int index, FileOutputStream fileStream){
        int largestIcon = 0;
        IconDir iconDir;

        try {
            // Needs m_imageIndexs filled by getIcons for this file; an index out of range throws a
            // non-IO exception that the caller's generic catch turns into null.
            XYZPoint data = (XYZPoint)m_imageIndexs.at(index);

            int loop = data.x;
            // x, y and z index groupIcons, the group's entries and fileIcons, in the same lists
            // getIcons walked.
            GroupIcon gIcon = (GroupIcon)groupIcons.at(loop);
            this.stream.setPos((int)gIcon.headerOffset);
            iconDir = new IconDir(this.stream);
            int pos = iconDir.getSize();
            if(iconDir.type == 1){
                // Get individual icon details
                pos = pos + iconDir.count * (14);
                int j = data.y;
                // Same 14-byte stride as getIcons, so entry y is found exactly where the image was
                // first read.
                int pos2 = (int)(gIcon.headerOffset) + iconDir.getSize() + j*(14);
                this.stream.setPos(pos2);
                IconDirRes icon = new IconDirRes(this.stream);
                
                int k = data.z;
                // z points straight at the matched file icon, so no id search is repeated.
                FileIcon fIcon = (FileIcon)fileIcons.at(k);
                    // Get individual image details
                    this.stream.setPos((int)fIcon.iconOffset);
                    BmpInfoHeader bmpInfoHeader = new BmpInfoHeader(this.stream);
                    // Any entry produced by getIcons passes this check; otherwise nothing is
                    // written and fileStream is returned open.
                    if(bmpInfoHeader.width == 32){
                        // get icon
                        int imgDataOffset = (int)fIcon.iconOffset;
                        try{
	                   		
		                    // Header, entry, info header and bitmap are written in this order to
		                    // form a one-image ICO file.
		                    IconDir iconDR = new IconDir(0, 1, 1);
		                    iconDR.writeValues(fileStream);
		                    IconDirEntry dirEnt = new IconDirEntry(icon);
		                    // With one entry the image data starts at 6 + 16 = 22.
		                    dirEnt.imageOffset = 6 + 16*iconDR.count;
		                    dirEnt.writeValues( fileStream );
		                    
		                    bmpInfoHeader.writeValues( fileStream );
		                    // The returned image is not needed; this call is used for the bytes it
		                    // echoes into fileStream.
		                    BMPToImageImpl(this.stream, bmpInfoHeader, fileStream);
		                    // The caller's stream is closed here, so it cannot be written to after
		                    // this method returns.
		                    fileStream.close();
	                   	}catch(IOException ioe){
	                   		Util.msg("IO Exception in reading stream");
	                   	}
                    }
            }

        } catch(IOException ioe){
            Util.msg("IO Exception in putting icons");
            return null;
        }
        return fileStream;
    }

    /**
     * Holds the group icon index, the entry index within the group and
     * the file icon index of an extracted image.
     */
    class XYZPoint {
        /**
         * Plain positions, meaningful only while groupIcons, the group's directory and fileIcons
         * are unchanged.
         */
        int x,y,z;
        XYZPoint(){
            x=y=z=0;
        }
        XYZPoint(int numX, int numY, int numZ){
            x=numX;
            y=numY;
            z=numZ;
        }
    }
    
}
