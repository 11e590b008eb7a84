/*
 * Host stand-in: kinds of confirm.
 */
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
