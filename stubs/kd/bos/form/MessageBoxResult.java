/*
 * Host stand-in: the answer to a confirm.
 */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}
