/*
 * Host stand-in: a base data field's control. select() is the user opening its picker.
 */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, IFormView view) {
        super(key, view);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Stand-in: the user opens the picker; gives back the event as the listeners left it. */
    public BeforeF7SelectEvent select() {
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(this, getView().getModel().getProperty(getKey()));
        listeners.forEach(listener -> listener.beforeF7Select(e));
        return e;
    }
}
