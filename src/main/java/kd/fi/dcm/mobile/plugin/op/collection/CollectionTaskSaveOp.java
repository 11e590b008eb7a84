/*
 * Runs the collection-task mobile-to-PC flow as the PC save operation.
 */
package kd.fi.dcm.mobile.plugin.op.collection;

public class CollectionTaskSaveOp extends CollectionTaskTplOp {


    @Override
    protected String getOperationKey() {
        return "save";
    }


}
