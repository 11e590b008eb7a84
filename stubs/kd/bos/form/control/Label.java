/*
 * Host stand-in: a text label.
 */
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Label extends Control {
    private String text;

    public Label(String key, IFormView view) {
        super(key, view);
    }

    /**
     * Here the text is only stored and nothing reads it, whereas the host's Label shows the new
     * text on the client.
     */
    public void setText(String text) {
        this.text = text;
    }
}
