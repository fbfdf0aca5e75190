/*
 * An empty subclass of MyFragmentBase that adds no state or behavior.
 */
package com.zalmerio.framework.ui.fragment;

public class MyDatePickerFragmentBase extends MyFragmentBase {
}
