/*
 * Runs a form screen for adding or editing one inverter entry in the list held by AppApplication.
 * initData reads the "isNew", "position" and "inverterInfo" extras and prefills the form when
 * editing. It then fetches the manufacturer list from the server and builds the manufacturer
 * picker from it. Choosing a manufacturer clears the chosen version and fetches that
 * manufacturer's versions, which the version picker lists. Saving validates the fields, then
 * appends a new InverterInfo or changes the one at position, and finishes the screen; a progress
 * HUD covers each request and is closed in every callback.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.InverterInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductVersionInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.pickview.OptionsPickerView;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 逆变器管理
 */

public class AddInverterActivity extends BaseActivity {

	private EditText et_address;
	private EditText et_inverter_num;
	private TextView tv_save;
	private ImageView iv_back;
	private TextView tv_nbq;
	private TextView tv_select_product;
	private TextView tv_select_version;
	private LinearLayout ll_select_version;
	private LinearLayout ll_select_product;
	/**
	 * Before any write, saveData and updateData point this at the application-wide list, so
	 * changes land in the list that other screens read.
	 */
	private List<InverterInfo> inverterInfos = new ArrayList<>();
	/**
	 * Chooses between appending (saveData) and editing in place (updateData); it defaults to false
	 * when the extra is missing.
	 */
	private boolean isNew = false;
	/**
	 * Index of the edited entry in the shared list, also used for the heading; it defaults to 0
	 * when the extra is missing.
	 */
	private int position;
	private KProgressHUD hud;

	@Override
	protected int getRootView() {
		return R.layout.activity_add_inverter;
	}

	@Override
	protected void initView() {
		et_address = (EditText) findViewById(R.id.et_address);
		et_inverter_num = (EditText) findViewById(R.id.et_inverter_num);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_nbq = (TextView) findViewById(R.id.tv_nbq);
		tv_select_product = (TextView) findViewById(R.id.tv_select_product);
		tv_select_version = (TextView) findViewById(R.id.tv_select_version);
		ll_select_version = (LinearLayout) findViewById(R.id.ll_select_version);
		ll_select_product = (LinearLayout) findViewById(R.id.ll_select_product);
	}

	@Override
	protected void initData() {
		isNew = getIntent().getBooleanExtra("isNew", false);
		position = getIntent().getIntExtra("position", 0);
		// The heading counts from 1, so position 2 shows "逆变器3".
		tv_nbq.setText("逆变器" + (position + 1));
		if (!isNew) {
			InverterInfo inverterInfo = (InverterInfo) getIntent().getSerializableExtra("inverterInfo");
			if (inverterInfo != null) {
				et_address.setText(inverterInfo.getInverter_address());
				et_inverter_num.setText(inverterInfo.getInverter_num());
				if (inverterInfo.getProduct() != null) {
					// product is set before getVersion runs, so an unchanged edit passes the save
					// checks without reopening either picker.
					product = inverterInfo.getProduct();
					tv_select_product.setText(inverterInfo.getProduct().manufacturers);
					getVersion(inverterInfo.getProduct().manufacturers);
				}
				if (inverterInfo.getProductVersion() != null) {
					productVersion = inverterInfo.getProductVersion();
					tv_select_version.setText(inverterInfo.getProductVersion().version);
				}
			}
		}
		// The HUD is shown before the manufacturer request; both callbacks of getProdector close
		// it.
		openWaitProgress("加载中");
		getProdector();

	}

