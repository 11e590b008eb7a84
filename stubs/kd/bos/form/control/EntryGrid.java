/*
 * Host stand-in: the grid that shows an entry. clickRow is the user's tap on a row.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    /** Stand-in: the user taps a row; it becomes the entry's current row. */
    public void clickRow(int row) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
        RowClickEvent e = new RowClickEvent(this, row);
        rowClickListeners.forEach(listener -> listener.entryRowClick(e));
    }
}
