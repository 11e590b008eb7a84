/*
 * Host stand-in: raised on the plug-in of a CloseCallBack when the form it opened closes; the
 * source is the closed form's view.
 */
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {
    public ClosedCallBackEvent(Object closedView) {
        super(closedView);
    }
}
