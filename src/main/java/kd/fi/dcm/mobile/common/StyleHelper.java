/*
 * Builds style data and sends it to the client so that a control's colours and border change at
 * runtime.
 */
package kd.fi.dcm.mobile.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;

public class StyleHelper {
    public static final String COLOR_BLACK = "#000000";
    public static final String COLOR_WHITE = "#FFFFFF";
    public static final String BUTTON_BORDER_STYLE = "0.5px_solid_#cccccc";

    /**
     * Returns {"b": {r, b, t, l}} with every side set to BUTTON_BORDER_STYLE, so all four borders
     * match.
     */
    public static HashMap<String,Object> getButtonBorderStyle(){
        HashMap<String, Object> s = new HashMap<>(1);
        HashMap<String, Object> borderColor = new HashMap<>(4);
        borderColor.put("r",BUTTON_BORDER_STYLE);
        borderColor.put("b",BUTTON_BORDER_STYLE);
        borderColor.put("t",BUTTON_BORDER_STYLE);
        borderColor.put("l",BUTTON_BORDER_STYLE);
        s.put("b",borderColor);
        return s;
    }

    /**
     * Sends the action argument [controlKey, {fc, bc, s}] to the client, so the grey border is
     * always applied along with the two colours.
     */
    public static void controlSetFrontAndBackColor(Control control,String fc,String bc) {
        String key = control.getKey();
        Map<String, Object> dataMap = new HashMap<>();
        List<Object> list = new ArrayList<>();
        list.add(key);
        list.add(dataMap);
        dataMap.put("fc",fc);
        dataMap.put("bc",bc);
        dataMap.put("s",getButtonBorderStyle());
        IClientViewProxy proxy = control.getView().getService(IClientViewProxy.class);
        // The view proxy sends this action to the client, so the change is shown without reloading
        // the form.
        proxy.addAction("updateControlMetadata",list);
    }
}
