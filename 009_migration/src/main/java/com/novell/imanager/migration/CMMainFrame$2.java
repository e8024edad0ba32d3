package com.novell.imanager.migration;

class CMMainFrame$2 extends Thread {
	private final CMMainFrame frame;

	CMMainFrame$2(CMMainFrame frame) {
		this.frame = frame;
	}

	public void run() {
		frame.load2xTasks();
	}
}
