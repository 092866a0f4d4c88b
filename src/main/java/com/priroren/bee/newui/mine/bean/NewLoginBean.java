package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

/**
 * Reply of the code and phone requests; callers only look at the result code, so it carries no
 * data of its own.
 */
public class NewLoginBean extends ApiResult {
}
