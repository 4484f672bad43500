/*
 * Holds the server endpoint addresses as string constants. Each one joins BASE_URL to an
 * index.php/Api/ path under one of two controllers, Power or Ayhyy. As fields of an interface they
 * are implicitly public static final, and callers pass them straight into RequestParams, as the
 * chart fragments do with GET_TJ_New. Changing BASE_URL moves every endpoint together, while
 * editing one path affects only its own constant.
 */
package com.quamevo.hyyunadmin.httputils;

/**
 * Constants only, with no methods, so classes read these fields directly.
 */
public interface ApiUrl {

	/** 服务器域名 */
	String BASE_URL = "https://backend.example/";
	/** 登录接口 */
	String LOGIN_URL = BASE_URL + "index.php/Api/Ayhyy/admin_login";
	/**
	 * The add and del pairs for station notes and marks share the Power controller and differ only
	 * in the action prefix.
	 */
	String ADD_STATION_NOTES = BASE_URL + "index.php/Api/Power/add_station_notes";
	String DEL_STATION_NOTES = BASE_URL + "index.php/Api/Power/del_station_notes";
	String GET_STATION_NOTES = BASE_URL + "index.php/Api/Power/get_station_notes";
	String ADD_MARK_STATION = BASE_URL + "index.php/Api/Power/add_mark_station";
	String DEL_MARK_STATION = BASE_URL + "index.php/Api/Power/del_mark_station";
	/**
	 * Under the Power controller, distinct from the add and del note and mark actions above.
	 */
	String DEL_STATION = BASE_URL + "index.php/Api/Power/del_station";
	/** 用户详情接口 */
	String GET_POWER_STATION_INFO = BASE_URL + "index.php/Api/Power/get_user_info";
	/**
	 * Goes to the Ayhyy controller, unlike its Power neighbours.
	 */
	String GET_DETAILS = BASE_URL + "index.php/Api/Ayhyy/stationDetail";
	String UPLOAD_PIC = BASE_URL + "index.php/Api/Power/upload_picture";
	String SAVE_STATION_INFO = BASE_URL + "index.php/Api/Power/saveStationInfo";
	String GET_PROJECTS_BY_ADMIN = BASE_URL + "index.php/Api/Power/get_projects_by_admin";
	/** 下级地域列表*/
	String GET_NEXT_AREA = BASE_URL + "index.php/Api/Power/getChildLocation";
	/** 根据定位获取默认地域 */
	String GET_DEFAULT_AREA = BASE_URL + "index.php/Api/Power/getLocation3AndInsert45";
	/** 添加地址 */
	String ADD_NEXT_AREA = BASE_URL + "index.php/Api/Power/add45Location";
	/** 拍照 上传图片*/
	String UPLOAD_IMG = BASE_URL + "index.php/Api/Ayhyy/upload_station_picture";
	/** 新获取业主列表*/
	String GET_NEW_YZ = BASE_URL + "index.php/Api/Power/getYezhuByStore";
	/** 删除地址接口 */
	String DELETE_DZ_INFO = BASE_URL + "index.php/Api/Power/del45Address";
	/** 删除业主接口 */
	String DELETE_YZ_INFO = BASE_URL + "index.php/Api/Power/delYezhu";
	/** 获取版本信息接口 */
	String GET_VERSION_INFO = BASE_URL + "index.php/Api/Power/getAppVersionInfo";
	/** 保存用户头像 */
	String SAVEHEADIMGURL = BASE_URL + "index.php/Api/Power/saveHeadimgurl";
	/** 转换建设项目*/
	String GET_CHANGE_JIANSHE = BASE_URL + "index.php/Api/Power/switch2building";
	/** 扫描设备标识转换设备信息接口 */
	String GET_SCAN_CODE_STATION_INFO = BASE_URL + "index.php/Api/Power/scan_code";
	/** 设备列表*/
	String GET_COLLECT_LIST = BASE_URL + "index.php/Api/Power/get_col_dev_list";
	/**
	 * From here most entries use the Ayhyy controller; the Power ones are named in their paths.
	 */
	String ADD_YZ = BASE_URL + "index.php/Api/Power/addYezhuInfo";
	String SAO_ADD_NIBIANQI = BASE_URL + "index.php/Api/Ayhyy/code_rule";
	String ADD_POWERINFO_URL = BASE_URL + "index.php/Api/Ayhyy/add_powerInfo";
	String EDIT_POWERINFO_URL = BASE_URL + "index.php/Api/Ayhyy/edit_powerInfo";
	String GET_POWERINFO_URL = BASE_URL + "index.php/Api/Ayhyy/get_powerInfo";
	String GET_USERINFO_URL = BASE_URL + "index.php/Api/Ayhyy/get_userInfo";
	String EDIT_USERINFO_URL = BASE_URL + "index.php/Api/Ayhyy/edit_userInfo";
	/**
	 * Resolves to the same path as UPLOAD_IMG, but as a separate constant, so editing one does not
	 * change the other.
	 */
	String EDIT_POWER_IMG_URL = BASE_URL + "index.php/Api/Ayhyy/upload_station_picture";
	String GET_COLLECTOR_LIST_URL = BASE_URL + "index.php/Api/Ayhyy/home_get_collector_list";
	/**
	 * The two list actions below are get_converter_list and get_collector_list; go by the path
	 * when tracing a request.
	 */
	String GET_INVERTER_LIST_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/get_converter_list";
	String GET_COLLOCTOR_LIST_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/get_collector_list";
	/**
	 * The reset actions back both DETELE constants, whose names do not match their paths.
	 */
	String DETELE_COLLOCTOR_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/reset_collectorInfo";
	String DETELE_INVERTER_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/reset_conventorInfo";
	String ADD_USERINFO_URL = BASE_URL + "index.php/Api/Ayhyy/add_userInfo";
	String EDIT_COLLOCTOR_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/edit_collectorInfo";
	String ADD_COLLOCTOR_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/add_collectorInfo";
	/**
	 * Points at get_area_json, a different action from the get_province_json behind GET_SHENG.
	 */
	String GET_PROVINCE_URL = BASE_URL + "index.php/Api/Ayhyy/get_area_json";
	/**
	 * Its path is collector_produce_manufactor, whatever the constant's name says.
	 */
	String GET_INVERTER_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/collector_produce_manufactor";
	/**
	 * Ayhyy's get_banben, a different address from the Power version endpoint GET_VERSION_INFO.
	 */
	String GET_VERSION_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/get_banben";
	String GET_INVERTER_VERSION_URL = BASE_URL + "index.php/Api/Ayhyy/collector_version_number";
	/**
	 * The older count action; the chart fragments use the _prof variant on the next line.
	 */
	String GET_TJ = BASE_URL + "index.php/Api/Ayhyy/getCurrent_count";
	/**
	 * Used by MonthFrag and YearFrag with admin_id, user_store_id and time body parameters.
	 */
	String GET_TJ_New=BASE_URL+"index.php/Api/Ayhyy/getCurrent_count_prof";
	String GET_WEATHER_DATA = BASE_URL + "index.php/Api/Ayhyy/get_weather_app";
	String GET_POWER_LIST_URL = BASE_URL + "index.php/Api/Ayhyy/indexSelectStationList";
	String GET_POWER_URL = BASE_URL + "index.php/Api/Ayhyy/selectStationList_new";
	String GET_POWER_SIZE = BASE_URL + "index.php/Api/Ayhyy/selectStationListCount";
	String GET_ALARM_LIST_URL = BASE_URL + "index.php/Api/Ayhyy/alarm";
	/**
	 * These two warning lists use the Power controller, unlike the alarm action above.
	 */
	String GET_ALARM_LIST_INFO = BASE_URL + "index.php/Api/Power/get_dev_warning_list";
	String GET_ALARM_LIST_DETAIL_INFO = BASE_URL + "index.php/Api/Power/get_warning_info_list";
	String GET_NBQ_LIST_URL = BASE_URL + "index.php/Api/Ayhyy/getAllCollectorDetail";
	String GET_NBQ_INFO = BASE_URL + "index.php/Api/Power/get_device_info";//获取采集器详情
	/**
	 * proceed_statistics_prof and the plain proceed_statistics two lines down are separate
	 * actions, like the two count paths.
	 */
	String GET_PAN = BASE_URL + "index.php/Api/Ayhyy/proceed_statistics_prof";
	/**
	 * Another _prof action on the Ayhyy controller.
	 */
	String GET_DT = BASE_URL + "index.php/Api/Ayhyy/map_info_prof";
	String GET_LJSY = BASE_URL + "index.php/Api/Ayhyy/proceed_statistics";
	String GET_POWER_PRICE_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/electrovalency";
	String GET_LOSE_POWER_LIST_URL = BASE_URL + "index.php/Api/Ayhyy/get_lose_user_list";
	/**
	 * The end_power action.
	 */
	String ADD_FINISH_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/end_power";
	//忘记密码
	String FORGET_PASSWORD_URL = BASE_URL + "index.php/Api/Ayhyy/admin_phone_seek";
	//搜索条件接口
	String GET_SEARCH_CONDITION = BASE_URL + "index.php/Api/Ayhyy/get_search_condition_new";
	//修改密码接口
	String CHANGE_PASSWORD_URL = BASE_URL + "index.php/Api/Ayhyy/admin_change_pwd";
	/**
	 * The sms action.
	 */
	String GET_CODE_URL = BASE_URL + "index.php/Api/Ayhyy/sms";
	//省 市 县
	String GET_SHENG = BASE_URL + "index.php/Api/Ayhyy/get_province_json";
	/**
	 * The district and county action; the province one is on the line above.
	 */
	String GET_SHI = BASE_URL + "index.php/Api/Ayhyy/get_district_county_json";
	/**
	 * Plain get_search_condition, while GET_SEARCH_CONDITION uses get_search_condition_new.
	 */
	String GET_YZ = BASE_URL + "index.php/Api/Ayhyy/get_search_condition";
	String GET_NEXT_AREA_NEW = BASE_URL + "index.php/Api/Power/getChildLocationByStore";//新下级地域列表
	/**
	 * get_area is distinct from get_area_json behind GET_PROVINCE_URL.
	 */
	String GET_AREA = BASE_URL + "index.php/Api/Ayhyy/get_area";
	/**
	 * The two select lookups take a phone or a station name, as their action names show.
	 */
	String CHECK_PHONE_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/selectPhone";
	String CHECK_POWER_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/selectStationName";
	/**
	 * check_admin is separate from admin_phone_seek behind FORGET_PASSWORD_URL.
	 */
	String FORGET_VERFIY_PASSWORD_URL = BASE_URL + "index.php/Api/Ayhyy/check_admin";
	/**
	 * The add_station_information action on the Ayhyy controller.
	 */
	String SUBMIT_INFO_URL = BASE_URL + "index.php/Api/Ayhyy/add_station_information";
}
