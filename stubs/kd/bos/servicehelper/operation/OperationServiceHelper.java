/*
 * Host stand-in: runs a bill's operation. "save" stores the bills; "submit" first checks that each
 * is in status A, then sets status B and stores them.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Host;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entity, DynamicObject[] bills, OperateOption option) {
        if ("submit".equals(operationKey)) {
            for (DynamicObject bill : bills) {
                if (!"A".equals(bill.getString("billstatus"))) {
                    return new OperationResult(false, "Bill " + bill.getString("billno") + " is not in status A and cannot be submitted.");
                }
            }
            for (DynamicObject bill : bills) {
                bill.set("billstatus", "B");
            }
        }
        for (DynamicObject bill : bills) {
            Host.save(bill);
        }
        return new OperationResult(true, null);
    }
}
