package com.facebook;
// TODO skeleton
public enum SessionState { OPENED }
