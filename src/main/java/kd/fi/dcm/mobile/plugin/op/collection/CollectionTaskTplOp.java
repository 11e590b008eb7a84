/*
 * Runs after the mobile operation's transaction and replays it on the PC collection bill. Each
 * mobile entity's billId loads the PC bill, and Mob2PcEntityTranslatorHelper fills it from the
 * mobile data using the mobile form's data source config. The PC bills get their overdue days, and
 * then the PC operation named by the subclass's getOperationKey runs on them. Only on success are
 * temporary attachments on feedback entries turned into official files; the operation result is
 * processed either way.
 */
package kd.fi.dcm.mobile.plugin.op.collection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dcm.common.util.DateUtils;
import kd.fi.dcm.common.util.EmptyUtils;
import kd.fi.dcm.mobile.business.helper.Mob2PcEntityTranslatorHelper;
import kd.scmc.msmob.plugin.tpl.optpl.BaseTplOp;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

public class CollectionTaskTplOp extends BaseTplOp {
    private static final String ATT_ID = "id";

    private static final String BILL_NUMBER = "number";
    private static final String BILL_PAGEID = "pageid";

    private static final String ATT_NAME = "name";
    private static final String ATT_STATUS = "status";
    private static final String ATT_TEMPFILE = "tempfile";
    private static final String ATT_UID = "uid";
    private static final String ATT_URL = "url";
    private static final String ATT_SIZE = "size";
    private static final String ATT_SUCCESS_STATUS = "B";  //附件上传状态：成功。
    private static final int ATT_OFFICIAL = 1;   //附件正式文件
    private static final String CONFIG_KEY = "tempfile/download.do?configKey";
    private static final int ATT_TEMP = 0;   //附件临时文件
    private static final String ATT_TEMP_CHAR = "0";   //附件临时文件，字符串形式
    private static final String ATT_ENTITYID="bd_attachment";
    @Override
    protected String getOperationKey() {
        // 预留在子类单据中实现
        return null;
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // 1. 基础场景逻辑处理
        DynamicObject[] dataEntities = e.getDataEntities();// 前端回写的数据集合
        String operationKey = this.getOperationKey();
        // The first entity's type name picks the data source config. At least one entity is
        // therefore required, and all entities share the same PC entity key.
        String mobFormKey = dataEntities[0].getDynamicObjectType().getName();
        DataSourceConfigServiceImpl dataSourceConfigService = new DataSourceConfigServiceImpl();
        DataSourceConfig dataSourceConfig = dataSourceConfigService.getDataSourceConfig(mobFormKey);
        String pcEntityKey = dataSourceConfig.getPcEntityKey();

        List<DynamicObject> pcEntityList = new ArrayList<DynamicObject>(dataEntities.length + 1);
        OperateOption operateOption = this.getOperateOption();
        for (DynamicObject dataEntity : dataEntities) {
            // A null billId, or a bill no longer in the database, makes getDynamicObject throw and
            // stops the whole batch.
            Long billId = dataEntity.getLong("billId");
            DynamicObject pcDyn = getDynamicObject(billId, pcEntityKey);
            DynamicObject pcEntity = Mob2PcEntityTranslatorHelper.getPcEntity(dataEntity, pcDyn, dataSourceConfig);
            // Entities for which the translator returns no PC bill are skipped.
            if (pcEntity != null) {
                pcEntityList.add(pcEntity);
            }
        }

        // 计算单据的逾期天数
        processEntity(pcEntityList);

        OperationResult operationResult =
                OperationServiceHelper.executeOperate(operationKey, pcEntityKey, pcEntityList.toArray(new DynamicObject[pcEntityList.size()]), operateOption);

        // A failed PC operation leaves the attachments temporary.
        if (operationResult.isSuccess()) {
            // 3. 移动处理业务单据逻辑
            this.afterExecuteOperate(pcEntityList);
        }
        // 4. 处理操作后返回的结果
        this.processOperationResult(operationResult);
    }


    /**
     * 收集反馈分录中的附件id，并将临时附件转存为正式文件。
     */
    private void afterExecuteOperate(List<DynamicObject> pcEntityList) {
        List<Object> pkValues = new ArrayList<Object>(32);

        for (DynamicObject dynamicObject : pcEntityList) {//单据
            // Walks each bill's backentry rows and their e_attachment rows, collecting fbasedataid
            // primary keys; rows without a base-data attachment are skipped.
            DynamicObjectCollection collection = dynamicObject.getDynamicObjectCollection("backentry");
            for (DynamicObject entry : collection) {//分录
                DynamicObjectCollection attCollection = entry.getDynamicObjectCollection("e_attachment");
                for (DynamicObject attachment : attCollection) {//附件分录行
                    DynamicObject baseData = attachment.getDynamicObject("fbasedataid");//附件id
                    if (baseData != null) {
                        Object pkValue = baseData.getPkValue();
                        pkValues.add(pkValue);
                    }
                }
            }
        }
        // Nothing is loaded or saved when no attachment ids were found.
        if (!pkValues.isEmpty()) {
            this.saveAttacheFile(pkValues);
        }


    }

