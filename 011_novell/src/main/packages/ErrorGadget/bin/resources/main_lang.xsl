<?xml version="1.0" encoding="UTF-8"?>
<!-- ErrorGadget: its message comes from the portal's resource bundle; no words of its own. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"/>
