// Stand-in for the unserved com.github.smarteist:autoimageslider library: the indicator animation
// constant the app passes to SliderView (stored only; the stand-in draws no indicator).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
