package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.DeletedFileInformation;

/** This class represents the NetWare DeletedFileInformation.
 */
public class DeletedFileInfoImpl extends DeletedFileInformation
{
}
