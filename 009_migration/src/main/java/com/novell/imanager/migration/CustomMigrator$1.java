package com.novell.imanager.migration;

class CustomMigrator$1 extends Thread {
	private final CustomMigrator migrator;

	CustomMigrator$1(CustomMigrator migrator) {
		this.migrator = migrator;
	}

	public void run() {
		migrator.buildUI();
	}
}
