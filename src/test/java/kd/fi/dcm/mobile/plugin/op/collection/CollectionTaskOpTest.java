/*
 * Tests the edit page's save and submit operations, which write the mobile page back onto the
 * stored bill, and the translation helper's check of the data source config. Bill B1 of O2 is
 * seeded with an earliest date five days ago, a stored overdue count of 0, one player and one
 * feedback row. stored() rereads the bill from Host, so the checks see what was saved. The outcome
 * of submit depends on whether the user holds modify on O2, which the seed grants only on O1.
 */
package kd.fi.dcm.mobile.plugin.op.collection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;
import kd.fi.dcm.mobile.DcmTestData;
import kd.fi.dcm.mobile.business.helper.Mob2PcEntityTranslatorHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

class CollectionTaskOpTest extends DcmTestData {
    private DynamicObject bill;

    @BeforeEach
    void seedBill() {
        // A stored overdue count of 0 makes the recount to 5 on save visible.
        bill = bill("B1", O2, "earlistdate", daysAgo(5), "overdueday", 0);
        row(bill, "userentry", "e_user", Host.find("bos_user", USER), "e_phone", "111");
        row(bill, "backentry", "e_recoveramt", new BigDecimal("100.50"), "e_overduereason", "late");
        Host.save(bill);
    }

    private DynamicObject stored() {
        return Host.find("dcm_collaction", bill.getPkValue());
    }

    @Test
    void saveWritesThePageBackOntoTheBillAndStoresItsFiles() {
        FormView edit = openEdit(0);
        // Changes row 0 of the feedback grid directly on the page.
        edit.getModel().setValue("e_recoveramt", new BigDecimal("80"), 0);
        edit.getControl("newuserbtn").click();
        edit.getShownForm().getModel().setValue("e_phone", "222");
        edit.getShownForm().getControl("completeop").click();
        edit.getControl("newfeedbackbtn").click();
        FormView feedback = edit.getShownForm();
        // The upper-case .JPG extension still counts as a picture.
        feedback.upload("e_attachment", "photo.JPG", new byte[300 * 1024]);
        feedback.upload("e_attachment", "contract.pdf", new byte[300 * 1024]);
        feedback.getControl("completeop").click();
        // The attachment panel's upload is kept apart from the feedback rows' attachments.
        edit.upload("attachmentpanelap", "scan.pdf", new byte[]{1, 2});

        assertTrue(edit.invokeOperation("saveop").isSuccess());

        DynamicObject saved = stored();
        assertEquals(5, saved.get("overdueday"));
        DynamicObjectCollection feedbacks = saved.getDynamicObjectCollection("backentry");
        assertEquals(new BigDecimal("80"), feedbacks.get(0).get("e_recoveramt"));
        assertEquals(2, saved.getDynamicObjectCollection("userentry").size());
        assertEquals("222", saved.getDynamicObjectCollection("userentry").get(1).get("e_phone"));
        DynamicObjectCollection files = feedbacks.get(1).getDynamicObjectCollection("e_attachment");
        DynamicObject photo = files.get(0).getDynamicObject("fbasedataid");
        DynamicObject contract = files.get(1).getDynamicObject("fbasedataid");
        // A saved entry file is marked tempfile 1 and has an empty pageid.
        assertEquals(1, photo.get("tempfile"));
        assertEquals("", photo.get("pageid"));
        // The picture's recorded size is capped at Host.compressPicSize KB while its stored bytes
        // stay at the full 300 KB. The pdf records its real size.
        assertEquals(Host.compressPicSize * 1024, photo.get("size"), "a picture is capped");
        assertEquals(300 * 1024L, contract.get("size"), "another file is not");
        assertEquals(300 * 1024, Host.FILES.get(photo.getString("url")).length);
        AttachmentPanel panel = edit.getControl("attachmentpanelap");
        assertEquals(1, panel.getAttachmentData().size());
        // The panel's file is stored under the url in its attachment data.
        assertArrayEquals(new byte[]{1, 2}, Host.FILES.get((String) panel.getAttachmentData().get(0).get("url")));
    }

    @Test
    void submitMarksTheBillAndGoesToTheViewPageWhenTheUserMayModifyIt() {
        // Granting modify on O2 sends submit down the path that closes the edit page.
        Host.grant(USER, O2, "dcm_collaction", "modify");
        FormView edit = openEdit(0);
        edit.upload("attachmentpanelap", "scan.pdf", new byte[]{1});

        assertTrue(edit.invokeOperation("submitop").isSuccess());

        // The bill is stored with status B, the success message is shown, the panel keeps its
        // file, and the view page opens in place of the closed edit page.
        assertEquals("B", stored().get("billstatus"));
        assertTrue(edit.getNotifications().contains("success: 提交成功"));
        assertEquals(1, ((AttachmentPanel) edit.getControl("attachmentpanelap")).getAttachmentData().size());
        assertTrue(edit.isClosed());
        assertEquals("mobdcm_collection_view", edit.getShownForm().getFormShowParameter().getFormId());
    }

    @Test
    void submitWithoutModifyPermissionMarksThePageAndAgainFailsAndReloadsTheBillNo() {
        FormView edit = openEdit(0);
        // Without modify on O2, submit still succeeds, but only the page's status turns B and the
        // page stays open.
        assertTrue(edit.invokeOperation("submitop").isSuccess());
        assertEquals("B", edit.getModel().getValue("billStatus"));
        assertFalse(edit.isClosed());

        FormView again = openEdit(0);
        again.getModel().setValue("billno", "changed");
        // A second submit of the same bill fails. The page's changed bill number is reloaded to
        // B1, and the store keeps B1.
        assertFalse(again.invokeOperation("submitop").isSuccess());
        assertEquals("B1", again.getModel().getValue("billno"));
        assertEquals("B1", stored().get("billno"));
    }

    @Test
    void aPageWithoutRowsInAnEntryEmptiesTheBillsEntry() {
        FormView edit = openEdit(0);
        // Deleting the page's only feedback row and saving empties the bill's backentry. userentry
        // keeps its one row.
        edit.getControl("entrydeleteop").click();
        edit.answerConfirm(MessageBoxResult.Yes);

        assertTrue(edit.invokeOperation("saveop").isSuccess());
        assertEquals(0, stored().getDynamicObjectCollection("backentry").size());
        assertEquals(1, stored().getDynamicObjectCollection("userentry").size());
    }

    @Test
    void savingABillDeletedMeanwhileFails() {
        FormView edit = openEdit(0);
        // The bill is deleted from the store after the page opened, so save fails with the error
        // notification.
        Host.delete("dcm_collaction", bill.getPkValue());

        assertFalse(edit.invokeOperation("saveop").isSuccess());
        assertTrue(edit.getNotifications().contains("error: 数据已不存在，请刷新页面。"));
    }

    @Test
    void anEntryMappedWithoutItsMobileEntryIsRefused() {
        DataSourceConfig config = new DataSourceConfigServiceImpl().getDataSourceConfig("mobdcm_collection_edit");
        // The copy keeps the entity key and field mapping but has no entry mappings. The helper
        // then throws KDBizException with its message for an unmapped entry.
        DataSourceConfig broken = new DataSourceConfig(config.getPcEntityKey(), config.getFieldMapping(), Collections.emptyList());
        FormView edit = openEdit(0);

        KDBizException e = assertThrows(KDBizException.class, () ->
                Mob2PcEntityTranslatorHelper.getPcEntity(edit.getModel().getDataEntity(), stored(), broken));
        assertEquals("数据源配置中分录映射关系未配置【分录标识】", e.getMessage());
    }
}
