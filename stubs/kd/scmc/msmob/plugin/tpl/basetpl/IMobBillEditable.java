/*
 * Template library replacement: marks a page that edits the bill.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

public interface IMobBillEditable {
}
