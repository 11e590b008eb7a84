/*
 * Host stand-in: how a form opens; a form not set Floating opens as a page.
 */
package kd.bos.form;

public enum ShowType {
    Floating
}