	@Override
	protected void initListener() {
		tv_save.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_select_version.setOnClickListener(this);
		ll_select_product.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_back:
				ActivityManagerUtils.getInstance().finishActivity(this);
				break;
			case R.id.tv_save:
				String address = et_address.getText().toString().trim();
				String inverter_num = et_inverter_num.getText().toString().trim();
				// The checks run in order: manufacturer, version, capacity, then address. The
				// first one that fails shows a toast and returns, so nothing is stored and the
				// screen stays open.
				if (product == null) {
					ToastUtils.showToast("请选择生产厂家");
					return;
				}
				if (productVersion == null) {
					ToastUtils.showToast("请选择版本号");
					return;
				}
				if (TextUtils.isEmpty(inverter_num)) {
					ToastUtils.showToast("请输入容量");
					return;
				}
				if (TextUtils.isEmpty(address)) {
					ToastUtils.showToast("请输入传输地址");
					return;
				}
				if (!isNew) {
					updateData();
				} else {
					saveData();
				}
				// The screen finishes right after the shared list changes, with no server call, so
				// the caller reads the change from that list.
				ActivityManagerUtils.getInstance().finishActivity(this);
				break;
			case R.id.ll_select_product:
				KeyboardUtils.closeKeyboard(this);
				// optionsProduct is filled only in getProdector's success path, which also builds
				// pvOptions, so a non-empty list means the picker exists before ShowPickerView
				// uses it.
				if (optionsProduct == null || optionsProduct.size() == 0) {
					ToastUtils.showToast("请选择生产厂家");
					return;
				}
				ShowPickerView();
				break;
			case R.id.ll_select_version:
				KeyboardUtils.closeKeyboard(this);
				// Versions are loaded per manufacturer, so the version picker is blocked until one
				// is chosen.
				if (product == null) {
					ToastUtils.showToast("请选择生产厂家");
					return;
				}
				ShowPickerView1();
				break;
		}
	}


	/**
	 * Builds a new InverterInfo from the text fields and the picked items. If the shared list is
	 * null, nothing is stored, though the caller still finishes the screen.
	 */
	private void saveData() {
		String address = et_address.getText().toString().trim();
		String inverter_num = et_inverter_num.getText().toString().trim();
		InverterInfo inverterInfo = new InverterInfo(product, productVersion, address, inverter_num);
		inverterInfos = AppApplication.getInverterInfos();
		if (inverterInfos != null) {
			inverterInfos.add(inverterInfo);
		}
	}

	/**
	 * Changes the existing entry at position through its setters rather than replacing it, so
	 * other references to that object see the new values.
	 */
	private void updateData() {
		String address = et_address.getText().toString().trim();
		String inverter_num = et_inverter_num.getText().toString().trim();
		inverterInfos = AppApplication.getInverterInfos();
		InverterInfo inverterInfo = inverterInfos.get(position);
		inverterInfo.setInverter_address(address);
		inverterInfo.setInverter_num(inverter_num);
		inverterInfo.setProduct(product);
		inverterInfo.setProductVersion(productVersion);
	}

	/**************************************PickerView**********************************************/
	private ArrayList<ProductInfo.ProductBean.Product> optionsProduct = new ArrayList<>();
	private ArrayList<ProductVersionInfo.ProductVersionBean.ProductVersion> optionsProductVersion = new ArrayList<>();
	private OptionsPickerView pvOptions;
	private OptionsPickerView pvOptions1;
	/**
	 * Set from the intent or the manufacturer picker; while it is null, both saving and the
	 * version picker are blocked.
	 */
	private ProductInfo.ProductBean.Product product;
	/**
	 * Reset to null whenever a different manufacturer is picked, so a version from the old
	 * manufacturer can't be saved.
	 */
	private ProductVersionInfo.ProductVersionBean.ProductVersion productVersion;

	/**
	 * Posts type "1" and pagenum Integer.MAX_VALUE as text ("2147483647"). On success it replaces
	 * optionsProduct and rebuilds the picker; the HUD is closed in every branch.
	 */
	private void getProdector() {
		RequestParams params = new RequestParams("https://api.server.example/index.php/Api/Ayhyy/collector_produce_manufactor");
		params.addBodyParameter("type", "1");
		params.addBodyParameter("pagenum", Integer.MAX_VALUE + "");
		HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {

			@Override
			public void onSuccess(String result, BaseBean baseBean) {
				ProductInfo productInfo = GsonUtils.jsonToObject(result, ProductInfo.class);
				if (productInfo != null && productInfo.info != null && productInfo.info.manufactorlists != null) {
					optionsProduct.clear();
					optionsProduct.addAll(productInfo.info.manufactorlists);
					setWelProductData(optionsProduct);
					closeWaitProgress();
				} else {
					closeWaitProgress();
				}
			}

			@Override
			public void onError() {
				closeWaitProgress();
			}
		});
	}

	/**
	 * Posts the manufacturer name and, on success, replaces optionsProductVersion. No picker is
	 * built here, because ShowPickerView1 builds a fresh one from the current list each time it
	 * opens.
	 */
	private void getVersion(String manufacturers) {
		RequestParams params = new RequestParams("https://api.server.example/index.php/Api/Ayhyy/collector_version_number");
		params.addBodyParameter("manufacturers", manufacturers);
		params.addBodyParameter("pagenum", Integer.MAX_VALUE + "");
		HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {

			@Override
			public void onSuccess(String result, BaseBean baseBean) {
				ProductVersionInfo productVersionInfo = GsonUtils.jsonToObject(result, ProductVersionInfo.class);
				if (productVersionInfo != null && productVersionInfo.info != null && productVersionInfo.info.versnum != null) {
					optionsProductVersion.clear();
					optionsProductVersion.addAll(productVersionInfo.info.versnum);
					closeWaitProgress();
				} else {
					closeWaitProgress();
				}
			}

			@Override
			public void onError() {
				closeWaitProgress();
			}
		});
	}

	/**
	 * Builds the manufacturer picker over the given list. Its selection callback clears the old
	 * version and starts a new version request under the HUD.
	 */
	private void setWelProductData(final ArrayList<ProductInfo.ProductBean.Product> optionsProduct) {
		pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				product = optionsProduct.get(options1);
				tv_select_product.setText(product.manufacturers);
				openWaitProgress("加载中");
				productVersion = null;
				optionsProductVersion.clear();
				tv_select_version.setText("请选择版本号");
				// The version list is emptied here and filled by this request's reply, so a failed
				// or empty reply leaves no versions of the previous manufacturer.
				getVersion(product.manufacturers);
			}
		})

				.setTitleText("厂家名")
				//标题文字
				.setDividerColor(Color.BLACK)
				//设置分割线的颜色
				.setTextColorCenter(Color.BLACK)
				//设置选中项的颜色
				.setContentTextSize(20)
				.setOutSideCancelable(true)
				.build();

		pvOptions.setPicker(optionsProduct);
		//一级选择器
		if (product != null) {
			// indexOf matches by equals and gives -1 when no equal entry is in the list.
			int i = optionsProduct.indexOf(product);
			pvOptions.setSelectOptions(i);
		}
	}

	private void ShowPickerView() {
		pvOptions.show();
	}

	/**
	 * Rebuilt on every open, so it always shows the latest reply of getVersion.
	 */
	private void ShowPickerView1() {

		pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				productVersion = optionsProductVersion.get(options1);
				tv_select_version.setText(productVersion.version);
			}
		})
				.setTitleText("版本号")
				//标题文字
				.setDividerColor(Color.BLACK)
				//设置分割线的颜色
				.setTextColorCenter(Color.BLACK)
				//设置选中项的颜色
				.setContentTextSize(20)
				.setOutSideCancelable(true)
				.build();

		pvOptions1.setPicker(optionsProductVersion);
		//一级选择器
		if (product != null) {
			// After a manufacturer change productVersion is null, so indexOf looks for a null
			// entry and usually gives -1.
			int i = optionsProductVersion.indexOf(productVersion);
			pvOptions1.setSelectOptions(i);
		}
		pvOptions1.show();
	}

	/*
     * 加载动画
     */
	public void openWaitProgress(String content) {

		// The HUD can't be cancelled by the user, so it stays until closeWaitProgress runs. Each
		// call stores a new instance in hud, replacing the reference to the old one.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.5f)
				.setLabel(content)
				.setCancellable(false);
		hud.show();
	}

	/*
     * 关闭动画
     */
	public void closeWaitProgress() {
		// Dismisses only the HUD most recently stored in hud.
		hud.dismiss();
	}

}
