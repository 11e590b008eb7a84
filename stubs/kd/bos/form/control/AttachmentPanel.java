/*
 * Host stand-in: a panel of attachments, each a map with uid, name, url and size.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

public class AttachmentPanel extends Control {
    private List<Map<String, Object>> attachments = new ArrayList<>();

    public AttachmentPanel(String key, IFormView view) {
        super(key, view);
    }

    /** Stand-in: what the panel shows, uploads included. */
    public List<Map<String, Object>> getAttachmentData() {
        return attachments;
    }

    public void bindData(List<Map<String, Object>> attachments) {
        this.attachments = new ArrayList<>(attachments);
    }
}
