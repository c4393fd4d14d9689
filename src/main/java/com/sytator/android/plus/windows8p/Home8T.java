package com.sytator.android.plus.windows8p;

import android.support.v4.app.Fragment;
import android.view.View;

// TODO skeleton
public class Home8T extends Fragment {
	public static View sv = null;
	public static long value = -1;
	public static long change = -1;
	public static boolean drag = false;
}
