/*
 * Host stand-in: an organisation field's control, limited to the organisations of one function.
 */
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class OrgEdit extends BasedataEdit {
    private String orgFunc;

    public OrgEdit(String key, IFormView view) {
        super(key, view);
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
