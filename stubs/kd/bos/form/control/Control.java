/*
 * Host stand-in: a control of a form, found by its key. click() is the user's tap.
 */
package kd.bos.form.control;

import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractMobFormPlugin;

public class Control {
    private final String key;
    private final IFormView view;
    private final Set<AbstractMobFormPlugin> clickListeners = new LinkedHashSet<>();

    public Control(String key, IFormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public IFormView getView() {
        return view;
    }

    public void addClickListener(AbstractMobFormPlugin listener) {
        clickListeners.add(listener);
    }

    /** Stand-in: the user taps the control. */
    public void click() {
        EventObject e = new EventObject(this);
        clickListeners.forEach(listener -> listener.click(e));
    }
}
