/*
 * Tests the collection task list opened on O2: which bills it loads, how the my-tasks radio and
 * the counterparty field filter them, how the counterparty picker is narrowed, and how a row tap
 * opens the view page. B1 and B2 belong to O2. B1 is owned by user 7 with an earliest date ten
 * days ago, and B2 by user 8 with customer C1. B3 belongs to O1 and never shows.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;
import kd.fi.dcm.mobile.DcmTestData;

class CollectionTaskListPluginTest extends DcmTestData {
    /**
     * B2 is kept so its id can be compared with the pcId handed to the view page.
     */
    private DynamicObject customers;

    @BeforeEach
    void seedBills() {
        bill("B1", O2, "inneruser", Host.find("bos_user", USER), "earlistdate", daysAgo(10));
        customers = bill("B2", O2, "inneruser", Host.find("bos_user", 8L), "asstact", Host.find("bd_customer", C1));
        bill("B3", O1, "inneruser", Host.find("bos_user", USER));
    }

    private static List<DynamicObject> rows(FormView list) {
        return list.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
    }

    private static List<Object> billnos(FormView list) {
        return rows(list).stream().map(row -> row.get("billno")).collect(Collectors.toList());
    }

    @Test
    void openingListsTheOrgsTasksWithTheirOverdueDays() {
        FormView list = openList();

        // Only O2's bills are listed. B1's overdue count is 10, from daysAgo(10).
        assertEquals(Arrays.asList("B1", "B2"), billnos(list));
        assertEquals(10, rows(list).get(0).get("overdueday"));
        // The first client action sets the counterparty field's empty tip.
        assertEquals(Arrays.asList("updateControlMetadata", Arrays.asList("itemclassfield", Collections.singletonMap("emptytip", "往来户"))),
                list.getClientActions().get(0));
    }

    @Test
    void myTasksKeepsTheUsersTasksAndTheSameChoiceDoesNotReload() {
        FormView list = openList();
        // "A" keeps the logged-in user's bills, so only B1 stays, with its overdue count.
        list.getModel().setValue("task_radio_list", "A");
        assertEquals(Arrays.asList("B1"), billnos(list));
        assertEquals(10, rows(list).get(0).get("overdueday"));

        // B4 is stored after the filter ran. Setting the same choice again does not reload, so B4
        // stays hidden.
        bill("B4", O2, "inneruser", Host.find("bos_user", USER));
        list.getModel().setValue("task_radio_list", "A");
        assertEquals(Arrays.asList("B1"), billnos(list));
    }

    @Test
    void choosingACounterpartyKeepsItsTasks() {
        FormView list = openList();
        // Choosing C1 leaves only B2, the bill whose counterparty is C1.
        list.getModel().setValue("itemclassfield", C1);

        assertEquals(Arrays.asList("B2"), billnos(list));
    }

    @Test
    void theCounterpartyPickerIsNarrowedForCustomersOnly() {
        FormView list = openList();
        BasedataEdit picker = list.getControl("itemclassfield");
        // With the default customer type, the picker gets one filter that accepts C1 and an
        // initOrgId of O2. With the bd_supplier type, neither is set.
        BeforeF7SelectEvent e = picker.select();
        assertEquals(1, e.getCustomQFilters().size());
        assertTrue(e.getCustomQFilters().get(0).test(Host.find("bd_customer", C1)));
        assertEquals(O2, e.getFormShowParameter().getCustomParam("initOrgId"));

        list.getModel().setValue("itemclasstypefield", "bd_supplier");
        e = picker.select();
        assertEquals(0, e.getCustomQFilters().size());
        assertNull(e.getFormShowParameter().getCustomParam("initOrgId"));
    }

    @Test
    void aRowTapOpensThatTasksViewPage() {
        FormView list = openList();
        list.<EntryGrid>getControl("entryentity").clickRow(1);

        FormView view = list.getShownForm();
        assertEquals("mobdcm_collection_view", view.getFormShowParameter().getFormId());
        // The view page receives the bill id as a string in pcId and loads B2 from it.
        assertEquals(String.valueOf(customers.getPkValue()), view.getFormShowParameter().getCustomParam("pcId"));
        assertEquals("B2", view.getModel().getValue("billno"));
    }
}