    /**
     * @param pkValues
     *       附件id
     */
    private void saveAttacheFile(List<Object> pkValues) {
        // Loads only attachments among the collected ids that are still temporary ("0") and have
        // upload status "B".
        QFilter[] filters = new QFilter[]{
                new QFilter(ATT_TEMPFILE, "=", ATT_TEMP_CHAR),
                new QFilter(ATT_ID, "in", pkValues),
                new QFilter(ATT_STATUS, "=", ATT_SUCCESS_STATUS)};

        //从附件表中获取符合条件附件数据
        String selectFields = "id,name,tempfile,url,pageid,size,type,uid,description";
        DynamicObject[] att = BusinessDataServiceHelper.load(ATT_ENTITYID, selectFields, filters);
        //压缩图片的最大尺寸，为0时不压缩
        long compressPicSize = AttachmentServiceHelper.getCompressPicSize();
        List<DynamicObject> list = new ArrayList<>(att.length);
        for (int i = 0; i < att.length; i++) {
            String tempUrl = (String) att[i].get(ATT_URL);
            String name = String.valueOf(att[i].get(ATT_NAME));
            Object attPk = att[i].getPkValue();
            // Only URLs containing the temporary-download marker are converted; other loaded
            // records are left out of the save.
            if (tempUrl.contains(CONFIG_KEY)) {
                //将临时文件转存为正式文件,返回文件地址
                String path = AttachmentFieldServiceHelper.saveTempToFileService(tempUrl, attPk, name);
                att[i].set(ATT_URL, path);
                att[i].set(ATT_TEMPFILE, ATT_OFFICIAL);//1 正式文件
                att[i].set(BILL_PAGEID, "");
                // lastIndexOf('.') finds the last dot, so "Photo.JPG" gives "JPG", which is
                // lowercased to "jpg". With no dot the index is -1, and the whole name becomes the
                // extension.
                String extName = name.substring(name.lastIndexOf('.') + 1);
                //如果设置了压缩尺寸，且上传的文件为图片,并且文件尺寸大于压缩尺寸，则设置压缩后的文件尺寸
                if ("jpg,jpeg,png,gif,bmp,tiff,tga,ico,dib,rle,emf,jpe,jfif,pcx,dcx,pic,tif,wmf".contains(extName.toLowerCase()) && compressPicSize != 0L && Long.parseLong(att[i].get(ATT_SIZE).toString()) > compressPicSize * 1024L) {
                    att[i].set(ATT_SIZE, compressPicSize * 1024L);
                }
                list.add(att[i]);
            }
        }
        if (list.size() > 0) {
            // All converted records are saved in one call.
            SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
        }
    }


    @Override
    protected void processEntity(List<DynamicObject> list) {
        // Bills without earlistdate keep their overdueday; the others get DateUtils.getDiffDays
        // from earlistdate to the current time.
        for (DynamicObject entity : list) {
            Date earlistDate = entity.getDate("earlistdate");
            if (EmptyUtils.isNotEmpty(earlistDate)){
            int overDueDay = DateUtils.getDiffDays(earlistDate, new Date());
                entity.set("overdueday", overDueDay);
            }
        }
    }

    /**
     * 按id加载PC端单据，单据不存在或入参为空时抛出异常。
     */
    public static DynamicObject getDynamicObject(Long pcId, String pcEntityKey) {
        if (pcId != null && !StringUtils.isEmpty(pcEntityKey)) {
            // Existence is checked first, so a deleted bill raises the refresh prompt instead of
            // reaching loadSingle.
            if (!QueryServiceHelper.exists(pcEntityKey, pcId)) {
                throw new KDBizException(ResManager.loadKDString("数据已不存在，请刷新页面。",
                        "Mob2PcEntityTranslatorHelper_1", "scmc-msmob-form"));
            }
            return BusinessDataServiceHelper.loadSingle(pcId, pcEntityKey);
        }
        String errMsg = ResManager.loadKDString("调用Mob2PcEntityTranslatorHelper的getDynamicObject方法的入参【pcId】或【pcEntityKey】或【operateOption】不能为空，请检查。",
                "Mob2PcEntityTranslatorHelper_0", "fi-dcm-mobile");
        throw new KDBizException(errMsg);
    }

}
