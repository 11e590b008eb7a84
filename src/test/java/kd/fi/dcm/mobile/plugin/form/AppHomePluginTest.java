/*
 * Tests how the home page picks the organisation the user lands on, and how the task-list button's
 * visibility and action follow that organisation. Each test starts from the DcmTestData seed: user
 * 7 holds modify on O1 and VIEW_ITEM on O2, and is logged in at O1. Some tests log in as user 8
 * with their own grants before opening a page, because the page reads the login and the grants
 * only when it opens. Results are read from model values, the page cache, control visibility and
 * notifications.
 */
package kd.fi.dcm.mobile.plugin.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.field.BasedataEdit;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;
import kd.fi.dcm.mobile.DcmTestData;

class AppHomePluginTest extends DcmTestData {

    /**
     * Gives the chosen org's number, or null when no org is set, so the tests can compare plain
     * strings.
     */
    private static Object orgNumber(FormView home) {
        DynamicObject org = (DynamicObject) home.getModel().getValue("org");
        return org == null ? null : org.get("number");
    }

    @Test
    void openingPrefersThePermittedOrgWithDuty10AndShowsTheButton() {
        FormView home = FormView.open("mobdcm_apphome");

        // User 7 is logged in at O1, but O2 is permitted and has duty 10, so O2 is chosen over the
        // login org.
        assertEquals("O2", orgNumber(home));
        // The page caches the ids of the user's permitted orgs as a JSON array: here O1 and O2, in
        // that order.
        assertEquals("[1,2]", home.getPageCache().get("userOrgUnit"));
        assertTrue(home.isVisible("collection_task_list"));
        assertEquals(Collections.emptyList(), home.getNotifications());
    }

    @Test
    void withoutAnOrgOfDuty10TheLoginOrgIsKeptWhenPermittedElseTheFirst() {
        // User 8 is permitted on O1 and O3, and neither has duty 10. A login at the permitted O3
        // keeps O3. A login at O2, where user 8 has no grant, falls back to the first permitted
        // org, O1.
        Host.put("bos_org", "id", 3L, "number", "O3", "name", "Org three", "duties", "15");
        Host.grant(8L, O1, "dcm_collaction", "modify");
        Host.grant(8L, 3L, "dcm_collaction", "modify");
        RequestContext.login(8L, 3L);
        assertEquals("O3", orgNumber(FormView.open("mobdcm_apphome")));

        RequestContext.login(8L, O2);
        assertEquals("O1", orgNumber(FormView.open("mobdcm_apphome")));
    }

    @Test
    void aUserWithoutAnyPermittedOrgGetsTheError() {
        // The seed grants user 8 nothing, so no org is set and the error is the only notification.
        RequestContext.login(8L, O1);
        FormView home = FormView.open("mobdcm_apphome");

        assertNull(home.getModel().getValue("org"));
        assertEquals(Arrays.asList("error: 没有任何组织权限，请联系管理人员"), home.getNotifications());
    }

    @Test
    void settingTheOrgChecksTheButtonAgain() {
        FormView home = FormView.open("mobdcm_apphome");
        // Setting the org by id reruns the button check: O1 lacks duty 10, O2 has it.
        home.getModel().setValue("org", O1);
        assertFalse(home.isVisible("collection_task_list"), "O1 has no duty 10");

        home.getModel().setValue("org", O2);
        assertTrue(home.isVisible("collection_task_list"));
    }

    @Test
    void theButtonIsHiddenOnAnOrgOfDuty10WithoutTheViewGrant() {
        // User 8 gets modify on O2 but not VIEW_ITEM. O2 is still chosen for its duty 10, yet the
        // button stays hidden, so the button needs both duty 10 and the view grant.
        Host.grant(8L, O2, "dcm_collaction", "modify");
        RequestContext.login(8L, O2);
        FormView home = FormView.open("mobdcm_apphome");

        assertEquals("O2", orgNumber(home));
        assertFalse(home.isVisible("collection_task_list"));
    }

    @Test
    void theOrgPickerIsLimitedToPermittedOrgsUnlessTheUserHasAllOrgs() {
        FormView home = FormView.open("mobdcm_apphome");
        BasedataEdit picker = home.getControl("org");
        // Opening the picker puts the permitted org ids into its "range" parameter. With the
        // all-orgs grant no range is set, and the user still lands on the duty 10 org O2.
        assertEquals(Arrays.asList(O1, O2), picker.select().getFormShowParameter().getCustomParam("range"));

        Host.grantAllOrgs(8L);
        RequestContext.login(8L, O1);
        home = FormView.open("mobdcm_apphome");
        assertEquals("O2", orgNumber(home), "all orgs of duty 15 are permitted");
        picker = home.getControl("org");
        assertNull(picker.select().getFormShowParameter().getCustomParam("range"));
    }

    @Test
    void theButtonOpensTheTaskListFloatingWithTheOrg() {
        FormView home = FormView.open("mobdcm_apphome");
        home.getControl("collection_task_list").click();

        FormView list = home.getShownForm();
        assertEquals("mobdcm_collection_list", list.getFormShowParameter().getFormId());
        // The list opens floating and receives the org both as its number (orgBillNo) and as its
        // id (orgid).
        assertEquals(ShowType.Floating, list.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("O2", list.getFormShowParameter().getCustomParam("orgBillNo"));
        assertEquals(O2, list.getFormShowParameter().getCustomParam("orgid"));
    }

    @Test
    void theButtonWithoutAnOrgShowsATipAndOpensNothing() {
        FormView home = FormView.open("mobdcm_apphome");
        // Clearing the org makes the button show a tip instead of opening the list.
        home.getModel().setValue("org", null);
        home.getControl("collection_task_list").click();

        assertNull(home.getShownForm());
        assertEquals(Arrays.asList("tip: 请选择组织"), home.getNotifications());
    }
}
