/*
 * String codes and messages for network request results. ErrorCode holds the success code, server
 * error codes, and prefixes that group whole families of codes, plus codes made up on the client
 * for failures such as a null JSON body or an empty URL. ErrorMessage holds the matching
 * user-facing text.
 */
package com.priroren.bee.resources.overall_constant;

/**
 * 
 *	这是些和网络请求相关的常量
 * 
 */
public class HttpRequestConstant {
	
	/** 请求返回结果里常出现的异常码 */
	public interface ErrorCode {
		/** 网络请求成功 */
		String SUCCESS = "10000";
		/** 网络异常 */
		String NETWORK_ERR = "network_err";
		/** 会员未登录 */
		String MEMBER_NOT_LOGIN = "member_not_login";
		/** 会员未登录 */
		String NEWS_MEMBER_NOT_LOGIN = "news.member-not-login";
		/** 没有身份证 */
		String NEWS_NOT_IDCARD = "news.not-idcard";
		/** 任务墙接口异常前缀 */
		String TASK_PREFIX = "integral_wall.";
		/** 一般业务接口异常前缀 */
		String NEWS_PREFIX = "news.";
		/**
		 * Ends in a dot like the two prefixes above it, so it marks a family of codes rather than
		 * a single code.
		 */
		String NEWS_BIG_DATA_PREFIX = "big_data.";
		/** 请求成功，拿到的body空了 */
		String DATA_BEAN_NULL = "data_bean_null";
		/** 人为定义的错误码-请求出错了 */
		String Exception = "com.priroren.bee.exception";
		/** 人为定义的错误码-拿到的json为null */
		String NullJsonException = "com.priroren.bee.nulljsonexception";
		/** 人为定义的错误码-URL为空 */
		String URL_IS_EMPTY = "com.priroren.bee.urlempty";
	}
	
	/** 请求出问题时所附带的错误信息 */
	public interface ErrorMessage {
		/** 人为定义的错误信息-网络异常 */
		String NETWORK_ERR = "网络异常，请稍后重试";
		/** 人为定义的错误信息-拿到的json为null */
		String ResultNullJson = "result data should not be null !";
	}

}
