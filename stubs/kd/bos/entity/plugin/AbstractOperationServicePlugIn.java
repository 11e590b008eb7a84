/*
 * Host stand-in: the base of an operation's plug-ins. The host calls
 * afterExecuteOperationTransaction with the form's data when the operation runs.
 */
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.AfterOperationArgs;

public abstract class AbstractOperationServicePlugIn {
    public abstract void afterExecuteOperationTransaction(AfterOperationArgs e);
}
