/*
 * Tests the read-only view page of bill B1 of O2, opened by tapping the first row of the task
 * list. B1 has an earliest date seven days ago, customer C1, two players and two feedback rows,
 * the first with a currency. The tests cover the header's collapse toggle, the popups that show a
 * tapped row, and the edit button that hands the same bill to the edit page.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;
import kd.fi.dcm.mobile.DcmTestData;

class CollectionTaskViewPluginTest extends DcmTestData {
    /**
     * The bill is kept so its id can be compared with what the edit page receives.
     */
    private DynamicObject bill;

    @BeforeEach
    void seedBill() {
        bill = bill("B1", O2, "earlistdate", daysAgo(7), "asstact", Host.find("bd_customer", C1));
        row(bill, "userentry", "e_user", Host.find("bos_user", USER), "e_position", "clerk", "e_phone", "111");
        row(bill, "userentry", "e_user", Host.find("bos_user", 8L), "e_position", "manager", "e_phone", "222");
        row(bill, "backentry", "e_recoveramt", new BigDecimal("100.50"), "e_overduereason", "late", "currency", Host.find("bd_currency", 31L));
        row(bill, "backentry", "e_recoveramt", new BigDecimal("20"), "e_overduereason", "dispute");
        // row() leaves the four rows unsaved, so the bill is saved again here.
        Host.save(bill);
    }

    @Test
    void openingShowsTheOverdueDaysAndTheCollapsedHeaderThatDownAndUpSwitch() {
        FormView view = openView(0);
        // daysAgo(7) gives an overdue count of 7, and the customer is shown as the full C1 record.
        assertEquals(7, view.getModel().getValue("overdueday"));
        assertEquals("Customer one", ((DynamicObject) view.getModel().getValue("asstact")).get("name"));
        assertFalse(view.isVisible("up") || view.isVisible("downflex"));
        assertTrue(view.isVisible("down"));

        // Down expands the header, showing up and downflex and hiding down. Up reverses this.
        view.getControl("down").click();
        assertTrue(view.isVisible("up") && view.isVisible("downflex"));
        assertFalse(view.isVisible("down"));

        view.getControl("up").click();
        assertFalse(view.isVisible("up") || view.isVisible("downflex"));
        assertTrue(view.isVisible("down"));
    }

    @Test
    void aPlayersRowTapShowsThatPlayer() {
        FormView view = openView(0);
        // Row 1 is the second player (user 8, manager, 222), so the popup shows the tapped row
        // rather than the first.
        view.<EntryGrid>getControl("userentry").clickRow(1);

        FormView popup = view.getShownForm();
        assertEquals("mobdcm_players_entryview", popup.getFormShowParameter().getFormId());
        assertEquals(ShowType.Floating, popup.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("222", popup.getModel().getValue("e_phone"));
        assertEquals("manager", popup.getModel().getValue("e_position"));
        assertEquals(8L, ((DynamicObject) popup.getModel().getValue("e_user")).getPkValue());
    }

    @Test
    void aFeedbackRowTapShowsThatFeedback() {
        FormView view = openView(0);
        view.<EntryGrid>getControl("entryentity").clickRow(0);

        FormView popup = view.getShownForm();
        assertEquals("mobdcm_feedback_entryview", popup.getFormShowParameter().getFormId());
        assertEquals(new BigDecimal("100.50"), popup.getModel().getValue("e_recoveramt"));
        assertEquals("late", popup.getModel().getValue("e_overduereason"));
        // The currency reaches the popup as the full record, with its name.
        assertEquals("Yuan", ((DynamicObject) popup.getModel().getValue("currency")).get("name"));
    }

    @Test
    void editOpensTheEditPageOnTheSameBill() {
        FormView view = openView(0);
        view.getControl("edit").click();

        FormView edit = view.getShownForm();
        assertEquals("mobdcm_collection_edit", edit.getFormShowParameter().getFormId());
        assertEquals("B1", edit.getModel().getValue("billno"));
        // The edit page gets the bill's id in its billId field.
        assertEquals(bill.getPkValue(), edit.getModel().getValue("billId"));
    }
}
