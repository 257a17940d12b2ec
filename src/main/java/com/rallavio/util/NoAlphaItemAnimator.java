/*
 * A default item animator with change animations turned off, so changed rows update without a
 * fade.
 */
package com.rallavio.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 刷新条目时不做淡入淡出
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {
    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
