/*
 * Callback that receives a FileSelectionEvent when a FileSelectorField path is set.
 */
package com.novell.imanager.migration;

import java.awt.event.ActionListener;

public interface FileSelectionListener extends ActionListener {
	void fileSelected(FileSelectionEvent event);
}
