package com.sytator.android.plus.windows8p;

/**
 * A launchable app: its name and the package and class that start it.
 */
public class Windows8AppList {

	private String appName;
	private String packageName;
	private String className;

	/**
	 * className may also be HOME_CLASS, which stands for the home chooser rather than a real
	 * class.
	 */
	public Windows8AppList(String appName, String packageName, String className) {
		this.appName = appName;
		this.packageName = packageName;
		this.className = className;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}
}
