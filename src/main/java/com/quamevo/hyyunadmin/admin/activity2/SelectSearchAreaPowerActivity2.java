/*
 * Lets the user drill down a five-level region hierarchy, one level per activity instance, to set
 * the region filter kept in AppApplication's static sheng, shi, qu, zhen and xiang id and name
 * fields. Each instance reads level and region_id from its intent and fetches the child regions of
 * region_id from the server. A pick then either starts a new instance one level deeper or posts
 * "update_power_list" on EventBus and finishes. Level "0" first asks the server for a default
 * region, which fills the stored ancestors and sets the starting level. Region ids are kept with
 * the level added to the server value, and getData removes that shift before each request.
 */
package com.quamevo.hyyunadmin.admin.activity2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.CityListNewAadpter;
import com.quamevo.hyyunadmin.admin.beans.AreaAllInfoBean;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.SelectTypeInfoData;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectSearchAreaPowerActivity2 extends BaseActivity {

	private CityListNewAadpter cityListNewAadpter;
	/**
	 * Rows shown by the adapter. getData refills this same list object in place, and each row's
	 * region_id already has the current level added to it.
	 */
	public List<AreaAllInfoBean.InfoBean.RegionListBean> areaList = new ArrayList<>();
	private ListView lv_country_list;
	private TextView tv_title_name;
	private TextView tv_cz;
	private TextView tv_qd;
	private TextView tv_select_area;
	/**
	 * Level of the list shown, held as a string "0" to "5". It is compared with string literals
	 * and parsed as an int for arithmetic; on the level "0" entry setSearchAreaInfo replaces it
	 * with the default region's level.
	 */
	private String level;
	/**
	 * Id of the parent region whose children are listed, in the shifted form its own level gave it
	 * (server id plus level minus one). It is null on the level "0" entry.
	 */
	private String region_id;

	/**
	 * Set by openWaitProgress and dismissed by closeWaitProgress, so a close must follow an open.
	 */
	private KProgressHUD hud;

	@Override
	protected int getRootView() {
		return R.layout.activity_select_search_area_power;
	}

	@Override
	public void initView() {

		lv_country_list = (ListView) findViewById(R.id.lv_country_list);
		tv_title_name = (TextView) findViewById(R.id.tv_name);
		tv_cz = (TextView) findViewById(R.id.tv_cz);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_select_area = (TextView) findViewById(R.id.tv_select_area);

	}

	@Override
	public void initData() {
		tv_title_name.setText("选择地区");
		cityListNewAadpter = new CityListNewAadpter(this, areaList);
		lv_country_list.setAdapter(cityListNewAadpter);
		// Level and region_id have to be read before getData runs, because getData builds its
		// request from them.
		level = getIntent().getStringExtra("level");
		region_id = getIntent().getStringExtra("region_id");

		// Level 0 has no parent to list children under, so the default region returned by the
		// server decides where the list starts.
		if ("0".equals(level)) {//刚进入或者重置
			getTypeData();
		} else {
			// Builds a breadcrumb from the stored ancestors down to this level, adding the current
			// level's name only once one is stored. For example, at level 3 with province A and
			// city B stored and no district, it shows "A-B".
			String show_name = "";
			if ("5".equals(level)) {
				show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + "-" + AppApplication.qu_name + "-" +
						AppApplication.zhen_name + (TextUtils.isEmpty(AppApplication.xiang_name) ? "" : "-" + AppApplication.xiang_name);
			} else if ("4".equals(level)) {
				show_name = AppApplication.sheng_name + "-" + AppApplication.shi_name + "-" +
						AppApplication.qu_name + (TextUtils.isEmpty(AppApplication.zhen_name) ? "" : "-" + AppApplication.zhen_name);
			} else if ("3".equals(level)) {
				show_name = AppApplication.sheng_name + "-" +
						AppApplication.shi_name + (TextUtils.isEmpty(AppApplication.qu_name) ? "" : "-" + AppApplication.qu_name);
			} else if ("2".equals(level)) {
				show_name = AppApplication.sheng_name +
						(TextUtils.isEmpty(AppApplication.shi_name) ? "" : "-" + AppApplication.shi_name);
			} else if ("1".equals(level)) {
				show_name = TextUtils.isEmpty(AppApplication.sheng_name) ? "请选择地区" : AppApplication.sheng_name;
				// This text is always replaced just below, because at level 1 show_name is either
				// the province name or the prompt, so it is never empty.
				tv_select_area.setText(AppApplication.sheng_name);
			}
			if (!TextUtils.isEmpty(show_name)) {
				tv_select_area.setText(show_name);
			}
			getData();
			// tv_qd steps back up one level. It is hidden at default_level, so the user cannot
			// step above the level the default region set.
			if (AppApplication.default_level.equals(level)) {
				tv_qd.setVisibility(View.GONE);
			} else {
				tv_qd.setVisibility(View.VISIBLE);
			}
		}
	}

	//设置默认区域信息
	private void setSearchAreaInfo(SelectTypeInfoData.InfoBean.RegionBean region) {
		// Takes the default region's level as the list to show, records it as default_level and
		// hides tv_qd because this is that level. The branches store every ancestor id with its
		// level offset and list the children of the direct parent. For example, a level 4 default
		// whose l3 server id is 200 sets region_id to 203, and getData sends 203 - 4 + 1 = 200.
		level = region.level;
		AppApplication.default_level = level;
		tv_qd.setVisibility(View.GONE);
		if ("5".equals(level)) {//乡镇
			// Every stored ancestor id carries the offset of its own level, as a pick in that level's
			// list would. The parent id is the level-4 one.
			region_id = (Integer.parseInt(region.l4.region_id) + 4) + "";
			AppApplication.zhen_name = region.l4.region_name;
			AppApplication.zhen_id = (Integer.parseInt(region.l4.region_id) + 4) + "";
			AppApplication.qu_name = region.l3.region_name;
			AppApplication.qu_id = (Integer.parseInt(region.l3.region_id) + 3) + "";
			AppApplication.shi_name = region.l2.region_name;
			AppApplication.shi_id = (Integer.parseInt(region.l2.region_id) + 2) + "";
			AppApplication.sheng_name = region.l1.region_name;
			AppApplication.sheng_id = (Integer.parseInt(region.l1.region_id) + 1) + "";
		} else if ("4".equals(level)) {//镇
			region_id = (Integer.parseInt(region.l3.region_id) + 3) + "";
			AppApplication.qu_name = region.l3.region_name;
			AppApplication.qu_id = (Integer.parseInt(region.l3.region_id) + 3) + "";
			AppApplication.shi_name = region.l2.region_name;
			AppApplication.shi_id = (Integer.parseInt(region.l2.region_id) + 2) + "";
			AppApplication.sheng_name = region.l1.region_name;
			AppApplication.sheng_id = (Integer.parseInt(region.l1.region_id) + 1) + "";
		} else if ("3".equals(level)) {//区域
			region_id = (Integer.parseInt(region.l2.region_id) + 2) + "";
			AppApplication.shi_name = region.l2.region_name;
			AppApplication.shi_id = (Integer.parseInt(region.l2.region_id) + 2) + "";
			AppApplication.sheng_name = region.l1.region_name;
			AppApplication.sheng_id = (Integer.parseInt(region.l1.region_id) + 1) + "";
		} else if ("2".equals(level)) {//市
			region_id = (Integer.parseInt(region.l1.region_id) + 1) + "";
			AppApplication.sheng_name = region.l1.region_name;
			AppApplication.sheng_id = (Integer.parseInt(region.l1.region_id) + 1) + "";
		}
		// A level "1" region, or any level not listed, leaves region_id as it was, so on the level
		// 0 entry it stays null and no parent id is sent.
		getData();
	}

	@Override
	public void initListener() {
		findViewById(R.id.iv_home_geren).setOnClickListener(this);

		tv_cz.setOnClickListener(this);
		tv_qd.setOnClickListener(this);

		// Every pick path finishes this instance, after starting the next level's instance where
		// there is one.
		lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mRegion_id = areaList.get(position).region_id;
				String mRegion_name = areaList.get(position).region_name;
				// Real regions come out of getData positive, while the 全部 row becomes -10 plus the
				// level, for example -7 at level 3. So a non-positive id means the whole region at
				// this level was picked.
				if (TextUtils.isEmpty(mRegion_id) || Integer.parseInt(mRegion_id) > 0) {
					// A different region than the one stored drops the deeper picks made under it.
					if ("1".equals(level)) {
						if (!TextUtils.equals(mRegion_id, AppApplication.sheng_id)) {
							AppApplication.shi_id = AppApplication.qu_id = AppApplication.zhen_id = AppApplication.xiang_id = "";
							AppApplication.shi_name = AppApplication.qu_name = AppApplication.zhen_name = AppApplication.xiang_name = "";
						}
						AppApplication.sheng_id = mRegion_id;
						AppApplication.sheng_name = mRegion_name;

					} else if ("2".equals(level)) {
						if (!TextUtils.equals(mRegion_id, AppApplication.shi_id)) {
							AppApplication.qu_id = AppApplication.zhen_id = AppApplication.xiang_id = "";
							AppApplication.qu_name = AppApplication.zhen_name = AppApplication.xiang_name = "";
						}
						AppApplication.shi_id = mRegion_id;
						AppApplication.shi_name = mRegion_name;
					} else if ("3".equals(level)) {
						if (!TextUtils.equals(mRegion_id, AppApplication.qu_id)) {
							AppApplication.zhen_id = AppApplication.xiang_id = "";
							AppApplication.zhen_name = AppApplication.xiang_name = "";
						}
						AppApplication.qu_id = mRegion_id;
						AppApplication.qu_name = mRegion_name;
					} else if ("4".equals(level)) {
						if (!TextUtils.equals(mRegion_id, AppApplication.zhen_id)) {
							AppApplication.xiang_id = AppApplication.xiang_name = "";
						}
						AppApplication.zhen_id = mRegion_id;
						AppApplication.zhen_name = mRegion_name;
					} else if ("5".equals(level)) {
						AppApplication.xiang_id = mRegion_id;
						AppApplication.xiang_name = mRegion_name;
					}
					// Below level 5 the next level opens with the picked id as its parent. That id
					// already carries this level's offset, which the next instance's getData
					// removes. Level 5 has no deeper list, so the filter is applied through the
					// update event.
					if (Integer.parseInt(level) < 5) {
						Intent in = new Intent(mActivity, SelectSearchAreaPowerActivity2.class);
						in.putExtra("level", Integer.parseInt(level) + 1 + "");
						in.putExtra("region_id", mRegion_id);
						startActivity(in);
					} else {
						EventBus.getDefault().post("update_power_list");
					}
					finish();
				} else {
					// The 全部 row stores its non-positive id at this level and clears all deeper
					// levels. It then applies the filter at once without opening a deeper list.
					if ("1".equals(level)) {
						AppApplication.sheng_id = mRegion_id;
						AppApplication.sheng_name = mRegion_name;
						AppApplication.shi_id = "";
						AppApplication.shi_name = "";
						AppApplication.qu_id = "";
						AppApplication.qu_name = "";
						AppApplication.zhen_id = "";
						AppApplication.zhen_name = "";
						AppApplication.xiang_id = "";
						AppApplication.xiang_name = "";
					} else if ("2".equals(level)) {
						AppApplication.shi_id = mRegion_id;
						AppApplication.shi_name = mRegion_name;
						AppApplication.qu_id = "";
						AppApplication.qu_name = "";
						AppApplication.zhen_id = "";
						AppApplication.zhen_name = "";
						AppApplication.xiang_id = "";
						AppApplication.xiang_name = "";
					} else if ("3".equals(level)) {
						AppApplication.qu_id = mRegion_id;
						AppApplication.qu_name = mRegion_name;
						AppApplication.zhen_id = "";
						AppApplication.zhen_name = "";
						AppApplication.xiang_id = "";
						AppApplication.xiang_name = "";
					} else if ("4".equals(level)) {
						AppApplication.zhen_id = mRegion_id;
						AppApplication.zhen_name = mRegion_name;
						AppApplication.xiang_id = "";
						AppApplication.xiang_name = "";
					} else if ("5".equals(level)) {
						AppApplication.xiang_id = mRegion_id;
						AppApplication.xiang_name = mRegion_name;
					}
					EventBus.getDefault().post("update_power_list");
					finish();
				}


			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_cz://重置
				// Clears the whole stored path and restarts at level 0, which fetches the default
				// region again.
				AppApplication.sheng_id = "";
				AppApplication.sheng_name = "";
				AppApplication.shi_id = "";
				AppApplication.shi_name = "";
				AppApplication.qu_id = "";
				AppApplication.qu_name = "";
				AppApplication.zhen_id = "";
				AppApplication.zhen_name = "";
				AppApplication.xiang_id = "";
				AppApplication.xiang_name = "";
				Intent in = new Intent(mActivity, SelectSearchAreaPowerActivity2.class);
				in.putExtra("level", "0");
				startActivity(in);
				finish();
				break;
			case R.id.tv_qd://确定
				// Goes back to the parent list by starting an instance one level up, with the id
				// that level's own parent carries; for example, leaving level 5 opens level 4
				// under qu_id. Level 1 needs no region_id. From level 1, templevel is "0", which
				// matches no branch, so the activity only finishes.
				String templevel = (Integer.parseInt(level) - 1) + "";
				Intent in2 = new Intent(mActivity, SelectSearchAreaPowerActivity2.class);
				in2.putExtra("level", templevel);
				if ("4".equals(templevel)) {
					in2.putExtra("region_id", AppApplication.qu_id);
					startActivity(in2);
				} else if ("3".equals(templevel)) {
					in2.putExtra("region_id", AppApplication.shi_id);
					startActivity(in2);
				} else if ("2".equals(templevel)) {
					in2.putExtra("region_id", AppApplication.sheng_id);
					startActivity(in2);
				} else if ("1".equals(templevel)) {
					startActivity(in2);
				}
				finish();
				break;
			case R.id.iv_home_geren:
				finish();
				break;
			default:

				break;
		}
	}

	//获取默认区域
	private void getTypeData() {
		// Fetches the store's default search region and closes the spinner on either outcome
		// before anything else runs. With no info in the response, the list loads with level still
		// "0"; with info but no region, nothing further loads.
		openWaitProgress("加载中");
		RequestParams params = new RequestParams("https://server.example/index.php/Api/Ayhyy/get_search_condition_new");
		params.addBodyParameter("user_store_id", AppApplication.getStoreId());
		HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
			@Override
			public void onSuccess(String result, BaseBean baseBean) {
				closeWaitProgress();
				Gson gson = new Gson();
				SelectTypeInfoData selectTypeInfoData = gson.fromJson(result, SelectTypeInfoData.class);
				if (selectTypeInfoData == null || selectTypeInfoData.info == null) {
					getData();
				} else {
					if (selectTypeInfoData.info.region != null) {
						setSearchAreaInfo(selectTypeInfoData.info.region);
					}
				}

			}

			@Override
			public void onError() {
				closeWaitProgress();
				ToastUtils.showToast("请检测网络");
			}
		});
	}

	/**
	 * Requests the children of region_id at the current level and rebuilds areaList with a 全部 row
	 * first. The parent id is unshifted by level minus one, so region_id 102 at level 3 is sent as
	 * 100. A response without region_list leaves the current rows as they were.
	 */
	private void getData() {
		RequestParams params = new RequestParams("https://server.example/index.php/Api/Power/getChildLocation");
		if (!TextUtils.isEmpty(region_id)) {
			String temp_region_id = (Integer.parseInt(region_id) - Integer.parseInt(level) + 1) + "";
			params.addBodyParameter("region_id", temp_region_id);
		}
		if (!TextUtils.isEmpty(level)) {
			params.addBodyParameter("region_type", level);
		}
		params.addBodyParameter("store_id", AppApplication.getStoreId());
		HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
			@Override
			public void onSuccess(String result, BaseBean baseBean) {
				Gson gson = new Gson();
				AreaAllInfoBean areaAllInfoBean = gson.fromJson(result, AreaAllInfoBean.class);
				if (null == areaAllInfoBean || null == areaAllInfoBean.info || null == areaAllInfoBean.info.region_list) {
					return;
				} else {
					areaList.clear();
					AreaAllInfoBean.InfoBean.RegionListBean topBean = new AreaAllInfoBean.InfoBean.RegionListBean();
					topBean.region_name = "全部";
					topBean.region_id = "-10";
					areaList.add(topBean);
					areaList.addAll(areaAllInfoBean.info.region_list);


					for (int i = 0; i < areaList.size(); i++) {
						// Every row, the 全部 row included, gets the level added. This way the rows
						// match the stored ids, which carry the same offset, and the click handler
						// can tell the 全部 row by its sign.
						areaList.get(i).region_id = (Integer.parseInt(areaList.get(i).region_id) + Integer.parseInt(level)) + "";
					}

					// Passes the adapter's changeState the id stored for this level, which has the
					// same offset as the rows. Level "0" matches no branch.
					if ("5".equals(level)) {
						cityListNewAadpter.changeState(AppApplication.xiang_id);
					} else if ("4".equals(level)) {
						cityListNewAadpter.changeState(AppApplication.zhen_id);
					} else if ("3".equals(level)) {
						cityListNewAadpter.changeState(AppApplication.qu_id);
					} else if ("2".equals(level)) {
						cityListNewAadpter.changeState(AppApplication.shi_id);
					} else if ("1".equals(level)) {
						cityListNewAadpter.changeState(AppApplication.sheng_id);
					}
				}
			}

			@Override
			public void onError() {
				ToastUtils.showToast("请检测网络");
			}
		});
	}

	public void openWaitProgress(String content) {
		// Builds a spinner that cannot be cancelled, over a screen dimmed by half, and keeps it in
		// hud for closeWaitProgress.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.5f)
				.setLabel(content)
				.setCancellable(false);
		hud.show();
	}

	public void closeWaitProgress() {
		hud.dismiss();
	}

}
