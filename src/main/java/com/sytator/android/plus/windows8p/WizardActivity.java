package com.sytator.android.plus.windows8p;

// TODO skeleton
public class WizardActivity extends android.app.Activity {
}
