/*
 * Host stand-in: names the plug-in whose closedCallBack runs when a form opened with it closes.
 */
package kd.bos.form;

public class CloseCallBack {
    private final Object plugin;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
    }

    public Object getPlugin() {
        return plugin;
    }
}
