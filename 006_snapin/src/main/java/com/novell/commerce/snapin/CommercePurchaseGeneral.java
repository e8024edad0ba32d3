/*
 * Shows one purchase object's directory attributes on a property page and lets the user edit its
 * minutes-used count and four purchase flags. initSnapin must run first: it stores the shell, the
 * property book and the first selected object, and reads that object's details into nsObj. getPage
 * then reads nsObj to fill the labels, the minutes text field and the checkboxes. The text field's
 * key listener and the checkboxes' item listeners mark the property book modified, and getPage
 * clears that mark once loading is done. saveData writes the text field and a rebuilt flag bit
 * mask into nsObj, may stamp the end date with the current time through SetNewEndDate, and then
 * sends the whole object to the namespace.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.DateValue;
import com.novell.admin.ns.LongValue;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.Syntax;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.widgets.NTextField;
import com.novell.commerce.CommerceIdentity;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The page keeps the loaded object in nsObj between getPage and saveData, and purchaseExpired
 * carries what getPage learned about the end date over to saveData.
 */
public class CommercePurchaseGeneral extends JPanel
    implements AttributeHandler, PageSnapin, KeyListener
{
    public CommercePurchaseGeneral()
    {
         oe=null;
         ns=null;
    }

    //Interface PageSnapin
    public String getSnapinName(){
        // The name and the description come from the same resource key, so both return the same
        // text.
        return CommerceResources.getString("Commerce_Purchase_General");
    }

    public String getSnapinDescription(){
        return CommerceResources.getString("Commerce_Purchase_General");
    }

    public boolean initSnapin(InitSnapinInfo info)
    {
        // Save shell
        theShell = info.getShell();
        // The casts here and to NDSNamespace below assume a page context and an NDS namespace; any
        // other type throws ClassCastException.
        PageSnapinContext pageContext = (PageSnapinContext)info.getSnapinContext();

        //save handles to snapin context
        propertyBook = pageContext.getPropertyBook();
        theObjects = pageContext.getObjectCollection();
        // Only the first entry of the collection is read and written; any other selected objects
        // are never used by this page.
        oe = pageContext.getObjectCollection().getFirstElement();
        ns = (NDSNamespace)oe.getObjectType().getNamespace();

        try
        {
           // Every later read and write in getPage, saveData and SetNewEndDate goes through this
           // loaded object, so if loading fails the snapin reports it and returns false.
           nsObj = ((AdminNamespace)ns).getDetails(oe, propertyBook);
        }
        //Reading the object's details failed
        catch (SPIException ex)
        {
            new NSPIExceptionMsgBox(theShell,ex, "Unable to read the object's attributes from NDS.").show();
            return false;
        }
        // This is cast to PageSnapin whenever the page tells the property book whether it has been
        // modified.
        This = this;
        return true;
    }

    public void shutdownSnapin(){

    }

    public Component getPage() {

        // A null layout means each component is placed by the absolute setBounds calls below; the
        // page stays hidden until setActive(true).
        setLayout(null);
        setVisible(false);
        setSize(640, 480);

        //General label display attributes

        JLabel labelPurchaser = new JLabel(CommerceResources.getString("Commerce_Purchase_General_Purchaser"));
        JLabel labelPurchaserValue = new JLabel();

        JLabel labelDate = new JLabel(CommerceResources.getString("Commerce_Purchase_General_Date"));
        JLabel labelDateValue = new JLabel();

        JLabel label_AcctID = new JLabel(CommerceResources.getString("Commerce_Purchase_General_AcctID"));
        JLabel label_AcctIDValue = new JLabel();

        JLabel label_Constraints = new JLabel(CommerceResources.getString("Commerce_Purchase_General_Constraints"));

        JLabel label_Start = new JLabel(CommerceResources.getString("Commerce_Purchase_General_Start"));
        JLabel label_StartValue = new JLabel();

        JLabel label_End = new JLabel(CommerceResources.getString("Commerce_Purchase_General_End"));

        JLabel label_Maintenance = new JLabel(CommerceResources.getString("Commerce_Purchase_General_Maintenance"));

        JLabel label_NofM = new JLabel(CommerceResources.getString("Commerce_Purchase_General_NofM"));
        JLabel label_NofMValue = new JLabel();

        JLabel labelNumberOfMinutesAvail = new JLabel();
        JLabel label_Flag = new JLabel(CommerceResources.getString("Commerce_Purchase_General_Flag"));

        Loc.setText(labelNumberOfMinutesAvail, tfNumberOfMinutesAvailValue,
                CommerceResources.getString("Commerce_Purchase_General_MinAvail"));

        Loc.setText(billedFlag, CommerceResources.getString("Commerce_Purchase_General_Bill"));
        Loc.setText(expiredFlag, CommerceResources.getString("Commerce_Purchase_General_Expire"));
        Loc.setText(deleteFlag, CommerceResources.getString("Commerce_Purchase_General_Delete"));
        Loc.setText(subscriptionFlag, CommerceResources.getString("Commerce_Purchase_General_Subscription"));

        TextDirty textDirty = new TextDirty();
        TextNumbersOnly textNumbersOnly = new TextNumbersOnly(this);
        CheckDirty checkDirty = new CheckDirty();

        // Both key listeners are on the minutes field: this page's keyPressed marks the page
        // modified, and textNumbersOnly filters typed characters. keyPressed does not depend on
        // that filter, so a rejected letter still marks the page modified.
        tfNumberOfMinutesAvailValue.addKeyListener(this);
        tfNumberOfMinutesAvailValue.addKeyListener(textNumbersOnly);

        // These listeners are attached before the stored flags are applied further down, so
        // selecting boxes while loading fires them; this is why the modified mark is cleared at
        // the end of getPage.
        billedFlag.addItemListener(checkDirty);
        expiredFlag.addItemListener(checkDirty);
        deleteFlag.addItemListener(checkDirty);
        subscriptionFlag.addItemListener(checkDirty);

        add(labelPurchaser);
        add(labelPurchaserValue);
        add(labelDate);
        add(labelDateValue);
        add(label_AcctID);
        add(label_AcctIDValue);
        add(label_Constraints);
        add(label_Start);
        add(label_StartValue);
        add(label_End);
        add(labelEndValue);

        add(label_NofM);
        add(label_NofMValue);

        add(labelNumberOfMinutesAvail);
        add(tfNumberOfMinutesAvailValue);

        add(label_Flag);
        add(billedFlag);
        add(expiredFlag);
        add(deleteFlag);
        add(subscriptionFlag);

        // Rows advance by vGap = 24: purchaser at y 10, date at 34 and account ID at 58. The
        // buffer of 40 then puts the constraints heading at 98, the start date at 122 and the end
        // date at 146.
        int leftMargin = 10;
        int topMargin = 10;
        int rowHeight = 20;
        int vGap = rowHeight + 4;
        int buffer = 40;
        int start = topMargin;

        labelPurchaser.setBounds(leftMargin, start, 200, rowHeight);
        labelPurchaserValue.setBounds(210, start, 350, rowHeight);

        start += vGap;
        labelDate.setBounds(leftMargin, start, 200, rowHeight);
        labelDateValue.setBounds(210, start, 350, rowHeight);

        start += vGap;
        label_AcctID.setBounds(leftMargin, start, 200, rowHeight);
        label_AcctIDValue.setBounds(210, start, 350, rowHeight);

        start += buffer;
        label_Constraints.setBounds(leftMargin, start, 200, rowHeight);

        start += vGap;
        label_Start.setBounds(leftMargin, start, 200, rowHeight);
        label_Start.setHorizontalTextPosition(SwingConstants.RIGHT);
        label_StartValue.setBounds(210, start, 350, rowHeight);

        start += vGap;
        label_End.setBounds(leftMargin, start, 200, rowHeight);
        label_End.setHorizontalTextPosition(SwingConstants.RIGHT);
        labelEndValue.setBounds(210, start, 350, rowHeight);

        // row left empty
        start += vGap;

        // Because of the skipped row, the number-of-minutes row sits at y 194 rather than 170, and
        // the minutes-used field sits at 218.
        start += vGap;
        label_NofM.setBounds(leftMargin, start, 200, rowHeight);
        label_NofMValue.setBounds(210, start, 350, rowHeight);

        start += vGap;
        labelNumberOfMinutesAvail.setBounds(leftMargin, start, 200, rowHeight);
        tfNumberOfMinutesAvailValue.setBounds(210, start, 250, rowHeight);

        start += vGap;
        label_Flag.setBounds(leftMargin, start, 200, rowHeight);
        // The flag label shares its row with the billed box at y 242; expired, delete and
        // subscription follow at 266, 290 and 314, all in the value column at x 210.
        billedFlag.setBounds(210, start, 250, rowHeight);

        start += vGap;
        expiredFlag.setBounds(210, start, 250, rowHeight);

        start += vGap;
        deleteFlag.setBounds(210, start, 250, rowHeight);

        start += vGap;
        subscriptionFlag.setBounds(210, start, 250, rowHeight);


        // get the attributes associated with this snapin:
        ObjectAttribute Attr_CP = (NDSObjectAttribute)nsObj.getAttribute( "commercePurchaser");
        // Each attribute block follows the same pattern. A missing attribute leaves the field
        // blank, only the first value component is read, and the component is cast to the value
        // class the attribute is expected to hold.
        if(Attr_CP != null)
        {
            String value = "";
            for( Enumeration objs = Attr_CP.getValueComponents(); objs.hasMoreElements();)
            {
                value = ((StringValue)objs.nextElement()).getValue();
                break;
            }
            // If the attribute has no components, value stays empty and the label shows nothing.
            labelPurchaserValue.setText(value);
        }

        ObjectAttribute Attr_DP = (NDSObjectAttribute)nsObj.getAttribute("commerceDatePurchased");
        if(Attr_DP != null)
        {
            Date value = null;
            for( Enumeration objs = Attr_DP.getValueComponents(); objs.hasMoreElements();)
            {
                value = ((DateValue)objs.nextElement()).getValue();
                break;
            }

            // A null date leaves the label untouched, and a time of 0 milliseconds is shown as
            // blank rather than as the epoch date.
            if(value != null)
            {
                if(value.getTime() != 0)
                    labelDateValue.setText(value.toString());
                else
                    labelDateValue.setText("");
            }
        }

        ObjectAttribute Attr_AccountID = (NDSObjectAttribute)nsObj.getAttribute("commerceAccountID");
        if(Attr_AccountID != null)
        {
            String value = "";

            for( Enumeration objs = Attr_AccountID.getValueComponents(); objs.hasMoreElements();)
            {
                value = ((StringValue)objs.nextElement()).getValue();
                break;
            }
            label_AcctIDValue.setText(value);
        }

        ObjectAttribute Attr_DS = (NDSObjectAttribute)nsObj.getAttribute("commerceDateStart");
        if(Attr_DS != null)
        {
            Date value = null;

            for( Enumeration objs = Attr_DS.getValueComponents(); objs.hasMoreElements();)
            {
                value = ((DateValue)objs.nextElement()).getValue();
                break;
            }
            if(value != null)
            {
                if(value.getTime() != 0)
                    label_StartValue.setText(value.toString());
                else
                    label_StartValue.setText("");
            }
        }

        ObjectAttribute Attr_DE = (NDSObjectAttribute)nsObj.getAttribute("commerceDateEnd");
        if(Attr_DE != null)
        {
            Date value = null;

            for( Enumeration objs = Attr_DE.getValueComponents(); objs.hasMoreElements();)
            {
                value = ((DateValue)objs.nextElement()).getValue();
                break;
            }
            if(value != null)
            {
                if(value.getTime() != 0)
                    labelEndValue.setText(value.toString());
                 else
                    labelEndValue.setText("");

                // A stored time of 0, shown blank above, is also earlier than now, so it sets
                // purchaseExpired as well.
                Date curDate = new Date();

                //An end date in the past means the purchase has already run off,
                //so saving must not set a new end date

                if( value.getTime() < curDate.getTime())
                    purchaseExpired = true;
            }
        }

        ObjectAttribute Attr_NM = (NDSObjectAttribute)nsObj.getAttribute("commerceNumberOfMinutes");

        if(Attr_NM != null)
        {
            Long lval = null;

            for( Enumeration objs = Attr_NM.getValueComponents(); objs.hasMoreElements();)
            {
                lval = ((LongValue)objs.nextElement()).getLongValue();
                break;
            }

            if(lval != null)
            {
                // The long is narrowed to int, so a value outside the int range wraps; zero is
                // shown as blank.
                Integer value = new Integer(lval.intValue());

                if(value.intValue() != 0)
                    label_NofMValue.setText(value.toString());
                else
                    label_NofMValue.setText("");
            }
        }
        ObjectAttribute Attr_NMA = (NDSObjectAttribute)nsObj.getAttribute("commerceNumberOfMinutesUsed");

        if(Attr_NMA != null)
        {
            Long lval = null;

            for( Enumeration objs = Attr_NMA.getValueComponents(); objs.hasMoreElements();)
            {
                lval = ((LongValue)objs.nextElement()).getLongValue();
                break;
            }

            if(lval != null)
            {
                Integer value = new Integer(lval.intValue());

                // A stored zero appears as empty text, and saveData writes no value for empty
                // text, so saving without touching this field leaves the attribute with no value
                // at all.
                if(value.intValue() != 0)
                    tfNumberOfMinutesAvailValue.setText(value.toString());
                else
                    tfNumberOfMinutesAvailValue.setText("");
            }
        }
        ObjectAttribute Attr_PF = (NDSObjectAttribute)nsObj.getAttribute("commercePurchaseFlag");
        if(Attr_PF != null)
        {
            Long lval = null;

            for( Enumeration objs = Attr_PF.getValueComponents(); objs.hasMoreElements();)
            {
                lval = ((LongValue)objs.nextElement()).getLongValue();
                break;
            }

            if(lval != null)
            {
                Integer value = new Integer(lval.intValue());

                // Each flag is a separate bit. For example, a stored value of 26 (16 + 8 + 2)
                // selects the billed, delete and subscription boxes and leaves expired clear.
                if( (value.intValue() & CMRC_PURCHASE_FLAG_BILLED) == CMRC_PURCHASE_FLAG_BILLED)
                    billedFlag.setSelected(true);

                if( (value.intValue() & CMRC_PURCHASE_FLAG_EXPIRED) == CMRC_PURCHASE_FLAG_EXPIRED)
                {
                     //make sure they don't resubmit the expired flag;
                     expiredFlag.setSelected(true);
                     // Once disabled, the box cannot be cleared from the page, so saveData always
                     // sees it selected for such an object.
                     expiredFlag.setEnabled(false);
                }

                if( (value.intValue() & CMRC_PURCHASE_FLAG_DELETE) == CMRC_PURCHASE_FLAG_DELETE)
                    deleteFlag.setSelected(true);

                if( (value.intValue() & CMRC_PURCHASE_FLAG_SUBSCRIPTION) == CMRC_PURCHASE_FLAG_SUBSCRIPTION)
                    subscriptionFlag.setSelected(true);
            }
        }

        // Clears the modified mark set by the setSelected calls above, so simply opening the page
        // does not count as a change.
        propertyBook.setModified(false,(PageSnapin)This);
        return this;
    }

    public String getTabName(){
        return CommerceResources.getString("Commerce_Purchase_General_Tabname");
    }

    public String getTabID(){
        return CommerceResources.getString("Commerce_Purchase_General_Tabname");
    }

    public String getMenuName(){
        return CommerceResources.getString("Commerce_Purchase_General_Tabname");
    }

    /**
     * Only shows the page; setActive(false) does not hide it.
     */
    public void setActive(boolean active){

        if( active ==true){
            setVisible(true);
        }
    }

    /**
     * The page never blocks leaving the tab or saving.
     */
    public boolean killActive(){
        return true;
    }

    public boolean canSave(){
        return true;
    }

    /**
     * Changes nsObj in place and then writes the whole object in a single update. Any exception is
     * reported in a message box and turned into a false return.
     */
    public boolean saveData(){

        try
        {
            //Write out minutes available
            ObjectAttribute Attr_NMU = (NDSObjectAttribute)nsObj.getAttribute( "commerceNumberOfMinutesUsed");
            if(Attr_NMU != null)
            {
                // All old values are removed first so that the field's text replaces them instead
                // of being added to them; empty text leaves the attribute with no values.
                Attr_NMU.removeAllComponents();
                String tmpValue = tfNumberOfMinutesAvailValue.getText();

                if(tmpValue.length() != 0)
                {
                    // The digit-only text is handed to the integer syntax as a string; if that
                    // conversion fails, a ComponentCreationException is thrown and caught below.
                    Attr_NMU.addComponent(((Syntax)NDSSyntax.SYN_INTEGER).createValueComponent(tmpValue));
                }
            }

            //Write out the purchase flags
            ObjectAttribute Attr_PF = (NDSObjectAttribute)nsObj.getAttribute( "commercePurchaseFlag");
            if(Attr_PF != null)
            {
                Attr_PF.removeAllComponents();
                // The mask is rebuilt from zero using only the billed, delete and subscription
                // bits, so the in-use and expired bits of the stored value are not written back.
                // For example, billed plus subscription gives 2 + 16 = 18.
                int value = 0;

                if( billedFlag.isSelected() )
                    value = value + CMRC_PURCHASE_FLAG_BILLED;

                // The expired box adds no bit. When it is selected and the end date is not already
                // past, SetNewEndDate stamps the end date with the current time inside nsObj,
                // before the update below sends it.
                if( expiredFlag.isSelected() && !purchaseExpired)
                   SetNewEndDate();

                if( deleteFlag.isSelected() )
                    value = value + CMRC_PURCHASE_FLAG_DELETE;

                if(subscriptionFlag.isSelected())
                    value = value + CMRC_PURCHASE_FLAG_SUBSCRIPTION;


                // The mask is boxed for createValueComponent. The update that follows sends nsObj,
                // including any new end date, to the namespace.
                Integer valueOut = new Integer(value);
                Attr_PF.addComponent(((Syntax)NDSSyntax.SYN_INTEGER).createValueComponent(valueOut));
            }

            ((AdminNamespace)ns).update(nsObj);

            return true;
        }
        //Catch-all for any namespace exceptions
        catch(NamespaceException e)
        {
            // The namespace error's own message is shown, and false tells the caller that the save
            // did not complete.
            new NMsgBox( theShell.getShellFrame(),"NameSpace Exception" ,e.getMessage(),
                        3).launch();
            return false;
        }
        catch(ComponentCreationException e)
        {
            new NMsgBox(theShell.getShellFrame(),"Component Creation Exception",e.getMessage(),3).launch();
            return false;
        }

        //Catch-all for any vetoed changes
        catch(SnapinVetoException e)
        {
             // A veto from another page cancels the whole update, not just this page's attributes.
             new NMsgBox(theShell.getShellFrame(),"Changes Vetoed","Another snapin has vetoed the changes to this object.",
                           1).show();
            return false;
        }

        //Catch-all for any SPI exceptions
        catch(SPIException e)
        {
            new NSPIExceptionMsgBox(theShell,e, "Unable to write the object's attributes to NDS.").show();
            return false;
        }
    }

    /**
     * Sets commerceDateEnd to the current time, replacing any existing values or creating the
     * attribute when nsObj lacks it. Errors are shown here and not rethrown, so saveData goes on
     * to its update whether or not this succeeded.
     */
    protected void SetNewEndDate()
    {
        try
        {
          Date curDate = new Date();

          ObjectAttribute Attr_DE = (NDSObjectAttribute)nsObj.getAttribute( "commerceDateEnd");
          if(Attr_DE != null)
          {
              Attr_DE.removeAllComponents();
              Attr_DE.addComponent(((Syntax)NDSSyntax.SYN_TIME).createValueComponent(curDate));
          }
         else
          {
              // With no end date attribute on the object, the definition is fetched from the
              // namespace so that a new attribute can be built and attached to nsObj.
              NDSAttributeDefinition attrDef = (NDSAttributeDefinition)((AdminNamespace)ns).getAttributeDefinition(oe, "commerceDateEnd");
              Attr_DE = new NDSObjectAttribute(attrDef);
              Attr_DE.addComponent(((Syntax)NDSSyntax.SYN_TIME).createValueComponent(curDate));
              nsObj.addAttribute(Attr_DE);
          }

          // The label shows the new end date only when no exception was thrown above.
          labelEndValue.setText(curDate.toString());
       }
       //Catch-all for any namespace exceptions
       catch(NamespaceException ex)
       {
           new NMsgBox(theShell.getShellFrame(),CommerceResources.getString("NameSpace_Exception"), ex.getMessage(),
                       3).launch();
       }
       catch(ComponentCreationException ex)
       {
           new NMsgBox(theShell.getShellFrame(),CommerceResources.getString("Component_Creation_Exception"), ex.getMessage(),
                        3).launch();
       }
       //Catch-all for any SPI exceptions
       catch(SPIException ex)
       {
             new NSPIExceptionMsgBox(theShell,ex,
             CommerceResources.getString("SPI_Exception")).show();
       }
   }

    /**
     * Returns a new array of nine attribute names on each call, so callers may change it freely.
     */
    public String[] getHandledAttributeNames(){

        String[] handledAttributes = new String[9];

        handledAttributes[0] = "commercePurchaser";
        handledAttributes[1] = "commerceDatePurchased";
        handledAttributes[2] = "commerceAccountID";
        handledAttributes[3] = "commerceDateStart";
        handledAttributes[4] = "commerceDateMaintenance";
        handledAttributes[5] = "commerceDateEnd";
        handledAttributes[6] = "commerceNumberOfMinutes";
        handledAttributes[7] = "commerceNumberOfMinutesUsed";
        handledAttributes[8] = "commercePurchaseFlag";
        return handledAttributes;
    }

    public boolean hasHelp()
    {
        return true;
    }

    public void showHelp()
    {
        String helpFileDir = "novellondemand";
        String helpFile = "ondemandpurchgen";

        // Opens the help topic named by helpFile within the helpFileDir help set, over the shell's
        // frame.
        theShell.launchHelp(helpFileDir, helpFile, theShell.getShellFrame());
    }

    public void keyPressed(KeyEvent KE)
    {
           // Any key press in the minutes field, including navigation keys, marks the page
           // modified.
           propertyBook.setModified(true,(PageSnapin)This);
    }

    public void keyTyped(KeyEvent KE){ }
    public void keyReleased(KeyEvent KE){ }

       // Lets only digits and backspace through
       static class TextNumbersOnly extends KeyAdapter
       {
           TextNumbersOnly(CommercePurchaseGeneral general)
           {
           }

           /**
            * Consumes the typed event for every character except the digits 0 to 9 and backspace.
            * VK_BACK_SPACE equals the backspace character code 8, so it can serve as a char case
            * label.
            */
           public void keyTyped( KeyEvent evt)
           {
              char keyChar = evt.getKeyChar();
              switch(keyChar)
              {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case KeyEvent.VK_BACK_SPACE:
                    break;
                default:
                {
                    evt.consume();
                }
              }
          }
   }

   /**
    * Inner classes reach the outer page's propertyBook and This, so they must be created on a page
    * whose initSnapin has already run.
    */
   class CheckDirty implements ItemListener
   {
       public void itemStateChanged(ItemEvent evt)
       {
          // Any change to a flag box marks the page modified, including changes made in code while
          // getPage loads.
          propertyBook.setModified(true,(PageSnapin)This);
       }
   }

   class TextDirty implements TextListener
   {
       public void textValueChanged(TextEvent evt)
       {
           propertyBook.setModified(true,(PageSnapin)This);
       }
   }

    private PropertyBook propertyBook = null;
    private Shell theShell = null;
    private ObjectEntryCollection theObjects = null;
    private Object This = null;
    private ObjectEntry oe;
    private CommerceIdentity identity = null;
    /**
     * The flag values are distinct powers of two, so adding them builds the same mask that the
     * bitwise AND tests in getPage take apart.
     */
    private int CMRC_PURCHASE_FLAG_INUSE = 1;
    private int CMRC_PURCHASE_FLAG_BILLED = 2;
    private int CMRC_PURCHASE_FLAG_EXPIRED = 4;
    private int CMRC_PURCHASE_FLAG_DELETE = 8;
    private int CMRC_PURCHASE_FLAG_SUBSCRIPTION = 16;

    /**
     * Set by getPage when the stored end date is earlier than the current time; saveData then
     * skips SetNewEndDate even if the expired box is selected.
     */
    private boolean purchaseExpired = false;

    /**
     * Set by initSnapin and used for loading, for the attribute definition lookup and for the
     * final update.
     */
    NDSNamespace ns;

    /** the NSObject for this resource */
    private NSObject nsObj = null;

    private TextField tfDateMaintenanceValue = new TextField();
    /**
     * Kept as fields rather than locals because getPage fills these widgets and saveData and
     * SetNewEndDate read or update them later.
     */
    private NTextField tfNumberOfMinutesAvailValue = new NTextField();
    private JCheckBox billedFlag = new JCheckBox();
    private JCheckBox expiredFlag = new JCheckBox();
    private JCheckBox deleteFlag = new JCheckBox();
    private JCheckBox subscriptionFlag = new JCheckBox();
    /**
     * Stored as a field so that SetNewEndDate can show the new end date after getPage has built
     * the page.
     */
    private JLabel labelEndValue = new JLabel();

}
