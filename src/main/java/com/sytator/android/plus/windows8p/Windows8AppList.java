package com.sytator.android.plus.windows8p;

// TODO skeleton
public class Windows8AppList {
	public String getAppName() { return null; }
	public String getPackageName() { return null; }
	public String getClassName() { return null; }
}
