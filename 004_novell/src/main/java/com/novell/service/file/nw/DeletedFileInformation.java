/*
 * The directory entry information of a deleted (salvageable) file, as a deleted-file scan returns
 * it.
 */
package com.novell.service.file.nw;

public class DeletedFileInformation extends DirectoryEntryInformation
{
}
