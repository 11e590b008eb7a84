/*
 * Host stand-in: an open form as its plug-ins see it. kd.bos.standin.FormView implements it.
 */
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/**
 * Declares view operations only; what showForm, close or updateView do rests with the implementing
 * class.
 */
public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showForm(FormShowParameter parameter);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    String getPageId();

    void updateView();

    void updateView(String key);

    void close();

    <T> T getService(Class<T> type);
}
