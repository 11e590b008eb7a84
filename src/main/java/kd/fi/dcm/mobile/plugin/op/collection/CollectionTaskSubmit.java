/*
 * Runs the collection-task mobile-to-PC flow as the PC submit operation.
 */
package kd.fi.dcm.mobile.plugin.op.collection;

public class CollectionTaskSubmit extends CollectionTaskTplOp {

    @Override
    protected String getOperationKey() {
        return "submit";
    }
}
