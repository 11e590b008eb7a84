/*
 * Template library replacement: fills labels of a mobile page.
 */
package kd.scmc.msmob.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;

public class LabelAndToolUtils {
    /** Puts the name of a base data field's record into a label; nothing where the form lacks the field. */
    public static void selBasedataEditLabelValue(IFormView view, String fieldKey, String labelKey) {
        if (view.getModel().getProperty(fieldKey) == null) {
            return;
        }
        DynamicObject value = (DynamicObject) view.getModel().getValue(fieldKey);
        Label label = view.getControl(labelKey);
        label.setText(value == null ? "" : value.getString("name"));
    }
}
