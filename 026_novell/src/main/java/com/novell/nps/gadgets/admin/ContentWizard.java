/*
 * Defines the contract for a content wizard. addContent starts it for a gadget assignment and
 * takes a ContentWizardComplete callback that receives either contentConfigureComplete or
 * contentConfigureCancel. getContentWizardData writes the wizard's XML for a request, given the
 * gadget's preferences. onContentWizardAction handles the posted form.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedWriter;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
  An interface implemented by the content wizards.
 */
public interface ContentWizard
{
    void    addContent(GadgetAssignment assignment,
                       ContentWizardComplete callback);

    //-------------------------------------------------------------------------

    void    getContentWizardData(HttpServletRequest request,
                                 BufferedWriter xmlOut,
                                 Document gadgetPrefs)
                                     throws GadgetInstanceException;
               
    void    onContentWizardAction(HttpServletRequest request)
                                      throws GadgetInstanceException;
}
