/*
 * Host stand-in: a tap on an entry grid's row; the source is the grid.
 */
package kd.bos.form.control.events;

import java.util.EventObject;

public class RowClickEvent extends EventObject {
    private final int row;

    public RowClickEvent(Object grid, int row) {
        super(grid);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
