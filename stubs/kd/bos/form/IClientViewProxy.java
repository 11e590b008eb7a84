/*
 * Host stand-in: the actions a view sends to the client, kept in order as [name, argument].
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IClientViewProxy {
    private final List<List<Object>> actions = new ArrayList<>();

    public void addAction(String name, Object argument) {
        actions.add(Arrays.asList(name, argument));
    }

    public List<List<Object>> getActions() {
        return actions;
    }
}
