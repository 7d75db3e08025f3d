/* Stand-in for the EasingInterpolator library (not served here), which ShineButton animates with. */
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
