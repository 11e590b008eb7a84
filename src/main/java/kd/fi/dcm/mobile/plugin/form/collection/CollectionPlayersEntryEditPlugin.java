/*
 * Edits one row of the parent bill's "userentry" grid in a popup form. On creation it works out
 * the parent row index, copies e_user, e_position, e_phone and e_email from that row into this
 * form, and caches the index under "row" in the page cache. Later edits to those four fields go
 * back through setParentValue. When the form is opened with isNew, cancel deletes the parent row
 * that was made for it, and complete-and-new adds another parent row and reloads the form from it.
 * Both buttons rely on the cached "row" value.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.dcm.mobile.common.StyleHelper;
import kd.scmc.msmob.business.helper.BaseDataFieldBizHelper;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;

public class CollectionPlayersEntryEditPlugin extends EntryEditTplPlugin{
	
	/**
	 * 日志
	 */
	private static final Log LOG = LogFactory.getLog(CollectionPlayersEntryEditPlugin.class);

	@Override
	public void afterCreateNewData(EventObject e) {
		// The index must be resolved first, because setModelFieldKeys both caches it and reads the
		// parent values at that same row.
		int entryEntityIndex = this.getEntryEntityIndex();
		this.setModelFieldKeys(entryEntityIndex);
		IFormView view = this.getView();
		// Label texts are filled after the field copy, so they show the unit values just loaded
		// from the parent row.
		LabelAndToolUtils.selBasedataEditLabelValue(view, "unit", "unitlabel");
		LabelAndToolUtils.selBasedataEditLabelValue(view, "unit2nd", "unit2ndlabel");

		this.setBtnVisible();
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Only these two buttons get listeners here, and the base template registers the rest.
		this.addClickListeners("completeandnew", "cancel");
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control control = (Control) evt.getSource();
		String name = control.getKey();
		
		switch (name) {
			
		case "completeandnew":
			//获取模型对象（原始单据）
			this.getModel().beginInit();
			int entryIndex = this.getParentModel().createNewEntryRow("userentry");
			this.setModelFieldKeys(entryIndex);
			this.getView().updateView();
			this.getModel().endInit();
			break;
			
		case "cancel":
			// "row" was written by setModelFieldKeys during afterCreateNewData or
			// complete-and-new, so it names the parent row this popup is showing. If it were
			// absent, parseInt would throw.
			int index = Integer.parseInt(this.getPageCache().get("row"));
			this.getModel().beginInit();
			this.getParentModel().deleteEntryRow("userentry", index);
			this.getModel().endInit();
			this.getView().close();
			break;
		}
		
	}

	public String getEntryEntity() {
		return "userentry";
	}

	private static final String[] MODEL_FIELD_KEYS = new String[] { "e_user", "e_position", "e_phone", "e_email" };

	public List<String> getFieldKeys() {
		return Arrays.asList(MODEL_FIELD_KEYS);
	}
	
	/**
	 * Both buttons start hidden, and only a popup opened with isNew shows them while hiding goupop
	 * and godownuo.
	 */
	private void setBtnVisible() {
		this.getView().setVisible(Boolean.FALSE, "cancel");
		this.getView().setVisible(Boolean.FALSE, "completeandnew");

		Boolean  isNew = (Boolean) this.getView().getFormShowParameter().getCustomParam("isNew");
		// A missing isNew parameter reads as null and is treated the same as false.
		if (isNew != null && isNew) {
			this.getView().setVisible(Boolean.FALSE, "goupop");
			this.getView().setVisible(Boolean.FALSE, "godownuo");
			this.getView().setVisible(Boolean.TRUE, "cancel");
			this.getView().setVisible(Boolean.TRUE, "completeandnew");

			Control compeleteAndNew = this.getView().getControl("completeandnew");
			StyleHelper.controlSetFrontAndBackColor(compeleteAndNew, StyleHelper.COLOR_BLACK, StyleHelper.COLOR_WHITE);
		}
	}
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		ChangeData[] changeDatas = e.getChangeSet();
		// Only the first change entry is read, so the value comes from that single changed row.
		Object newValue = changeDatas[0].getNewValue();
		String propertyName = e.getProperty().getName();
		switch (propertyName) {
			case "e_user":
			case "e_position":
			case "e_phone":
			case "e_email":
				// The four copied fields are handed to the inherited setParentValue, and any other
				// property is left to the base class only.
				this.setParentValue(propertyName, newValue);
				break;
			default:
				break;
		}
	}

	/**
	 * The result defaults to the parent model's current userentry row, and a "row" custom
	 * parameter overrides it. For example, "row" = 4 yields 4 whatever row is current.
	 */
	private int getEntryEntityIndex() {
		//获取原始单据中当前分录行的index
		int index = this.getView().getParentView().getModel().getEntryCurrentRowIndex(this.getEntryEntity());
		//获取传递过来的参数
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		//取出index值
		Object row = formShowParameter.getCustomParam("row");
		if(row != null) {
			index = Integer.parseInt(row.toString());
		}
		return index;
	}

	/**
	 * 设置值
	 *
	 * @param entryEntityIndex
	 */
	private void setModelFieldKeys(int entryEntityIndex) {
		//当前弹窗对象
		IDataModel model = this.getModel();
		// The index is cached here so that cancel can later delete exactly this parent row.
		this.getPageCache().put("row", String.valueOf(entryEntityIndex));
		//原始单据对象
		IDataModel parentModel = this.getView().getParentView().getModel();
		List<String> fieldKeys = this.getFieldKeys();
		for(String fieldKey : fieldKeys) {
			//原始单据分录字段值
			Object fieldValue = parentModel.getValue(fieldKey, entryEntityIndex);
			//给弹窗赋值
			this.setMobFieldValue(model, parentModel, fieldKey, fieldValue);
		}
	}
	
	/**
	 * Multi-select basedata values are turned into an id array by the helper before being set, and
	 * every other value is set unchanged. The beginInit/endInit pair puts each write in init mode
	 * instead of making it an ordinary edit.
	 */
	private void setMobFieldValue(IDataModel model, IDataModel parentModel, String fieldKey, Object fieldValue) {
		model.beginInit();
		IDataEntityProperty property = parentModel.getProperty(fieldKey);
		if (property instanceof MulBasedataProp) {
			Object[] multiBaseDataIdArr = BaseDataFieldBizHelper.getMultiBaseDataIdArr(fieldValue);
			model.setValue(fieldKey, multiBaseDataIdArr);
		}else {
			model.setValue(fieldKey, fieldValue);
		}
		model.endInit();
	}

}
