package com.sytator.android.plus.windows8p;

// TODO skeleton
public class WIndows8Image extends android.app.Activity {
}
