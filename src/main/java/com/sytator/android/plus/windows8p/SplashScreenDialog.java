package com.sytator.android.plus.windows8p;

// TODO skeleton
public class SplashScreenDialog extends android.app.Activity {
}
