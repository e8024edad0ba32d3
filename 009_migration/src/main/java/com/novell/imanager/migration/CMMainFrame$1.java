package com.novell.imanager.migration;

class CMMainFrame$1 extends Thread {
	private final CMMainFrame frame;

	CMMainFrame$1(CMMainFrame frame) {
		this.frame = frame;
	}

	public void run() {
		frame.load1xTasks();
	}
}
