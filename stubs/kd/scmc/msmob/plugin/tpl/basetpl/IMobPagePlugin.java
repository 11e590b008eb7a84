/*
 * Template library replacement: the form keys of a bill's mobile pages; each page's plug-in gives
 * them, the templates open them.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

public interface IMobPagePlugin {
    String getBillViewFormKey();

    String getBillEditFormKey();

    String getEntryViewFormKey(String entryKey);

    String getEntryEditFormKey(String entryKey);
}
