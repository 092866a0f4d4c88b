package com.priroren.bee.component.ad;

import java.io.Serializable;

/**
 * 广告服务返回的一条横幅广告，由 AdFlowModel 包装并记录是否已上报曝光；
 * 应用目前不读取它的任何字段
 */
public class RspAdBanner implements Serializable {
}
