/*
 * Contract for serializable wheel entries that supply their display text through getName.
 */
package com.priroren.bee.widget.wheelpicker;

import java.io.Serializable;

public interface WheelItem extends Serializable {
    String getName();
}
