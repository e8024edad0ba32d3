// Stand-in for the admin console's ServiceSnapin (com.novell.application.console.snapin).
package com.novell.application.console.snapin;

public interface ServiceSnapin extends Snapin {
}
