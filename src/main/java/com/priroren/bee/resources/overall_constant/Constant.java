/*
 * Names of the SharedPreferences keys the app stores settings under, gathered in the nested Prefs
 * interface so that every reader and writer of a setting uses the same string. Interface members
 * are implicitly public static final, so each key is a compile-time constant. The keys cover login
 * and profile data, ad and splash settings, cached tab and recommendation data, push switches,
 * identity-card details, and a few server, VIP and payment flags.
 */
package com.priroren.bee.resources.overall_constant;

/**
 * 
 *	存放常量的地方
 * 
 */
public interface Constant {
	/** 正常情况SharedPreference里面的key */
	interface Prefs {
		/**
		 * A key only names an entry. The value type stored under it is set by whichever code puts
		 * it, so every getter must read it back with the same type.
		 */
		String TOKEN = "token";
		String USER_NO = "user_no";
		String XXS_TOKEN = "xxs_token";
		String SWITCHER = "ad_switchers";

		String AD_START = "ad_start"; // 是否自动跳过启动页
		String ADS_SPLACSH_SHOW_TIMES = "ad_splash_show_times"; // 启动页剩余展示时间
		String AD_DETAIL_BANNER = "ad_detail_banner";
		String COLUMN_TAGS = "column_tags";
		String HOME_TAGS = "home_tags";
		String VIDEO_TAGS = "video_tags";
		String HOME_RECOMMEND_CUR_DAY_HAS_REQUEST = "home_recommend_has_request";
		String HOME_RECOMMEND_CACHE = "home_recommend_cache";

		String PUSH_SWITCH_MY_COMMENT = "push_switch_my_comment";
		String PUSH_SWITCH_MESSAGE = "push_switch_message";
		String PUSH_SWITCH_MARKET_ACTIVITY = "push_switch_market_activity";
		String PUSH_SWITCH_HOT = "push_switch_hot";
		String PREF_LOGIN_PWD = "user_login_pwd";
		String PREF_LOGIN_LAST_WAY = "login_last_way";

		String WECHAT_AUTH = "wechat_auth"; // 登录时填写的微信信息
		String QQ_AUTH = "qq_auth"; // 登录时填写的QQ信息
		/** 用户登录后，返回的数字ID */
		String SIGN_USER_ID = "sign_UserId";
		/** 用户登录后，返回的昵称 */
		String NICK_NAME = "nick_name";
		/** 用户最终的头像显示(每次登录后，可能不一样) */
		String SIGN_USER_HEAD = "sign_UserHead";
		/** 用户登录后，返回的用户账号(手机号) */
		String SIGN_USER_PHONENUM = "sign_phoneNumber";
		String SIGN_ACCOUNT = "sign_account";
		/** 用户签到返回的数字 */
		String SIGNNUM = "signNum";

		String POINTS = "points";
		String VIPAGEING = "vipageing";
		String REALNAME ="realName";
		String REFEREE ="referee";

		String IDCARD = "idCard";
		String IDCARDTYPE="idCardPath";
		String ISIMAGE ="isimage";
		String IDCARDPATH = "idCardPath";

		//抽奖不轮空
		String LUCK_DRAW_TIME = "LuckDrawTime";
		String LUCK_MAX_TIME = "LuckMaxTime";


		String SERVER_IP = "server_ip";
		String PUBLICKEY = "publickey";

		// 微消息相关
		String IS_VIP = "is_vip";
		String NEWS_VIP_TYPE = "com.broke.news.NEWS_VIP_TYPE";
		String IS_PAY = "fw_is_pay";

		// 分享微消息使用到的动态配置参数
		String UNIFIED_TOKEN= "unified_token";
		// 性别
		String SEX = "sex";
		// 登录配置
		String LOGIN_ENABLE = "fw_login_enable";
	}

}
