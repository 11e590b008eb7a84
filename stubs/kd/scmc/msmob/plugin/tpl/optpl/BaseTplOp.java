/*
 * Template library replacement: the base of an operation plug-in that replays a mobile page's
 * operation on its bill.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.exception.KDBizException;

public abstract class BaseTplOp extends AbstractOperationServicePlugIn {

    /** The bill's operation to run. */
    protected abstract String getOperationKey();

    /** Prepares the bills before the operation runs. */
    protected abstract void processEntity(List<DynamicObject> list);

    protected OperateOption getOperateOption() {
        return new OperateOption();
    }

    /** A failed result fails this operation too, with its message. */
    protected void processOperationResult(OperationResult result) {
        if (!result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
    }
}
