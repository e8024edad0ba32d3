// Stand-in for the web admin framework's eMFrameUtils (com.novell.emframe.dev): localized strings, messages
// for the general message page (result strings GeneralMsg.*), and the packing of lists into one field.
package com.novell.emframe.dev;

import com.novell.admin.common.exceptions.SPIException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.jdom.Document;

public class eMFrameUtils {
    public static String getLocalizedString(String bundle, String key, TaskContext context) {
        Locale locale = context.getHttpServletRequest().getLocale();
        try {
            return ResourceBundle.getBundle(bundle, locale == null ? Locale.getDefault() : locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String formatMessage(String pattern, String[] args) {
        return MessageFormat.format(pattern, (Object[]) args);
    }

    public static void setMessage(String mode, String title, String body, TaskContext context) {
        setMessage(mode, title, body, "", context);
    }

    public static void setMessage(String mode, String title, String body, String details, TaskContext context) {
        Properties p = context.getResultStrings();
        p.put("GeneralMsg.Mode", mode);
        p.put("GeneralMsg.MsgTitle", title);
        p.put("GeneralMsg.MsgBody", body);
        p.put("GeneralMsg.MsgDetails", details);
    }

    public static void setMessage(String mode, String title, String body, String details, String errorDetail,
            TaskContext context) {
        setMessage(mode, title, body, details, context);
        context.getResultStrings().put("GeneralMsg.Error.Detail", errorDetail);
    }

    /** An error message whose details list the errors met. */
    public static void setMooErrorMessage(Properties resultStrings, String title, String body, java.util.ArrayList errors) {
        resultStrings.put("GeneralMsg.Mode", "error");
        resultStrings.put("GeneralMsg.MsgTitle", title);
        resultStrings.put("GeneralMsg.MsgBody", body);
        resultStrings.put("GeneralMsg.MsgDetails", String.valueOf(errors));
    }

    public static String getExceptionMessage(Exception e, TaskContext context) {
        return String.valueOf(e.getMessage());
    }

    public static void setErrorMessage(Exception e, TaskContext context) {
        setMessage("error", getLocalizedString("FwResources", "Error", context), getExceptionMessage(e, context), context);
    }

    /** Packs values into one field: "[v1,v2]" with each value URL-encoded. */
    public static String pack(String[] values, TaskContext context) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; values != null && i < values.length; i++) b.append(i > 0 ? "," : "").append(urlEncode(values[i], context));
        return b.append(']').toString();
    }

    public static String[] unpack(String packed, TaskContext context) {
        String body = packed.substring(1, packed.length() - 1);
        if (body.length() == 0) return new String[0];
        String[] out = body.split(",");
        for (int i = 0; i < out.length; i++) out[i] = urlDecode(out[i], context);
        return out;
    }

    public static String urlEncode(String value, TaskContext context) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlDecode(String value, TaskContext context) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The folder of the installed modules (system property emframe.modules, else "modules"). */
    public static String getModulesBasePath() {
        return System.getProperty("emframe.modules", "modules");
    }

    /** The class named by a registration document's root "className" attribute. */
    public static String getClassName(Document doc) {
        return doc.getRootElement().getAttributeValue("className");
    }

    /** Hands the targets to the framework's target chooser frame. */
    public static void setupTargetChooser(TaskContext context, Properties resultStrings, String[] targets) {
        resultStrings.put("TargetChooser.Targets", pack(targets, context));
    }
}
