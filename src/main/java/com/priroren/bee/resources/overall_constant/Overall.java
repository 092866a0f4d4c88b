/*
 * Shared string constants for navigation and messaging: values naming which screen a fragment was
 * entered from, a router path, Intent and Bundle keys, bank card colour names, an event tag and a
 * broadcast action.
 */
package com.priroren.bee.resources.overall_constant;

/**
 * 
 *	各种类型的常量放这里
 * 
 */
public class Overall {
	
	/** 几种常用的Value集 */
	public interface Value {
		/** 由Main页面进入的Fragment的名称 */
		String MAIN_FRAGMENT = "main_fragment";
		/** 由UB兑奖页面进入的Fragment的名称 */
		String UB_FRAGMENT = "ub_fragment";
		/** 从个人中心页面进入的Fragment的名称 */
		String MINE_FRAGMENT = "mine_fragment";
	}
	
	/** 跳转路由地址统一定义 */
	public interface Router {
		/** 跳转到主页面 */
		String Path2MainActivity = "/MainActivity/Route";
	}
	
	/** 一堆普通Key */
	public interface Key {
		String FRAGMENT_VALUE = "fragment_value";
		/** 前一个页面类名称的Key */
		String PRE_TYPE = "PreType";
		/**
		 * DeviceUtils also uses this as the SharedPreferences key for the stored device ID. If the
		 * string changes, the stored ID is orphaned and DeviceUtils derives a new one.
		 */
		String DEVICE_ID = "com.broke.news.DEVICE_ID";
		/** Intent传递Bundle数据时，key为"bundle" */
		String BUNDLE_KEY = "bundle";

		/** 红色 */ String BANK_COLOR_RED = "red";
		/** 蓝色 */ String BANK_COLOR_BLUE = "blue";
		/** 橘色 */ String BANK_COLOR_ORANGE = "orange";
		/** 绿色 */ String BANK_COLOR_GREEN = "green";
	}
	
	/** Event Tag的Value集 */
	public interface EventTag {
		// 登录结果返回广播的TAG
		String TAG_LOGIN_RESULT = "tag_login_result";
	}
	
	/** 常见动作定义 */
	public interface Action {
		// 全局退出登录的Action
		String ACTION_EXIT_BROADCAST = "com.broke.news.ACTION_EXIT_BROADCAST";
	}
}
