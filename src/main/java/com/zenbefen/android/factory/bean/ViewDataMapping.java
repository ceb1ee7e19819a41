package com.zenbefen.android.factory.bean;

/**
 * Mapping of data fields to a list's views, handed to BaseDataList.setMapping.
 */
public class ViewDataMapping {
}
