@echo off
rem Run by TibcoInstaller in npi\install of the image: starts the install engine with the JDK %1, the image's classes,
rem the other portal's (%2) and Rendezvous' (%3) libraries and CLASSPATH; %4 (DoCopy) the engine does not read.
"%~1\bin\java" -cp "..\..;%~2\lib\*;%~3\lib\*;%CLASSPATH%" -Dportal.installation.directory="%~2" com.novell.pi.tibco.TibcoInstallerEngine
