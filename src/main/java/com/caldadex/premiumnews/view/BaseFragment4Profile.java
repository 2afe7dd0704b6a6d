package com.caldadex.premiumnews.view;

/**
 * The base of the profile tab; it is built the same way as the other tabs.
 */
public class BaseFragment4Profile extends BaseFragment {
}
