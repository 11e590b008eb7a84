/*
 * Seeds the host stand-in for the tests: organisations O1 (duty 15) and O2 (duties 10 and 15), a
 * user granted O1 (modify) and O2 (view tasks), logged in at O1, two customers and a currency.
 */
package kd.fi.dcm.mobile;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;

public abstract class DcmTestData {
    protected static final long O1 = 1L;
    protected static final long O2 = 2L;
    protected static final long USER = 7L;
    protected static final long C1 = 21L;
    protected static final long C2 = 22L;
    protected static final String VIEW_ITEM = "47150e89000000ac";

    @BeforeEach
    void seed() {
        Host.reset();
        Host.put("bos_org", "id", O1, "number", "O1", "name", "Org one", "duties", "15");
        Host.put("bos_org", "id", O2, "number", "O2", "name", "Org two", "duties", "10,15");
        Host.put("bos_user", "id", USER, "number", "u7", "name", "User seven", "masterid", USER);
        Host.put("bos_user", "id", 8L, "number", "u8", "name", "User eight", "masterid", 8L);
        Host.put("bd_customer", "id", C1, "number", "C1", "name", "Customer one", "masterid", C1, "status", "C");
        Host.put("bd_customer", "id", C2, "number", "C2", "name", "Customer two", "masterid", C2, "status", "C");
        Host.put("bd_currency", "id", 31L, "number", "CNY", "name", "Yuan");
        Host.grant(USER, O1, "dcm_collaction", "modify");
        Host.grant(USER, O2, "dcm_collaction", VIEW_ITEM);
        RequestContext.login(USER, O1);
    }

    protected static Date daysAgo(int days) {
        return Date.from(LocalDate.now().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** A bill in status A of an organisation, with header values as property and value pairs. */
    protected static DynamicObject bill(String billno, long org, Object... pairs) {
        DynamicObject bill = Host.put("dcm_collaction", "billno", billno, "billstatus", "A", "org", Host.find("bos_org", org));
        for (int i = 0; i < pairs.length; i += 2) {
            bill.set((String) pairs[i], pairs[i + 1]);
        }
        Host.save(bill);
        return bill;
    }

    /** Adds a row to an entry of a bill, not yet saved. */
    protected static DynamicObject row(DynamicObject bill, String entry, Object... pairs) {
        DynamicObject row = bill.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** The collection task list as the home page's button opens it, on O2. */
    protected static FormView openList() {
        FormView home = FormView.open("mobdcm_apphome");
        home.getControl("collection_task_list").click();
        return home.getShownForm();
    }

    /** The view page of the list's row, as a tap on it opens it. */
    protected static FormView openView(int row) {
        FormView list = openList();
        list.<EntryGrid>getControl("entryentity").clickRow(row);
        return list.getShownForm();
    }

    /** The edit page, as the view page's edit button opens it. */
    protected static FormView openEdit(int row) {
        FormView view = openView(row);
        view.getControl("edit").click();
        return view.getShownForm();
    }
}
