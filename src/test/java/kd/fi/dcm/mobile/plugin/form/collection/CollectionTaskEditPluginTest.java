/*
 * Tests the edit page of a collection task, reached as the list, then the view, then the edit
 * page. Bill B1 of O2 is seeded with an earliest date three days ago, one player row and one
 * feedback row. Rows are added and changed in popups bound to a row of the page, so a value typed
 * in a popup shows on the page at once. Complete closes the popup, complete-and-new moves it to a
 * fresh row, and cancel deletes a new row. Row deletion waits for a confirm that only Yes carries
 * out.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.DateEdit;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;
import kd.fi.dcm.mobile.DcmTestData;

class CollectionTaskEditPluginTest extends DcmTestData {

    @BeforeEach
    void seedBill() {
        DynamicObject bill = bill("B1", O2, "earlistdate", daysAgo(3));
        row(bill, "userentry", "e_user", Host.find("bos_user", USER), "e_phone", "111");
        row(bill, "backentry", "e_recoveramt", new BigDecimal("100.50"), "e_overduereason", "late");
        // row() adds rows without saving them, so the bill is saved again once both entries are
        // filled.
        Host.save(bill);
    }

    /**
     * Reads the entry from the page's data entity, so the counts include rows that are not yet
     * saved.
     */
    private static List<DynamicObject> rows(FormView page, String entry) {
        return page.getModel().getDataEntity().getDynamicObjectCollection(entry);
    }

    /**
     * Compares calendar dates in the default zone, so the time of day of a stored date does not
     * matter.
     */
    private static boolean today(Object date) {
        return LocalDate.now().equals(((Date) date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    void openingShowsTheOverdueDaysAndTheCollapsedHeader() {
        FormView edit = openEdit(0);

        // daysAgo(3) is the start of the day three days back, so the page shows 3. The header
        // opens collapsed, with only "down" visible.
        assertEquals(3, edit.getModel().getValue("overdueday"));
        assertFalse(edit.isVisible("up") || edit.isVisible("downflex"));
        assertTrue(edit.isVisible("down"));
    }

    @Test
    void aNewPlayerIsEditedInItsPopupAndCompleteRedrawsTheGrids() {
        FormView edit = openEdit(0);
        edit.getControl("newuserbtn").click();
        FormView popup = edit.getShownForm();
        assertEquals("mobdcm_players_entryedit", popup.getFormShowParameter().getFormId());
        assertEquals(ShowType.Floating, popup.getFormShowParameter().getOpenStyle().getShowType());
        // The new row is index 1 because the seeded player is row 0.
        assertEquals(1, popup.getFormShowParameter().getCustomParam("row"));
        // A popup on a new row shows cancel and complete-and-new and hides the two navigation
        // buttons.
        assertTrue(popup.isVisible("cancel") && popup.isVisible("completeandnew"));
        assertFalse(popup.isVisible("goupop") || popup.isVisible("godownuo"));
        // The first client action restyles complete-and-new: black font, white background, and a
        // thin grey border on all four sides.
        Map<String, Object> border = new HashMap<>();
        for (String side : new String[]{"r", "b", "t", "l"}) {
            border.put(side, "0.5px_solid_#cccccc");
        }
        Map<String, Object> style = new HashMap<>();
        style.put("fc", "#000000");
        style.put("bc", "#FFFFFF");
        style.put("s", Collections.singletonMap("b", border));
        assertEquals(Arrays.asList("updateControlMetadata", Arrays.asList("completeandnew", style)), popup.getClientActions().get(0));

        // Setting the user by id 8 puts the full User eight record onto the page's row 1.
        popup.getModel().setValue("e_user", 8L);
        popup.getModel().setValue("e_phone", "222");
        popup.getControl("completeop").click();

        assertTrue(popup.isClosed());
        assertEquals(2, rows(edit, "userentry").size());
        assertEquals("222", edit.getModel().getValue("e_phone", 1));
        assertEquals("User eight", ((DynamicObject) edit.getModel().getValue("e_user", 1)).get("name"));
        // Completing the popup redraws both grids on the edit page.
        assertTrue(edit.getUpdatedKeys().containsAll(Arrays.asList("entryentity", "userentry")));
    }

    @Test
    void completeAndNewMovesThePlayersPopupToANewRowThatCancelDeletes() {
        FormView edit = openEdit(0);
        edit.getControl("newuservector").click();
        FormView popup = edit.getShownForm();
        popup.getModel().setValue("e_phone", "222");
        // Row 1 keeps 222, row 2 is added, and the popup rebinds to row 2. Its phone reads null,
        // and the next value lands on page row 2.
        popup.getControl("completeandnew").click();
        assertEquals(3, rows(edit, "userentry").size());
        assertNull(popup.getModel().getValue("e_phone"));

        popup.getModel().setValue("e_phone", "333");
        assertEquals("333", edit.getModel().getValue("e_phone", 2));
        // Cancel deletes only the row the popup is on, row 2, so the completed row 1 survives.
        popup.getControl("cancel").click();

        assertTrue(popup.isClosed());
        assertEquals(2, rows(edit, "userentry").size());
        assertEquals("222", edit.getModel().getValue("e_phone", 1));
    }

    @Test
    void editingAPlayerOpensItsRowWithoutTheNewRowButtons() {
        FormView edit = openEdit(0);
        // The row is selected first and then the edit operation runs. An existing row's popup
        // shows its values and none of the new-row buttons.
        edit.<EntryGrid>getControl("userentry").clickRow(0);
        edit.getControl("userentryeditop").click();

        FormView popup = edit.getShownForm();
        assertEquals("111", popup.getModel().getValue("e_phone"));
        assertFalse(popup.isVisible("cancel") || popup.isVisible("completeandnew"));
    }

    @Test
    void aNewFeedbackGetsItsDefaultsAndItsPopupWritesBackValuesAndFiles() {
        FormView edit = openEdit(0);
        // The new feedback row gets today's date and the logged-in user as defaults before the
        // popup opens.
        edit.getControl("newfeedbackbtn").click();
        assertTrue(today(edit.getModel().getValue("e_backdate", 1)));
        assertEquals(USER, ((DynamicObject) edit.getModel().getValue("e_backuser", 1)).getPkValue());

        FormView popup = edit.getShownForm();
        assertEquals("mobdcm_feedback_entryedit", popup.getFormShowParameter().getFormId());
        // The recover date picker stops at today.
        assertTrue(today(popup.<DateEdit>getControl("e_recoverdate").getMaxDate()));
        popup.getModel().setValue("e_recoveramt", new BigDecimal("100.50"));
        popup.getModel().setValue("e_overduereason", "customer away");
        // The uploaded file reaches the page's row as an attachment list whose item refers to the
        // file under fbasedataid.
        popup.upload("e_attachment", "receipt.pdf", new byte[10]);
        popup.getControl("completeop").click();

        assertEquals(new BigDecimal("100.50"), edit.getModel().getValue("e_recoveramt", 1));
        assertEquals("customer away", edit.getModel().getValue("e_overduereason", 1));
        List<DynamicObject> files = (List<DynamicObject>) edit.getModel().getValue("e_attachment", 1);
        assertEquals(1, files.size());
        assertEquals("receipt.pdf", files.get(0).getDynamicObject("fbasedataid").get("name"));
    }

    @Test
    void completeAndNewMovesTheFeedbackPopupToANewRowThatCancelDeletes() {
        FormView edit = openEdit(0);
        edit.getControl("newfeedbackvector").click();
        FormView popup = edit.getShownForm();
        assertEquals("completeandnew", ((List<?>) popup.getClientActions().get(0).get(1)).get(0));
        popup.getControl("completeandnew").click();
        // Three rows: the seeded one, the one added by newfeedbackvector, and the one added by
        // complete-and-new, which also gets the date and user defaults.
        assertEquals(3, rows(edit, "entryentity").size());
        assertTrue(today(edit.getModel().getValue("e_backdate", 2)));
        assertEquals(USER, ((DynamicObject) edit.getModel().getValue("e_backuser", 2)).getPkValue());

        popup.getModel().setValue("e_recoverdesc", "third");
        assertEquals("third", edit.getModel().getValue("e_recoverdesc", 2));
        popup.getControl("cancel").click();

        assertTrue(popup.isClosed());
        assertEquals(2, rows(edit, "entryentity").size());
    }

    @Test
    void deletingARowAsksFirstAndOnlyYesDeletes() {
        FormView edit = openEdit(0);
        edit.getControl("newuserbtn").click();
        // Completes an empty second player, so there are two rows to delete.
        edit.getShownForm().getControl("completeop").click();
        edit.getControl("userdeleteop").click();
        // The notification starts with "confirm: ", which is stripped before the message is
        // compared.
        assertEquals(" 确定要删除吗？", edit.getNotifications().get(0).substring("confirm: ".length()));

        // Answering Cancel leaves both rows.
        edit.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(2, rows(edit, "userentry").size());

        edit.getControl("userdeleteop").click();
        edit.answerConfirm(MessageBoxResult.Yes);
        assertEquals(1, rows(edit, "userentry").size());
        // The row left after the delete is the empty one added above, so its phone is null.
        assertNull(edit.getModel().getValue("e_phone", 0), "the first player went");

        // The feedback entry follows the same confirm rule, and its only row goes.
        edit.getControl("entrydeleteop").click();
        edit.answerConfirm(MessageBoxResult.Yes);
        assertEquals(0, rows(edit, "entryentity").size());
    }
}
