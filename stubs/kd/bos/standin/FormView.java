/*
 * Host stand-in: an open form. It reads the form's layout (forms/<key>.json: plugins, fields,
 * entries, controls, operations, defaults), makes its model, controls and plug-ins, and raises
 * initialize, registerListener, afterCreateNewData and afterBindData. Its public members beyond
 * IFormView are the user's acts and what the form shows.
 */
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.plugin.AbstractMobFormPlugin;

public class FormView implements IFormView {
    private final FormShowParameter parameter;
    private final FormView parent;
    private final Map<String, Object> layout;
    private final DataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractMobFormPlugin> plugins = new ArrayList<>();
    private final String pageId = UUID.randomUUID().toString();
    private final IPageCache pageCache = new IPageCache();
    private final IClientViewProxy proxy = new IClientViewProxy();
    private final Set<String> hidden = new HashSet<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private ConfirmCallBackListener confirm;
    private FormView shownForm;
    private boolean bound;
    private boolean closed;

    /** Opens a form by its key, as the app's menu does. */
    public static FormView open(String formId) {
        FormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        return new FormView(parameter, null);
    }

    @SuppressWarnings("unchecked")
    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        layout = Host.readJson("/forms/" + parameter.getFormId() + ".json");
        model = new DataModel(Host.type(parameter.getFormId()), this);
        ((Map<String, Object>) layout.getOrDefault("defaults", Collections.emptyMap())).forEach(model.getDataEntity()::set);
        model.getDataEntity().getDynamicObjectType().getProperties().values().forEach(this::addControl);
        ((Map<String, String>) layout.getOrDefault("controls", Collections.emptyMap())).forEach((key, kind) -> controls.put(key,
                "attachmentpanel".equals(kind) ? new AttachmentPanel(key, this) : "label".equals(kind) ? new Label(key, this) : new Control(key, this)));
        for (String className : (List<String>) layout.get("plugins")) {
            AbstractMobFormPlugin plugin = newInstance(className);
            plugin.setView(this);
            plugins.add(plugin);
        }
        EventObject e = new EventObject(this);
        raise(AbstractMobFormPlugin::initialize);
        raise(plugin -> plugin.registerListener(e));
        raise(plugin -> plugin.afterCreateNewData(e));
        raise(plugin -> plugin.afterBindData(e));
        bound = true;
    }

    private void addControl(IDataEntityProperty property) {
        String key = property.getName();
        if (property instanceof EntryType) {
            controls.put(key, new EntryGrid(key, this));
            ((EntryType) property).getProperties().values().forEach(this::addControl);
            return;
        }
        String kind = ((FieldProp) property).getKind();
        controls.put(key, "basedata:bos_org".equals(kind) ? new OrgEdit(key, this)
                : kind.contains("basedata:") ? new BasedataEdit(key, this)
                : "date".equals(kind) ? new DateEdit(key, this) : new Control(key, this));
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void raise(Consumer<AbstractMobFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    /**
     * These notifications are only appended to the notifications list with a kind prefix, unlike
     * the platform, which shows them to the user.
     */
    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForm = new FormView(parameter, this);
    }

    /**
     * In this stub only the listener and the message are kept; the detail, options, confirm type,
     * button names and custom value are ignored, unlike the platform, which shows a dialog built
     * from them. The user's answer comes later through answerConfirm.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        confirm = listener;
        notifications.add("confirm: " + message);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public FormView getParentView() {
        return parent;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    /** Redraws the whole page: a page already bound is bound again. */
    @Override
    public void updateView() {
        if (bound) {
            EventObject e = new EventObject(this);
            raise(plugin -> plugin.afterBindData(e));
        }
    }

    @Override
    public void updateView(String key) {
        updatedKeys.add(key);
    }

    @Override
    public void close() {
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            ((AbstractMobFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(this));
        }
    }

    /**
     * Any requested type gets the one client proxy, so asking for a type the proxy does not
     * implement fails the cast with ClassCastException.
     */
    @Override
    public <T> T getService(Class<T> type) {
        return type.cast(proxy);
    }

    /** The user answers the confirm shown last. */
    public void answerConfirm(MessageBoxResult result) {
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(confirm.getCallBackId(), result);
        raise(plugin -> plugin.confirmCallBack(e));
    }

    /** The user invokes one of the form's operations on the form's data. */
    public OperationResult invokeOperation(String operationKey) {
        OperationResult result = new OperationResult(true, null);
        try {
            AbstractOperationServicePlugIn operation = newInstance((String) ((Map<?, ?>) layout.get("operations")).get(operationKey));
            operation.afterExecuteOperationTransaction(new AfterOperationArgs(new DynamicObject[]{model.getDataEntity()}));
        } catch (KDBizException e) {
            result = new OperationResult(false, e.getMessage());
            showErrorNotification(e.getMessage());
        }
        AfterDoOperationEventArgs args = new AfterDoOperationEventArgs(operationKey, result);
        raise(plugin -> plugin.afterDoOperation(args));
        return result;
    }

    /** The user uploads a file into an attachment panel or an attachment field, as a temporary file. */
    public void upload(String key, String name, byte[] content) {
        String url = "tempfile/download.do?configKey=redis.serverUrl&id=" + UUID.randomUUID();
        Host.FILES.put(url, content);
        DynamicObject file = Host.put("bd_attachment", "uid", UUID.randomUUID().toString(), "name", name, "url", url,
                "size", (long) content.length, "tempfile", 0, "pageid", pageId, "status", "B");
        Control control = getControl(key);
        if (control instanceof AttachmentPanel) {
            ((AttachmentPanel) control).getAttachmentData().add(new HashMap<>(file.values()));
            return;
        }
        List<Object> pks = new ArrayList<>();
        for (DynamicObject row : (DynamicObjectCollection) model.getValue(key)) {
            pks.add(row.getDynamicObject("fbasedataid").getPkValue());
        }
        pks.add(file.getPkValue());
        model.setValue(key, pks.toArray());
    }

    public boolean isVisible(String key) {
        return !hidden.contains(key);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    public FormView getShownForm() {
        return shownForm;
    }

    public boolean isClosed() {
        return closed;
    }

    public List<List<Object>> getClientActions() {
        return proxy.getActions();
    }
}
