package com.facebook;
// TODO skeleton
public enum SessionLoginBehavior { SUPPRESS_SSO }
