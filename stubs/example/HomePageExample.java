/*
 * The start: does the host's part for the home page. It seeds two organisations, a user and the
 * user's grants into the host stand-in, logs the user in, opens the home page and prints what the
 * page shows.
 */
package example;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;

public class HomePageExample {
    public static void main(String[] args) {
        Host.put("bos_org", "id", 1L, "number", "O1", "name", "Org one", "duties", "15");
        Host.put("bos_org", "id", 2L, "number", "O2", "name", "Org two", "duties", "10,15");
        Host.put("bos_user", "id", 7L, "number", "u7", "name", "Demo user", "masterid", 7L);
        Host.grant(7L, 1L, "dcm_collaction", "modify");
        Host.grant(7L, 2L, "dcm_collaction", "47150e89000000ac");
        RequestContext.login(7L, 1L);

        FormView home = FormView.open("mobdcm_apphome");
        DynamicObject org = (DynamicObject) home.getModel().getValue("org");
        System.out.println("org: " + (org == null ? "none" : org.getString("number") + " " + org.getString("name")));
        System.out.println("collection_task_list visible: " + home.isVisible("collection_task_list"));
        home.getNotifications().forEach(notification -> System.out.println("notification: " + notification));
    }
}
