/*
 * Drives the mobile edit page of a collection task bill that has a feedback grid (entryentity) and
 * a players grid (userentry). Creation sets the overdue-day count, and buttons expand or collapse
 * a section, delete rows after a confirm, or open floating popups for new player and feedback
 * rows. Deleting is split over two calls: confirmDelEntryRow caches the row index under the page
 * id and shows a confirm whose callback id is the entry key. confirmCallBack then reads the index
 * back and deletes the row on Yes. After save or submit, attachments are stored against the PC
 * bill id kept in the page cache under "pcId".
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dcm.common.util.DateUtils;
import kd.fi.dcm.common.util.EmptyUtils;
import kd.scmc.msmob.business.helper.AttachedFileHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBizBillInfoTplPlugin;
import kd.scmc.msmob.pojo.PropertyNode;

public class CollectionTaskEditPlugin extends MobBizBillInfoTplPlugin implements ICollectionTaskBillPagePlugin,
		IMobBillEditable {
	private static final String USER_DELETE_OP = "userdeleteop";
	private static final String ENTRY_DELETE_OP = "entrydeleteop";
	private static final String NEW_FEED_BACK_BTN = "newfeedbackbtn";
	private static final String NEW_FEED_BACK_VECTOR = "newfeedbackvector";
	private static final String DOWN = "down";
	private static final String UP = "up";
	private static final String DOWN_FLEX = "downflex";
	private static final String USER_ENTRY_EDIT_OP = "userentryeditop";
	private static final String ENTRY_ENTITY = "entryentity";
	private static final String ATTACHMENT_PANEL_AP = "attachmentpanelap";
	private static final String USER_ENTRY = "userentry";
	private static final String NEW_USER_VECTOR = "newuservector";
	private static final String NEW_USERBTN = "newuserbtn";
	private static final String NEW_OPEN = "newOpen";
	private static final String MOBDCM_PLAYERS_ENTRYEDIT = "mobdcm_players_entryedit";
	private static final String MOBDCM_FEEDBACK_ENTRYEDIT = "mobdcm_feedback_entryedit";

	/**
	 * Every key handled in click must appear in this list, because registerListener only listens
	 * to the keys given here.
	 */
	private String[] buttons = {
			UP, DOWN, NEW_FEED_BACK_VECTOR, NEW_FEED_BACK_BTN, ENTRY_DELETE_OP, USER_DELETE_OP, USER_ENTRY_EDIT_OP, NEW_USERBTN, NEW_USER_VECTOR };


	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// Every loaded record is visited, but each one writes the same header field "overdueday",
		// so the last record with an earlistdate decides the value. Records with an empty
		// earlistdate leave it untouched.
		for (int i = 0; i < curData.length; i++) {
			Date earlistDate = (Date) curData[i].get("earlistdate");

			if (EmptyUtils.isNotEmpty(earlistDate)) {
				int overDueDay = DateUtils.getDiffDays(earlistDate, new Date());
				this.getView().getModel().setValue("overdueday", overDueDay);
			}
		}
	}

	public String getEntryFormKey() {
		String entryKey = getEntryEntity();
		return getEntryEditFormKey(entryKey);
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		IFormView view = getView();
		// The page opens collapsed, with UP and DOWN_FLEX hidden and DOWN shown. downOp and upOp
		// swap these two states.
		view.setVisible(Boolean.FALSE, UP, DOWN_FLEX);
		view.setVisible(Boolean.TRUE, DOWN);
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(this.buttons);
	}

	/**
	 * 单据体标识
	 */
	public String getEntryEntity() {
		return ENTRY_ENTITY;
	}

	@Override
	public void click(EventObject e) {
		super.click(e);
		IFormView view = this.getView();
		Control source = (Control) e.getSource();
		String opKey = source.getKey();
		switch (opKey) {
		case DOWN:
			downOp(view);
			break;
		case UP:
			upOp(view);
			break;
		case ENTRY_DELETE_OP:
			confirmDelEntryRow(ENTRY_ENTITY);
			break;
		case USER_DELETE_OP:
			confirmDelEntryRow(USER_ENTRY);
			break;
		case NEW_USER_VECTOR:
		case NEW_USERBTN:
			// The icon and the button both open the same player popup, on a freshly created
			// userentry row.
			openNewUserEntry(USER_ENTRY, NEW_OPEN, MOBDCM_PLAYERS_ENTRYEDIT);
			break;
		case NEW_FEED_BACK_VECTOR:
		case NEW_FEED_BACK_BTN:
			openNewFeedBackEntry(ENTRY_ENTITY, NEW_OPEN, MOBDCM_FEEDBACK_ENTRYEDIT);
			break;
		case USER_ENTRY_EDIT_OP:
			// An existing player row is opened through createShowParameter with true, and its
			// close callback id is "callback".
			openEntryEditPage(MOBDCM_PLAYERS_ENTRYEDIT);
			break;
		default:
			break;
		}
	}

	private void openEntryEditPage(String entryKey) {
		MobileFormShowParameter formShowParameter = this.createShowParameter(entryKey, true);
		CloseCallBack callBack = new CloseCallBack(this, "callback");
		formShowParameter.setCloseCallBack(callBack);
		this.goUrl(formShowParameter, false);
	}

	private void confirmDelEntryRow(String entryKey) {
		String msg = ResManager.loadKDString(" 确定要删除吗？", "CollectionTaskEditPlugin_0", "fi-dcm-mobile");
		int index = this.getModel().getEntryCurrentRowIndex(entryKey);
		IPageCache pageCache = this.getPageCache();
		String pageId = this.getView().getPageId();
		// The row index is kept in the page cache under this page's id, and confirmCallBack reads
		// it from there. A second confirm on the same page overwrites the first index.
		pageCache.put(pageId, String.valueOf(index));
		// The entry key is passed as the callback id, which is how confirmCallBack knows which
		// grid to delete from.
		this.getView().showConfirm(msg, null, MessageBoxOptions.OKCancel, ConfirmTypes.Default,
				new ConfirmCallBackListener(entryKey), null, String.valueOf(index));
	}

	/**
	 * 回调方法
	 * 
	 * @param e
	 */
	public void confirmCallBack(MessageBoxClosedEvent e) {
		String callBackId = e.getCallBackId();
		MessageBoxResult result = e.getResult();
		IPageCache pageCache = getPageCache();
		String pageId = this.getView().getPageId();
		String customValue = pageCache.get(pageId);
		switch (callBackId) {

		case ENTRY_ENTITY:
			this.delEntryRow(result, customValue, ENTRY_ENTITY);
			break;
		case USER_ENTRY:
			this.delEntryRow(result, customValue, USER_ENTRY);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除单据体
	 * 
	 * @param result
	 * @param customValue
	 * @param entryKey
	 */
	private void delEntryRow(MessageBoxResult result, String customValue, String entryKey) {
		// Only a Yes result deletes, and any other result leaves the row in place.
		if (MessageBoxResult.Yes.equals(result)) {
			int index = Integer.parseInt(customValue);
			this.getModel().deleteEntryRow(entryKey, index);
		}
	}

	/**
	 * 向下切换
	 * 
	 * @param view
	 */
	private void downOp(IFormView view) {
		view.setVisible(Boolean.FALSE, DOWN);
		view.setVisible(Boolean.TRUE, UP, DOWN_FLEX);
	}

	/**
	 * 向上切换
	 * 
	 * @param view
	 */
	private void upOp(IFormView view) {
		view.setVisible(Boolean.FALSE, UP, DOWN_FLEX);
		view.setVisible(Boolean.TRUE, DOWN);
	}

	/**
	 * 返回回调
	 * 
	 * @param closedCallBackEvent
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		// Both grids are redrawn whatever the callback id is, because popups such as the players
		// editor create and delete rows in this bill's model.
		this.getView().updateView(ENTRY_ENTITY);
		this.getView().updateView(USER_ENTRY);
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		OperationResult operationResult = args.getOperationResult();
		String operateKey = args.getOperateKey();
		switch (operateKey) {
		case "saveop":
			// Only a successful save does anything, and a failed save is left to the base class.
			this.afterSave(operationResult);
			break;
		case "submitop":
			if (operationResult.isSuccess()) {
				// 获取PC端单据id
				IPageCache pageCache = this.getPageCache();
				String pcId = pageCache.get("pcId");
				this.afterSubmit(pcId);
			} else {
				// A failed submit reloads just billno from the PC bill.
				refreshMainFields("billno");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存成功之后
	 * 
	 * @param operationResult
	 */
	private void afterSave(OperationResult operationResult) {
		if (operationResult.isSuccess()) {
			IPageCache pageCache = this.getPageCache();
			String pcId = pageCache.get("pcId");
			// Attachments are written to the PC entity under pcId, and the stored list is then
			// read back and bound to the panel if the panel exists.
			AttachmentPanel attachmentPanel = this.getControl(ATTACHMENT_PANEL_AP);
			AttachedFileHelper.saveAttacheFile(attachmentPanel, this.getPcEntityKey(), pcId);
			// 返回附件数据集合，并刷新页面附件面板。
			List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(this.getPcEntityKey(), pcId,
					"attachmentpanel", true);
			if (attachmentPanel != null) {
				attachmentPanel.bindData(attachments);
			}
		}
	}

	/**
	 * 刷新单据的字段的视图
	 * 
	 * @param fieldKeys
	 *            为null,不刷新；为length==0,refresh是所有映射的字段；
	 */
	private void refreshMainFields(String... fieldKeys) {
		// A null array does nothing, an empty array refreshes every mapped field, and otherwise
		// only the listed keys are refreshed. For example, refreshMainFields("billno") refreshes
		// billno only if it has a mapping.
		if (fieldKeys == null) {
			return;
		}

		IDataModel model = this.getModel();
		IFormView view = this.getView();
		String pcEntityKey = this.getPcEntityKey();
		Long billId = this.getBillId();
		// 找到数据重新加载
		DynamicObject pcBillDy = null;
		// When not pushed, the single loaded record is reused if there is exactly one, and
		// otherwise the bill is loaded by billId. When pushed, it is loaded only if the id exists,
		// and nothing is refreshed if it does not.
		if (!isPush()) {
			pcBillDy = (this.curData != null && this.curData.length == 1) ? this.curData[0]
					: this.getPcEntityById(billId.toString());
		} else {
			boolean exists = QueryServiceHelper.exists(pcEntityKey, billId);
			if (exists) {
				pcBillDy = this.getPcEntityById(billId.toString());
			}
		}
		if (pcBillDy != null) {
			Map<String, PropertyNode> fieldMapping = this.getFieldMapping();
			if (fieldKeys.length == 0) {
				model.beginInit();
				for (Map.Entry<String, PropertyNode> entry : fieldMapping.entrySet()) {
					String mobFieldKey = entry.getKey();
					PropertyNode pcField = entry.getValue();
					setMainEntityTypeValue(model, pcBillDy, mobFieldKey, pcField);
					view.updateView(mobFieldKey);
				}
				model.endInit();
			} else {
				model.beginInit();
				for (String mobFieldKey : fieldKeys) {
					// Blank keys are skipped, and keys with no mapping are skipped as well.
					if (StringUtils.isEmpty(mobFieldKey)) {
						continue;
					}
					PropertyNode pcField = fieldMapping.get(mobFieldKey);
					if (pcField != null) {
						setMainEntityTypeValue(model, pcBillDy, mobFieldKey, pcField);
						view.updateView(mobFieldKey);
					}
				}
				model.endInit();
			}
		}

	}

	/**
	 * 给主实体字段赋值
	 * 
	 * @param model
	 * @param pcbillData
	 * @param mobFieldKey
	 * @param pcField
	 */
	private void setMainEntityTypeValue(IDataModel model, DynamicObject pcbillData, String mobFieldKey,
			PropertyNode pcField) {
		// The node's ancestors are climbed until a main-entity parent is found, and the value is
		// then copied using the field key of the node reached. For example, a field whose parent X
		// is neither an entry nor the main entity recurses with X, so if X's parent is the main
		// entity, X's field key is read. An entry or sub-entry parent, or no parent, stops without
		// writing.
		if (pcField == null) {
			return;
		}
		// 父节点不存在，直接返回
		PropertyNode parentNode = pcField.getParentNode();
		if (parentNode == null) {
			return;
		}
		// 父节点是主实体，开始赋值
		if (parentNode.getType() instanceof MainEntityType) {
			model.setValue(mobFieldKey, pcbillData.get(pcField.getFieldKey()));
			return;
		}

		// 父节点是单分录、非主实体，不能赋值：无法将其他对象转化为单据体；
		if (parentNode.getType() instanceof SubEntryType || parentNode.getType() instanceof EntryType) {
			return;
		}

		// 其他节点，递归查找上级。进入上面的逻辑判断和处理
		this.setMainEntityTypeValue(model, pcbillData, mobFieldKey, pcField.getParentNode());
	}

	public void afterSubmit(String pcId) {
		AttachmentPanel attachmentPanel = this.getControl(ATTACHMENT_PANEL_AP);
		// Attachments are saved before the notification and navigation, so they are stored under
		// pcId even if the page is then left.
		AttachedFileHelper.saveAttacheFile(attachmentPanel, this.getPcEntityKey(), pcId);
		String successMsg = ResManager.loadKDString("提交成功", "CollectionTaskEditPlugin_2", "scmc-msmob-form");
		this.getView().showSuccessNotification(successMsg);
		Boolean isModify = this.checkModifyPermission();
		// With modify permission the page moves to the bill's view form. Otherwise it stays, sets
		// billStatus to "B" and redraws.
		if (Boolean.TRUE.equals(isModify)) {
			MobileFormShowParameter formShowParameter = this.createShowParameter(this.getBillViewFormKey(), false);
			this.goUrl(formShowParameter, true);
		} else {
			this.getModel().setValue("billStatus", "B");
			this.getView().updateView();
		}
	}

	/**
	 * 新增责任人
	 * 
	 * @param entryEntity
	 * @param actionId
	 * @param pagekey
	 */
	private void openNewUserEntry(String entryEntity, String actionId, String pagekey) {
		// The row is created first so its index can be passed as "row". The players popup reads
		// that index, and isNew makes it show cancel, which deletes this row again. For example,
		// with two existing rows the new index is 2 and the popup gets row=2.
		int rowIndex = this.getModel().createNewEntryRow(entryEntity);
		MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
		formShowParameter.setCloseCallBack(new CloseCallBack(this, actionId));
		formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
		formShowParameter.setFormId(pagekey);
		String pcId = this.getPageCache().get("pcId");
		formShowParameter.setCustomParam("pcId", pcId);
		formShowParameter.setCustomParam("row", rowIndex);
		formShowParameter.setCustomParam("isNew",true);
		this.getView().showForm(formShowParameter);
	}

	/**
	 * 新增跟踪记录
	 * 
	 * @param entryEntity
	 * @param actionId
	 * @param pagekey
	 */
	private void openNewFeedBackEntry(String entryEntity, String actionId, String pagekey) {
		int rowIndex = this.getModel().createNewEntryRow(entryEntity);
		Date date = (Date)this.getModel().getValue("e_backdate", rowIndex);
		DynamicObject currentUser = (DynamicObject)this.getModel().getValue("e_backuser", rowIndex);
		// Only empty defaults are filled in, so values the new row already has are kept.
		if (date == null) {
			this.getModel().setValue("e_backdate", new Date(), rowIndex);
		}
		if (currentUser == null) {
			RequestContext requestContext = RequestContext.get();
			// The request user id is parsed as a long, and a non-numeric id would throw here.
			this.getModel().setValue("e_backuser", Long.parseLong(requestContext.getUserId()), rowIndex);
		}
		MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
		// The popup parameters are the same as in openNewUserEntry, so the feedback editor gets
		// pcId, row and isNew in the same way.
		formShowParameter.setCloseCallBack(new CloseCallBack(this, actionId));
		formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
		formShowParameter.setFormId(pagekey);
		String pcId = this.getPageCache().get("pcId");
		formShowParameter.setCustomParam("pcId", pcId);
		formShowParameter.setCustomParam("row", rowIndex);
		formShowParameter.setCustomParam("isNew",true);
		this.getView().showForm(formShowParameter);
	}

}
