/*
 * Host stand-in: listens for taps on an entry grid's rows.
 */
package kd.bos.form.control.events;

public interface RowClickEventListener {
    void entryRowClick(RowClickEvent e);
}
