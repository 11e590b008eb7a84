/*
 * Host stand-in: a base data picker about to open: its show parameter and its extra filters.
 */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * Starts with a blank show parameter and an empty filter list; setCustomQFilters replaces it
 * outright.
 */
public class BeforeF7SelectEvent extends EventObject {
    private final IDataEntityProperty property;
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(Object control, IDataEntityProperty property) {
        super(control);
        this.property = property;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }
}
